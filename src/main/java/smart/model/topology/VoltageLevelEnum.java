/*
 * Lists the supported base voltages, each with its value in kilovolts.
 */
package smart.model.topology;

/**
 * Base voltages.
 */
public enum VoltageLevelEnum {
	/**
	 * TopologyXmlReader picks a constant by its exact name, such as KV_138.
	 */
	KV_13_8(13.8), KV_69(69), KV_138(138), KV_230(230), KV_500(500);

	private final double value;

	private VoltageLevelEnum(double value) {
		this.value = value;
	}

	/**
	 * @return Voltage in kV.
	 */
	public double getValue() {
		return value;
	}
}
