/*
 * Decides, for one switch and a set of candidate states, whether current flows through the switch
 * and whether another path could carry it. The constructor builds a reduced model of the switch's
 * substation: decorated copies of its equipment rewired through fresh connectivity nodes, plus one
 * shared master node joining each ground and each energized source. hasCurrentFlow searches that
 * model for a path between the switch's two terminals. hasDeviationPathForCurrentFlow searches the
 * original topology limited to the switch's substation and voltage level. Both searches use the
 * breadth-first walk in existsPathToConnect and differ only in the visitor.
 */
package smart.smartswitch.action.switching.interlocking.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.ConnectivityNodeImpl;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Predecessor;
import smart.model.topology.SimpleTopology;
import smart.model.topology.Substation;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.TerminalImpl;
import smart.model.topology.Topology;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.interlocking.util.visitor.CurrentFlowCheckerVisitor;
import smart.smartswitch.util.topology.TopologyUtil;

public class CurrentFlowChecker {
	
	/**
	 * Decorated copies keyed by equipment name; a second equipment with the same name replaces the
	 * first.
	 */
	protected Map<String, DecoratedConductingEquipment> theveninEquipments = new HashMap<String, DecoratedConductingEquipment>();
	
	protected EquipmentCandidateStates states;
	protected Switch equipment;
	
	/**
	 * Substations copied into the reduced model; selectValidSubstations fills it with the switch's
	 * own substation only.
	 */
	protected Set<Substation> validSubstations;
	
	private CurrentFlowChecker(Switch equipment, EquipmentCandidateStates states) {
		this.equipment = equipment;
		this.states = states;
		this.validSubstations = selectValidSubstations(equipment);
		// Must run after validSubstations is set, since building the reduced model iterates over
		// it; every get call therefore pays for a full rebuild.
		createTheveninTopology();
	}

	public static CurrentFlowChecker get(Switch equipment, EquipmentCandidateStates states) {
		return new CurrentFlowChecker(equipment, states);
	}
	
	public DecoratedConductingEquipment getTheveninEquipment(ConductingEquipment originalEquipment) {
		return theveninEquipments.get(originalEquipment.getName()); 
	}
	
	public Collection<DecoratedConductingEquipment> getTheveninEquipments() {
		return theveninEquipments.values();
	}
	
	public boolean hasCurrentFlow() {
		// Needs both an energized switch and a path between its terminals in the reduced model; an
		// energized switch with no loop through grounds or sources reports no flow.
		if (!states.isEnergized(equipment) || !hasConnectionBetweenTerminalsInTheveninTopology()) {
			return false;
		}
		return true;
	}
	
	public boolean hasDeviationPathForCurrentFlow() {
		return hasConnectionBetweenTerminalsInOriginalTopology();
	}
	
	public boolean canHandleWithoutChangeCurrentFlow() {
		// Only one of four cases gives false: flow with no deviation path. No flow, or flow with a
		// parallel path, gives true.
		if (hasCurrentFlow() && !hasDeviationPathForCurrentFlow()) {
			return false;
		}		
		return true;
	}
	
	protected boolean hasConnectionBetweenTerminalsInTheveninTopology() {
		DecoratedConductingEquipment theveninEquipment = getTheveninEquipment(equipment);
		return hasConnectionBetweenTerminals(theveninEquipment, 
				new CurrentFlowCheckerVisitor(theveninEquipment, states) {
					public boolean shouldSkip(Predecessor predecessors, ConductingEquipment pathEquipment) {
						// Equipment outside the valid substations is flagged for skipping, keeping
						// the search inside the reduced model's boundary.
						if (!validSubstations.contains(pathEquipment.getSubstation())) {
							return true;
						}
						return false;
					}
				}
		);
	}
	
	protected boolean hasConnectionBetweenTerminalsInOriginalTopology() {
		return hasConnectionBetweenTerminals(equipment, 
				new CurrentFlowCheckerVisitor(equipment, states) {
					public boolean shouldSkip(Predecessor predecessors, ConductingEquipment pathEquipment) {
						// Flags equipment at another voltage level or in another substation, so
						// only a bypass at the switch's own voltage level and substation counts.
						if (!TopologyUtil.hasSameVoltageLevel(pathEquipment, equipment) 
								|| !TopologyUtil.hasSameSubstation(pathEquipment, equipment)) {
							return true;
						}
						return false;
					}
		});
	}
	
	/**
	 * Master terminals are attached while equipment is created, and reconnectNodes then adds
	 * copies of the original terminals to the same decorated equipment.
	 */
	protected void createTheveninTopology() {
		createTheveninEquipments();
		reconnectNodes();
	}

	protected void createTheveninEquipments() {
		// One shared node for all grounds and energized sources, so a route such as terminal A,
		// energized line, master node, ground switch, terminal B shows up as a connection.
		ConnectivityNode masterConnectivityNode = new ConnectivityNodeImpl();
		masterConnectivityNode.setName("cnmaster");
		for (Substation substation : validSubstations) {
			createTheveninEquipments(masterConnectivityNode, substation);
		}
	}

	protected void createTheveninEquipments(ConnectivityNode masterConnectivityNode, Substation substation) {
		for (ConductingEquipment substationEquipment : substation.getEquipments()) {
			createTheveninEquipment(masterConnectivityNode, substationEquipment);
		}
	}

	protected void createTheveninEquipment(ConnectivityNode masterConnectivityNode, ConductingEquipment equipment) {
		DecoratedConductingEquipment decoratedEquipment = new DecoratedConductingEquipment(equipment);
		theveninEquipments.put(decoratedEquipment.getName(), decoratedEquipment);
		if (shouldConnectToMasterNode(decoratedEquipment.getConductingEquipment())) {
			Terminal newTerminal = new TerminalImpl();
			newTerminal.setConductingEquipment(decoratedEquipment);
			newTerminal.setConnectivityNode(masterConnectivityNode);
			// The suffix is the map size right after insertion, so the first equipment gets
			// cnmaster1 and the second cnmaster2, unless a duplicate name leaves the size
			// unchanged.
			newTerminal.setName(masterConnectivityNode.getName() + theveninEquipments.size());
			masterConnectivityNode.addTerminal(newTerminal);
			decoratedEquipment.addTerminal(newTerminal);
		}
	}

	protected boolean shouldConnectToMasterNode(ConductingEquipment equipment) {
		if (isGroundEquipment(equipment) || isPowerSourceEquipment(equipment)) { 
			return true;
		}
		return false;
	}
	
	protected boolean isGroundEquipment(ConductingEquipment equipment) {	
		// Because && binds tighter than ||, this reads as a ground switch, or any non-busbar
		// equipment with exactly one terminal.
		if (TopologyUtil.isGroundSwitch(equipment) || 
				equipment.getEquipmentType() != EquipmentTypeEnum.BUSBARSECTION 
					&& equipment.getTerminals().size() == 1) 
		{
			return true;
		}
		return false;
	}

	protected boolean isPowerSourceEquipment(ConductingEquipment equipment) {
		if (	equipment.getEquipmentType() == EquipmentTypeEnum.GENERATOR ||
				equipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING ||
				( (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) &&
						!TopologyUtil.isGeneratorLink(equipment) ) ||
				( (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) &&
						TopologyUtil.isHighVoltageEquipment(equipment) ) 
					) 
		{
			// The listed source kinds count only while energized in the candidate states; a
			// de-energized generator is not tied to the master node.
			return states.isEnergized(equipment);
		}
		return isProxyPowerSource(equipment);
	}
	
	protected boolean isProxyPowerSource(ConductingEquipment equipment) {
		if (TopologyUtil.isGeneratorLink(equipment)) {
			TransmissionLineSegment segment = (TransmissionLineSegment) equipment;
			TransmissionLineSegment otherSegment = segment.getOtherSegment();
			// A generator link counts as a source unless it has a partner segment whose reachable
			// neighbors in the partner's own substation are all de-energized; a link without a
			// partner always counts.
			if ((otherSegment != null) && !hasConnectionWithPowerSource(otherSegment)) {
				return false;
			}
			return true;
		}
		return false;
	}

	protected boolean hasConnectionWithPowerSource(ConductingEquipment equipment) {
		Set<ConductingEquipment> reachableNeighbors
			= SimpleTopology.getInstance().findReachableNeighbors(equipment, states);
		for (ConductingEquipment reachableNeighbor : reachableNeighbors) {
			if (!reachableNeighbor.getSubstation().equals(equipment.getSubstation())) {
				continue;
			}
			if (states.isEnergized(reachableNeighbor)) {
				return true; 
			}
		}
		return false;
	}

	protected void reconnectNodes() {		
		Map<String, ConnectivityNode> connectivityNodes = new HashMap<String, ConnectivityNode>();
		for (DecoratedConductingEquipment decoratedEquipment : getTheveninEquipments()) {
			// Only terminals of decorated equipment are copied, so equipment outside the valid
			// substations never appears and the reduced model ends at the substation boundary.
			for (Terminal terminal : decoratedEquipment.getConductingEquipment().getTerminals()) {
				Terminal newTerminal = new TerminalImpl();
				newTerminal.setConductingEquipment(decoratedEquipment);
				newTerminal.setName(terminal.getName());
				
				ConnectivityNode newConnectivityNode = null;
				// Nodes are matched by the original node's name, so decorated equipment that
				// shared an original node shares the new one.
				if (connectivityNodes.containsKey(terminal.getConnectivityNode().getName())) {
					newConnectivityNode = connectivityNodes.get(terminal.getConnectivityNode().getName());
				}
				else {
					newConnectivityNode = new ConnectivityNodeImpl();
					newConnectivityNode.setName(terminal.getConnectivityNode().getName());
					connectivityNodes.put(newConnectivityNode.getName(), newConnectivityNode);
				}
				newTerminal.setConnectivityNode(newConnectivityNode);
				
				newConnectivityNode.addTerminal(newTerminal);
				decoratedEquipment.addTerminal(newTerminal);
			}
		}
	}

	protected boolean existsPathToConnect(
			ConductingEquipment sourceEquipment, 
			Terminal startTerminal, 
			Terminal endTerminal,
			Topology.Visitor visitor) 
	{
		Queue<ConductingEquipment> toBeVisited = new LinkedList<ConductingEquipment>();
		Set<ConductingEquipment> visited = new HashSet<ConductingEquipment>();
		ConnectivityNode sourceNode = startTerminal.getConnectivityNode();
		// The search starts from every equipment on the start node, the source equipment included;
		// if the visitor lets the source continue, its own endTerminal is reached at once.
		for (Terminal terminal : sourceNode.getTerminals()) {
			toBeVisited.add(terminal.getConductingEquipment());
		}
		Predecessor predecessors = new Predecessor();
		while (!toBeVisited.isEmpty()) {
			ConductingEquipment currentEquipment = toBeVisited.remove();
			// Equipment is marked visited when dequeued, not when queued, so the same equipment
			// can sit in the queue more than once before its first visit.
			visited.add(currentEquipment);
			// Only a CONTINUE result expands neighbors; any other result leaves this equipment as
			// a dead end, while the predecessor map records how each queued equipment was reached.
			Topology.Visitor.Result result = visitor.visit(currentEquipment, null, predecessors);		
			if (result == Topology.Visitor.Result.CONTINUE) {
				for (Terminal currentTerminal : currentEquipment.getTerminals()) {
					ConnectivityNode currentNode = currentTerminal.getConnectivityNode();
					for (Terminal nextTerminal : currentNode.getTerminals()) {
						if (nextTerminal == endTerminal) {
							return true;
						}
						ConductingEquipment equipmentToBeVisited = nextTerminal.getConductingEquipment();
						if (!visited.contains(equipmentToBeVisited)) {
							predecessors.put(equipmentToBeVisited, currentEquipment);
							toBeVisited.add(equipmentToBeVisited);
						}
					}
				}
			}
		}
		return false;
	}

	protected boolean hasConnectionBetweenTerminals(ConductingEquipment sourceEquipment, CurrentFlowCheckerVisitor visitor)
	{			
		// Exactly two terminals are required; the first is the start and the second the end, in
		// the order getTerminals yields them.
		List<Terminal> terminals = new ArrayList<Terminal>(sourceEquipment.getTerminals());
		if (terminals.size() != 2) {
			throw new IllegalArgumentException("Switch must have two terminals!");
		}		
		return existsPathToConnect(
				sourceEquipment, 
				terminals.get(0),
				terminals.get(1),
				visitor);				
	}	
	
	protected static Set<Substation> selectValidSubstations(Switch equipment) {
		Set<Substation> substations = new HashSet<Substation>();
		substations.add(equipment.getSubstation());
		return substations;
	}
	
}
