package smart.smartswitch.action.switching.interlocking.util;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Substation;
import smart.model.topology.VoltageLevel;

/**
 * An equipment of the reduced topology that CurrentFlowChecker builds. It has terminals of its own,
 * none at first; everything else comes from the original equipment. Equal only to itself.
 */
public class DecoratedConductingEquipment extends ConductingEquipment {

	private final ConductingEquipment conductingEquipment;

	public DecoratedConductingEquipment(ConductingEquipment conductingEquipment) {
		this.conductingEquipment = conductingEquipment;
	}

	/**
	 * @return the original equipment
	 */
	public ConductingEquipment getConductingEquipment() {
		return conductingEquipment;
	}

	@Override
	public String getName() {
		return conductingEquipment.getName();
	}

	@Override
	public EquipmentTypeEnum getEquipmentType() {
		return conductingEquipment.getEquipmentType();
	}

	@Override
	public Substation getSubstation() {
		return conductingEquipment.getSubstation();
	}

	@Override
	public VoltageLevel getVoltageLevel() {
		return conductingEquipment.getVoltageLevel();
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
