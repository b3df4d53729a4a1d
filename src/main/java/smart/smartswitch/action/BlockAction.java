/*
 * An action that marks a list of equipment as blocked in an EquipmentCandidateStates through
 * TopologyUtil, and clears that mark again on undo. Its text, used for display, ordering and
 * equality, is the prefix "Impedir: " followed by the list's toString. It has no responsible and
 * is not exportable.
 */
package smart.smartswitch.action;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.util.topology.TopologyUtil;

public class BlockAction extends AbstractAction {

	private static final long serialVersionUID = 2086515576394349681L;

	/**
	 * One shared instance for all block actions, reporting the BLOCK type.
	 */
	private static ActionOperation ACTION_OPERATION = new ActionOperation() {

		@Override
		public ActionOperation.Type getType() {
			return ActionOperation.Type.BLOCK;
		}
	};

	private List<? extends Equipment> equips;

	public BlockAction(List<? extends Equipment> equips) {
		this.equips = equips;
	}

	/**
	 * Wraps the equipment in an immutable one-element list, so both constructors share the same
	 * text and undo path.
	 */
	public BlockAction(Equipment equip) {
		this(Collections.singletonList(equip));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.smartswitch.action.Action#getActionOperation()
	 */
	@Override
	public ActionOperation getActionOperation() {
		return ACTION_OPERATION;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.smartswitch.action.Action#getEquipments()
	 */
	@Override
	public List<? extends Equipment> getEquipments() {
		return equips;
	}

	@Override
	public int compareTo(Action otherAction) {
		// Orders by text, so block actions sort by the equipment list's string form after the
		// shared prefix.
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
		return new StringBuilder("Impedir: ").append(equips.toString()).toString();
	}

	@Override
	public boolean isExportable() {
		return false;
	}

	@Override
	public void doAction(EquipmentCandidateStates states) {

		TopologyUtil.setBlocked(getEquipments(), states, true);
	}

	@Override
	public void undoAction(EquipmentCandidateStates states) {

		TopologyUtil.setBlocked(getEquipments(), states, false);
	}
}
