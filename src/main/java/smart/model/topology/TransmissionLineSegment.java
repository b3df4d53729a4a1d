package smart.model.topology;

/**
 * Terminal of a transmission line inside one substation.
 */
public abstract class TransmissionLineSegment extends ConductingEquipment {

	private TransmissionLine transmissionLine;
	private boolean link;

	protected TransmissionLineSegment() {
		super(EquipmentTypeEnum.TRANSMISSIONLINESEGMENT);
	}

	/**
	 * @return Its line, null when the segment belongs to none.
	 */
	public TransmissionLine getTransmissionLine() {
		return transmissionLine;
	}

	public void setTransmissionLine(TransmissionLine transmissionLine) {
		this.transmissionLine = transmissionLine;
	}

	/**
	 * @return Segment at the other end of its line, null if absent.
	 */
	public TransmissionLineSegment getOtherSegment() {
		if (transmissionLine == null) {
			return null;
		}
		return this.equals(transmissionLine.getFrom()) ? transmissionLine.getTo() : transmissionLine.getFrom();
	}

	/**
	 * @return True for a generator link segment.
	 */
	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
	}
}
