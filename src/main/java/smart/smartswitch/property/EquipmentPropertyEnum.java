package smart.smartswitch.property;

/**
 * Properties of an equipment; the name is the key of a property in the candidate states and snapshots.
 */
public enum EquipmentPropertyEnum {
	OPEN, BLOCKED, RELEASED, PRE_RELEASED, SUPERVISED, IS_IN_THE_TOPOLOGY, PAS_VALUE
}
