package smart.smartswitch.util.rest;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * A remote service (SmartModel) could not be reached or did not answer.
 */
public class SmartSwitchRestClientException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public SmartSwitchRestClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
