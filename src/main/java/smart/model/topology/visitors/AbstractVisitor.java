package smart.model.topology.visitors;

import java.util.ArrayList;
import java.util.List;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Topology;

/**
 * Base of the search visitors: keeps the paths found and the depth limit.
 */
public abstract class AbstractVisitor implements Topology.Visitor {

	private final List<Path> paths = new ArrayList<Path>();
	private int maxDepth = Integer.MAX_VALUE;

	public AbstractVisitor() {
	}

	/**
	 * @return Paths found, in finding order (mutable).
	 */
	public List<Path> getPaths() {
		return paths;
	}

	protected void addPathToResult(Path path) {
		paths.add(path);
	}

	public Topology.Visitor.Result visit(ConductingEquipment equipment, Path path, Predecessor predecessors) {
		return doVisit(equipment, path, predecessors);
	}

	protected abstract Topology.Visitor.Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessors);

	public int getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	/**
	 * Does nothing here; visitors that need the depth of the visit override it.
	 */
	public void setCurrentDepth(int currentDepth) {
	}
}
