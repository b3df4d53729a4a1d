package smart.smartswitch.property;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.snapshot.SnapshotException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Reports the current properties of named equipment. IS_IN_THE_TOPOLOGY is always given. OPEN
 * (switches only), BLOCKED and RELEASED are given for equipment of the topology when there are
 * states; a property that does not apply is left out.
 */
public class EquipmentPropertyManager {

	public Map<EquipmentPropertyEnum, Boolean> getEquipmentProperties(String equipName, String statesId)
			throws SnapshotException, TopologyException {
		return getProperties(equipName, EquipmentCandidateStatesManager.getInstance().getStates(statesId));
	}

	/**
	 * The properties of each name, in the given order. The states may be null (a failed collect):
	 * then only IS_IN_THE_TOPOLOGY is given.
	 */
	public Map<String, Map<EquipmentPropertyEnum, Boolean>> getEquipmentProperties(List<String> equipNames,
			EquipmentCandidateStates states) throws TopologyException {
		Map<String, Map<EquipmentPropertyEnum, Boolean>> properties = new LinkedHashMap<String, Map<EquipmentPropertyEnum, Boolean>>();
		for (String equipName : equipNames) {
			properties.put(equipName, getProperties(equipName, states));
		}
		return properties;
	}

	private Map<EquipmentPropertyEnum, Boolean> getProperties(String equipName, EquipmentCandidateStates states)
			throws TopologyException {
		Map<EquipmentPropertyEnum, Boolean> properties = new EnumMap<EquipmentPropertyEnum, Boolean>(EquipmentPropertyEnum.class);
		boolean inTheTopology = TopologyUtil.existsEquipment(equipName);
		properties.put(EquipmentPropertyEnum.IS_IN_THE_TOPOLOGY, inTheTopology);
		if (!inTheTopology || states == null) {
			return properties;
		}

		ConductingEquipment equipment = TopologyUtil.getEquipment(equipName, false);
		if (equipment instanceof Switch) {
			properties.put(EquipmentPropertyEnum.OPEN, states.isOpen((Switch) equipment));
		}
		properties.put(EquipmentPropertyEnum.BLOCKED, TopologyUtil.isBlocked(equipment, states));
		properties.put(EquipmentPropertyEnum.RELEASED, TopologyUtil.isReleased(equipment, states));
		return properties;
	}
}
