package smart.smartswitch.action.switching.interlocking;

import smart.smartswitch.action.switching.SwitchException;

/**
 * A switch operation violates an interlocking rule; the message tells which.
 */
public class InterlockingException extends SwitchException {

	private static final long serialVersionUID = 1L;

	public InterlockingException(String message) {
		super(message);
	}

	public InterlockingException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
