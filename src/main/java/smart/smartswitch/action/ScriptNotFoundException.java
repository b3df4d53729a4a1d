package smart.smartswitch.action;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * The script id is unknown, or there is nothing to build a script from.
 */
public class ScriptNotFoundException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public ScriptNotFoundException(String message) {
		super(message);
	}
}
