/*
 * Searches the topology for a path from a source equipment and keeps one that avoids a given set
 * of equipments. A path is accepted only if it has no non-operational switches, holds every
 * equipment in equipmentsToFind, matches the restrictions, and its breakers can be closed. Ground
 * switches, non-operational equipment and pre-released equipment are never entered. A path is
 * pruned once it holds more than one bypass switch or more than one bypass breaker, or is no
 * better than the best path found so far. Candidate paths are ranked first by how many equipments
 * are associated with their first busbar, and the search depth is capped at 7.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;

public class PathToBypassFinderVisitor extends AbstractFinderVisitor {

	/**
	 * May be null; isValid then requires no particular equipment on the path, and an empty
	 * collection has the same effect.
	 */
	private Collection<? extends ConductingEquipment> equipmentsToFind;

	public PathToBypassFinderVisitor(
		final ConductingEquipment sourceEquipment,
		final EquipmentCandidateStates states,
		final Collection<? extends ConductingEquipment> equipmentsToSkip,
		final Collection<? extends ConductingEquipment> equipmentsToFind,
		final PathRestriction... restrictions
	) {
		super(sourceEquipment, states, equipmentsToSkip, restrictions);

		this.equipmentsToFind = equipmentsToFind;
	}

	/**
	 * Fixed depth limit of 7, independent of the source equipment or the states.
	 */
	public int getMaxDepth() {
		return 7;
	}
	
	@Override
	protected Topology.Visitor.Result doValidVisit(final ConductingEquipment equipment, final Path path) {

		// A valid path is recorded and SUCCESS is returned. Otherwise CONTINUE is returned, so a
		// path that fails validation can still be extended by the traversal.
		if (isValid(path)) {
			addPathToResult(path);
			return Topology.Visitor.Result.SUCCESS;
		}

		return Topology.Visitor.Result.CONTINUE;
	}
	
	@Override
	protected boolean shouldSkipEquipment(final ConductingEquipment equipment) {
			
		// Ground switches are excluded whatever the states say. The next two checks depend on
		// this.states, and the base class decides only when none of the three applies.
		if (TopologyUtil.isGroundSwitch(equipment)) {
			return true;
		}
		
		if (TopologyUtil.isNonOperational(equipment, this.states)) {
			return true;
		}
		
		if (TopologyUtil.isPreReleased(equipment, this.states)) {
			return true;
		}
			
		return super.shouldSkipEquipment(equipment);
	}
	
	@Override
	protected boolean shouldSkipEquipmentFromOtherArrangement(final ConductingEquipment equipment) {
		// Não pula equipamentos de outros arranjos.
		return false;
	}
	
	@Override
	protected boolean shouldSkipPath(final Path path) {
		
		// Pruning against the best path comes first, so a path that cannot win is dropped before
		// its switches are counted.
		if (isWorseOrEqualsToBestPath(path)) {
			return true;
		}
		
		// Se já tiver mais que 1 chave bypass no caminho, ignora-o.
		if (TopologyUtil.filterBypassSwitches(path.getSwitches()).size() > 1) {
			return true;
		}
		
		// Se já tiver mais que 1 disjuntor bypass no caminho, ignora-o.
		if (TopologyUtil.filterBypassBreakers(path.getSwitches()).size() > 1) {
			return true;
		}
		
		return super.shouldSkipPath(path);
	}
	
	@Override
	protected int comparePaths(final Path path1, final Path path2) {
		
		// When both paths reach different busbars, the result is the difference in
		// associated-equipment counts, e.g. 3 and 5 give -2. If either path has no busbar, or both
		// share one, the base comparison decides.
		BusbarSection busbar1 = SwitchingSequenceUtil.getFirstBusbarFromPath(path1);
		BusbarSection busbar2 = SwitchingSequenceUtil.getFirstBusbarFromPath(path2);
		
		if (busbar1 != null && busbar2 != null && !busbar1.equals(busbar2)) {
			
			return busbar1.getAssociatedEquipments(this.states).size() - busbar2.getAssociatedEquipments(this.states).size();
		}
		
		return super.comparePaths(path1, path2);
	}

	protected boolean isValid(final Path path) {

		// Checks run in order and return false at the first failure. When all earlier checks pass,
		// canClosePathBreakers gives the final answer.
		if (TopologyUtil.hasNonOperationalEquipments(path.getSwitches(), this.states)) {
			return false;
		}

		if (null != this.equipmentsToFind) {
			// Every listed equipment must lie on the path; one that is missing rejects the path.
			for (ConductingEquipment equipment : this.equipmentsToFind) {
				if (!path.contains(equipment)) {
					return false;
				}
			}
		}

		if (!matchRestrictions(path)) {
			return false;
		}

		return canClosePathBreakers(path);
	}
}
