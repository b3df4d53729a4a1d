/*
 * Conducting equipment for a capacitor bank, carrying only its type.
 */
package smart.model.topology;

/**
 * Capacitor bank.
 */
public class CapacitorBank extends ConductingEquipment {

	public CapacitorBank() {
		super(EquipmentTypeEnum.CAPACITORBANK);
	}
}
