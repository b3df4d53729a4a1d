/*
 * Base of the switching failures that NoneSwitchException, InterlockingException and
 * ProtectionTransferException extend.
 */
package smart.smartswitch.action.switching;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * A switching sequence cannot be generated.
 */
public class SwitchException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public SwitchException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure; InterlockingException passes its cause's own message here.
	 */
	public SwitchException(String message, Throwable cause) {
		super(message, cause);
	}
}
