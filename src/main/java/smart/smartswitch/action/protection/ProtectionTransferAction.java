package smart.smartswitch.action.protection;

import java.util.ArrayList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.smartswitch.action.AbstractAction;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ActionOperation;

/**
 * A protection-transfer step written as free text, e.g. "colocar chave 43-14D1 na posição 'T'",
 * placed between switching actions. It changes no switch state.
 */
public class ProtectionTransferAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private static final ActionOperation ACTION_OPERATION = new ActionOperation() {

		@Override
		public ActionOperation.Type getType() {
			return ActionOperation.Type.PROTECTION_TRANSFER;
		}
	};

	private String text;
	private String responsible;
	private Breaker mainBreaker;
	private Breaker bypassBreaker;

	/**
	 * A step read from a roteiro line.
	 */
	public ProtectionTransferAction(String text, String responsible) {
		this.text = text;
		this.responsible = responsible;
	}

	/**
	 * A step of a protection-transfer scheme for a transfer from the main breaker to the bypass
	 * breaker (either may be null); its text is the scheme's template.
	 */
	public ProtectionTransferAction(String template, Breaker mainBreaker, Breaker bypassBreaker) {
		this(template, mainBreaker == null || mainBreaker.getSubstation() == null ? null
				: mainBreaker.getSubstation().getCode());
		this.mainBreaker = mainBreaker;
		this.bypassBreaker = bypassBreaker;
	}

	@Override
	public ActionOperation getActionOperation() {
		return ACTION_OPERATION;
	}

	/**
	 * The breakers it concerns, if known.
	 */
	@Override
	public List<Breaker> getEquipments() {
		List<Breaker> breakers = new ArrayList<Breaker>();
		if (mainBreaker != null) {
			breakers.add(mainBreaker);
		}
		if (bypassBreaker != null) {
			breakers.add(bypassBreaker);
		}
		return breakers;
	}

	@Override
	public String getResponsible() {
		return responsible;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public boolean isExportable() {
		return true;
	}

	@Override
	public void doAction(EquipmentCandidateStates states) {
	}

	@Override
	public void undoAction(EquipmentCandidateStates states) {
	}

	@Override
	public int compareTo(Action otherAction) {
		return getText().compareTo(otherAction.getText());
	}

	@Override
	public String toString() {
		return getText();
	}
}
