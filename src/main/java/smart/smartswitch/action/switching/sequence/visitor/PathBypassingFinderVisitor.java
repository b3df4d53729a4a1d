/*
 * Searches only connected paths from the source, to a depth of 7, for paths that contain every
 * equipment in equipmentsToFind and match the restrictions. A branch ends with SUCCESS at its
 * first valid path. Pruning drops ground switches, paths no better than the best one found, and
 * paths using more than one bypass switch or more than one bypass breaker.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

public class PathBypassingFinderVisitor extends AbstractFinderVisitor
{
	private Collection<? extends ConductingEquipment> equipmentsToFind;

	public PathBypassingFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
									  Collection<? extends ConductingEquipment> equipmentsToSkip,
									  Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... restrictions)
	{
		super(sourceEquipment, states, equipmentsToSkip, restrictions);

		this.equipmentsToFind = equipmentsToFind;

		setFindOnlyConnectedPaths(true);
	}

	public int getMaxDepth()
	{
		return 7;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path)
	{
		if (isValid(path))
		{
			addPathToResult(path);
			return Topology.Visitor.Result.SUCCESS;
		}

		return Topology.Visitor.Result.CONTINUE;
	}


	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment)
	{
		if (TopologyUtil.isGroundSwitch(equipment))
			return true;

		return super.shouldSkipEquipment(equipment);
	}


	@Override
	protected boolean shouldSkipPath(Path path)
	{
		// Paths that cannot beat the best path found so far are abandoned early.
		if (isWorseOrEqualsToBestPath(path))
			return true;

		// A path with two bypass switches gives a size of 2, which is greater than 1, so the path
		// is skipped. The next check applies the same limit to bypass breakers.
		if (TopologyUtil.filterBypassSwitches(path.getSwitches()).size() > 1)
			return true;

		if (TopologyUtil.filterBypassBreakers(path.getSwitches()).size() > 1)
			return true;

		return super.shouldSkipPath(path);
	}


	private boolean isValid(Path path)
	{
		// A null equipmentsToFind requires nothing. Otherwise one missing equipment makes the path
		// invalid.
		if (equipmentsToFind != null)
			for (ConductingEquipment equipment : equipmentsToFind)
				if (!path.contains(equipment))
					return false;
		return matchRestrictions(path);
	}
}
