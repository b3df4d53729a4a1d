package smart.model.topology;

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

/**
 * The loaded network: its resources by name and the traversals that drive the visitors.
 */
public class Topology {

	/**
	 * Visitor of a traversal.
	 */
	public interface Visitor {

		/**
		 * What the traversal does after a visit.
		 */
		enum Result {
			/** Expand the visited equipment. */
			CONTINUE,
			/** Do not expand it; the search goes on elsewhere. */
			SKIP,
			/** A hit: do not expand it; the search goes on elsewhere. */
			SUCCESS,
			/** Stop the whole search. */
			FINISH
		}

		/**
		 * @param equipment
		 *            Visited equipment (never the start of the search).
		 * @param path
		 *            Depth-first: path from the start to the equipment, both included; breadth-first: null.
		 * @param predecessors
		 *            Breadth-first: parent map of the search; depth-first: null.
		 * @return What to do next.
		 */
		Result visit(ConductingEquipment equipment, Path path, Predecessor predecessors);

		/**
		 * @return Highest number of hops from the start that is still expanded.
		 */
		int getMaxDepth();

		/**
		 * Called by the breadth-first search before each visit.
		 * 
		 * @param currentDepth
		 *            Hops between the start and the visited equipment.
		 */
		void setCurrentDepth(int currentDepth);
	}

	private final Map<String, PowerSystemResource> resources = new HashMap<String, PowerSystemResource>();
	private final Map<String, ConductingEquipment> equipments = new LinkedHashMap<String, ConductingEquipment>();
	private final List<ConductingEquipment> conductingEquipments = new ArrayList<ConductingEquipment>();

	/**
	 * Registers a resource under its name; equipment other than substations also joins getConductingEquipments().
	 */
	public void addResource(PowerSystemResource resource) {
		resources.put(resource.getName(), resource);
		if (resource instanceof ConductingEquipment) {
			equipments.put(resource.getName(), (ConductingEquipment) resource);
			if (!(resource instanceof Substation)) {
				conductingEquipments.add((ConductingEquipment) resource);
			}
		}
	}

	/**
	 * @param name
	 *            Name of an equipment, or code of a substation.
	 * @return The equipment.
	 * @throws ResourceNotFoundException
	 *             When no equipment has that name.
	 */
	public ConductingEquipment getEquipment(String name) throws ResourceNotFoundException {
		ConductingEquipment equipment = equipments.get(name);
		if (equipment == null) {
			throw new ResourceNotFoundException("Equipment " + name + " not found in the topology");
		}
		return equipment;
	}

	/**
	 * @param name
	 *            Name of a resource (equipment, substation, voltage level).
	 * @return The resource.
	 * @throws ResourceNotFoundException
	 *             When no resource has that name.
	 */
	public PowerSystemResource getResource(String name) throws ResourceNotFoundException {
		PowerSystemResource resource = resources.get(name);
		if (resource == null) {
			throw new ResourceNotFoundException("Resource " + name + " not found in the topology");
		}
		return resource;
	}

	/**
	 * @return All equipment, lines and transformers included, in document order.
	 */
	public Collection<ConductingEquipment> getConductingEquipments() {
		return conductingEquipments;
	}

	/**
	 * @return Lines that feed a consumer.
	 */
	public List<TransmissionLine> getConsumerTransmissionLines() {
		List<TransmissionLine> lines = new ArrayList<TransmissionLine>();
		for (ConductingEquipment equipment : conductingEquipments) {
			if (equipment instanceof TransmissionLine && ((TransmissionLine) equipment).isFromConsumer()) {
				lines.add((TransmissionLine) equipment);
			}
		}
		return lines;
	}

	/**
	 * Breadth-first search from start (not visited itself). Each equipment is visited once; neighbours of an equipment
	 * at depth d that the visitor lets CONTINUE are queued while d &lt; visitor.getMaxDepth().
	 */
	public void bfs(ConductingEquipment start, Visitor visitor) {
		Predecessor predecessors = new Predecessor();
		Map<ConductingEquipment, Integer> depths = new HashMap<ConductingEquipment, Integer>();
		Queue<ConductingEquipment> queue = new LinkedList<ConductingEquipment>();
		depths.put(start, 0);
		queue.add(start);
		while (!queue.isEmpty()) {
			ConductingEquipment equipment = queue.remove();
			int depth = depths.get(equipment);
			if (equipment != start) {
				visitor.setCurrentDepth(depth);
				Visitor.Result result = visitor.visit(equipment, null, predecessors);
				if (result == Visitor.Result.FINISH) {
					return;
				}
				if (result != Visitor.Result.CONTINUE) {
					continue;
				}
			}
			if (depth >= visitor.getMaxDepth()) {
				continue;
			}
			for (ConductingEquipment neighbor : getNeighbors(equipment)) {
				if (!depths.containsKey(neighbor)) {
					depths.put(neighbor, depth + 1);
					predecessors.put(neighbor, equipment);
					queue.add(neighbor);
				}
			}
		}
	}

	/**
	 * Depth-first search over the simple paths from start (not visited itself). Each visit gets the path from the start
	 * to the visited equipment; a CONTINUE is expanded while its hops &lt; visitor.getMaxDepth(). The equipment on one
	 * node are all visited before any of them is expanded; a SUCCESS ends the branch at its node, whose other equipment
	 * are then not expanded from there: a path that ends at a busbar does not go on through the switches on its node.
	 */
	public void dfs(ConductingEquipment start, Visitor visitor) {
		List<ConductingEquipment> path = new ArrayList<ConductingEquipment>();
		path.add(start);
		dfs(path, visitor);
	}

	/**
	 * @return False when the search must stop.
	 */
	private boolean dfs(List<ConductingEquipment> path, Visitor visitor) {
		ConductingEquipment equipment = path.get(path.size() - 1);
		ConductingEquipment parent = path.size() > 1 ? path.get(path.size() - 2) : null;
		Set<ConductingEquipment> seen = new HashSet<ConductingEquipment>();
		for (Terminal terminal : equipment.terminals) {
			ConnectivityNode node = terminal.getConnectivityNode();
			if (node == null || (parent != null && holds(node, parent))) {
				continue;
			}
			List<ConductingEquipment> toExpand = new ArrayList<ConductingEquipment>();
			boolean success = false;
			for (Terminal other : node.getTerminals()) {
				ConductingEquipment neighbor = other.getConductingEquipment();
				if (neighbor == equipment || !seen.add(neighbor) || path.contains(neighbor)) {
					continue;
				}
				path.add(neighbor);
				Visitor.Result result = visitor.visit(neighbor, new Path(path), null);
				path.remove(path.size() - 1);
				if (result == Visitor.Result.FINISH) {
					return false;
				}
				success |= result == Visitor.Result.SUCCESS;
				if (result == Visitor.Result.CONTINUE && path.size() < visitor.getMaxDepth()) {
					toExpand.add(neighbor);
				}
			}
			for (int i = 0; !success && i < toExpand.size(); i++) {
				path.add(toExpand.get(i));
				if (!dfs(path, visitor)) {
					return false;
				}
				path.remove(path.size() - 1);
			}
		}
		return true;
	}

	/**
	 * Neighbours of an equipment: the equipment on the nodes of its terminals, in terminal then node order.
	 * 
	 * @param equipment
	 *            Equipment.
	 * @return Its neighbours.
	 */
	private static List<ConductingEquipment> getNeighbors(ConductingEquipment equipment) {
		List<ConductingEquipment> neighbors = new ArrayList<ConductingEquipment>();
		Set<ConductingEquipment> seen = new HashSet<ConductingEquipment>();
		for (Terminal terminal : equipment.terminals) {
			ConnectivityNode node = terminal.getConnectivityNode();
			if (node == null) {
				continue;
			}
			for (Terminal other : node.getTerminals()) {
				ConductingEquipment neighbor = other.getConductingEquipment();
				if (neighbor != equipment && seen.add(neighbor)) {
					neighbors.add(neighbor);
				}
			}
		}
		return neighbors;
	}

	/**
	 * @return True when the node holds a terminal of that equipment.
	 */
	private static boolean holds(ConnectivityNode node, ConductingEquipment equipment) {
		for (Terminal terminal : node.getTerminals()) {
			if (terminal.getConductingEquipment() == equipment) {
				return true;
			}
		}
		return false;
	}
}
