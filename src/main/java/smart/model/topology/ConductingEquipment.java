package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Equipment of the network, wired (with terminals) or aggregate. Equal by class and name, so that a reloaded topology
 * matches the equipment kept by earlier searches.
 */
public abstract class ConductingEquipment implements Equipment {

	private String name;
	private EquipmentTypeEnum equipmentType;
	private Substation substation;
	private VoltageLevel voltageLevel;
	private boolean source;
	/**
	 * Terminals in document order.
	 */
	protected final List<Terminal> terminals = new ArrayList<Terminal>();

	protected ConductingEquipment() {
	}

	protected ConductingEquipment(EquipmentTypeEnum equipmentType) {
		this.equipmentType = equipmentType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EquipmentTypeEnum getEquipmentType() {
		return equipmentType;
	}

	public Substation getSubstation() {
		return substation;
	}

	public void setSubstation(Substation substation) {
		this.substation = substation;
	}

	public VoltageLevel getVoltageLevel() {
		return voltageLevel;
	}

	public void setVoltageLevel(VoltageLevel voltageLevel) {
		this.voltageLevel = voltageLevel;
	}

	/**
	 * @return Regional area of its substation, null when unknown.
	 */
	public RegionalArea getRegionalArea() {
		return substation == null ? null : substation.getRegionalArea();
	}

	/**
	 * @return True when the equipment is an energy source (isEnergized starts from the sources).
	 */
	public boolean isSource() {
		return source;
	}

	public void setSource(boolean source) {
		this.source = source;
	}

	/**
	 * @return Terminals of the equipment, in order.
	 */
	public List<Terminal> getTerminals() {
		return terminals;
	}

	public void addTerminal(Terminal terminal) {
		terminals.add(terminal);
	}

	/**
	 * @param type
	 *            Equipment type.
	 * @return True when other equipment of that type shares a connectivity node with this one.
	 */
	public boolean isConnectedTo(EquipmentTypeEnum type) {
		return getConnectionTerminal(type) != null;
	}

	/**
	 * @param equipment
	 *            Another equipment.
	 * @return True when both share a connectivity node.
	 */
	public boolean isConnectedTo(ConductingEquipment equipment) {
		return getConnectionTerminal(equipment) != null;
	}

	public boolean isConnectedToAny(Collection<? extends ConductingEquipment> equipments) {
		for (ConductingEquipment equipment : equipments) {
			if (isConnectedTo(equipment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param type
	 *            Equipment type.
	 * @return Own terminal whose node holds other equipment of that type, null if none.
	 */
	public Terminal getConnectionTerminal(EquipmentTypeEnum type) {
		for (Terminal terminal : terminals) {
			if (terminal.isConnectedTo(type)) {
				return terminal;
			}
		}
		return null;
	}

	/**
	 * @param equipment
	 *            Another equipment.
	 * @return Own terminal on the node shared with that equipment, null if none.
	 */
	public Terminal getConnectionTerminal(ConductingEquipment equipment) {
		for (Terminal terminal : terminals) {
			if (terminal.getEquipmentsFrom().contains(equipment)) {
				return terminal;
			}
		}
		return null;
	}

	/**
	 * @return Non-switch equipment reachable from this one through switches only, whatever their state.
	 */
	public Collection<ConductingEquipment> findNeighborEquipments() {
		return SimpleTopology.getInstance().findNeighbors(this);
	}

	/**
	 * @param type
	 *            Equipment type.
	 * @return Neighbours of that type.
	 */
	@SuppressWarnings("unchecked")
	public <T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum type) {
		Set<T> result = new LinkedHashSet<T>();
		for (ConductingEquipment neighbor : findNeighborEquipments()) {
			if (neighbor.getEquipmentType() == type) {
				result.add((T) neighbor);
			}
		}
		return result;
	}

	/**
	 * @return Neighbours that are linked regulation equipment.
	 */
	public List<ConductingEquipment> findNeighborLinkedRegulationEquipments() {
		List<ConductingEquipment> result = new ArrayList<ConductingEquipment>();
		for (ConductingEquipment neighbor : findNeighborEquipments()) {
			if (neighbor.isLinkedRegulationEquipment()) {
				result.add(neighbor);
			}
		}
		return result;
	}

	/**
	 * @param neighbor
	 *            A neighbour.
	 * @return Switch-only paths from this equipment to the neighbour, both included.
	 */
	public List<Path> findPathsToNeighborEquipment(ConductingEquipment neighbor) {
		return SimpleTopology.getInstance().findPaths(this, neighbor);
	}

	/**
	 * @return For regulation equipment hanging on a bay equipment (not on a busbar), that bay equipment; else null.
	 */
	public ConductingEquipment findLinkedEquipment() {
		if (!isRegulationEquipment()) {
			return null;
		}
		Collection<ConductingEquipment> neighbors = findNeighborEquipments();
		for (ConductingEquipment neighbor : neighbors) {
			if (neighbor.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
				return null;
			}
		}
		for (ConductingEquipment neighbor : neighbors) {
			if (neighbor.isBayEquipment() && !neighbor.isRegulationEquipment()) {
				return neighbor;
			}
		}
		return null;
	}

	public boolean isBayEquipment() {
		return EquipmentTypeEnum.getBayEquipmentTypes().contains(getEquipmentType());
	}

	public boolean isRegulationEquipment() {
		return EquipmentTypeEnum.getRegulationEquipmentTypes().contains(getEquipmentType());
	}

	public boolean isLinkedRegulationEquipment() {
		return findLinkedEquipment() != null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		String otherName = ((ConductingEquipment) obj).getName();
		return getName() == null ? otherName == null : getName().equals(otherName);
	}

	@Override
	public int hashCode() {
		return getName() == null ? 0 : getName().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
