package smart.smartswitch.restriction;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * Thrown when a restriction forbids a command, or when its expression cannot be evaluated.
 */
public class RestrictionException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public RestrictionException(String message) {
		super(message);
	}

	public RestrictionException(String message, Throwable cause) {
		super(message, cause);
	}
}
