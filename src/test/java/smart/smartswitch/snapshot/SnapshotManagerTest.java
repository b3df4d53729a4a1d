/*
 * Loads the test topology and states once, then works on the candidate states kept under
 * STATES_ID. The test flips breaker 14D1-CMA, saves a snapshot after each flip and checks the
 * stored names and logins. It then reloads the first snapshot.
 */
package smart.smartswitch.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Switch;
import smart.smartswitch.SmartSwitchTestUtil;
import smart.smartswitch.util.topology.TopologyUtil;

public class SnapshotManagerTest {

	private static final String STATES_ID = "SnapshotManagerTest";

	@BeforeClass
	public static void loadTopology() throws Exception {
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}

	@Test
	public void savesTwoSnapshotsAndLoadsOne() throws Exception {
		SnapshotManager manager = SnapshotManager.getInstance();
		EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().getStates(STATES_ID);
		Switch breaker = TopologyUtil.getEquipment("14D1-CMA");
		// The snapshot store may already hold rows from other tests, so the count is checked
		// relative to this value.
		long before = SmartSwitchTestUtil.getNumberOfSnapshots();

		states.setSwitchState(breaker, false);
		Long closed = manager.saveSnapshot(STATES_ID, "fechado", "ana");
		states.setSwitchState(breaker, true);
		Long open = manager.saveSnapshot(STATES_ID, "aberto", "rui");

		assertEquals(before + 2, SmartSwitchTestUtil.getNumberOfSnapshots());
		assertEquals("fechado", SmartSwitchTestUtil.getSnapshotName(closed));
		assertEquals("rui", SmartSwitchTestUtil.getSnapshotUserLogin(open));

		// The test expects loading to put new states under STATES_ID: a fresh lookup sees the
		// breaker closed, while the earlier reference still sees it open.
		manager.loadSnapshot(closed, STATES_ID);
		assertFalse(EquipmentCandidateStatesManager.getInstance().getStates(STATES_ID).isOpen(breaker));
		assertTrue(states.isOpen(breaker));
	}
}
