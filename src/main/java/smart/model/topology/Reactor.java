/*
 * Shunt reactor equipment whose only behaviour is fixing its type to REACTOR.
 */
package smart.model.topology;

/**
 * Shunt reactor.
 */
public class Reactor extends ConductingEquipment {

	public Reactor() {
		super(EquipmentTypeEnum.REACTOR);
	}
}
