package smart.smartswitch.action.switching.filter;

import java.util.LinkedList;
import java.util.List;

import smart.model.topology.ConductingEquipment;

/**
 * A filter choice and the equipments attached to it (a chosen bypass breaker, the energizers).
 */
public class SwitchFilter {

	private SwitchFilterEnum type;

	/**
	 * Null when the filter was built without equipments.
	 */
	private List<ConductingEquipment> equipments;

	public SwitchFilter(SwitchFilterEnum type) {
		this.type = type;
	}

	public SwitchFilter(SwitchFilterEnum type, ConductingEquipment equipment) {
		this.type = type;
		this.equipments = new LinkedList<ConductingEquipment>();
		this.equipments.add(equipment);
	}

	public SwitchFilter(SwitchFilterEnum type, List<? extends ConductingEquipment> equipments) {
		this.type = type;
		this.equipments = new LinkedList<ConductingEquipment>(equipments);
	}

	public SwitchFilterEnum getType() {
		return type;
	}

	/**
	 * The first or only attached equipment, or null.
	 */
	public ConductingEquipment getEquipment() {
		return equipments == null || equipments.isEmpty() ? null : equipments.get(0);
	}

	/**
	 * The attached equipments, or null when the filter has none.
	 */
	public List<ConductingEquipment> getEquipments() {
		return equipments;
	}

}
