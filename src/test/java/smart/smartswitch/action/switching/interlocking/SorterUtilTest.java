/*
 * Checks that SorterUtil puts three named switches into a fixed order for opening and for closing,
 * whatever their input order. It also checks that InterlockingManager rejects the unsorted list
 * but accepts the sorted one under the same states. The topology comes from a test configuration
 * loaded once in a static block.
 */
package smart.smartswitch.action.switching.interlocking;

import java.util.List;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class SorterUtilTest extends TestCase {
	
	static {
		try {
			TopologyManager.getInstance("src/test/config/topology_tests.xml",
					true, false).getTopology();
		} catch (Exception e) {
			// Load errors are only printed, not rethrown.
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void testGetSwitchesSortedToOpen() throws TopologyException {
		
		List<Switch> equipments = null;
		
		equipments = TopologyUtil.getEquipments("33C1-4-BNO",
				"13C1-BNO", "33C1-5-BNO");
		assertEquals("[13C1-BNO, 33C1-4-BNO, 33C1-5-BNO]", SorterUtil
				.getSwitchesSortedToOpen(equipments).toString());
		
		equipments = TopologyUtil.getEquipments("33C1-4-BNO",
				"33C1-5-BNO", "13C1-BNO");
		assertEquals("[13C1-BNO, 33C1-4-BNO, 33C1-5-BNO]", SorterUtil
				.getSwitchesSortedToOpen(equipments).toString());
		
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// All three switches start at false in the candidate states before the opening check.
		states.setSwitchState(
				TopologyUtil.getEquipment("33C1-4-BNO"), false);
		states.setSwitchState(
				TopologyUtil.getEquipment("33C1-5-BNO"), false);
		states.setSwitchState(
				TopologyUtil.getEquipment("13C1-BNO"), false);
		
		// The list check applies each switch's operation before checking the next, so the same
		// switches fail in their given order and pass once sorted with 13C1-BNO first.
		assertFalse(InterlockingManager.getInstance().canOpen(equipments,
				states));
		
		assertTrue(InterlockingManager.getInstance().canOpen(
				SorterUtil.getSwitchesSortedToOpen(equipments), states));
		
	}
	
	@SuppressWarnings("unchecked")
	public void testGetSwitchesSortedToClose() throws TopologyException {
		
		List<Switch> equipments = null;
		
		equipments = TopologyUtil.getEquipments("33C1-4-BNO",
				"13C1-BNO", "33C1-5-BNO");
		assertEquals("[33C1-4-BNO, 33C1-5-BNO, 13C1-BNO]", SorterUtil
				.getSwitchesSortedToClose(equipments).toString());
		
		equipments = TopologyUtil.getEquipments("13C1-BNO", "33C1-4-BNO",
				"33C1-5-BNO");
		assertEquals("[33C1-4-BNO, 33C1-5-BNO, 13C1-BNO]", SorterUtil
				.getSwitchesSortedToClose(equipments).toString());
		
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// Here the switches start at true, the opposite of the opening test.
		states.setSwitchState(
				TopologyUtil.getEquipment("33C1-4-BNO"), true);
		states.setSwitchState(
				TopologyUtil.getEquipment("33C1-5-BNO"), true);
		states.setSwitchState(
				TopologyUtil.getEquipment("13C1-BNO"), true);
		
		// For closing, 13C1-BNO goes last instead of first, and again only the sorted list passes
		// the sequential interlocking check.
		assertFalse(InterlockingManager.getInstance().canClose(equipments,
				states));
		
		assertTrue(InterlockingManager.getInstance().canClose(
				SorterUtil.getSwitchesSortedToClose(equipments), states));
		
	}
	
}
