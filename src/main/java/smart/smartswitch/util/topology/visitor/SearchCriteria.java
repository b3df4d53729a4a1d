package smart.smartswitch.util.topology.visitor;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;

/**
 * Tells a visitor to skip an equipment (not to expand it) or to end the whole search at it.
 */
public interface SearchCriteria {

	boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment current, Path path);

	boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment current, Path path);
}
