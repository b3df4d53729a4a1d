/*
 * Searches the topology for a path from a source equipment to a target, given either as one
 * equipment or as an equipment type. When a visited equipment counts as a target, the path is
 * recorded only if it meets the configured restrictions and contains every equipment in
 * equipmentsToFind; otherwise that branch is skipped. shouldSkipPath prunes any path no better
 * than the best one recorded so far, before the base checks run.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

/**
 * Finds a path between a source and target equipments.
 */
public class PathToConnectEquipmentsFinderVisitor extends AbstractFinderVisitor {

	/**
	 * Only one of targetEquipment and targetEquipmentType is set, depending on the constructor
	 * used; isTargetEquipment checks targetEquipment first.
	 */
	private ConductingEquipment targetEquipment;
	private EquipmentTypeEnum targetEquipmentType;
	/**
	 * Equipment that every accepted path must contain; null means there is no such requirement.
	 */
	private Collection<? extends ConductingEquipment> equipmentsToFind;
	
	public PathToConnectEquipmentsFinderVisitor(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, 
			EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, 
			Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... options) {
		super(sourceEquipment, states, equipmentsToSkip, options);
		this.targetEquipment = targetEquipment;
		this.equipmentsToFind = equipmentsToFind;
	}
	
	public PathToConnectEquipmentsFinderVisitor(ConductingEquipment sourceEquipment, EquipmentTypeEnum targetEquipmentType, 
			EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, 
			Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... options) {
		super(sourceEquipment, states, equipmentsToSkip, options);
		this.targetEquipmentType = targetEquipmentType;
		this.equipmentsToFind = equipmentsToFind;
	}

	/**
	 * Returns 9 for every instance, whatever the constructor arguments.
	 */
	public int getMaxDepth() {
		return 9;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		// A target reached by a valid path ends this branch with SUCCESS, and one reached by an
		// invalid path ends it with SKIP; any other equipment returns CONTINUE so the walk goes
		// on.
		if (isTargetEquipment(equipment)) {
			//Repara que a visita recursiva naturalmente continuaria
			if (isValid(path)) {
				addPathToResult(path);
				return Topology.Visitor.Result.SUCCESS;
			}
			//Achou equipamento, mas não achou caminho válido. Pula outros ramos
			return Topology.Visitor.Result.SKIP;
		}
		return Topology.Visitor.Result.CONTINUE;
	}
	
	protected boolean isTargetEquipment(ConductingEquipment equipment) {
		if (targetEquipment != null) {
			// Matching on isConnectedTo as well as equals lets a path end at an equipment
			// connected to the target, not only at the target itself.
			return equipment.isConnectedTo(targetEquipment) || equipment.equals(targetEquipment);
		} else if (targetEquipmentType != null) {
			return equipment.getEquipmentType().equals(targetEquipmentType);
		} else {
			// With neither target set, nothing matches, so every visit returns CONTINUE and no
			// path is recorded.
			return false;
		}
	}
	
	@Override
	protected boolean shouldSkipPath(Path path) {
		if (isWorseOrEqualsToBestPath(path)) {
			return true;
		}
		return super.shouldSkipPath(path);
	}
	
	protected boolean isValid(Path path) {
		//Se ele for um caminho valido pelas regras originais
		if (!matchRestrictions(path)) {
			return false;
		}
		//verifica se o caminho contem todos os equipamentos a encontrar
		if (equipmentsToFind != null) {
			for (ConductingEquipment equip : equipmentsToFind) {
				if (!path.contains(equip)) {
					return false;
				}
			}
		}
		return true;
	}

}
