package smart.model.topology;

/**
 * Line segment read from the topology file.
 */
public class TransmissionLineSegmentImpl extends TransmissionLineSegment {

	public TransmissionLineSegmentImpl() {
		super();
	}
}
