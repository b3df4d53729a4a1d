package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;

/**
 * Reduced graph of the current topology: vertices are the non-switch equipment, edges the switch-only paths between
 * two of them, whatever the switch states.
 */
public class SimpleTopology {

	/**
	 * Vertex of the reduced graph.
	 */
	public static class Vertex {

		private final ConductingEquipment equipment;

		public Vertex(ConductingEquipment equipment) {
			this.equipment = equipment;
		}

		public ConductingEquipment getEquipment() {
			return equipment;
		}
	}

	/**
	 * Switch-only path from a source vertex to a target vertex.
	 */
	public static class Edge {

		private final Vertex source;
		private final Vertex target;
		private final Path path;

		public Edge(Vertex source, Vertex target, Path path) {
			this.source = source;
			this.target = target;
			this.path = path;
		}

		public Vertex getSource() {
			return source;
		}

		public Vertex getTarget() {
			return target;
		}

		/**
		 * @return Path from the source equipment to the target equipment, both included.
		 */
		public Path getPath() {
			return path;
		}
	}

	private static SimpleTopology instance;

	private final Topology topology;
	private final Map<ConductingEquipment, List<Edge>> edges = new HashMap<ConductingEquipment, List<Edge>>();

	private SimpleTopology(Topology topology) {
		this.topology = topology;
	}

	/**
	 * @return The reduced graph of the topology currently held by TopologyManager.
	 */
	public static synchronized SimpleTopology getInstance() {
		Topology current = TopologyManager.getInstance().getTopology();
		if (instance == null || instance.topology != current) {
			instance = new SimpleTopology(current);
		}
		return instance;
	}

	/**
	 * @param equipment
	 *            Any equipment with terminals (a switch starts from both its sides).
	 * @return Edges leaving it: one per switch-only path to a neighbour, in document order.
	 */
	public synchronized List<Edge> getEdgesFrom(ConductingEquipment equipment) {
		List<Edge> result = edges.get(equipment);
		if (result == null) {
			result = new ArrayList<Edge>();
			Vertex source = new Vertex(equipment);
			List<ConductingEquipment> path = new ArrayList<ConductingEquipment>();
			path.add(equipment);
			Set<ConnectivityNode> visited = new HashSet<ConnectivityNode>();
			for (Terminal terminal : equipment.terminals) {
				visited.add(terminal.getConnectivityNode());
			}
			for (Terminal terminal : equipment.terminals) {
				explore(source, terminal.getConnectivityNode(), path, visited, result);
			}
			edges.put(equipment, result);
		}
		return result;
	}

	/**
	 * Walks the switches from a node. A node other than the start's that holds non-switch equipment ends the walk
	 * there: paths do not pass by another vertex.
	 */
	private void explore(Vertex source, ConnectivityNode node, List<ConductingEquipment> path, Set<ConnectivityNode> visited,
			List<Edge> result) {
		boolean startNode = path.size() == 1;
		boolean holdsVertex = false;
		for (Terminal terminal : node.getTerminals()) {
			ConductingEquipment equipment = terminal.getConductingEquipment();
			if (!(equipment instanceof Switch) && !path.contains(equipment)) {
				holdsVertex = true;
				path.add(equipment);
				result.add(new Edge(source, new Vertex(equipment), new Path(path)));
				path.remove(path.size() - 1);
			}
		}
		if (holdsVertex && !startNode) {
			return;
		}
		for (Terminal terminal : node.getTerminals()) {
			ConductingEquipment equipment = terminal.getConductingEquipment();
			if (!(equipment instanceof Switch) || path.contains(equipment)) {
				continue;
			}
			path.add(equipment);
			for (Terminal other : equipment.terminals) {
				ConnectivityNode next = other.getConnectivityNode();
				if (visited.add(next)) {
					explore(source, next, path, visited, result);
					visited.remove(next);
				}
			}
			path.remove(path.size() - 1);
		}
	}

	/**
	 * @param equipment
	 *            Any equipment.
	 * @return Edges whose path holds that equipment, both directions.
	 */
	public List<Edge> getEdges(ConductingEquipment equipment) {
		List<Edge> result = new ArrayList<Edge>();
		for (ConductingEquipment neighbor : findNeighbors(equipment)) {
			for (Edge edge : getEdgesFrom(neighbor)) {
				if (edge.getPath().contains(equipment)) {
					result.add(edge);
				}
			}
		}
		return result;
	}

	/**
	 * @return Non-switch equipment reachable from the equipment through switches only, whatever their state.
	 */
	public Collection<ConductingEquipment> findNeighbors(ConductingEquipment equipment) {
		Set<ConductingEquipment> neighbors = new LinkedHashSet<ConductingEquipment>();
		for (Edge edge : getEdgesFrom(equipment)) {
			neighbors.add(edge.getTarget().getEquipment());
		}
		return neighbors;
	}

	/**
	 * @return Switch-only paths from the equipment to the neighbour, both included.
	 */
	public List<Path> findPaths(ConductingEquipment equipment, ConductingEquipment neighbor) {
		List<Path> paths = new ArrayList<Path>();
		for (Edge edge : getEdgesFrom(equipment)) {
			if (edge.getTarget().getEquipment().equals(neighbor)) {
				paths.add(edge.getPath());
			}
		}
		return paths;
	}

	/**
	 * @param equipment
	 *            Any equipment.
	 * @param states
	 *            Switch states.
	 * @return Neighbours joined to it by a path whose switches are all closed in these states.
	 */
	public Set<ConductingEquipment> findReachableNeighbors(ConductingEquipment equipment, EquipmentCandidateStates states) {
		Set<ConductingEquipment> neighbors = new LinkedHashSet<ConductingEquipment>();
		for (Edge edge : getEdgesFrom(equipment)) {
			if (edge.getPath().isConnected(states)) {
				neighbors.add(edge.getTarget().getEquipment());
			}
		}
		return neighbors;
	}
}
