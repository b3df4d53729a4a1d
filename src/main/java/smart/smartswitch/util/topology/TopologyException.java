package smart.smartswitch.util.topology;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * An equipment or resource missing from the topology.
 */
public class TopologyException extends SmartSwitchCoreException {

	private static final long serialVersionUID = 1L;

	public TopologyException(String message) {
		super(message);
	}
}
