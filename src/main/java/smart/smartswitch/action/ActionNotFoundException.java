package smart.smartswitch.action;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * No action exists at the given position.
 */
public class ActionNotFoundException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public ActionNotFoundException(String message) {
		super(message);
	}
}
