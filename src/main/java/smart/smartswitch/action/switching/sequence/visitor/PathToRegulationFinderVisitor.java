package smart.smartswitch.action.switching.sequence.visitor;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;

/**
 * Collects every path from the source equipment, inside its bay (busbars are not crossed), to a
 * regulation equipment that can be connected to it through operational switches.
 */
public class PathToRegulationFinderVisitor extends AbstractFinderVisitor
{
	public PathToRegulationFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states)
	{
		super(sourceEquipment, states);
	}

	public int getMaxDepth()
	{
		return 9;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path)
	{
		// a busbar ends the branch: the switches on its node are not crossed
		if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION)
			return Topology.Visitor.Result.SUCCESS;

		if (equipment.isRegulationEquipment())
		{
			if (!TopologyUtil.hasNonOperationalEquipments(path.getPathEquipments(), this.states))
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
}
