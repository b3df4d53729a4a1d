package smart.model.topology;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Parent map of a breadth-first search.
 */
public class Predecessor {

	private final Map<ConductingEquipment, ConductingEquipment> parents = new HashMap<ConductingEquipment, ConductingEquipment>();

	public Predecessor() {
	}

	public void put(ConductingEquipment child, ConductingEquipment parent) {
		parents.put(child, parent);
	}

	/**
	 * @param equipment
	 *            Equipment reached by the search.
	 * @return Chain from the search start to that equipment, both included.
	 */
	public List<ConductingEquipment> getPredecessorsList(ConductingEquipment equipment) {
		LinkedList<ConductingEquipment> chain = new LinkedList<ConductingEquipment>();
		for (ConductingEquipment current = equipment; current != null; current = parents.get(current)) {
			chain.addFirst(current);
		}
		return chain;
	}
}
