/*
 * Synchronous compensator equipment whose only behaviour is fixing its type to
 * SYNCHRONOUSCOMPENSATOR.
 */
package smart.model.topology;

/**
 * Synchronous compensator.
 */
public class SynchronousCompensator extends ConductingEquipment {

	public SynchronousCompensator() {
		super(EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR);
	}
}
