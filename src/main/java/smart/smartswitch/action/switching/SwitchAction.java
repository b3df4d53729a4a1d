package smart.smartswitch.action.switching;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.model.topology.Switch;
import smart.smartswitch.action.AbstractAction;
import smart.smartswitch.action.Action;

/**
 * Opening or closing one or several switches. Its text reads "Abrir 14V1-RCD" or "Fechar ...", and
 * its responsible is the substation code of its first switch.
 */
public class SwitchAction extends AbstractAction {

	private static final long serialVersionUID = 6510322345151957044L;

	private List<Switch> switches;

	/**
	 * Kept apart from the switches so that the action can be resolved again in the topology.
	 */
	private List<String> equipmentNames = new ArrayList<String>();

	private SwitchOperation operation;

	public SwitchAction(Switch sw, SwitchOperation operation) {
		this(Collections.singletonList(sw), operation);
	}

	public SwitchAction(List<? extends Switch> switches, SwitchOperation operation) {
		this.switches = new ArrayList<Switch>(switches);
		this.operation = operation;
		for (Switch sw : switches) {
			equipmentNames.add(sw.getName());
		}
	}

	public SwitchOperation getOperation() {
		return operation;
	}

	@Override
	public SwitchOperation getActionOperation() {
		return operation;
	}

	@Override
	public List<Switch> getEquipments() {
		return switches;
	}

	public List<String> getEquipmentNames() {
		return equipmentNames;
	}

	/**
	 * Compares by name, since actions read from a document may hold stand-in switches.
	 */
	public boolean containsEquipment(Equipment equipment) {
		return equipment != null && equipmentNames.contains(equipment.getName());
	}

	@Override
	public String getResponsible() {
		Switch sw = switches.isEmpty() ? null : switches.get(0);
		return sw == null || sw.getSubstation() == null ? null : sw.getSubstation().getCode();
	}

	@Override
	public String getText() {
		return (operation == SwitchOperation.OPEN ? "Abrir " : "Fechar ") + String.join(", ", equipmentNames);
	}

	@Override
	public boolean isExportable() {
		return true;
	}

	@Override
	public void doAction(EquipmentCandidateStates states) {
		for (Switch sw : switches) {
			states.setSwitchState(sw, operation.getSwitchState());
		}
	}

	@Override
	public void undoAction(EquipmentCandidateStates states) {
		for (Switch sw : switches) {
			states.setSwitchState(sw, !operation.getSwitchState());
		}
	}

	@Override
	public int compareTo(Action otherAction) {
		return getText().compareTo(otherAction.getText());
	}

	/**
	 * The switch names and the operation, e.g. "14V1-RCD:OPEN".
	 */
	@Override
	public String toString() {
		return String.join(", ", equipmentNames) + ":" + operation;
	}
}
