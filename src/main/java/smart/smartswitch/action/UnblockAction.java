/*
 * An action that clears the blocked flag on a list of equipment in a given states object, with
 * undo setting the flag back. It is not exportable, has no responsible party, and its text
 * prefixes the equipment list with "Desimpedir: ".
 */
package smart.smartswitch.action;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.util.topology.TopologyUtil;

public class UnblockAction extends AbstractAction {

	private static final long serialVersionUID = 2086515576394349681L;

	/**
	 * One shared operation instance whose type is UNBLOCK; audit skips non-switching types like
	 * this one.
	 */
	private static ActionOperation ACTION_OPERATION = new ActionOperation() {
		@Override
		public Type getType() {
			return Type.UNBLOCK;
		}
	};
	private List<? extends Equipment> equips;

	public UnblockAction(List<? extends Equipment> equips) {
		this.equips = equips;
	}

	/**
	 * Wraps the single equipment in an immutable singleton list.
	 */
	public UnblockAction(Equipment equip) {
		this(Collections.singletonList(equip));
	}

	@Override
	public ActionOperation getActionOperation() {
		return ACTION_OPERATION;
	}

	@Override
	public List<? extends Equipment> getEquipments() {
		return equips;
	}

	/**
	 * Orders actions alphabetically by their display text.
	 */
	@Override
	public int compareTo(Action otherAction) {
		return getText().compareTo(otherAction.getText());
	}

	@Override
	public String toString() {
		return getText();
	}

	@Override
	public String getResponsible() {
		return null;
	}

	@Override
	public String getText() {
		return "Desimpedir: " + equips.toString();
	}

	@Override
	public boolean isExportable() {
		return false;
	}

	@Override
	public void doAction(EquipmentCandidateStates states) {
		TopologyUtil.setBlocked(getEquipments(), states, false);
	}

	/**
	 * Reverses doAction by setting the blocked flag back to true.
	 */
	@Override
	public void undoAction(EquipmentCandidateStates states) {
		TopologyUtil.setBlocked(getEquipments(), states, true);
	}

}
