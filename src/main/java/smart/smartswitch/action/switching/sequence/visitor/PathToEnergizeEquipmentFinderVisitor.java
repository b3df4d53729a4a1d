package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

/**
 * Finds the paths from the source equipment to an equipment of one of the energizer types, energized
 * or not yet (the sequence may energize it, as a busbar fed only through the transformer being
 * energized), or to an energized equipment when no type is given. A path is valid when it contains
 * every equipment to find, meets the restrictions and its breakers can be closed.
 */
public class PathToEnergizeEquipmentFinderVisitor extends AbstractFinderVisitor
{
	private Collection<? extends ConductingEquipment> equipmentsToFind;

	private Collection<EquipmentTypeEnum> energizerEquipmentTypes;

	public PathToEnergizeEquipmentFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
			Collection<? extends ConductingEquipment> equipmentsToFind, Collection<EquipmentTypeEnum> energizerEquipmentTypes,
			PathRestriction... restrictions)
	{
		super(sourceEquipment, states, restrictions);

		this.equipmentsToFind = equipmentsToFind;
		this.energizerEquipmentTypes = energizerEquipmentTypes;
	}

	public int getMaxDepth()
	{
		return 9;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path)
	{
		if (isEnergizer(equipment) && isValid(path))
		{
			addPathToResult(path);
			return Topology.Visitor.Result.SUCCESS;
		}

		return Topology.Visitor.Result.CONTINUE;
	}

	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment)
	{
		// Ground switches never energize, and non-operational or pre-released equipment is not
		// crossed.
		if (TopologyUtil.isGroundSwitch(equipment))
			return true;

		if (TopologyUtil.isNonOperational(equipment, this.states) || TopologyUtil.isPreReleased(equipment, this.states))
			return true;

		return super.shouldSkipEquipment(equipment);
	}

	@Override
	protected boolean shouldSkipPath(Path path)
	{
		if (isWorseOrEqualsToBestPath(path))
			return true;

		return super.shouldSkipPath(path);
	}

	protected boolean isEnergizer(ConductingEquipment equipment)
	{
		if (energizerEquipmentTypes != null && !energizerEquipmentTypes.isEmpty())
			return energizerEquipmentTypes.contains(equipment.getEquipmentType());

		return this.states.isEnergized(equipment);
	}

	protected boolean isValid(Path path)
	{
		if (equipmentsToFind != null)
			for (ConductingEquipment equipment : equipmentsToFind)
				if (!path.contains(equipment))
					return false;

		return matchRestrictions(path) && canClosePathBreakers(path);
	}
}
