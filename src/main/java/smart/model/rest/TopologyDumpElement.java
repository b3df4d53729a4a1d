package smart.model.rest;

import java.io.Serializable;

/**
 * One equipment of a topology dump: its name, its state as the service sees it and its
 * measurement. A null field is unknown to the service (open is null for what is not a switch).
 */
public class TopologyDumpElement implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private Boolean open;
	private Boolean blocked;
	private Boolean released;
	private String measurement;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getOpen() {
		return open;
	}

	public void setOpen(Boolean open) {
		this.open = open;
	}

	public Boolean getBlocked() {
		return blocked;
	}

	public void setBlocked(Boolean blocked) {
		this.blocked = blocked;
	}

	public Boolean getReleased() {
		return released;
	}

	public void setReleased(Boolean released) {
		this.released = released;
	}

	public String getMeasurement() {
		return measurement;
	}

	public void setMeasurement(String measurement) {
		this.measurement = measurement;
	}
}
