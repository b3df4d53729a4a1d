package smart.smartswitch.action.switching.interlocking.util.visitor;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.visitors.AbstractVisitor;
import smart.smartswitch.action.switching.interlocking.util.DecoratedConductingEquipment;

/**
 * Drives the search for a current path between the two terminals of a switch: current neither
 * crosses the switch itself nor an open switch, nor what shouldSkip excludes.
 */
public class CurrentFlowCheckerVisitor extends AbstractVisitor {

	private final ConductingEquipment sourceEquipment;

	private final EquipmentCandidateStates states;

	/**
	 * @param sourceEquipment the switch under test, or its decorated copy
	 */
	public CurrentFlowCheckerVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states) {
		this.sourceEquipment = sourceEquipment;
		this.states = states;
	}

	@Override
	protected Topology.Visitor.Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessors) {
		if (equipment == sourceEquipment || shouldSkip(predecessors, equipment)) {
			return Topology.Visitor.Result.SKIP;
		}
		ConductingEquipment original = equipment instanceof DecoratedConductingEquipment
				? ((DecoratedConductingEquipment) equipment).getConductingEquipment() : equipment;
		if (original instanceof Switch && states.isOpen((Switch) original)) {
			return Topology.Visitor.Result.SKIP;
		}
		return Topology.Visitor.Result.CONTINUE;
	}

	/**
	 * Whether the search must not pass through the equipment; false here.
	 */
	public boolean shouldSkip(Predecessor predecessors, ConductingEquipment pathEquipment) {
		return false;
	}
}
