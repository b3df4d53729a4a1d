package smart.model.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.Equipment;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;

/**
 * A candidate set of switch positions and equipment properties over the topology. A switch with no position here
 * keeps the one held by the switch itself.
 */
public class EquipmentCandidateStates implements Cloneable {

	private Map<Switch, Boolean> switchStates = new LinkedHashMap<Switch, Boolean>();
	private Map<String, Map<Equipment, Boolean>> propertyStates = new HashMap<String, Map<Equipment, Boolean>>();

	/**
	 * States with nothing overridden: positions are those of the switches.
	 */
	public EquipmentCandidateStates() {
	}

	/**
	 * @param other
	 *            States to copy, null for fresh states.
	 */
	public EquipmentCandidateStates(EquipmentCandidateStates other) {
		if (other != null) {
			switchStates.putAll(other.switchStates);
			for (Map.Entry<String, Map<Equipment, Boolean>> entry : other.propertyStates.entrySet()) {
				propertyStates.put(entry.getKey(), new LinkedHashMap<Equipment, Boolean>(entry.getValue()));
			}
		}
	}

	/**
	 * @return An independent copy.
	 */
	@Override
	public EquipmentCandidateStates clone() {
		return new EquipmentCandidateStates(this);
	}

	/**
	 * @param sw
	 *            Switch.
	 * @param open
	 *            True for open, false for closed.
	 */
	public void setSwitchState(Switch sw, boolean open) {
		switchStates.put(sw, open);
	}

	public void setSwitchesState(Collection<? extends Switch> switches, boolean open) {
		for (Switch sw : switches) {
			setSwitchState(sw, open);
		}
	}

	/**
	 * @return True when the switch is open in these states (its own position if none is held here).
	 */
	public boolean isOpen(Switch sw) {
		Boolean open = switchStates.get(sw);
		return open == null ? sw.isOpen() : open;
	}

	public boolean isClose(Switch sw) {
		return !isOpen(sw);
	}

	/**
	 * @return Positions held by this object (switch to open).
	 */
	public Map<Switch, Boolean> getSwitchStates() {
		return switchStates;
	}

	public void setPropertyState(String property, Equipment equipment, boolean value) {
		Map<Equipment, Boolean> states = propertyStates.get(property);
		if (states == null) {
			states = new LinkedHashMap<Equipment, Boolean>();
			propertyStates.put(property, states);
		}
		states.put(equipment, value);
	}

	/**
	 * @throws EquipmentCandidateStatesException
	 *             When no value of that property is held for the equipment.
	 */
	public boolean getPropertyState(String property, Equipment equipment) throws EquipmentCandidateStatesException {
		Boolean value = getPropertyStates(property).get(equipment);
		if (value == null) {
			throw new EquipmentCandidateStatesException("No state of " + property + " for " + equipment.getName());
		}
		return value;
	}

	/**
	 * @return Values of the property by equipment.
	 * @throws EquipmentCandidateStatesException
	 *             When the property was never set here.
	 */
	public Map<Equipment, Boolean> getPropertyStates(String property) throws EquipmentCandidateStatesException {
		Map<Equipment, Boolean> states = propertyStates.get(property);
		if (states == null) {
			throw new EquipmentCandidateStatesException("No state of " + property);
		}
		return states;
	}

	/**
	 * An equipment is energized when one of its nodes is linked to an energy source: switches closed in these states
	 * conduct between their nodes, other equipment between its terminals, a line between its segments and a
	 * transformer between its windings. An open switch is reached but not crossed.
	 * 
	 * @param equipment
	 *            Any equipment (a line or transformer through its parts).
	 * @return True when energized in these states.
	 */
	public boolean isEnergized(ConductingEquipment equipment) {
		Queue<ConnectivityNode> queue = new LinkedList<ConnectivityNode>();
		Set<ConnectivityNode> visited = new HashSet<ConnectivityNode>();
		Set<ConductingEquipment> crossed = new HashSet<ConductingEquipment>();
		for (ConductingEquipment part : conductingParts(equipment)) {
			if (part.isSource()) {
				return true;
			}
			crossed.add(part);
			addNodes(part, queue, visited);
		}
		while (!queue.isEmpty()) {
			for (Terminal terminal : queue.remove().getTerminals()) {
				ConductingEquipment other = terminal.getConductingEquipment();
				if (other.isSource()) {
					return true;
				}
				if ((other instanceof Switch && isOpen((Switch) other)) || !crossed.add(other)) {
					continue;
				}
				for (ConductingEquipment part : conductingParts(other)) {
					crossed.add(part);
					addNodes(part, queue, visited);
				}
			}
		}
		return false;
	}

	private static void addNodes(ConductingEquipment equipment, Queue<ConnectivityNode> queue, Set<ConnectivityNode> visited) {
		for (Terminal terminal : equipment.getTerminals()) {
			if (terminal.getConnectivityNode() != null && visited.add(terminal.getConnectivityNode())) {
				queue.add(terminal.getConnectivityNode());
			}
		}
	}

	/**
	 * @return The wired parts of an equipment: itself, or the segments of a line, the windings of a transformer.
	 */
	private static List<ConductingEquipment> parts(ConductingEquipment equipment) {
		List<ConductingEquipment> parts = new ArrayList<ConductingEquipment>();
		if (equipment instanceof TransmissionLine) {
			parts.addAll(((TransmissionLine) equipment).getSegments());
		}
		else if (equipment instanceof PowerTransformer) {
			parts.addAll(((PowerTransformer) equipment).getWindings());
		}
		else {
			parts.add(equipment);
		}
		return parts;
	}

	/**
	 * @return The equipment and those it conducts to: the segments of its line, the windings of its transformer.
	 */
	private static List<ConductingEquipment> conductingParts(ConductingEquipment equipment) {
		if (equipment instanceof TransmissionLineSegment && ((TransmissionLineSegment) equipment).getTransmissionLine() != null) {
			return parts(((TransmissionLineSegment) equipment).getTransmissionLine());
		}
		if (equipment instanceof TransformerWinding && ((TransformerWinding) equipment).getPowerTransformer() != null) {
			return parts(((TransformerWinding) equipment).getPowerTransformer());
		}
		return parts(equipment);
	}
}
