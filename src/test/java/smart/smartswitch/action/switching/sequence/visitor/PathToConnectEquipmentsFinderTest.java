/*
 * Tests the path-to-connect visitor against one shared topology, which is read once from an XML
 * file together with a switch states file. Each test builds its own EquipmentCandidateStates, sets
 * switch states or blocks switches, and then calls a helper. The helper runs a depth-first walk
 * from the source equipment with the visitor and returns the visitor's best path. Positive cases
 * compare that path's switches by name with an expected set. Negative cases block a switch the
 * search needs, add a restriction, and expect a null path.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWindingImpl;
import smart.model.topology.TransmissionLineSegmentImpl;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

public class PathToConnectEquipmentsFinderTest { 
	
	/**
	 * Runs once before all tests. The TopologyManager singleton is created from the XML first, and
	 * the states file is then loaded for the same XML. Every later getEquipment and dfs call reads
	 * this shared instance, so tests change only their own states object and never the topology.
	 */
	@BeforeClass
	public static void init() throws TopologyXmlReaderException{
		//Cria o singleton
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}
	
	/**
	 * Connects a transmission line to a busbar, excluding the switches of busbar 03B1-FNL and
	 * requiring switch 13J3-FNL to lie on the path.
	 */
	@Test
	public void connect_03J3_FNL_to_03B2_FNL() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("03J3-FNL");
		BusbarSection busbar = (BusbarSection) getEquipment("03B2-FNL");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// findSimpleSwitches runs on the still untouched states. The returned switches are passed
		// to the visitor as equipmentsToSkip.
		List<Switch> equipsToSkip = new LinkedList<Switch>(TopologyUtil.findSimpleSwitches(getEquipment("03B1-FNL"), states));
		// Because of this list, isValid rejects any path that reaches the busbar without passing
		// through 13J3-FNL.
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("13J3-FNL")); 
		Path path = getPathToConnectEquipments(lt, busbar, states, equipsToSkip, equipsToFind, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH);
	    // The expected names are compared as a set, so the order of the four names does not
	    // matter.
	    expectEquipments(new String[]{"33J3-5-FNL", "13J3-FNL", "33J3-4-FNL", "33J3-2-FNL"}, path.getSwitches());
	}

	/**
	 * Same source, target and required switch as the previous test, but 13J3-FNL is blocked and
	 * closed non-operational switches are also excluded. The test expects no path to be found.
	 */
	@Test
	public void notConnect_03J3_FNL_to_03B2_FNL() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("03J3-FNL");
		BusbarSection busbar = (BusbarSection) getEquipment("03B2-FNL");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// Blocks the switch by name in this test's states only. Other tests build fresh states, so
		// they are not affected.
		TopologyUtil.setBlocked("13J3-FNL", states, true);
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("13J3-FNL")); 
		// Passing null for equipsToSkip leaves only the restrictions and the blocked switch to
		// limit the search.
		Path path = getPathToConnectEquipments(lt, busbar, states, null, equipsToFind, 
				PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH, 
				PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_CLOSED_SWITCH);
	    // getBestPath is expected to return null when no path was recorded.
	    Assert.assertNull(path);
	}
	
	/**
	 * Connects a transformer secondary winding to busbar 04B2-2-RCD through a forced switch
	 * layout, requiring 14T2-B-RCD on the path.
	 */
	@Test
	public void connect_05T2_RCD_to_04B2_2_RCD() throws TopologyException {
		TransformerWindingImpl trafo = (TransformerWindingImpl) getEquipment("05T2-RCD-SEC");
		BusbarSection busbar = (BusbarSection) getEquipment("04B2-2-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		//SET CHAVE
		states.setSwitchState((Switch) getEquipment("34F7-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2B-RCD"), true);
		
		states.setSwitchState((Switch) getEquipment("34F7-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T1-1A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T1-1B-RCD"), false);
		//SET CHAVE
		states.setSwitchState((Switch) getEquipment("34C2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34F6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-2A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-2B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C4-2-RCD"), false);
		
		states.setSwitchState((Switch) getEquipment("34C2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34F6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T2-1A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T2-1B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C4-1-RCD"), true);
		
		// Both 34B1-2-RCD and 34B2-2-RCD are set true, unlike the paired switches above.
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("14T2-B-RCD")); 
		// The target is a single equipment, so the search may stop at the busbar or at any
		// equipment connected to it.
		Path path = getPathToConnectEquipments(trafo, busbar, states, null, equipsToFind, PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH);
	    // Exactly three switches are expected, and 14T2-B-RCD must be one of them because
	    // equipsToFind requires it.
	    expectEquipments(new String[]{"34T2-2B-RCD", "14T2-B-RCD", "34T2-5B-RCD"}, path.getSwitches());
	}
	
	/**
	 * Repeats the previous layout exactly, then blocks the one required switch and adds the
	 * non-operational restriction, so the test expects a null path.
	 */
	@Test
	public void notConnect_05T2_RCD_to_04B2_2_RCD() throws TopologyException {
		TransformerWindingImpl trafo = (TransformerWindingImpl) getEquipment("05T2-RCD-SEC");
		BusbarSection busbar = (BusbarSection) getEquipment("04B2-2-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		//SET CHAVE
		states.setSwitchState((Switch) getEquipment("34F7-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T1-2B-RCD"), true);
		
		states.setSwitchState((Switch) getEquipment("34F7-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T1-1A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T1-1B-RCD"), false);
		//SET CHAVE
		states.setSwitchState((Switch) getEquipment("34C2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34M2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34F6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-2A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-2B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C4-2-RCD"), false);
		
		states.setSwitchState((Switch) getEquipment("34C2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34M2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34F6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T2-1A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T2-1B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C4-1-RCD"), true);
		
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);
		// This overload takes the equipment itself; notConnect_03J3_FNL_to_03B2_FNL passes the name instead.
		TopologyUtil.setBlocked(getEquipment("14T2-B-RCD"), states, true);
		// The blocked switch is still required. Any path that avoids it fails isValid, and no path
		// through it is expected to be recorded.
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("14T2-B-RCD")); 
		Path path = getPathToConnectEquipments(trafo, busbar, states, null, equipsToFind, 
				PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH, 
				PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_CLOSED_SWITCH);
	    Assert.assertNull(path);
	}
	
	/**
	 * Connects two busbar sections using only bypass breakers, with 14D1-RCD required on the path.
	 */
	@Test
	public void connect_04B1_1_to_04B2_1_RCD() throws TopologyException {
		BusbarSection busbar1 = (BusbarSection) getEquipment("04B1-1-RCD");
		BusbarSection busbar2 = (BusbarSection) getEquipment("04B2-1-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// Most switches come in -1/-2 pairs set to opposite values. The 34B1 and 34B2 switches are
		// all set true.
		states.setSwitchState((Switch) getEquipment("34T3-1A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-1B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T5-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C9-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C9-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C5-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C8-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C8-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T4-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T4-2-RCD"), false);
		// Requiring 14D1-RCD rules out any other bypass route that might also connect the two
		// busbars.
		List<Switch> equipsToFind = Arrays.asList((Switch) getEquipment("14D1-RCD")); 
		Path path = getPathToConnectEquipments(busbar1, busbar2, states, null, equipsToFind, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
	    // Five switches are expected: the 14D1-RCD breaker, the two 34D1 switches beside it, and
	    // 34B1-1-RCD and 34B2-1-RCD.
	    expectEquipments(new String[]{"34B2-1-RCD", "34D1-2-RCD", "14D1-RCD", "34D1-1-RCD", "34B1-1-RCD"}, path.getSwitches());
	}
	
	/*
	 * Finds bypass: 14D1 prohibited
	 */
	@Test
	public void connect_14D1_impedido_04B1_1_to_04B2_1_RCD() throws TopologyException {
		// Uses the same busbars and switch states as connect_04B1_1_to_04B2_1_RCD, but with
		// 14D1-RCD blocked and no required switch.
		BusbarSection busbar1 = (BusbarSection) getEquipment("04B1-1-RCD");
		BusbarSection busbar2 = (BusbarSection) getEquipment("04B2-1-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34T3-1A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-1B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T5-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C9-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C9-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C5-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C8-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C8-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T4-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T4-2-RCD"), false);
		// Only 14D1-RCD is blocked here, so the search can still find a route through another
		// bypass.
		TopologyUtil.setBlocked("14D1-RCD", states, true);
		// With equipsToFind null, isValid only checks the bypass restriction, so any valid route
		// may become the best path.
		Path path = getPathToConnectEquipments(busbar1, busbar2, states, null, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
	    // A path is found: the D2 bypass only, 34D2-2, 14D2 and 34D2-1.
	    expectEquipments(new String[]{"34D2-2-RCD", "14D2-RCD", "34D2-1-RCD"}, path.getSwitches());
	}
	
	/*
	 * Finds bypass: 14D1 prohibited, 14D2 prohibited
	 */
	@Test
	public void notConnect_14D1_14D2_impedidos_04B1_1_to_04B2_1_RCD() throws TopologyException {
		// Same layout again, with both bypass breakers blocked and non-operational switches
		// excluded, so no connecting path is expected.
		BusbarSection busbar1 = (BusbarSection) getEquipment("04B1-1-RCD");
		BusbarSection busbar2 = (BusbarSection) getEquipment("04B2-1-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34T3-1A-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2A-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-1B-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T3-2B-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34H1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34H1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T5-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V3-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V3-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C9-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C9-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C5-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C5-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C8-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C8-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34C6-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34C6-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34T4-1-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34T4-2-RCD"), false);
		// Blocking both 14D1-RCD and 14D2-RCD leaves neither of the bypass routes seen in the two
		// previous tests.
		TopologyUtil.setBlocked("14D1-RCD", states, true);
		TopologyUtil.setBlocked("14D2-RCD", states, true);
		// WITHOUT_NON_OPERATIONAL_SWITCH is added to the bypass-only restriction used earlier in
		// this group.
		Path path = getPathToConnectEquipments(busbar1, busbar2, states, null, null, 
				PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER, 
				PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_SWITCH);
	    Assert.assertNull(path);
	}
	
	/*------------------------------------------------------------------------------*
	 * Auxiliary Methods
	 *------------------------------------------------------------------------------*/
	
	private Path getPathToConnectEquipments(ConductingEquipment equipFrom, ConductingEquipment equipTo,
			EquipmentCandidateStates states, List<Switch> equipsToSkip, List<Switch> equipsToFind, 
			PathRestrictionEnum... options) {
		// Uses the constructor that takes a target equipment, so reaching the target or an
		// equipment connected to it ends a branch.
		PathToConnectEquipmentsFinderVisitor visitor = new PathToConnectEquipmentsFinderVisitor(equipFrom, equipTo, states, equipsToSkip, equipsToFind, options);
		// The walk starts at the same equipment that was given to the visitor as its source. The
		// visitor collects results while the walk runs.
		TopologyManager.getInstance().getTopology().dfs(equipFrom, visitor);
		// The result is read only after dfs returns, so it reflects every path recorded during the
		// walk.
		return visitor.getBestPath();
	}
	
	/**
	 * Looks up equipment by name in the shared topology and passes on any TopologyException to
	 * fail the test.
	 */
	private ConductingEquipment getEquipment(String name) throws TopologyException {
		return TopologyUtil.getEquipment(name);
	}
	
	/**
	 * Passes when both lists have the same size and every switch name appears among the expected
	 * names; order is ignored. For example, expected {A, B} and switches [B, A] pass, while [A]
	 * fails the size check.
	 */
	private void expectEquipments(String[] expectedNames, List<Switch> switches) {
		List<String> expectedList = Arrays.asList(expectedNames);
		if (expectedNames.length != switches.size()) {
			// Prints both lists before failing, so a mismatch shows what the search actually
			// returned.
			System.err.println("Listas diferentes. Expected: " + expectedList + ". Resultante: " + switches);
			Assert.fail();
		}
		// Each switch name is checked with assertTrue, which stops the test at the first
		// unexpected name.
		for (Equipment equip : switches) {
			Assert.assertTrue(expectedList.contains(equip.getName()));
			if (!expectedList.contains(equip.getName())) {
				System.err.println("Esperava encontrar " + equip.getName() + " na lista: " + expectedList);
				Assert.fail();
			}
		}
	}
	
}
