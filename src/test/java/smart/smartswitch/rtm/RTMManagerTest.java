package smart.smartswitch.rtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rtm.rest.server.RoteiroMockManager;
import rtm.rest.server.SisRTMMockServer;
import rtm.rest.util.RestException;
import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;

import smart.smartswitch.action.Action;
import smart.smartswitch.action.Script;
import smart.smartswitch.action.ScriptManager;
import smart.smartswitch.action.protection.ProtectionTransferSchemeManager;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Roteiros served by the mock service over HTTP: fetching one, importing a script from one, and
 * transferring protection with the scheme read from the main breaker's roteiro. BNB has a transfer
 * busbar: 14D1-BNB takes over the protection of line 04E4-BNB from 14E4-BNB.
 */
public class RTMManagerTest {

	private static final String TRANSFER_LINE = "colocar chave 43-14E4 na posição 'T'";

	@BeforeClass
	public static void startService() throws Exception {
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
		// A free port of this machine, for the mock and for the service URL
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("rtm.mock.port", String.valueOf(port));
		System.setProperty("rtm.url", "http://localhost:" + port);
		SisRTMMockServer.start(SmartSwitchProperties.getInstance().getRTMMockPort());
		RoteiroMockManager.getInstance().createRTM(1, TipoRoteiroEnum.RTM_OP, "14E4-BNB", "CROL",
				procedure("Liberação", "fechar 34E4-6", TRANSFER_LINE, "abrir 14E4"),
				procedure("Normalização", "fechar 14E4", "abrir 34E4-6"));
		RoteiroMockManager.getInstance().createRTM(1, TipoRoteiroEnum.RTM_OP, "04E4-BNB", "CROL",
				procedure("Liberação", "fechar 14D1", "fechar 34E4-6", "abrir 14E4", "abrir 34E4-5", "abrir 34E4-4"));
	}

	/** Later tests see the configured service again, and no scheme read here. */
	@AfterClass
	public static void forgetService() {
		System.clearProperty("rtm.mock.port");
		System.clearProperty("rtm.url");
		ProtectionTransferSchemeManager.getInstance().resetSchemes();
	}

	@Test
	public void fetchesRoteiroOverHttp() throws Exception {
		RTMManager manager = new RTMManager();
		Roteiro rtm = manager.getRTMByEquipment("14E4-BNB");
		assertEquals("RTM-14E4-BNB", rtm.getNome());
		assertEquals(2, rtm.getProcedimentos().size());
		// The caller's edition is the stored one: nothing new
		assertNull(manager.getRTMByEquipment("14E4-BNB", rtm.getVersao()));
		try {
			manager.getRTMByEquipment("14E9-BNB");
			fail();
		} catch (RestException e) {
			assertEquals("Roteiro não cadastrado!", e.getMessage());
		}
	}

	@Test
	public void importsScriptFromRoteiro() throws Exception {
		ScriptManager scriptManager = ScriptManager.getInstance();
		Long scriptId = scriptManager.importScript(new RTMManager().getRTMByEquipment("14E4-BNB"), "rtm-import", null,
				null, null, System.currentTimeMillis());
		Script script = scriptManager.getScript(scriptId);
		assertEquals(2, script.getNumberOfProcedures());
		assertEquals("[34E4-6-BNB:CLOSE, " + TRANSFER_LINE + ", 14E4-BNB:OPEN]",
				script.getProcedure(0).getActions().toString());
		assertEquals("Normalização", script.getProcedure(1).getName());
	}

	@Test
	public void transfersProtection() throws Exception {
		ScriptManager scriptManager = ScriptManager.getInstance();
		Long scriptId = scriptManager.importScript(new RTMManager().getRTMByEquipment("04E4-BNB"), "rtm-transfer", null,
				null, null, System.currentTimeMillis());
		List<Action> actions = scriptManager.generateTransferProtectionActions("rtm-transfer", scriptId, 0);
		assertEquals("[14D1-BNB:CLOSE, 34E4-6-BNB:CLOSE, " + TRANSFER_LINE
				+ ", 14E4-BNB:OPEN, 34E4-5-BNB:OPEN, 34E4-4-BNB:OPEN]", actions.toString());
	}

	/** A procedure whose action lines, executed by BNB, follow the given order. */
	private static Procedimento procedure(String name, String... lines) {
		Procedimento procedure = new Procedimento();
		procedure.setNome(name);
		for (String line : lines) {
			Acao action = new Acao();
			action.setTexto(line);
			action.setResponsavel("BNB");
			action.setPosicao(procedure.getAcoes().size());
			procedure.getAcoes().add(action);
		}
		return procedure;
	}
}
