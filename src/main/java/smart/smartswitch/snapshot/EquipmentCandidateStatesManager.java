package smart.smartswitch.snapshot;

import java.util.HashMap;
import java.util.Map;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * The registry of the live states, one per states id. Actions change the stored states in place,
 * so every call for an id returns the same object until other states are set under it.
 */
public class EquipmentCandidateStatesManager {

	private static final EquipmentCandidateStatesManager INSTANCE = new EquipmentCandidateStatesManager();

	// The null id is a key like any other (a script imported without states id uses it).
	private final Map<String, EquipmentCandidateStates> statesById = new HashMap<String, EquipmentCandidateStates>();

	private EquipmentCandidateStatesManager() {
	}

	public static EquipmentCandidateStatesManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The states stored under the id. On the id's first use, fresh states (the positions of the
	 * loaded topology) are stored under it.
	 */
	public EquipmentCandidateStates getStates(String statesId) throws SnapshotException {
		EquipmentCandidateStates states = statesById.get(statesId);
		if (states == null) {
			states = new EquipmentCandidateStates();
			statesById.put(statesId, states);
		}
		return states;
	}

	/** Puts the states under the id in place of the ones it had, e.g. those of a loaded snapshot. */
	public void setStates(String statesId, EquipmentCandidateStates states) {
		statesById.put(statesId, states);
	}

	/**
	 * The inverse of {@link Snapshot#updateElements}: fresh states with each element's OPEN as a
	 * switch position and its other boolean properties (BLOCKED, RELEASED...) as property states.
	 * Measurements (PAS_VALUE) are no state and are left out.
	 *
	 * @throws TopologyException an element names an equipment the topology does not have
	 */
	public EquipmentCandidateStates toStates(Snapshot snapshot) throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		for (SnapshotElement element : snapshot.getSnapshotElements()) {
			ConductingEquipment equipment = TopologyUtil.getEquipment(element.getEquipName());

			for (SnapshotProperty property : element.getProperties()) {
				boolean value = Boolean.parseBoolean(property.getValue());

				switch (property.getName()) {
				case OPEN:
					states.setSwitchState((Switch) equipment, value);
					break;
				case PAS_VALUE:
					break;
				default:
					states.setPropertyState(property.getName().name(), equipment, value);
				}
			}
		}

		return states;
	}
}
