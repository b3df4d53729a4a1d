/*
 * Static compensator equipment whose only behaviour is fixing its type to STATICCOMPENSATOR.
 */
package smart.model.topology;

/**
 * Static compensator.
 */
public class StaticCompensator extends ConductingEquipment {

	public StaticCompensator() {
		super(EquipmentTypeEnum.STATICCOMPENSATOR);
	}
}
