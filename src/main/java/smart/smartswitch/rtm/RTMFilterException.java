package smart.smartswitch.rtm;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * A roteiro's procedures or actions could not be read.
 */
public class RTMFilterException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public RTMFilterException(String message, Throwable cause) {
		super(message, cause);
	}
}
