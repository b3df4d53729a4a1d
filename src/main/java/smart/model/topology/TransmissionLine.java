package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Transmission line: aggregate of its one or two segments. It has no terminals of its own.
 */
public class TransmissionLine extends ConductingEquipment {

	private TransmissionLineSegment from;
	private TransmissionLineSegment to;
	private boolean fromConsumer;

	public TransmissionLine() {
		super(EquipmentTypeEnum.TRANSMISSIONLINE);
	}

	/**
	 * @return Its segments (one or two).
	 */
	public Collection<TransmissionLineSegment> getSegments() {
		List<TransmissionLineSegment> segments = new ArrayList<TransmissionLineSegment>();
		if (from != null) {
			segments.add(from);
		}
		if (to != null) {
			segments.add(to);
		}
		return segments;
	}

	public TransmissionLineSegment getFrom() {
		return from;
	}

	public void setFrom(TransmissionLineSegment from) {
		this.from = from;
	}

	public TransmissionLineSegment getTo() {
		return to;
	}

	public void setTo(TransmissionLineSegment to) {
		this.to = to;
	}

	/**
	 * @return True when the line feeds a consumer (load).
	 */
	public boolean isFromConsumer() {
		return fromConsumer;
	}

	public void setFromConsumer(boolean fromConsumer) {
		this.fromConsumer = fromConsumer;
	}

	@Override
	public List<Terminal> getTerminals() {
		throw new MethodNotImplementedException();
	}
}
