package smart.model.topology;

/**
 * Any piece of equipment of the network.
 */
public interface Equipment extends PowerSystemResource {

	/**
	 * @return Kind of the equipment.
	 */
	EquipmentTypeEnum getEquipmentType();
}
