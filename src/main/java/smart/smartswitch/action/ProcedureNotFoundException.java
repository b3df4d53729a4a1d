package smart.smartswitch.action;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * No procedure exists at the given position.
 */
public class ProcedureNotFoundException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public ProcedureNotFoundException(String message) {
		super(message);
	}
}
