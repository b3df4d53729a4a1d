package smart.smartswitch.snapshot;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * A snapshot cannot be found, saved or turned into states.
 */
public class SnapshotException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public SnapshotException(String message) {
		super(message);
	}
}
