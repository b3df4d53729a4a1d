package smart.smartswitch.util.topology;

import smart.model.topology.ConductingEquipment;

/**
 * Stand-in for an equipment that a document names but the topology does not hold; it has no type and no terminals.
 */
public class FakeConductingEquipment extends ConductingEquipment {
}
