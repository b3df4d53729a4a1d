package smart.smartswitch.action.switching.interlocking.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Switch;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Orders in which switches are operated and equipment handled. Every method returns a new list, sorted stably, and
 * leaves its input unchanged.
 */
public final class SorterUtil {

	private SorterUtil() {
	}

	/**
	 * Breakers first, then the simple switches.
	 */
	public static <T extends Switch> List<T> getSwitchesSortedToOpen(Collection<T> switches) {
		return sort(switches, createOpenSwitchSorter());
	}

	/**
	 * Simple switches first, breakers last.
	 */
	public static <T extends Switch> List<T> getSwitchesSortedToClose(Collection<T> switches) {
		return sort(switches, createCloseSwitchSorter());
	}

	public static Comparator<Switch> createOpenSwitchSorter() {
		return createOpenSwitchSorter(null);
	}

	/**
	 * Breakers first; switches of the same kind closest to the reference first (no reference: as given).
	 */
	public static Comparator<Switch> createOpenSwitchSorter(BusbarSection reference) {
		return createSwitchSorter(true, reference);
	}

	public static Comparator<Switch> createCloseSwitchSorter() {
		return createCloseSwitchSorter(null);
	}

	/**
	 * Breakers last; switches of the same kind closest to the reference first (no reference: as given).
	 */
	public static Comparator<Switch> createCloseSwitchSorter(BusbarSection reference) {
		return createSwitchSorter(false, reference);
	}

	/**
	 * Closest to the reference first; a null reference keeps the order.
	 */
	public static <T extends Switch> List<T> getSwitchesToOpenSortedByDistance(Collection<T> switches, ConductingEquipment reference) {
		return sort(switches, reference == null ? null : createDistanceSorter(reference));
	}

	public static <T extends ConductingEquipment> List<T> getEquipmentsSortedByVoltageAscending(Collection<T> equipments) {
		return sort(equipments, new Comparator<ConductingEquipment>() {
			@Override
			public int compare(ConductingEquipment e1, ConductingEquipment e2) {
				return Double.compare(getVoltage(e1), getVoltage(e2));
			}
		});
	}

	public static <T extends ConductingEquipment> List<T> getEquipmentsSortedByVoltageDescending(Collection<T> equipments) {
		return sort(equipments, new Comparator<ConductingEquipment>() {
			@Override
			public int compare(ConductingEquipment e1, ConductingEquipment e2) {
				return Double.compare(getVoltage(e2), getVoltage(e1));
			}
		});
	}

	public static <T extends Equipment> List<T> getEquipmentsSortedByName(Collection<T> equipments) {
		return sort(equipments, new Comparator<Equipment>() {
			@Override
			public int compare(Equipment e1, Equipment e2) {
				return e1.getName().compareTo(e2.getName());
			}
		});
	}

	private static double getVoltage(ConductingEquipment equipment) {
		return equipment.getVoltageLevel().getBaseVoltage().getValue();
	}

	private static <T> List<T> sort(Collection<T> items, Comparator<? super T> comparator) {
		List<T> sorted = new ArrayList<T>(items);
		if (comparator != null) {
			Collections.sort(sorted, comparator);
		}
		return sorted;
	}

	private static Comparator<Switch> createSwitchSorter(final boolean breakersFirst, BusbarSection reference) {
		final Comparator<ConductingEquipment> distance = reference == null ? null : createDistanceSorter(reference);
		return new Comparator<Switch>() {
			@Override
			public int compare(Switch s1, Switch s2) {
				int byKind = rank(s1) - rank(s2);
				if (byKind != 0 || distance == null) {
					return byKind;
				}
				return distance.compare(s1, s2);
			}

			private int rank(Switch sw) {
				return TopologyUtil.isBreaker(sw) == breakersFirst ? 0 : 1;
			}
		};
	}

	/**
	 * Compares by number of hops from the reference; each distance is searched once.
	 */
	private static Comparator<ConductingEquipment> createDistanceSorter(final ConductingEquipment reference) {
		return new Comparator<ConductingEquipment>() {
			private Map<ConductingEquipment, Integer> distances = new HashMap<ConductingEquipment, Integer>();

			@Override
			public int compare(ConductingEquipment e1, ConductingEquipment e2) {
				return Integer.compare(distance(e1), distance(e2));
			}

			private int distance(ConductingEquipment equipment) {
				Integer distance = distances.get(equipment);
				if (distance == null) {
					distance = TopologyUtil.getDistance(reference, equipment);
					distances.put(equipment, distance);
				}
				return distance;
			}
		};
	}
}
