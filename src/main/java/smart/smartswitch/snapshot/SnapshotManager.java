package smart.smartswitch.snapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smart.model.rest.TopologyDumpElement;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;
import smart.smartswitch.util.rest.SmartModelClient;
import smart.smartswitch.util.rest.SmartSwitchRestClientException;
import smart.smartswitch.util.topology.TopologyException;

/**
 * Saves the states of a states id as snapshots and loads them back, and builds the real-time
 * snapshots from the SmartModel dumps.
 */
public class SnapshotManager {

	private static final SnapshotManager INSTANCE = new SnapshotManager();

	/**
	 * The snapshots built in memory and not saved: the latest real-time snapshot of each regional
	 * (the null key stands for the whole network).
	 */
	private static final Map<String, Snapshot> notSavedSnapshots = new HashMap<String, Snapshot>();

	private SnapshotManager() {
	}

	public static SnapshotManager getInstance() {
		return INSTANCE;
	}

	public static Map<String, Snapshot> getMapOfNotSavedSnapshots() {
		return notSavedSnapshots;
	}

	/**
	 * Saves the current states of the states id as a user snapshot.
	 *
	 * @return the id of the saved snapshot
	 */
	public Long saveSnapshot(String statesId, String name, String userLogin) throws SnapshotException, TopologyException {
		Snapshot snapshot = new Snapshot();
		snapshot.setName(name);
		snapshot.setUserLogin(userLogin);
		snapshot.setDate(System.currentTimeMillis());
		snapshot.setType(SnapshotType.USER);
		snapshot.updateElements(EquipmentCandidateStatesManager.getInstance().getStates(statesId));

		createDAO().add(snapshot);
		return snapshot.getId();
	}

	/**
	 * Makes the states of a saved snapshot the states of the states id.
	 *
	 * @return the loaded snapshot
	 * @throws SnapshotException no snapshot has this id
	 */
	public Snapshot loadSnapshot(Long snapshotId, String statesId) throws SnapshotException, TopologyException {
		Snapshot snapshot = createDAO().find(Snapshot.class, snapshotId);
		if (snapshot == null) {
			throw new SnapshotException("Snapshot " + snapshotId + " não existe!");
		}

		EquipmentCandidateStatesManager statesManager = EquipmentCandidateStatesManager.getInstance();
		statesManager.setStates(statesId, statesManager.toStates(snapshot));
		return snapshot;
	}

	/** The real-time snapshot of one regional, from its SmartModel dump. */
	public Snapshot getRealTimeRegionalSnapshot(String regional) throws SmartSwitchRestClientException {
		return createRealTimeSnapshot(regional, SmartModelClient.INSTANCE.getRegionalDumpTopology(regional));
	}

	/** The real-time snapshot of the whole network, from the dumps of every regional. */
	public Snapshot getRealTimeSnapshot() throws SmartSwitchRestClientException {
		return createRealTimeSnapshot(null, SmartModelClient.INSTANCE.getDumpTopology());
	}

	private Snapshot createRealTimeSnapshot(String regional, List<TopologyDumpElement> dump) {
		Snapshot snapshot = new Snapshot();
		snapshot.setName(regional == null ? "Tempo real" : "Tempo real " + regional);
		snapshot.setDate(System.currentTimeMillis());
		snapshot.setType(SnapshotType.REAL_TIME);
		snapshot.setIsComplete(regional == null);

		for (TopologyDumpElement dumpElement : dump) {
			SnapshotElement element = new SnapshotElement();
			element.setEquipName(dumpElement.getName());
			addProperty(element, EquipmentPropertyEnum.OPEN, dumpElement.getOpen());
			addProperty(element, EquipmentPropertyEnum.BLOCKED, dumpElement.getBlocked());
			addProperty(element, EquipmentPropertyEnum.RELEASED, dumpElement.getReleased());
			addProperty(element, EquipmentPropertyEnum.PAS_VALUE, dumpElement.getMeasurement());
			snapshot.addSnapshotElement(element);
		}

		notSavedSnapshots.put(regional, snapshot);
		return snapshot;
	}

	/** A value the dump does not know (null) gives no property. */
	private static void addProperty(SnapshotElement element, EquipmentPropertyEnum name, Object value) {
		if (value != null) {
			SnapshotProperty property = new SnapshotProperty();
			property.setName(name);
			property.setValue(value.toString());
			element.addProperty(property);
		}
	}

	private static DAO createDAO() {
		return new DAO(JPAManager.getInstance().getEntityManagerFactory());
	}
}
