/*
 * Substation modelled as equipment whose code is its name; it keeps its voltage levels in the
 * order added and flattens their contents into one list for getEquipments.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Substation, also registered among the equipment under its code.
 */
public class SubstationImpl extends ConductingEquipment implements Substation {

	private RegionalArea regionalArea;
	private final List<VoltageLevel> voltageLevels = new ArrayList<VoltageLevel>();

	public String getCode() {
		return getName();
	}

	@Override
	public RegionalArea getRegionalArea() {
		return regionalArea;
	}

	public void setRegionalArea(RegionalArea regionalArea) {
		this.regionalArea = regionalArea;
	}

	public Collection<VoltageLevel> getContainedResources() {
		// Returns the live list, not a copy.
		return voltageLevels;
	}

	public void addVoltageLevel(VoltageLevel voltageLevel) {
		voltageLevels.add(voltageLevel);
	}

	public Collection<ConductingEquipment> getEquipments() {
		// A new list each call that concatenates each level's contents in level order; anything
		// found in two levels appears twice, and with no levels the result is empty.
		List<ConductingEquipment> equipments = new ArrayList<ConductingEquipment>();
		for (VoltageLevel voltageLevel : voltageLevels) {
			equipments.addAll(voltageLevel.getContainedResources());
		}
		return equipments;
	}

	@Override
	public List<Terminal> getTerminals() {
		throw new MethodNotImplementedException();
	}
}
