package smart.smartswitch.action.switching;

import java.util.ArrayList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.sequence.TransferEquipmentsBetweenBusbarsSS;

/**
 * Answers switching feasibility questions for the command menu. Nothing is generated and the
 * states are left unchanged.
 */
public class SwitchActionManager {

	/**
	 * Whether the equipments can be transferred to the other busbar in these states.
	 */
	public boolean canTransfer(List<? extends ConductingEquipment> equipments, EquipmentCandidateStates states) {
		try {
			new TransferEquipmentsBetweenBusbarsSS<ConductingEquipment>(states.clone(),
					new ArrayList<ConductingEquipment>(equipments)).checkPreConditions();
			return true;
		} catch (SwitchException e) {
			return false;
		}
	}
}
