/*
 * Checks RestrictionChecker against the restriction files of src/test/config/restrictions on the
 * test topology. A command is accepted when check returns normally and refused when it throws
 * RestrictionException carrying the restriction's message.
 */
package smart.smartswitch.restriction;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.TopologyManager;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * The restrictions of src/test/config/restrictions refuse a command with their message.
 */
public class RestrictionCheckerTest {

	private RestrictionChecker checker = new RestrictionChecker();

	@BeforeClass
	public static void init() throws Exception {
		// Set before any check runs, so the checker reads the test restrictions.
		System.setProperty("restrictions.directory", "src/test/config/restrictions");
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false);
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}

	@Test
	public void closingAnOpenFuseSwitchIsRefused() throws Exception {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		expectRefusal(EquipmentCommandTypeEnum.CLOSE, "41C4-6-CRD", states, "Chave fusível aberta só pode ser fechada no local");
		// The same command on 34M6-2-CMA must pass: an exception here fails the test.
		checker.check(EquipmentCommandTypeEnum.CLOSE, TopologyUtil.<ConductingEquipment>getEquipment("34M6-2-CMA"), states);
	}

	@Test(expected = RestrictionException.class)
	public void anExpressionThatIsNoBooleanRefuses() throws Exception {
		Restriction restriction = new Restriction("not boolean");
		// The expression yields the equipment name, not a boolean, and the checker refuses instead
		// of accepting.
		restriction.setExpression("equipment.getName()");
		checker.check(restriction, EquipmentCommandTypeEnum.OPEN, TopologyUtil.<ConductingEquipment>getEquipment("14M6-CMA"),
				new EquipmentCandidateStates());
	}

	/**
	 * Fails unless the command throws RestrictionException with exactly the given message.
	 */
	private void expectRefusal(EquipmentCommandTypeEnum command, String name, EquipmentCandidateStates states, String message)
			throws Exception {
		try {
			checker.check(command, TopologyUtil.<ConductingEquipment>getEquipment(name), states);
			Assert.fail(command + " " + name + " should be refused");
		} catch (RestrictionException e) {
			Assert.assertEquals(message, e.getMessage());
		}
	}
}
