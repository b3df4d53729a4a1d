package smart.smartswitch.action.protection;

import smart.smartswitch.action.switching.SwitchException;

/**
 * The protection cannot be transferred: no scheme, no transfer group or no reference action.
 */
public class ProtectionTransferException extends SwitchException {

	private static final long serialVersionUID = 1L;

	public ProtectionTransferException(String message) {
		super(message);
	}
}
