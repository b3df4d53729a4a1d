/*
 * Walks the topology from a source equipment and ends the traversal as soon as the target
 * equipment is visited. Any equipment that one of the given search criteria rejects is skipped on
 * the way. The visitor has no depth limit of its own. The distance it reports is whatever a caller
 * stored through setCurrentDepth.
 */
package smart.smartswitch.util.topology.visitor;

import java.util.Collection;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Topology;

public class DistanceVisitor extends AbstractFinderVisitor {

	/**
	 * Checked in array order by shouldSkip; the first criterion that rejects an equipment decides.
	 */
	private SearchCriteria[] criterias;
	private ConductingEquipment targetEquipment;

	/**
	 * Min numbers of hops to reach the target.
	 */
	private int currentDepth;

	public DistanceVisitor(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, Collection<? extends ConductingEquipment> equipmentsToSkip,
			SearchCriteriaEnum... criterias) {
		super(sourceEquipment, equipmentsToSkip);
		this.targetEquipment = targetEquipment;
		// getDistance returns Integer.MAX_VALUE until setCurrentDepth is called; this class never
		// changes the value on its own.
		currentDepth = Integer.MAX_VALUE;
		this.criterias = criterias;
	}

	public int getDistance() {
		return currentDepth;
	}

	public void setCurrentDepth(int currentDepth) {
		this.currentDepth = currentDepth;
	}

	/**
	 * No depth bound is imposed; this always returns Integer.MAX_VALUE.
	 */
	public int getMaxDepth() {
		return Integer.MAX_VALUE;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		// FINISH stops the whole traversal once the target is reached; every other equipment
		// yields CONTINUE.
		return (isValidTarget(equipment)) ? Topology.Visitor.Result.FINISH : Topology.Visitor.Result.CONTINUE;
	}

	protected boolean isValidTarget(ConductingEquipment equipment) {
		// Matching uses the visited equipment's equals, so an equal but distinct instance also
		// counts as the target.
		return equipment.equals(targetEquipment);
	}

	@Override
	protected boolean shouldSkip(Path path, ConductingEquipment equipment) {
		// If no criteria were passed, the varargs array is empty and nothing is skipped.
		for (SearchCriteria criteria : criterias) {
			if (criteria.shouldSkip(this, equipment, path)) {
				return true;
			}
		}

		return false;
	}

}
