/*
 * An action that marks a list of equipment as released in an EquipmentCandidateStates through
 * TopologyUtil, and clears the mark on undo. It mirrors BlockAction except for the RELEASE type
 * and the text prefix "Liberado: ". Because it has no responsible, that text alone drives display,
 * ordering and equality.
 */
package smart.smartswitch.action;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.util.topology.TopologyUtil;

public class ReleaseAction extends AbstractAction {

	private static final long serialVersionUID = 2086515576394349681L;

	/**
	 * Shared by all release actions; it only reports the RELEASE type.
	 */
	private static ActionOperation ACTION_OPERATION = new ActionOperation() {

		@Override
		public ActionOperation.Type getType() {
			return ActionOperation.Type.RELEASE;
		}
	};

	private List<? extends Equipment> equips;

	public ReleaseAction(List<? extends Equipment> equips) {
		this.equips = equips;
	}

	/**
	 * Wraps the one equipment in an immutable singleton list, so getText reads as "Liberado: ["
	 * followed by that equipment and "]".
	 */
	public ReleaseAction(Equipment equip) {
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Action otherAction) {
		// Comparison is by the full text, so release actions sort by their equipment list's string
		// form.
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
		return new StringBuilder("Liberado: ").append(equips.toString()).toString();
	}

	@Override
	public boolean isExportable() {
		return false;
	}

	@Override
	public void doAction(EquipmentCandidateStates states) {
		TopologyUtil.setReleased(getEquipments(), states, true);
	}

	@Override
	public void undoAction(EquipmentCandidateStates states) {
		TopologyUtil.setReleased(getEquipments(), states, false);
	}
}
