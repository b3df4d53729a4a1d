package smart.model.topology;

/**
 * Breaker or disconnector. Its position here is the one read from the topology and states files.
 */
public abstract class Switch extends ConductingEquipment {

	private boolean open;
	private boolean bypass;
	private boolean ground;
	private boolean central;

	protected Switch(EquipmentTypeEnum equipmentType) {
		super(equipmentType);
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	/**
	 * @return True for a bypass (transfer) switch.
	 */
	public boolean isBypass() {
		return bypass;
	}

	public void setBypass(boolean bypass) {
		this.bypass = bypass;
	}

	/**
	 * @return True for a ground switch.
	 */
	public boolean isGround() {
		return ground;
	}

	public void setGround(boolean ground) {
		this.ground = ground;
	}

	/**
	 * @return True for the central breaker of a breaker-and-a-half bay.
	 */
	public boolean isCentral() {
		return central;
	}

	public void setCentral(boolean central) {
		this.central = central;
	}
}
