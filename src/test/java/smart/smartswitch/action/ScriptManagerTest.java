/*
 * Tests ScriptManager's script editing on the test topology, which is loaded once for the class.
 * Each test creates its own script through createScript and passes a states id (such as
 * "interlocking" or "undoRedo") that names the candidate states the manager edits, so tests do not
 * see each other's switch positions. Assertions compare the script's toString, where each
 * procedure appears in braces as its name and a semicolon, followed by its actions between bars.
 * The errors checked are thrown by the manager itself: interlocking refusals, a missing procedure
 * position and an empty undo history.
 */
package smart.smartswitch.action;

import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.training.TreinamentManager;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Scripts and their edits through ScriptManager, on the BNO bay of the test topology: busbar
 * 03B1-BNO, 33C1-4-BNO, breaker 13C1-BNO, 33C1-5-BNO, line 03C1-BNO. Each test works on states of
 * its own.
 */
public class ScriptManagerTest {

	private ScriptManager manager = ScriptManager.getInstance();

	@BeforeClass
	public static void init() throws Exception {
		// Only the topology XML is loaded here, with no states file forced over it, unlike the
		// sequence tests.
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false);
	}

	/** A script with two procedures, one renamed; a position that does not exist. */
	@Test
	public void scriptAndProcedures() throws Exception {
		// A null session id, unlike trainingLog, ties this script to no training session.
		Long id = manager.createScript(null, null, "op", 0L);
		manager.addProcedure("procedures", id, "P1");
		manager.addProcedure("procedures", id, "P2");
		// Positions are zero-based: position 1 is the second procedure, so P2 becomes P3 and the
		// text reads {P1;}{P3;}.
		manager.renameProcedure("procedures", id, 1, "P3");
		Assert.assertEquals("{{P1;}{P3;}}", manager.getScript(id).toString());
		try {
			// With two procedures only positions 0 and 1 exist, so 2 throws; Assert.fail is
			// reached only if nothing is thrown.
			manager.renameProcedure("procedures", id, 2, "X");
			Assert.fail();
		} catch (ProcedureNotFoundException e) {
			Assert.assertEquals("Procedure at position '2' does not exist!", e.getMessage());
		}
	}

	/** The bay opened and closed in interlocking order; its disconnector alone is refused. */
	@Test
	public void openAndClose() throws Exception {
		Long id = newScript("interlocking");
		try {
			// The disconnector alone is refused while the breaker beside it stays closed, and the
			// refusal adds nothing to the script, as the final text shows.
			manager.open(switches("33C1-4-BNO"), "interlocking", id, 0);
			Assert.fail();
		} catch (InterlockingException e) {
			Assert.assertEquals("Chave de seccionamento '33C1-4-BNO' não pode ser aberta pois cortaria o fluxo "
					+ "de corrente passando por ela!", e.getMessage());
		}
		// The switches are passed as 4, 13C1, 5, but the actions come back breaker first: the
		// manager orders an opening so the breaker opens before its disconnectors.
		Assert.assertEquals("[13C1-BNO:OPEN, 33C1-4-BNO:OPEN, 33C1-5-BNO:OPEN]",
				manager.open(switches("33C1-4-BNO", "13C1-BNO", "33C1-5-BNO"), "interlocking", id, 0).getActions().toString());
		// Closing goes the other way round whatever the input order: both disconnectors first, the
		// breaker last.
		Assert.assertEquals("[33C1-4-BNO:CLOSE, 33C1-5-BNO:CLOSE, 13C1-BNO:CLOSE]",
				manager.close(switches("13C1-BNO", "33C1-4-BNO", "33C1-5-BNO"), "interlocking", id, 0).getActions().toString());
		// All six actions land in procedure P in the order the manager chose, each marked (OK).
		Assert.assertEquals("{{P;|BNO-Abrir 13C1-BNO (OK)||BNO-Abrir 33C1-4-BNO (OK)||BNO-Abrir 33C1-5-BNO (OK)|"
				+ "|BNO-Fechar 33C1-4-BNO (OK)||BNO-Fechar 33C1-5-BNO (OK)||BNO-Fechar 13C1-BNO (OK)|}}",
				manager.getScript(id).toString());
	}

	/** A blocked breaker cannot be opened until it is unblocked. */
	@Test
	public void blockAndUnblock() throws Exception {
		Long id = newScript("blocking");
		ConductingEquipment breaker = TopologyUtil.getEquipment("13C1-BNO");
		// setBlocked returns an action whose text lists the blocked equipment.
		Assert.assertEquals("Impedir: [13C1-BNO]", manager.setBlocked(breaker, "blocking", id, 0).getText());
		try {
			manager.open((Switch) breaker, "blocking", id, 0);
			Assert.fail();
		} catch (InterlockingException e) {
			Assert.assertEquals("Equipamento de seccionamento '13C1-BNO' não pode ser manipulado enquanto estiver "
					+ "impedido ou liberado!", e.getMessage());
		}
		// Once unblocked the same open is accepted; the block and unblock leave no entry in the
		// script text, which shows only the opening.
		manager.setUnblocked(breaker, "blocking", id, 0);
		manager.open((Switch) breaker, "blocking", id, 0);
		Assert.assertEquals("{{P;|BNO-Abrir 13C1-BNO (OK)|}}", manager.getScript(id).toString());
	}

	/** An opening undone and redone, then undo beyond the first edit. */
	@Test
	public void undoAndRedo() throws Exception {
		Long id = newScript("undoRedo");
		Switch breaker = TopologyUtil.getEquipment("13C1-BNO");
		manager.open(breaker, "undoRedo", id, 0);
		Assert.assertEquals("ação Abrir 13C1-BNO", manager.undo("undoRedo", id).getDescriptionUndoRedo());
		// The states are read back under the same id given to the manager, so the test sees what
		// the undo changed: the breaker closed again.
		Assert.assertFalse(EquipmentCandidateStatesManager.getInstance().getStates("undoRedo").isOpen(breaker));
		Assert.assertEquals("{{P;}}", manager.getScript(id).toString());
		Assert.assertEquals("ação Abrir 13C1-BNO", manager.redo("undoRedo", id).getDescriptionUndoRedo());
		Assert.assertTrue(EquipmentCandidateStatesManager.getInstance().getStates("undoRedo").isOpen(breaker));
		// Undoes the redone opening; the next undo then reaches the procedure added by newScript.
		manager.undo("undoRedo", id);
		Assert.assertEquals("procedimento P", manager.undo("undoRedo", id).getDescriptionUndoRedo());
		try {
			// createScript left no undoable edit, so after the open and the procedure are undone
			// the third undo throws.
			manager.undo("undoRedo", id);
			Assert.fail();
		} catch (SmartSwitchCoreException e) {
			Assert.assertEquals("Nada a desfazer!", e.getMessage());
		}
	}

	/** The edits of a script of a training session, in its log. */
	@Test
	public void trainingLog() throws Exception {
		Long sessionId = TreinamentManager.getInstance().createSessionTreinament().getId();
		// Passing the session id makes each later edit append a line to that session's log, in
		// edit order.
		Long id = manager.createScript(sessionId, "127.0.0.1", "op", 0L);
		manager.addProcedure("training", id, "P");
		manager.open(TopologyUtil.<Switch> getEquipment("13C1-BNO"), "training", id, 0);
		Assert.assertEquals("Criou procedimento P\nAbrir [13C1-BNO]\n",
				TreinamentManager.getInstance().getSessionTreinament(sessionId).getSessionLog());
	}

	/**
	 * A fresh script with one procedure P, so that calls using procedure index 0 have a target;
	 * the procedure is added through the given states id.
	 */
	private Long newScript(String statesId) throws Exception {
		Long id = manager.createScript(null, null, null, 0L);
		manager.addProcedure(statesId, id, "P");
		return id;
	}

	private static List<Switch> switches(String... names) throws Exception {
		return TopologyUtil.getEquipments(names);
	}
}
