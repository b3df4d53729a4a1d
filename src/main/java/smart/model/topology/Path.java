package smart.model.topology;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;

/**
 * Ordered list of equipment from a start to an end, both included.
 */
public class Path {

	private final List<ConductingEquipment> equipments;

	/**
	 * Empty path.
	 */
	public Path() {
		this.equipments = new ArrayList<ConductingEquipment>();
	}

	/**
	 * @param equipments
	 *            Equipment in path order (copied).
	 */
	public Path(List<? extends ConductingEquipment> equipments) {
		this.equipments = new ArrayList<ConductingEquipment>(equipments);
	}

	/**
	 * @return Its equipment, in order.
	 */
	public List<ConductingEquipment> getPathEquipments() {
		return equipments;
	}

	public List<Switch> getSwitches() {
		return filter(Switch.class);
	}

	public List<Breaker> getBreakers() {
		return filter(Breaker.class);
	}

	public List<SimpleSwitch> getSimpleSwitches() {
		return filter(SimpleSwitch.class);
	}

	private <T> List<T> filter(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (ConductingEquipment equipment : equipments) {
			if (type.isInstance(equipment)) {
				result.add(type.cast(equipment));
			}
		}
		return result;
	}

	/**
	 * @param states
	 *            Switch states.
	 * @return True when every switch of the path is closed in these states.
	 */
	public boolean isConnected(EquipmentCandidateStates states) {
		for (Switch sw : getSwitches()) {
			if (states.isOpen(sw)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return Number of equipment.
	 */
	public int length() {
		return equipments.size();
	}

	public boolean contains(ConductingEquipment equipment) {
		return equipments.contains(equipment);
	}

	public int indexOf(ConductingEquipment equipment) {
		return equipments.indexOf(equipment);
	}

	/**
	 * @return First equipment, null when empty.
	 */
	public ConductingEquipment getFirst() {
		return equipments.isEmpty() ? null : equipments.get(0);
	}

	/**
	 * @return Last equipment, null when empty.
	 */
	public ConductingEquipment getLast() {
		return equipments.isEmpty() ? null : equipments.get(equipments.size() - 1);
	}

	/**
	 * @return New path in the reverse order.
	 */
	public Path reverse() {
		List<ConductingEquipment> reversed = new ArrayList<ConductingEquipment>(equipments);
		Collections.reverse(reversed);
		return new Path(reversed);
	}

	public boolean hasBreakers() {
		return !getBreakers().isEmpty();
	}

	/**
	 * @return True when a switch of the path is a central one.
	 */
	public boolean hasCentralSwitches() {
		for (Switch sw : getSwitches()) {
			if (sw.isCentral()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return New path from index from to the end.
	 */
	public Path subpath(int from) {
		return subpath(from, equipments.size());
	}

	/**
	 * @return New path from index from (included) to index to (excluded).
	 */
	public Path subpath(int from, int to) {
		return new Path(equipments.subList(from, to));
	}

	@Override
	public String toString() {
		return equipments.toString();
	}
}
