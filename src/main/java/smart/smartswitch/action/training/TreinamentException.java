package smart.smartswitch.action.training;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * A training session could not be read or stored.
 */
public class TreinamentException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public TreinamentException(String message, Throwable cause) {
		super(message, cause);
	}
}
