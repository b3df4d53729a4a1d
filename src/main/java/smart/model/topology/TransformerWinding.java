package smart.model.topology;

/**
 * One winding of a power transformer.
 */
public abstract class TransformerWinding extends ConductingEquipment {

	private PowerTransformer powerTransformer;

	protected TransformerWinding() {
		super(EquipmentTypeEnum.TRANSFORMERWINDING);
	}

	public PowerTransformer getPowerTransformer() {
		return powerTransformer;
	}

	public void setPowerTransformer(PowerTransformer powerTransformer) {
		this.powerTransformer = powerTransformer;
	}

	/**
	 * @return Name of its transformer, null when it belongs to none.
	 */
	public String getPowerTransformerName() {
		return powerTransformer == null ? null : powerTransformer.getName();
	}
}
