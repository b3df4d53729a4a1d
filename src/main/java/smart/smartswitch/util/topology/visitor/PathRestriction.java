package smart.smartswitch.util.topology.visitor;

import smart.model.topology.Path;

/**
 * A condition that a whole path found by a visitor must meet.
 */
public interface PathRestriction {

	boolean matches(AbstractFinderVisitor context, Path path);
}
