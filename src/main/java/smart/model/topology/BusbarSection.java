package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;

/**
 * Busbar section.
 */
public class BusbarSection extends ConductingEquipment {

	private BusbarSection associatedBus;

	public BusbarSection() {
		super(EquipmentTypeEnum.BUSBARSECTION);
	}

	/**
	 * @return Bay equipment among its neighbours, whatever the switch states.
	 */
	public List<ConductingEquipment> getAssociatedEquipments() {
		List<ConductingEquipment> result = new ArrayList<ConductingEquipment>();
		for (ConductingEquipment neighbor : findNeighborEquipments()) {
			if (neighbor.isBayEquipment()) {
				result.add(neighbor);
			}
		}
		return result;
	}

	/**
	 * @param states
	 *            Switch states.
	 * @return Bay equipment connected to it through switches closed in these states (a new list).
	 */
	public List<ConductingEquipment> getAssociatedEquipments(EquipmentCandidateStates states) {
		List<ConductingEquipment> result = new ArrayList<ConductingEquipment>();
		for (ConductingEquipment neighbor : getAssociatedEquipments()) {
			for (Path path : findPathsToNeighborEquipment(neighbor)) {
				if (path.isConnected(states)) {
					result.add(neighbor);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * @return Paired busbar (other bus of a double-bus arrangement), null when none.
	 */
	public BusbarSection getAssociatedBus() {
		return associatedBus;
	}

	public void setAssociatedBus(BusbarSection associatedBus) {
		this.associatedBus = associatedBus;
	}

	/**
	 * @return All busbar sections of its voltage level, itself included.
	 */
	public Collection<BusbarSection> getBusbars() {
		return getVoltageLevel().getBusbarSections();
	}
}
