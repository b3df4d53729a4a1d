/*
 * Generator equipment whose only behaviour is fixing its type to GENERATOR.
 */
package smart.model.topology;

/**
 * Generator.
 */
public class Generator extends ConductingEquipment {

	public Generator() {
		super(EquipmentTypeEnum.GENERATOR);
	}
}
