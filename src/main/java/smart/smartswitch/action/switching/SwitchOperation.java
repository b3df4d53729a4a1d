package smart.smartswitch.action.switching;

import smart.smartswitch.action.ActionOperation;

/**
 * Opening or closing a switch. It is the action operation of a {@link SwitchAction}.
 */
public enum SwitchOperation implements ActionOperation {
	OPEN(true), CLOSE(false);

	private final boolean switchState;

	private SwitchOperation(boolean switchState) {
		this.switchState = switchState;
	}

	@Override
	public Type getType() {
		return Type.SWITCHING;
	}

	/**
	 * The value to give EquipmentCandidateStates.setSwitchState: true (open) for OPEN, false for
	 * CLOSE.
	 */
	public boolean getSwitchState() {
		return switchState;
	}
}
