/*
 * Tests that a breadth-first walk of the shared topology, started at one equipment, finds the
 * expected busbar section under given candidate switch states. Each test builds an
 * EquipmentCandidateStates with its own switch overrides and creates a
 * BusbarConnectedToFinderVisitor from the same start object it then passes to the topology's bfs.
 * After the walk it reads getBusbar() and, in many tests, the switches of one or two returned
 * paths. The topology and its states are loaded once in init from the test config files, and every
 * test looks up equipment by name in that loaded model. A few tests also compare the visitor's
 * answer with TopologyUtil.getBusbarConnectedTo.
 */
package smart.smartswitch.util.topology.visitor;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.CapacitorBank;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWindingImpl;
import smart.model.topology.TransmissionLineSegmentImpl;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class BusbarConnectedToFinderVisitorTest {

	/**
	 * Never assigned, so every visitor in this class gets null as its skip list.
	 */
	private List<ConductingEquipment> equipsToSkip = null;
	
	/**
	 * Runs once before all tests: builds the topology singleton from the test XML, then loads
	 * switch states for it from the states file. Tests later call getInstance() without arguments
	 * and look up equipment by name, so they depend on this load having run first.
	 */
	@BeforeClass
	public static void init() throws TopologyXmlReaderException {
		TopologyManager.getInstance(
				"src/test/config/topology_tests.xml", true, false).getTopology();
		TopologyUtil.forceTopologyStatesLoad(
				"src/test/config/topology_tests.xml",
				"src/test/config/topology.states");
	}
	
	@Test
	public void connected_04M6_CMA_To_04B1_CMA() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("04M6-CMA");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B1-CMA"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"34M6-5-CMA", "14M6-CMA", "34M6-4-CMA", "34M6-1-CMA"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}
	
	/**
	 * Swapping the candidate states of 34M6-1-CMA and 34M6-2-CMA moves the result from 04B1-CMA to
	 * 04B2-CMA, and 34M6-2-CMA replaces 34M6-1-CMA in the expected path; the first three switches
	 * stay the same.
	 */
	@Test
	public void connectedTo_04M6_CMA_04B2_CMA() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("04M6-CMA");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34M6-2-CMA"), false);
		states.setSwitchState((Switch) getEquipment("34M6-1-CMA"), true);
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B2-CMA"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"34M6-5-CMA", "14M6-CMA", "34M6-4-CMA", "34M6-2-CMA"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}
	
	/**
	 * Starts at a busbar instead of a line and uses the WITH_ONLY_BYPASS_BREAKER restriction. The
	 * expected path holds 14D1-CMA, the switch set false here; not_ConnectedTo_04B1_CMA_04B2_CMA
	 * leaves it at its loaded state and finds nothing.
	 */
	@Test
	public void connectedTo_04B1_CMA_04B2_CMA() throws TopologyException {
		BusbarSection b = (BusbarSection) getEquipment("04B1-CMA");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("14D1-CMA"), false);
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(b, states, equipsToSkip, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		TopologyManager.getInstance().getTopology().bfs(b, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B2-CMA"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"34D1-1-CMA", "34D1-2-CMA", "14D1-CMA"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}
	
	/**
	 * Without restrictions the switches next to the source busbar touch no other busbar: the
	 * search goes on past them to 04B2-CMA.
	 */
	@Test
	public void connectedTo_04B1_CMA_04B2_CMA_WithoutRestriction() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("14D1-CMA"), false);
		// Goes through TopologyUtil.getBusbarConnectedTo instead of building a visitor, with the
		// same 14D1-CMA override as the restricted test above, and expects the same 04B2-CMA.
		Assert.assertEquals(getEquipment("04B2-CMA"), TopologyUtil.getBusbarConnectedTo(getEquipment("04B1-CMA"), states));
	}

	/**
	 * Same start and restriction as connectedTo_04B1_CMA_04B2_CMA but with no override of
	 * 14D1-CMA: when no busbar is reached, getBusbar() returns null and the path list is empty
	 * rather than an exception being thrown.
	 */
	@Test
	public void not_ConnectedTo_04B1_CMA_04B2_CMA() throws TopologyException {
		BusbarSection b = (BusbarSection) getEquipment("04B1-CMA");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(b, states, equipsToSkip, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		TopologyManager.getInstance().getTopology().bfs(b, busbarFinderVisitor);
		Assert.assertNull(busbarFinderVisitor.getBusbar());
		Assert.assertTrue(busbarFinderVisitor.getPaths().isEmpty());
	}
	
	/**
	 * Same layout as the 04M6-CMA tests, checked on the FNL bay: loaded states lead to 03B1-FNL
	 * through 33J4-1-FNL.
	 */
	@Test
	public void connectedTo_03J4_FNL_03B1_FNL() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("03J4-FNL");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("03B1-FNL"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"33J4-5-FNL", "13J4-FNL", "33J4-4-FNL", "33J4-1-FNL"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}
	
	/**
	 * As with 04M6-CMA, swapping the -1 and -2 switch states moves the result to 03B2-FNL with
	 * 33J4-2-FNL at the end of the path.
	 */
	@Test
	public void connectedTo_03J4_FNL_03B2_FNL() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("03J4-FNL");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("33J4-2-FNL"), false);
		states.setSwitchState((Switch) getEquipment("33J4-1-FNL"), true);
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("03B2-FNL"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"33J4-5-FNL", "13J4-FNL", "33J4-4-FNL", "33J4-2-FNL"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}
	
	/**
	 * Here the loaded states lead to 04B2-1-RCD (see the next test), so the -1/-2 overrides are
	 * needed to reach 04B1-1-RCD.
	 */
	@Test
	public void connectedTo_04V2_RCD_04B1_1_RCD() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("04V2-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), false);
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B1-1-RCD"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"34V2-5-RCD", "14V2-RCD", "34V2-4-RCD", "34V2-1-RCD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}
	
	/**
	 * No overrides: the loaded states take the line to 04B2-1-RCD through 34V2-2-RCD.
	 */
	@Test
	public void connectedTo_04V2_RCD_04B2_1_RCD() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("04V2-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B2-1-RCD"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"34V2-5-RCD", "14V2-RCD", "34V2-4-RCD", "34V2-2-RCD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}
	
	@Test
	public void connectedTo_04V2_RCD_BarraUnica_04B1_1_RCD() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl) getEquipment("04V2-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), false);
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B1-1-RCD"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"34V2-5-RCD", "14V2-RCD", "34V2-4-RCD", "34V2-1-RCD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}
	
	/**
	 * Busbar-to-busbar search under WITH_ONLY_BYPASS_BREAKER with the single-bus overrides; the
	 * expected path has five switches, adding 34B2-1-RCD and 34B1-1-RCD around the 34D1/14D1
	 * group.
	 */
	@Test
	public void connectedTo_04B2_1_RCD_BarraUnica_04B1_1_RCD() throws TopologyException {
		BusbarSection busbar = (BusbarSection) getEquipment("04B1-1-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34B1-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34B2-2-RCD"), false);
		states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), true);
		states.setSwitchState((Switch) getEquipment("34V2-1-RCD"), false);
		states.setSwitchState((Switch) getEquipment("14D1-RCD"), false);
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(busbar, states, equipsToSkip, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		TopologyManager.getInstance().getTopology().bfs(busbar, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B2-1-RCD"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"34B2-1-RCD", "34D1-1-RCD", "14D1-RCD", "34D1-2-RCD", "34B1-1-RCD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}
	
	/**
	 * Starts at a transformer winding with the -2 switches of the ACD bays set true; only the
	 * busbar is asserted, not the path.
	 */
	@Test
	public void connectedTo_04T6_PRIM_04B1_ACD() throws TopologyException {
		TransformerWindingImpl transformer = (TransformerWindingImpl) getEquipment("04T6-ACD-PRIM");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34L2-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34S1-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34L3-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34S2-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T6-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T5-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T4-2-ACD"), true);
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(transformer, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(transformer, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B1-ACD"), busbarFinderVisitor.getBusbar());
	}
	
	/**
	 * Same overrides as the transformer test plus 14D1-ACD set false; under
	 * WITH_ONLY_BYPASS_BREAKER the path from 04B1-ACD is the three-switch 34D1/14D1 group.
	 */
	@Test
	public void connectedTo_04B1_ACD_04B2_ACD() throws TopologyException {
		BusbarSection busbar = (BusbarSection) getEquipment("04B1-ACD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("34L2-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34S1-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34L3-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34S2-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T6-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T5-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T3-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("34T4-2-ACD"), true);
		states.setSwitchState((Switch) getEquipment("14D1-ACD"), false);
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(busbar, states, equipsToSkip, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		TopologyManager.getInstance().getTopology().bfs(busbar, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B2-ACD"), busbarFinderVisitor.getBusbar());
		expectEquipments(new String[] {"34D1-1-ACD", "34D1-2-ACD", "14D1-ACD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
	}

	@Test
	public void connectedTo_04T2_ACD_04B2_ACD() throws TopologyException {
		// The search starts from this transformer winding, not from the busbar read below; that
		// busbar is only the expected answer.
		ConductingEquipment equipment = getEquipment("04T2-ACD-PRIM");

		BusbarSection busbar = (BusbarSection) getEquipment("04B2-ACD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// Overrides for the 04T2 bay switches and 14D1-ACD together decide that the winding
		// reaches 04B2-ACD; no path is checked.
		states.setSwitchState((Switch) getEquipment("34T2-2-ACD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-1-ACD"), true);
		states.setSwitchState((Switch) getEquipment("14D1-ACD"), false);
		states.setSwitchState((Switch) getEquipment("34T2-5-ACD"), false);
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(equipment, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(equipment, busbarFinderVisitor);
		Assert.assertEquals(busbar, busbarFinderVisitor.getBusbar());
	}
	
	/**
	 * Starts at a capacitor bank with candidate states set for the -1 and -2 switches of many RCD
	 * bays plus 34B1-2-RCD and 34B2-2-RCD; only the resulting busbar 04B2-2-RCD is asserted.
	 */
	@Test
	public void connectedTo_04H2_04B2_2_RCD() throws TopologyException {
		CapacitorBank capacitorBank = (CapacitorBank) getEquipment("04H2-RCD");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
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
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(capacitorBank, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(capacitorBank, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B2-2-RCD"), busbarFinderVisitor.getBusbar());
	}
	
	/**
	 * Same overrides as the capacitor bank test, starting from a transformer secondary winding.
	 */
	@Test
	public void connectedTo_05T2_04B2_2_RCD() throws TopologyException {
		TransformerWindingImpl trafo = (TransformerWindingImpl) getEquipment("05T2-RCD-SEC");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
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
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(trafo, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(trafo, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04B2-2-RCD"), busbarFinderVisitor.getBusbar());
		// Two paths are returned here and the checks depend on their order in getPaths(): index 0
		// must be the B-side switches and index 1 the A-side switches.
		expectEquipments(new String[] {"34T2-2B-RCD", "14T2-B-RCD", "34T2-5B-RCD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());
		expectEquipments(new String[] {"34T2-2A-RCD", "14T2-A-RCD", "34T2-5A-RCD"}, busbarFinderVisitor.getPaths().get(1).getSwitches());
	}

	/**
	 * Uses the three-argument constructor, so no PathRestrictionEnum is given, and checks that the
	 * visitor and TopologyUtil.getBusbarConnectedTo both return 04BP-1-FTZ from 04BP-2-FTZ with
	 * loaded states.
	 */
	@Test
	public void connectedTo_04BP_1_04BP_2_FTZ() throws SmartSwitchCoreException, TopologyXmlReaderException, TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		BusbarSection busbar = (BusbarSection) getEquipment("04BP-2-FTZ");
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(busbar, states, equipsToSkip);
		TopologyManager.getInstance().getTopology().bfs(busbar, busbarFinderVisitor);
		Assert.assertEquals(getEquipment("04BP-1-FTZ"), busbarFinderVisitor.getBusbar());
		Assert.assertEquals(getEquipment("04BP-1-FTZ"), TopologyUtil.getBusbarConnectedTo(busbar, states));
	}
	
	/**
	 * Under WITHOUT_BYPASS_SWITCH no busbar is reachable from 02B1-CGD with the loaded states, so
	 * getBusbar() must be null.
	 */
	@Test
	public void connectedTo_02B1_CGD() throws SmartSwitchCoreException, TopologyXmlReaderException, TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		BusbarSection busbar = (BusbarSection) getEquipment("02B1-CGD");
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(busbar, states, equipsToSkip, PathRestrictionEnum.WITHOUT_BYPASS_SWITCH);
		TopologyManager.getInstance().getTopology().bfs(busbar, busbarFinderVisitor);
		Assert.assertEquals(null, busbarFinderVisitor.getBusbar());
	}
	
	/**
	 * Looks up equipment by name through TopologyUtil; callers cast the result, so a name that
	 * maps to another equipment type fails with a ClassCastException before any assertion.
	 */
	private ConductingEquipment getEquipment(String name) throws TopologyException {
		return TopologyUtil.getEquipment(name);
	}

	/**
	 * Compares a path's switches with expected names without regard to order: sizes must match,
	 * then each switch name must be in the expected list. For expected {"a","b"}, switches named
	 * [b, a] pass and [a] fails on size; a list that repeats one expected name twice also passes,
	 * since only size and membership are checked.
	 */
	private void expectEquipments(String[] names, List<Switch> switches) {
		List<String> expected = Arrays.asList(names);
		// On a size mismatch the two lists are printed to standard error before failing, so the
		// report shows both sides.
		if (names.length != switches.size()) {
			System.err.println("Listas diferentes. Expected: " + expected
 + ". Resultante: " + switches);
			Assert.fail();
		}
		// Iterates the actual switches, not the expected names, so each returned switch must be
		// one of the expected names.
		for (Equipment equipment : switches) {
			Assert.assertTrue(expected.contains(equipment.getName()));
			if (!expected.contains(equipment.getName())) {
				System.err.println("Esperava encontrar " + equipment.getName()
 + " na lista: " + expected);
				Assert.fail();
			}
		}
	}
	
}
