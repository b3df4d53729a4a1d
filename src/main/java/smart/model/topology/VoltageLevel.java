/*
 * Keeps the conducting equipment of one voltage level of a substation, under the level's name and
 * base voltage. TopologyXmlReader adds the equipment in document order, and getBusbarSections
 * filters that list by type on each call.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One voltage of one substation; holds the equipment with terminals at that voltage.
 */
public class VoltageLevel implements PowerSystemResourceContainer<ConductingEquipment> {

	private final String name;
	private final VoltageLevelEnum baseVoltage;
	/**
	 * Kept in the order of addition. addEquipment does no duplicate check, so adding the same
	 * equipment twice lists it twice.
	 */
	private final List<ConductingEquipment> equipments = new ArrayList<ConductingEquipment>();

	public VoltageLevel(String name, VoltageLevelEnum baseVoltage) {
		this.name = name;
		this.baseVoltage = baseVoltage;
	}

	public String getName() {
		return name;
	}

	public VoltageLevelEnum getBaseVoltage() {
		return baseVoltage;
	}

	/**
	 * Returns the live list itself, so callers see later additions and can change the level's
	 * contents through it.
	 */
	public Collection<ConductingEquipment> getContainedResources() {
		return equipments;
	}

	public void addEquipment(ConductingEquipment equipment) {
		equipments.add(equipment);
	}

	/**
	 * @return Its busbar sections.
	 */
	public Collection<BusbarSection> getBusbarSections() {
		// Builds a new list on each call, keeping the order in which the equipment was added.
		List<BusbarSection> busbars = new ArrayList<BusbarSection>();
		for (ConductingEquipment equipment : equipments) {
			if (equipment instanceof BusbarSection) {
				busbars.add((BusbarSection) equipment);
			}
		}
		return busbars;
	}
}
