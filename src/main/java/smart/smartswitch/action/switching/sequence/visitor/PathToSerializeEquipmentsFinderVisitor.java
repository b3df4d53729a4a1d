/*
 * Searches from the source equipment, down to a depth limit, for the best path that contains both
 * the original breaker and the bypass breaker. Ground switches and non-operational equipment are
 * never crossed. Paths no better than the best one already found are pruned. A qualifying path is
 * recorded and ends its branch, while any other branch keeps being explored.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;

/**
 * Finds the best path from the source equipment holding both the original breaker and the bypass
 * breaker, which closed and serialized puts them in series for the protection transfer.
 */
public class PathToSerializeEquipmentsFinderVisitor extends AbstractFinderVisitor
{
	private Breaker originalBreaker;

	private Breaker bypassBreaker;

	public PathToSerializeEquipmentsFinderVisitor(ConductingEquipment sourceEquipment, Breaker originalBreaker, Breaker bypassBreaker,
			EquipmentCandidateStates states)
	{
		super(sourceEquipment, states);

		this.originalBreaker = originalBreaker;
		this.bypassBreaker = bypassBreaker;
	}

	public int getMaxDepth()
	{
		// Returns the depth limit of 9 for this search.
		return 9;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path)
	{
		// The test is on the path so far, not on the current equipment. It matches at the first
		// equipment where both breakers have been crossed, in either order.
		if (path.contains(originalBreaker) && path.contains(bypassBreaker))
		{
			addPathToResult(path);
			// SUCCESS stops extending this branch, since a longer continuation could not be better
			// than the path just recorded.
			return Topology.Visitor.Result.SUCCESS;
		}

		return Topology.Visitor.Result.CONTINUE;
	}

	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment)
	{
		// Ground switches and non-operational equipment are excluded, so the recorded path crosses
		// only equipment that can take part in the transfer.
		if (TopologyUtil.isGroundSwitch(equipment) || TopologyUtil.isNonOperational(equipment, this.states))
			return true;

		return super.shouldSkipEquipment(equipment);
	}

	@Override
	protected boolean shouldSkipPath(Path path)
	{
		// Paths worse than or equal to the best path found so far are dropped before the inherited
		// checks run, which keeps only strictly better candidates.
		if (isWorseOrEqualsToBestPath(path))
			return true;

		return super.shouldSkipPath(path);
	}
}
