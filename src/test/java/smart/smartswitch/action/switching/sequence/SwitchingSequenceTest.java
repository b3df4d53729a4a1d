/*
 * Checks the actions ActionManager plans for liberating, normalizing, isolating and transferring
 * equipment of the test topology. The topology is built and the states file forced over it once
 * for the class; each test then starts from new EquipmentCandidateStates, which the manager
 * updates as it plans, so later assertions on released, energized or busbar connection read the
 * planned result. expectActions compares only the action texts, in order and count, and is shared
 * by static import with TransformerAndLineSequenceTest.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ActionManager;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Liberation, normalization and transfer of equipment of the test topology through ActionManager.
 */
public class SwitchingSequenceTest {

	private ActionManager actionManager = new ActionManager();

	@BeforeClass
	public static void init() throws Exception {
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		// Forcing the states file makes switch positions come from topology.states instead of the
		// XML, which the expected openings and closings depend on.
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}

	/**
	 * The paths to isolate end at the busbars: the coupler's switches on their nodes stay closed.
	 */
	@Test
	public void liberateLine() throws Exception {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		List<ConductingEquipment> line = equipments("04M6");

		// The breaker is opened before its line disconnector, the earthing switch is closed after
		// both, and the release mark comes last.
		expectActions(actionManager.liberate(line, states), "Abrir 14M6-CMA", "Abrir 34M6-5-CMA",
				"Fechar a chave-terra de 04M6-CMA.", "Liberado: [04M6]");
		Assert.assertTrue(TopologyUtil.isReleased(line.get(0), states));
		Assert.assertFalse(states.isEnergized(line.get(0)));
	}

	@Test
	public void normalizeLine() throws Exception {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		List<ConductingEquipment> line = equipments("03C1");
		// Liberating first leaves these states released, which normalize then undoes.
		actionManager.liberate(line, states);

		// Normalization reverses the liberation: mark first, earthing switch opened, then the
		// disconnector closed before the breaker.
		expectActions(actionManager.normalize(line, states), "Normalizado: [03C1]", "Abrir a chave-terra de 03C1-BNO.",
				"Fechar 33C1-5-BNO", "Fechar 13C1-BNO");
		Assert.assertFalse(TopologyUtil.isReleased(line.get(0), states));
		Assert.assertTrue(states.isEnergized(line.get(0)));
	}

	@Test
	public void isolateEnergizedLineOpensItsBreakerFirst() throws Exception {
		// With the COMPLEMENT_BAY filter the sequence holds only the two openings that
		// liberateLine starts with, with no earthing or release mark.
		expectActions(actionManager.isolate(equipments("04M6-CMA"), new EquipmentCandidateStates(),
				new SwitchFilter(SwitchFilterEnum.COMPLEMENT_BAY)), "Abrir 14M6-CMA", "Abrir 34M6-5-CMA");
	}

	/**
	 * Lines share a group when their terminals share an isolation strategy.
	 */
	@Test
	public void isolateTwoLinesTogether() throws Exception {
		// Both lines are planned in one sequence: the two openings for 04M6 come first, then a
		// single opening for 02J9.
		expectActions(actionManager.isolate(equipments("04M6", "02J9"), new EquipmentCandidateStates()), "Abrir 14M6-CMA",
				"Abrir 34M6-5-CMA", "Abrir 32J9-5-CMA");
	}

	@Test
	public void transferLineToOtherBusbar() throws Exception {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// Closing the coupler 14D1-CMA in these states links the two busbars, which the transfer
		// needs; the next test runs without it.
		actionManager.close(Arrays.asList((Switch) TopologyUtil.getEquipment("14D1-CMA")), states);

		// The new busbar disconnector is closed before the old one is opened, and the bay ends
		// connected to 04B2-CMA.
		expectActions(actionManager.transfer(equipments("04M6-CMA"), states), "Fechar 34M6-2-CMA", "Abrir 34M6-1-CMA");
		Assert.assertEquals("04B2-CMA", TopologyUtil.getBusbarConnectedTo(TopologyUtil.getEquipment("04M6-CMA"), states).getName());
	}

	@Test
	public void transferWithoutBusbarLinkCannotBeMade() throws Exception {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		try {
			actionManager.transfer(equipments("04M6-CMA"), states);
			Assert.fail();
		} catch (SwitchException e) {
			Assert.assertEquals("Não existe caminho válido conectando as duas barras!", e.getMessage());
		}
		// After the refusal 34M6-2-CMA is still open in these states.
		Assert.assertTrue(states.isOpen(TopologyUtil.getEquipment("34M6-2-CMA")));
	}

	@Test
	public void liberateAndNormalizeBreakerOnBypass() throws Exception {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		List<ConductingEquipment> breaker = equipments("12J9-CMA");
		// The bypass filter names 12D1-CMA as the breaker that carries the load while 12J9-CMA is
		// liberated.
		SwitchFilter bypass = new SwitchFilter(SwitchFilterEnum.SELECT_BYPASS_BREAKER, TopologyUtil.<ConductingEquipment>getEquipment("12D1-CMA"));

		// The bypass path (32J9-6 and 12D1) is closed before 12J9-CMA and its disconnectors are
		// opened.
		expectActions(actionManager.liberate(breaker, states, bypass), "Fechar 32J9-6-CMA", "Fechar 12D1-CMA", "Abrir 12J9-CMA",
				"Abrir 32J9-5-CMA", "Abrir 32J9-4-CMA", "Fechar a chave-terra de 12J9-CMA, se existir.", "Liberado: [12J9-CMA]");
		// no earthing switch is modelled: the normalization undoes the earthing that the liberation asked for
		expectActions(actionManager.normalize(breaker, states), "Normalizado: [12J9-CMA]", "Abrir a chave-terra de 12J9-CMA, se existir.",
				"Fechar 32J9-5-CMA", "Fechar 32J9-4-CMA", "Fechar 12J9-CMA", "Abrir 12D1-CMA", "Abrir 32J9-6-CMA");
	}

	private List<ConductingEquipment> equipments(String... names) throws SmartSwitchCoreException {
		return TopologyUtil.getEquipments(names);
	}

	/**
	 * Package visibility and static let the other sequence test import it; list equality makes
	 * both order and count of actions matter.
	 */
	static void expectActions(SwitchingSequence ss, String... texts) {
		List<String> actions = new ArrayList<String>();
		for (Action action : ss.getActions()) {
			actions.add(action.getText());
		}
		Assert.assertEquals(Arrays.asList(texts), actions);
	}
}
