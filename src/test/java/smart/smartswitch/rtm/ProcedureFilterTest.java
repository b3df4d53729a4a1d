/*
 * Exercises the liberation and normalization procedure filters against Roteiro documents built in
 * memory. One group of tests feeds single procedures through filterProcedure and checks which
 * names are accepted and that the result is named after the filter, not the source text. Another
 * group feeds one procedure with several action texts and compares the resulting actions, in
 * order, with expected strings. A static block loads the test topology and its states before any
 * test runs.
 */
package smart.smartswitch.rtm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;

import smart.model.topology.TopologyManager;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.util.topology.TopologyUtil;

public class ProcedureFilterTest extends TestCase {
	static {
		// Errors here are only printed, so a broken topology setup shows up later as failing tests
		// rather than a class that fails to load.
		try {
			TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
			TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void testLiberationInvalidFilterProcedure() {
		// Built with no action filters, so the name is the only thing under test.
		LiberationProcedureFilter filter = new LiberationProcedureFilter();
		
		// Each entry is expected to be rejected: misspellings, leading characters, the other
		// procedure kind, and truncated names.
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("LIBERACO", "BNB"),
				createRTMProcedure("LIBERA\u00c7\u00c3\u00c3O", "BNB"),
				createRTMProcedure("normalizacao", "BNB"),
				createRTMProcedure("complementaçao de bay", "BNB"),
				createRTMProcedure("1LIBERA\u00c7\u00e3O", "BNB"),
				createRTMProcedure("..LiberaC\u00c3o", "BNB"),
				createRTMProcedure("libera", "ftz")
		);
		
		Procedimento[] rtmProceduresArray = rtmProcedures.toArray(new Procedimento[0]);
		Roteiro rtm = createRTM("RTM-TESTE", "TESTE", rtmProceduresArray);
		
		// Each procedure is passed on its own and must give null.
		assertProcedureNamesNotOk(filter, rtm, rtmProcedures);
	}
	
	public void testNormalizationInvalidFilterProcedure() {
		NormalizationProcedureFilter filter = new NormalizationProcedureFilter();
		
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("NORMALIZACO", "BNB"),
				createRTMProcedure("NORMALIZA\u00c7\u00c3\u00c3O", "BNB"),
				createRTMProcedure("liberacao", "BNB"),
				createRTMProcedure("complementaçao de bay", "BNB"),
				createRTMProcedure("1NORMALIZA\u00c7\u00e3O", "BNB"),
				createRTMProcedure("..NormalizaC\u00c3o", "BNB"),
				createRTMProcedure("normaliza", "ftz")
		);
		
		Procedimento[] rtmProceduresArray = rtmProcedures.toArray(new Procedimento[0]);
		Roteiro rtm = createRTM("RTM-TESTE", "TESTE", rtmProceduresArray);
		
		assertProcedureNamesNotOk(filter, rtm, rtmProcedures);
	}
	
	public void testLiberationFilterNameProcedure() {
		LiberationProcedureFilter filter = new LiberationProcedureFilter();
		
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("LIBERACAO", "BNB"),
				createRTMProcedure("liberacao", "BNB"),
				createRTMProcedure("libera\u00e7ao", "BNB"),
				createRTMProcedure("Libera\u00e7\u00e3o", "BNB"),
				createRTMProcedure("LiberaC\u00c3o", "BNB"),
				createRTMProcedure("LiberaC\u00c3o ", "BNB"),
				createRTMProcedure("libera\u00e7\u00e3o 14C1-ACD", "ftz")
		);
		
		Procedimento[] rtmProceduresArray = rtmProcedures.toArray(new Procedimento[0]);
		Roteiro rtm = createRTM("RTM-TESTE", "TESTE", rtmProceduresArray);
		
		// Every accepted source name, whatever its case or accents, must come out as the fixed
		// name set in createProcedure.
		assertProcedureNameOk(filter, rtm, rtmProcedures, "Liberação");
		
		// As a second document, we test for the simplest of scenarios...
		rtm = createRTM("RTM", "TESTE", 
				createRTMProcedure("test", "azd"),
				createRTMProcedure("liberação", "azd"),
				createRTMProcedure("normalização", "azd"));
		
		// Whole-document path: of three procedures only one may be accepted, so the normalization
		// entry must not match this filter.
		assertProcedureNameOk(filter, rtm, "Liberação");
	}
	
	public void testNormalizationFilterNameProcedure() {
		NormalizationProcedureFilter filter = new NormalizationProcedureFilter();
		
		List<Procedimento> rtmProcedures = Arrays.asList(
				createRTMProcedure("NORMALIZACAO", "BNB"),
				createRTMProcedure("normalizacao", "BNB"),
				createRTMProcedure("normaliza\u00e7ao", "BNB"),
				createRTMProcedure("Normaliza\u00e7\u00e3o", "BNB"),
				createRTMProcedure("NormalizaC\u00c3o", "BNB"),
				createRTMProcedure("NormalizaC\u00c3o ", "BNB"),
				createRTMProcedure("normaliza\u00e7\u00e3o 14C1-ACD", "ftz")
		);
		
		Procedimento[] rtmProceduresArray = rtmProcedures.toArray(new Procedimento[0]);
		Roteiro rtm = createRTM("RTM-TESTE", "TESTE", rtmProceduresArray);
		
		// The same contract as the liberation test, mirrored for the normalization filter.
		assertProcedureNameOk(filter, rtm, rtmProcedures, "Normalização");
		
		// As a second document, we test for the simplest of scenarios...
		rtm = createRTM("RTM", "TESTE", 
				createRTMProcedure("test", "azd"),
				createRTMProcedure("normalização", "azd"),
				createRTMProcedure("liberação", "azd"));
		
		// Here the liberation entry is the one that must be ignored.
		assertProcedureNameOk(filter, rtm, "Normalização");
	}
	
	public void testFilterActionsProcedure1() {
		// Of the five texts only the two with an opening or closing verb are expected to become
		// actions; the rest are dropped.
		LiberationProcedureFilter filter = new LiberationProcedureFilter(
				new SwitchActionFilter());
		
		List<Procedimento> rtmProcedures = Arrays.asList(
						createRTMProcedure("liberação", "RCD",
								"opa",
								"abrir 14V1",
								"fechar 14D1",
								"zzz",
								"yyyy"
						)
		);
		
		Procedimento[] rtmProceduresArray = rtmProcedures.toArray(new Procedimento[0]);
		Roteiro rtm = createRTM("RTM-RCD-14V1", "14V1-RCD", rtmProceduresArray);
		// Expected strings pair the named equipment with RCD and OPEN or CLOSE, for example
		// "fechar 14D1" becomes "14D1-RCD:CLOSE".
		assertProcedureActionsOk(filter, rtm, rtmProcedures,
				"14V1-RCD:OPEN", "14D1-RCD:CLOSE");
	}
	
	public void testFilterActionsProcedure2() {
		LiberationProcedureFilter filter = new LiberationProcedureFilter(
				new SwitchActionFilter());
		
		List<Procedimento> rtmProcedures = Arrays.asList(
						createRTMProcedure("liberação", "RCD",
								"opa",
								"abrir 14D1",
								"teste teste!!!",
								"abrir 14V1",
								"zzz",
								"yyyy"
						)
		);
		
		Procedimento[] rtmProceduresArray = rtmProcedures.toArray(new Procedimento[0]);
		Roteiro rtm = createRTM("RTM-RCD-14V1", "14V1-RCD", rtmProceduresArray);
		// The expected order follows the position numbers set by createRTMActions, not the
		// iteration order of the HashSet the actions are stored in.
		assertProcedureActionsOk(filter, rtm, rtmProcedures,
				"14D1-RCD:OPEN", "14V1-RCD:OPEN");
	}
	
	public void testFilterActionsProcedure3() {
		LiberationProcedureFilter filter = new LiberationProcedureFilter(
				new SwitchActionFilter());
		
		List<Procedimento> rtmProcedures = Arrays.asList(
						createRTMProcedure("liberação", "RCD",
								"colocar chave 43-14D1 na posição 'T'",
								"opa",
								"14D1",
								"teste teste!!!",
								"14V1",
								"zzz",
								"yyyy"
						)
		);
		
		Procedimento[] rtmProceduresArray = rtmProcedures.toArray(new Procedimento[0]);
		Roteiro rtm = createRTM("RTM-RCD-14V1", "14V1-RCD", rtmProceduresArray);
		// No expected strings: bare equipment names and the key text yield no actions when only
		// SwitchActionFilter is used.
		assertProcedureActionsOk(filter, rtm, rtmProcedures);
	}
	
	public void testFilterActionsProcedure4() {
		// Adding ProtectionTransferActionFilter lets the key text through as an action whose
		// string form is the raw text, listed first by position.
		LiberationProcedureFilter filter = new LiberationProcedureFilter(
				new SwitchActionFilter(), new ProtectionTransferActionFilter());
		
		List<Procedimento> rtmProcedures = Arrays.asList(
						createRTMProcedure("liberação", "RCD",
								"colocar chave 43-14D1 na posição 'T'",
								"abrir 14D1",
								"teste teste!!!",
								"fechar 14V2",
								"zzz",
								"yyyy"
						)
		);
		
		Procedimento[] rtmProceduresArray = rtmProcedures.toArray(new Procedimento[0]);
		Roteiro rtm = createRTM("RTM-RCD-14V1", "14V1-RCD", rtmProceduresArray);
		assertProcedureActionsOk(filter, rtm, rtmProcedures, "colocar chave 43-14D1 na posição 'T'",
						"14D1-RCD:OPEN", "14V2-RCD:CLOSE");
	}
	
	/**
	 * Compares both the action count and the joined string forms, so the check depends on each
	 * action's toString and on the order of getActions.
	 */
	private static void assertProcedureActionsOk(ProcedureFilter<Procedure> filter, Roteiro rtm,
				List<Procedimento> rtmProcedures, String...expectedList) {
		// Any RTMFilterException fails the test without reporting its message.
		try {
			Procedure procedure = filter.filterProcedure(rtm, rtmProcedures);
			assertNotNull(procedure);
			assertEquals(expectedList.length, procedure.getActions().size());
			assertEquals(Arrays.toString(expectedList), procedure.getActions().toString());
		} catch (RTMFilterException e) { fail(); }
	}
	
	private static void assertProcedureNamesNotOk(ProcedureFilter<Procedure> filter, Roteiro rtm,
				List<Procedimento> rtmProcedures) {
		try {
			for (Procedimento rtmProcedure : rtmProcedures) {
				// A procedure whose name matches no pattern gives null.
				Procedure procedure = filter.filterProcedure(rtm, Arrays.asList(rtmProcedure));
				assertNull(procedure);
			}
		} catch (RTMFilterException e) { fail(); }
	}
	
	private static void assertProcedureNameOk(ProcedureFilter<Procedure> filter, Roteiro rtm,
			List<Procedimento> rtmProcedures, String expectedName) {
		try {
			for (Procedimento rtmProcedure : rtmProcedures) {
				// Here we try to simulate that it is the one and only procedure in the whole rtm document.
				// We can do this, as there is no chance that input parameters will be affected
				Procedure procedure = filter.filterProcedure(rtm, Arrays.asList(rtmProcedure)); 
				assertNotNull(procedure);
				assertEquals(expectedName, procedure.getName());
				// Zero actions because every filter passed to this helper is built without action
				// filters.
				assertEquals(0, procedure.getActions().size());
			}
		} catch (RTMFilterException e) { fail(); }
	}
	
	/**
	 * Runs the whole-document overload, which must accept exactly one procedure across all of the
	 * Roteiro's procedures.
	 */
	private static void assertProcedureNameOk(ProcedureFilter<Procedure> filter, Roteiro rtm, String expectedName) {
		try {
			List<Procedure> procedures = filter.filterProcedures(rtm); 
			
			assertEquals(1, procedures.size());
			assertEquals(expectedName, procedures.get(0).getName());
			assertEquals(0, procedures.get(0).getActions().size());
		} catch (RTMFilterException e) { fail(); }
	}
	
	/**
	 * Procedures are stored in a HashSet after numbering, so their order survives only through the
	 * posicao values.
	 */
	private static Roteiro createRTM(String name, String equipment, Procedimento...rtmProcedures) {
		Roteiro rtm = new Roteiro();
		rtm.setNome(name);
		rtm.setTipo(TipoRoteiroEnum.RTM_OP);
		rtm.setEquipamento(equipment);
		rtm.setProcedimentos(new HashSet<Procedimento>(createRTMProcedures(rtmProcedures)));
		
		return rtm;
	}
	
	private static List<Procedimento> createRTMProcedures(Procedimento...rtmProcedures) {
		List<Procedimento> procedures = new LinkedList<Procedimento>();
		
		for (Procedimento rtmProcedure : rtmProcedures) {
			// Position is the index in creation order, starting at 0: the third procedure gets 2,
			// since the list holds two entries when it is numbered.
			rtmProcedure.setPosicao(procedures.size());
			procedures.add(rtmProcedure);
		}
		
		return procedures;
	}
	
	private static Procedimento createRTMProcedure(String name, String responsible, String... actionTexts) {
		Procedimento rtmProcedure = new Procedimento();
		rtmProcedure.setNome(name);
		// Every action in the procedure gets the same responsible value.
		rtmProcedure.setAcoes(new HashSet<Acao>(createRTMActions(responsible, actionTexts)));
		
		return rtmProcedure;
	}
	
	private static List<Acao> createRTMActions(String responsible, String... actionTexts) {
		List<Acao> actions = new LinkedList<Acao>();
		
		for (String actionText : actionTexts) {
			Acao rtmAction = createRTMAction(responsible, actionText);
			// Numbered the same way as procedures, 0 for the first action text.
			rtmAction.setPosicao(actions.size());
			actions.add(rtmAction);
		}
		
		return actions;
	}
	
	/**
	 * Leaves the position unset; createRTMActions assigns it right after.
	 */
	private static Acao createRTMAction(String responsible, String actionText) {
		Acao rtmAction = new Acao();
		rtmAction.setResponsavel(responsible);
		rtmAction.setTexto(actionText);
		return rtmAction;
	}
}
