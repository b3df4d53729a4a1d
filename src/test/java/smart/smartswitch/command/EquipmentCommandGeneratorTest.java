package smart.smartswitch.command;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * The commands offered for a selection of equipment, in fresh states.
 */
public class EquipmentCommandGeneratorTest {

	private EquipmentCommandGenerator generator = new EquipmentCommandGenerator();

	@BeforeClass
	public static void init() throws Exception {
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false);
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}

	@Test
	public void closedBreaker() throws Exception {
		expect("[[14M6-CMA]/Abrir/OPEN, [14M6-CMA]/Bloquear/BLOCK, [14M6-CMA]/Liberar/LIBERATE, "
				+ "[14M6-CMA]/Normalizar/NORMALIZE, [14M6-CMA]/Liberado/RELEASED]", "14M6-CMA");
	}

	/**
	 * The line's own commands, and a transfer once the coupler 14D1-CMA is closed.
	 */
	@Test
	public void line() throws Exception {
		EquipmentCandidateStatesManager.getInstance().getStates("coupled")
				.setSwitchState(TopologyUtil.<Switch>getEquipment("14D1-CMA"), false);
		Assert.assertEquals("[[04M6-CMA]/Bloquear/BLOCK, [04M6]/Liberar LT/LIBERATE, [04M6]/Normalizar LT/NORMALIZE, "
				+ "[04M6-CMA]/Transferir/TRANSFER, [04M6-CMA]/Liberado/RELEASED]",
				generator.getEquipmentCommands(Arrays.asList("04M6-CMA"), "coupled").getEquipCommands().toString());
	}

	/**
	 * A closed breaker and an open switch share no OPEN or CLOSE, so both are offered for the two.
	 */
	@Test
	public void twoSwitches() throws Exception {
		expect("[[14M6-CMA, 34M6-2-CMA]/Bloquear todos/BLOCK, [14M6-CMA, 34M6-2-CMA]/Liberar todos/LIBERATE, "
				+ "[14M6-CMA, 34M6-2-CMA]/Normalizar todos/NORMALIZE, [14M6-CMA, 34M6-2-CMA]/Liberados/RELEASED, "
				+ "[14M6-CMA, 34M6-2-CMA]/Abrir todos/OPEN, [14M6-CMA, 34M6-2-CMA]/Fechar todos/CLOSE]", "14M6-CMA", "34M6-2-CMA");
	}

	private void expect(String commands, String... names) throws Exception {
		Assert.assertEquals(commands,
				generator.getEquipmentCommands(Arrays.asList(names), "commandGeneratorTest").getEquipCommands().toString());
	}
}
