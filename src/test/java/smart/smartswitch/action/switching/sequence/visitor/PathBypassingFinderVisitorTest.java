/*
 * Loads a test topology and its states once, then checks SwitchingSequenceUtil.findPathBypassing
 * on several bays. Each test builds fresh EquipmentCandidateStates by opening or closing named
 * switches. It excludes a set of those switches and searches from a terminal under path
 * restrictions. It then asserts the switch names on the returned path and the name of its first
 * busbar, or asserts that no path exists. Helpers look up terminals and equipments by name in the
 * shared TopologyManager topology and compare name lists without regard to order.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.MethodNotImplementedException;
import smart.model.topology.Path;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.TopologyManager;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

public class PathBypassingFinderVisitorTest {
	
	/**
	 * Runs once before all tests, so every test reads the same topology and loaded states; tests
	 * change only their own EquipmentCandidateStates.
	 */
	@BeforeClass
	public static void init() throws TopologyXmlReaderException{
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}
	
	@Test
	public void testPathBypassing_Normalizar_12J9_CMA() throws TopologyException{
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// ABERTO
		states.setSwitchState((Switch) getEquipment("32J9-6-CMA"), false);
		states.setSwitchState((Switch) getEquipment("12D1-CMA"), false);
			
		// FECHADO
		states.setSwitchState((Switch) getEquipment("12J9-CMA"), true);
		states.setSwitchState((Switch) getEquipment("32J9-4-CMA"), true);
		states.setSwitchState((Switch) getEquipment("32J9-5-CMA"), true);
	
		// The excluded set is exactly the switches set closed above, so the search must route
		// around them.
		Set<Switch> equipsToSkip = getEquipments(new String[]{"12J9-CMA", "32J9-4-CMA", "32J9-5-CMA"});
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-02J9-CMA"), states, equipsToSkip, null,
				 PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		String[] expectedEquips = new String[]{"32J9-6-CMA", "12D1-CMA", "32D1-2-CMA"};
		expectEquipments(expectedEquips, new LinkedList<Equipment>(bestPath.getSwitches()));
		
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertTrue(busbar.getName().equals("02BA-CMA"));
	}
	
	@Test
	public void testPathBypassing_Normalizar_14M6_CMA() throws TopologyException{
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("14D1-CMA"), false);
		states.setSwitchState((Switch) getEquipment("34M6-2-CMA"), false);
	    states.setSwitchState((Switch) getEquipment("34M6-1-CMA"), true);
	    states.setSwitchState((Switch) getEquipment("34M6-6-CMA"), false);
	    states.setSwitchState((Switch) getEquipment("14M6-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M6-4-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M6-5-CMA"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[]{"14M6-CMA", "34M6-1-CMA", "34M6-4-CMA", "34M6-5-CMA"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-04M6-CMA"), states, equipsToSkip, null,
				 PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		String[] expectedEquips = new String[]{"14D1-CMA", "34D1-2-CMA", "34M6-2-CMA", "34M6-6-CMA"};
		expectEquipments(expectedEquips, new LinkedList<Equipment>(bestPath.getSwitches()));
		
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertTrue(busbar.getName().equals("04B2-CMA"));
	}
	
	@Test
	public void testPathBypassing_Normalizar_15L5_LGZ() throws TopologyException{
		EquipmentCandidateStates states = new EquipmentCandidateStates();
			
		// FECHADO
		states.setSwitchState((Switch) getEquipment("15L5-LGZ"), true);
		states.setSwitchState((Switch) getEquipment("35L5-4-LGZ"), true);
		states.setSwitchState((Switch) getEquipment("35L5-4-LGZ"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[]{"15L5-LGZ", "35L5-4-LGZ", "35L5-4-LGZ"});

		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-05L5-LGZ"), states, equipsToSkip, null,
				 PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		Assert.assertNull(bestPath);
		
		// Passes a null path on purpose: the assertion holds only if getFirstBusbarFromPath
		// returns null for a null path.
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertNull(busbar);
	}
	
	@Test
	public void testPathBypassing_Normalizar_21C4_CRD() throws TopologyException{
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// ABERTO
		states.setSwitchState((Switch) getEquipment("41C4-6-CRD"), false);
		
		// FECHADO
		states.setSwitchState((Switch) getEquipment("21C4-CRD"), true);
		states.setSwitchState((Switch) getEquipment("31C4-4-CRD"), true);
		states.setSwitchState((Switch) getEquipment("31C4-5-CRD"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[]{"21C4-CRD", "31C4-4-CRD", "31C4-5-CRD"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-01C4-CRD"), states, equipsToSkip, null,
				 PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		Assert.assertNull(bestPath);
		
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertNull(busbar);
		
		// Several restrictions are passed as varargs in one call; the path must satisfy both.
		bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-01C4-CRD"), states, equipsToSkip, null,
				 PathRestrictionEnum.WITH_ONLY_FUSE_SWITCH, PathRestrictionEnum.WITH_BUSBAR);
		
		String[] expectedEquips = new String[]{"41C4-6-CRD"};
		
		expectEquipments(expectedEquips, new LinkedList<Equipment>(bestPath.getSwitches()));
		
		busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertTrue(busbar.getName().equals("01B1-CRD"));
	}

	@Test
	public void testPathBypassing_Normalizar_21C4_CRD_SemBypass() throws TopologyException{
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("41C4-6-CRD"), true);
		
		// FECHADO
		states.setSwitchState((Switch) getEquipment("21C4-CRD"), true);
		states.setSwitchState((Switch) getEquipment("31C4-4-CRD"), true);
		states.setSwitchState((Switch) getEquipment("31C4-5-CRD"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[]{"21C4-CRD", "31C4-4-CRD", "31C4-5-CRD"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-01C4-CRD"), states, equipsToSkip, null,
				 PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		Assert.assertNull(bestPath);
		
		bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-01C4-CRD"), states, equipsToSkip, null,
				 PathRestrictionEnum.WITH_ONLY_FUSE_SWITCH, PathRestrictionEnum.WITH_BUSBAR);
		Assert.assertNull(bestPath);

		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertNull(busbar);
	}
	
	@Test
	public void testPathBypassing_Normalizar_14M6_CMA_SemBypass() throws TopologyException{
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch) getEquipment("14D1-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M6-2-CMA"), true);
	    states.setSwitchState((Switch) getEquipment("34M6-1-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M6-6-CMA"), true);
			
		// FECHADO
		states.setSwitchState((Switch) getEquipment("14M6-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M6-4-CMA"), true);
		states.setSwitchState((Switch) getEquipment("34M6-5-CMA"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[]{"14M6-CMA", "34M6-1-CMA", "34M6-4-CMA", "34M6-5-CMA"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-04M6-CMA"), states, equipsToSkip, null,
				 PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		Assert.assertNull(bestPath);
		
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertNull(busbar);
	}
	
	@Test
	public void testPathBypassing_Normalizar_14C1_BGI_ComBypass()
			throws ResourceNotFoundException, SmartSwitchCoreException, TopologyXmlReaderException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		// ABERTO
		Switch bypassBreaker = TopologyUtil.getEquipment("34C1-6-BGI");
		states.setSwitchState(bypassBreaker, Boolean.FALSE);
		Switch breaker = TopologyUtil.getEquipment("14D1-BGI");
		states.setSwitchState(breaker, Boolean.FALSE);

		// FECHADO
		Switch candidateBreaker = TopologyUtil.getEquipment("14C1-BGI");
		states.setSwitchState(candidateBreaker, Boolean.TRUE);

		Switch switch1 = TopologyUtil.getEquipment("34C1-4-BGI");
		states.setSwitchState(switch1, Boolean.TRUE);

		Switch switch2 = TopologyUtil.getEquipment("34C1-5-BGI");
		states.setSwitchState(switch2, Boolean.TRUE);

		Set<Switch> equipsToSkip = getEquipments(new String[] { "14C1-BGI", "34C1-4-BGI", "34C1-5-BGI" });

		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-04C1-BGI"), states, equipsToSkip, null,
				PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);

		String[] expectedEquips = new String[] { "34C1-6-BGI", "34BA-1-BGI", "34D1-2-BGI", "14D1-BGI" };
		expectEquipments(expectedEquips, new LinkedList<Equipment>(bestPath.getSwitches()));

		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertEquals(busbar.getName(), "04BA-1-BGI");
	}

	@Test
	public void testPathBypassing_Normalizar_12J4_BGI_ComBypass() 
		throws ResourceNotFoundException, SmartSwitchCoreException, TopologyXmlReaderException {
		
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// ABERTO
		Switch bypassBreaker = TopologyUtil.getEquipment("32J4-6-BGI");
		states.setSwitchState(bypassBreaker, Boolean.FALSE);
		Switch breaker = TopologyUtil.getEquipment("12D1-BGI");
		states.setSwitchState(breaker, Boolean.FALSE);

		// FECHADO
		Switch candidateBreaker = TopologyUtil.getEquipment("12J4-BGI");
		states.setSwitchState(candidateBreaker, Boolean.TRUE);

		Switch switch1 = TopologyUtil.getEquipment("32J4-4-BGI");
		states.setSwitchState(switch1, Boolean.TRUE);

		Switch switch2 = TopologyUtil.getEquipment("32J4-5-BGI");
		states.setSwitchState(switch2, Boolean.TRUE);

		// This overload takes a source equipment, a breaker and the states, with no skip set or
		// restrictions. The path must pass through the given breaker: 14D1-BGI gives none.
		Assert.assertNull(SwitchingSequenceUtil.findPathBypassing(getEquipment("02J4-BGI"),
				(Breaker) getEquipment("14D1-BGI"), states));
		Path path = SwitchingSequenceUtil.findPathBypassing(getEquipment("02J4-BGI"),
				(Breaker) getEquipment("12D1-BGI"), states);

		String[] expectedEquips = new String[] { "32J4-6-BGI", "32BA-1-BGI", "32D1-2-BGI", "12D1-BGI" };
		expectEquipments(expectedEquips, new LinkedList<Equipment>(path.getSwitches()));

		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(path);
		// Expects the path from this overload to start at busbar 02BA-2-BGI, with 12D1-BGI as its
		// last expected switch.
		Assert.assertEquals(busbar.getName(), "02BA-2-BGI");
	}

	/**
	 * Linear scan over every conducting equipment's terminals that returns the first terminal with
	 * the given name. Equipments whose getTerminals throws MethodNotImplementedException are
	 * passed over. An unknown name yields null, which callers hand straight to findPathBypassing.
	 */
	private Terminal getTerminal(String terminalName) {
		for (ConductingEquipment equip : TopologyManager.getInstance().getTopology().getConductingEquipments()) {
			try {
				for (Terminal t : equip.getTerminals()) {
					if (t.getName().equals(terminalName)) {
						return t;
					}
				}
			} catch (MethodNotImplementedException e) {
				continue;
			}
		}
		return null;
	}
	
	/**
	 * Every name must resolve to a Switch, or the cast throws ClassCastException. A repeated name
	 * adds nothing, e.g. three names with one repeated give a set of two.
	 */
	private Set<Switch> getEquipments(String[] equipNames) throws TopologyException {

		Set<Switch> equips = new HashSet<Switch>();

		for (String name : equipNames) {
			equips.add((Switch) getEquipment(name));
		}

		return equips;
	}

	/**
	 * Thin delegate with no null check of its own; any failure to resolve the name surfaces from
	 * TopologyUtil.getEquipment as declared by its throws clause.
	 */
	private ConductingEquipment getEquipment(String name) throws TopologyException {
		return TopologyUtil.getEquipment(name);
	}
	
	/**
	 * Order-insensitive name comparison: the counts must match, then each actual name must be in
	 * the expected list. For example, expected [A, B, C] with actual [C, A, B] passes, while
	 * actual [A, B] prints both lists and fails on the count.
	 */
	private void expectEquipments(String[] expectedNames, List<Equipment> equipmentsList) {
		List<String> expectedList = Arrays.asList(expectedNames);
		if (expectedNames.length != equipmentsList.size()) {
			System.err.println("Listas diferentes. Expected: " + expectedList + ". Resultante: " + equipmentsList);
			Assert.fail();
		}
		
		// Each switch on the path is checked by name only, so two distinct switches sharing a name
		// would both match.
		for (Equipment equip : equipmentsList) {
			Assert.assertTrue(expectedList.contains(equip.getName()));
			
			if (!expectedList.contains(equip.getName())) {
				System.err.println("Esperava encontrar " + equip.getName() + " na lista: " + expectedList);
				Assert.fail();
			}
		}
	}


}
