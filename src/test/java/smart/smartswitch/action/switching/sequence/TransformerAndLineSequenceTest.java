package smart.smartswitch.action.switching.sequence;

import static smart.smartswitch.action.switching.sequence.SwitchingSequenceTest.expectActions;

import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.TopologyManager;
import smart.smartswitch.action.ActionManager;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Liberation and normalization where energy reaches a bay through a line or a transformer: substation XYZ, fed by a
 * generator, with line 04L1 fed from its far end ABC and transformer 04T1-XYZ, the only feed of busbar 02B1-XYZ.
 */
public class TransformerAndLineSequenceTest {

	private ActionManager actionManager = new ActionManager();

	@BeforeClass
	public static void init() throws Exception {
		TopologyManager.getInstance("src/test/config/topology_xyz.xml", true, false).getTopology();
	}

	/**
	 * The line stays fed from ABC, so its earthing switch is not closed.
	 */
	@Test
	public void liberateBreakerOfLineFedFromFarEnd() throws Exception {
		expectActions(actionManager.liberate(TopologyUtil.getEquipments("14L1-XYZ"), new EquipmentCandidateStates()),
				"Abrir 14L1-XYZ", "Abrir 34L1-5-XYZ", "Abrir 34L1-4-XYZ", "Fechar a chave-terra de 14L1-XYZ, se existir.",
				"Liberado: [14L1-XYZ]");
	}

	/**
	 * The low-voltage winding is fed through the transformer: its breaker is opened first and closed last.
	 */
	@Test
	public void liberateAndNormalizeTransformerFeedingItsBusbar() throws Exception {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		List<ConductingEquipment> transformer = TopologyUtil.getEquipments("04T1-XYZ");

		expectActions(actionManager.liberate(transformer, states), "Abrir 12T1-XYZ", "Abrir 14T1-XYZ", "Abrir 34T1-4-XYZ",
				"Abrir 32T1-4-XYZ", "Fechar a chave-terra de 04T1-XYZ, se existir.", "Fechar 32T1-7-XYZ", "Liberado: [04T1-XYZ]");
		expectActions(actionManager.normalize(transformer, states), "Normalizado: [04T1-XYZ]",
				"Abrir a chave-terra de 04T1-XYZ, se existir.", "Abrir 32T1-7-XYZ", "Fechar 32T1-4-XYZ", "Fechar 34T1-4-XYZ",
				"Fechar 14T1-XYZ", "Fechar 12T1-XYZ");
		Assert.assertTrue(states.isEnergized(TopologyUtil.getEquipment("02B1-XYZ")));
	}
}
