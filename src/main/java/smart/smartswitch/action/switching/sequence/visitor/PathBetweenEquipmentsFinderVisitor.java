/*
 * Abstract visitor that records paths from a source equipment to the equipments that subclasses
 * accept through isEquipmentToConnect. A path is kept only if it contains every equipment in
 * equipmentsToFind and matches the restrictions. A branch ends with SUCCESS at an equipment that
 * isTerminalEquipment accepts. The search depth is capped at 9.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

public abstract class PathBetweenEquipmentsFinderVisitor extends AbstractFinderVisitor
{
	private Collection<? extends ConductingEquipment> equipmentsToFind;

	public PathBetweenEquipmentsFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
											  Collection<? extends ConductingEquipment> equipmentsToSkip,
											  Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... restrictions)
	{
		super(sourceEquipment, states, equipmentsToSkip, restrictions);

		this.equipmentsToFind = equipmentsToFind;
	}

	public int getMaxDepth()
	{
		return 9;
	}


	/**
	 * Overrides the base check so this hook skips no equipment.
	 */
	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment)
	{
		return false;
	}


	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path)
	{
		// The path is recorded before the terminal check, so a matching terminal equipment is
		// still kept.
		if (isEquipmentToConnect(equipment) && isValid(path))
			addPathToResult(path);

		// Se encontrar um equipamento terminal, isto é, um equipamento que não pode conectar com mais nenhum equipamento, então podemos parar a busca!
		if (isTerminalEquipment(equipment))
			return Topology.Visitor.Result.SUCCESS;

		return Topology.Visitor.Result.CONTINUE;
	}


	protected abstract boolean isTerminalEquipment(ConductingEquipment equipment);


	protected abstract boolean isEquipmentToConnect(ConductingEquipment equipment);


	protected boolean isValid(Path path)
	{
		// A null equipmentsToFind requires nothing. Otherwise one missing equipment rejects the
		// path before the restrictions are checked.
		if (equipmentsToFind != null)
			for (ConductingEquipment equipmentToFind : equipmentsToFind)
				if (!path.contains(equipmentToFind))
					return false;

		return matchRestrictions(path);
	}
}
