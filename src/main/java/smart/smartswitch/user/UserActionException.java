package smart.smartswitch.user;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * A user action could not be recorded.
 */
public class UserActionException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public UserActionException(String message, Throwable cause) {
		super(message, cause);
	}
}
