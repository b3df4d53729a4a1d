package smart.smartswitch;

/**
 * Root of the checked exceptions of the SmartSwitch core.
 */
public class SmartSwitchCoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public SmartSwitchCoreException() {
	}

	public SmartSwitchCoreException(String message) {
		super(message);
	}

	public SmartSwitchCoreException(Throwable cause) {
		super(cause);
	}

	public SmartSwitchCoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
