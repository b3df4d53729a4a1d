/*
 * Exposes one public method per scripted command. Each method turns its text arguments, usually
 * comma-separated names, into equipment or name lists, calls the matching manager or utility, and
 * returns a string that a script can compare. Calls that read or change switch states pass
 * statesId, so one facade keeps one set of states, and loadTopology moves to a new id after each
 * load. The load counter is static, so ids stay distinct across facade instances. Constructing a
 * facade starts SisRTMMockServer on the configured port, before any roteiro command is run.
 */
package smart.smartswitch;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import rtm.rest.server.RoteiroMockManager;
import rtm.rest.server.SisRTMMockServer;
import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ScriptManager;
import smart.smartswitch.action.training.SessionTreinament;
import smart.smartswitch.action.training.TreinamentException;
import smart.smartswitch.action.training.TreinamentManager;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.command.EquipmentCommandGenerator;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlan;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlanManager;
import smart.smartswitch.restriction.RestrictionChecker;
import smart.smartswitch.restriction.RestrictionException;
import smart.smartswitch.rtm.AbstractProcedureFilter;
import smart.smartswitch.rtm.RTMManager;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.snapshot.RealTimeCollect;
import smart.smartswitch.snapshot.RealTimeCollectManager;
import smart.smartswitch.snapshot.SnapshotManager;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.rest.SmartModelClient;
import smart.smartswitch.util.text.EquipmentNameUtil;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * The facade that the acceptance scripts drive: one public method per command, each handing on to
 * the managers and returning the text a script compares. It works on states of its own, under one
 * states id that each loaded topology renews.
 */
public class SmartSwitchFacadeTest {

  /**
   * Counts loads across all facades, so successive loads give the states ids facade1, facade2, and
   * so on.
   */
  private static int loads = 0;

  /**
   * Incremented before use, so the first roteiro created gets edition 1.
   */
  private static int editions = 0;

  /**
   * Key of this facade's states in EquipmentCandidateStatesManager. It is "facade" until the first
   * load.
   */
  private String statesId = "facade";

  /**
   * Fetched once and used for every script command.
   */
  private ScriptManager scriptManager = ScriptManager.getInstance();

  public SmartSwitchFacadeTest() {
    // Runs on every construction, using the port from SmartSwitchProperties.
    SisRTMMockServer.start(SmartSwitchProperties.getInstance().getRTMMockPort());
  }

  // ----- topology and names -----

  /**
   * @param statesFile "" when the topology's own positions are used.
   */
  public void loadTopology(String topologyFile, String statesFile) throws Exception {
    // An empty statesFile reloads the topology with its own positions, with reload true and remote
    // false. Otherwise TopologyUtil loads the topology together with the states file.
    if (statesFile.isEmpty()) {
      TopologyManager.getInstance(topologyFile, true, false);
    } else {
      TopologyUtil.forceTopologyStatesLoad(topologyFile, statesFile);
    }
    // The id changes after each load, so states kept under an earlier id are not used again. For
    // example, the second load sets facade2.
    statesId = "facade" + (++loads);
  }

  public String getBusbarConnectedTo(String equipment) throws Exception {
    // String.valueOf turns a null result into the text "null" instead of failing.
    return String.valueOf(TopologyUtil.getBusbarConnectedTo(TopologyUtil.getEquipment(equipment), getStates()));
  }

  public String getEquipmentType(String name) {
    return String.valueOf(EquipmentNameUtil.getEquipmentType(name));
  }

  public String getSubstationCode(String name) throws Exception {
    return EquipmentNameUtil.getSubstationCode(name);
  }

  public String identifyFullEquipmentsNames(String substationCode, String text) throws Exception {
    return EquipmentNameUtil.identifyFullEquipmentsNames(substationCode, text).toString();
  }

  // ----- scripts -----

  public long createScript() throws Exception {
    // Delegates with a null session id.
    return createScript(null);
  }

  public long createScript(Long sessionId) throws Exception {
    // The script is stamped with the current time in milliseconds.
    return scriptManager.createScript(sessionId, null, null, System.currentTimeMillis());
  }

  public void addProcedure(long scriptId, String name) throws Exception {
    scriptManager.addProcedure(statesId, scriptId, name);
  }

  public void renameProcedure(long scriptId, int position, String name) throws Exception {
    scriptManager.renameProcedure(statesId, scriptId, position, name);
  }

  public String getScript(long scriptId) throws Exception {
    return scriptManager.getScript(scriptId).toString();
  }

  public String open(long scriptId, int position, String switches) throws Exception {
    // The names are split on commas, trimmed, and blanks dropped before lookup. For example, " S1,
    // ,S2" gives S1 and S2.
    List<Switch> sws = TopologyUtil.getEquipments(split(switches));
    // Returns the texts of the generated actions, in order, printed as a list such as [a, b].
    return texts(scriptManager.open(sws, statesId, scriptId, position));
  }

  public String close(long scriptId, int position, String switches) throws Exception {
    List<Switch> sws = TopologyUtil.getEquipments(split(switches));
    return texts(scriptManager.close(sws, statesId, scriptId, position));
  }

  public String block(long scriptId, int position, String equipments) throws Exception {
    // Only the text of the single action returned is given back.
    return scriptManager.setBlocked(equipments(equipments), statesId, scriptId, position).getText();
  }

  public String unblock(long scriptId, int position, String equipments) throws Exception {
    return scriptManager.setUnblocked(equipments(equipments), statesId, scriptId, position).getText();
  }

  public String release(long scriptId, int position, String equipments) throws Exception {
    return scriptManager.setReleased(equipments(equipments), statesId, scriptId, position).getText();
  }

  public String unrelease(long scriptId, int position, String equipments) throws Exception {
    return scriptManager.setUnreleased(equipments(equipments), statesId, scriptId, position).getText();
  }

  public String liberate(long scriptId, int position, String equipments) throws Exception {
    // Like open and close, this returns the texts of every action in the generated sequence.
    return texts(scriptManager.liberate(equipments(equipments), statesId, scriptId, position));
  }

  public String normalize(long scriptId, int position, String equipments) throws Exception {
    return texts(scriptManager.normalize(equipments(equipments), statesId, scriptId, position));
  }

  public String transfer(long scriptId, int position, String equipments) throws Exception {
    return texts(scriptManager.transfer(equipments(equipments), statesId, scriptId, position));
  }

  public String undo(long scriptId) throws Exception {
    // Returns the undo/redo description of the step, not an action text.
    return scriptManager.undo(statesId, scriptId).getDescriptionUndoRedo();
  }

  public String redo(long scriptId) throws Exception {
    return scriptManager.redo(statesId, scriptId).getDescriptionUndoRedo();
  }

  // ----- roteiros -----

  /**
   * Fills the mock roteiro service with a roteiro of a liberation and a normalization procedure,
   * each action separated by ";".
   *
   * @return the roteiro's id.
   */
  public int createRTM(String equipment, String origin, String responsible, String liberationActions,
      String normalizationActions) {
    // editions is incremented first, so each roteiro gets a new edition. Both procedures use the
    // same responsible.
    return RoteiroMockManager.getInstance().createRTM(++editions, TipoRoteiroEnum.RTM_OP, equipment, origin,
        procedimento("Liberação", responsible, liberationActions),
        procedimento("Normalização", responsible, normalizationActions));
  }

  /**
   * @return the roteiro fetched from the service, as its name and its procedures' actions.
   */
  public String getRTM(String equipment) throws Exception {
    // Fetches the roteiro back through RTMManager, not from RoteiroMockManager directly.
    Roteiro roteiro = new RTMManager().getRTMByEquipment(equipment);
    StringBuilder text = new StringBuilder(roteiro.getNome());
    // Procedures and their actions are sorted by position, so the output does not depend on the
    // order the service returns. For example: Name {Liberação;a;b} {Normalização;c}.
    for (Procedimento procedimento : AbstractProcedureFilter.sortByPosition(roteiro.getProcedimentos(),
        Procedimento::getPosicao)) {
      text.append(" {").append(procedimento.getNome());
      for (Acao acao : AbstractProcedureFilter.sortByPosition(procedimento.getAcoes(), Acao::getPosicao)) {
        text.append(";").append(acao.getTexto());
      }
      text.append("}");
    }
    return text.toString();
  }

  public long importScript(String equipment) throws Exception {
    return scriptManager.importScript(new RTMManager().getRTMByEquipment(equipment), statesId, null, null, null,
        System.currentTimeMillis());
  }

  public String transferProtection(long scriptId, int position) throws Exception {
    return scriptManager.generateTransferProtectionActions(statesId, scriptId, position).toString();
  }

  private static Procedimento procedimento(String name, String responsible, String actions) {
    Procedimento procedimento = new Procedimento();
    procedimento.setNome(name);
    // Actions are split on ";", blanks are dropped, and each gets the list size before it is added
    // as its position. So the positions run 0, 1, 2, and so on.
    for (String text : split(actions, ";")) {
      Acao acao = new Acao();
      acao.setTexto(text);
      acao.setResponsavel(responsible);
      acao.setPosicao(procedimento.getAcoes().size());
      procedimento.getAcoes().add(acao);
    }
    return procedimento;
  }

  // ----- restrictions and commands -----

  /**
   * @return "ok", or the message of the restriction that refuses the command.
   */
  public String checkRestriction(String command, String equipment) throws Exception {
    try {
      // valueOf needs the exact constant name. An unknown command throws IllegalArgumentException,
      // which is not caught here.
      new RestrictionChecker().check(EquipmentCommandTypeEnum.valueOf(command),
          TopologyUtil.<ConductingEquipment> getEquipment(equipment, false), getStates());
      return "ok";
    } catch (RestrictionException e) {
      return e.getMessage();
    }
  }

  public String getEquipmentCommands(String equipments) throws Exception {
    // Passes the equipment names themselves, not equipment objects, together with this facade's
    // states id.
    return new EquipmentCommandGenerator().getEquipmentCommands(split(equipments), statesId).getEquipCommands()
        .toString();
  }

  // ----- snapshots and real time -----

  public long saveSnapshot(String name, String login) throws Exception {
    // Saves the states kept under the current statesId.
    return SnapshotManager.getInstance().saveSnapshot(statesId, name, login);
  }

  public String loadSnapshot(long id) throws Exception {
    // Loads the snapshot into the states under the current statesId and returns the snapshot's
    // name.
    return SnapshotManager.getInstance().loadSnapshot(id, statesId).getName();
  }

  public long getNumberOfSnapshots() {
    return SmartSwitchTestUtil.getNumberOfSnapshots();
  }

  public String getSnapshotName(long id) {
    return SmartSwitchTestUtil.getSnapshotName(id);
  }

  public String getSnapshotUserLogin(long id) {
    return SmartSwitchTestUtil.getSnapshotUserLogin(id);
  }

  public int getNumberOfNotSavedSnapshots() {
    return SmartSwitchTestUtil.getNumberOfNotSavedSnapshots();
  }

  /**
   * @return whether the collect succeeded, then the equipment properties and the measurements.
   */
  public String getRealTimeCollect(String regional, String equipments, String measurements) throws Exception {
    RealTimeCollect collect = RealTimeCollectManager.getInstance().getCollect(regional, split(equipments),
        split(measurements));
    // Both maps are copied into TreeMaps, so their entries print sorted by key. The output reads
    // as success, properties, then measurements, for example: true {A=1, B=2} {M1=5}.
    return collect.isSuccess() + " " + new TreeMap<String, Object>(collect.getEquipProperties()) + " "
        + new TreeMap<String, String>(collect.getMeasurementsValues());
  }

  /**
   * @return the number of elements of the regional's dump.
   */
  public int getDumpTopology(String regional) throws Exception {
    // Only the number of elements is returned, not their contents.
    return SmartModelClient.INSTANCE.getRegionalDumpTopology(regional).size();
  }

  /**
   * @return the number of elements of the substations' dump.
   */
  public int getSubstationDumpTopology(String substations) throws Exception {
    // The comma-separated substation codes are passed as an array.
    return SmartModelClient.INSTANCE.getSubstationDumpTopology(split(substations).toArray(new String[0])).size();
  }

  // ----- restoration plans -----

  /**
   * Translates each instruction group of the plan on a copy of the facade's states.
   *
   * @param mode a PowerRestorationPlanManager.TranslationMode.
   * @return the translated plan that SmartSwitchTestUtil wrote, each line break written as the two characters \n.
   */
  public String translatePlan(String planFile, String mode) throws Exception {
    PowerRestorationPlan plan = PowerRestorationPlanManager.load(planFile);
    SmartSwitchTestUtil.exportTranslatedPlan(plan, getStates().clone(),
        PowerRestorationPlanManager.TranslationMode.valueOf(mode));
    // SmartSwitchTestUtil writes the result into the temp directory under the plan's name followed
    // by _translated.
    return readTempFile(plan.getName() + "_translated");
  }

  /**
   * @return the plan in its three styles as SmartSwitchTestUtil wrote it, line breaks and tabs written
   *         as \n and \t.
   */
  public String exportPlan(String planFile) throws Exception {
    PowerRestorationPlan plan = PowerRestorationPlanManager.load(planFile);
    SmartSwitchTestUtil.exportPlan(plan);
    return readTempFile(plan.getName());
  }

  private static String readTempFile(String name) throws Exception {
    // Reads from java.io.tmpdir. A missing file throws NoSuchFileException.
    byte[] content = Files.readAllBytes(Paths.get(System.getProperty("java.io.tmpdir"), name));
    // Escaping keeps the whole result on one line. For example, a line break followed by a tab
    // comes back as the four characters \n\t.
    return new String(content, "UTF-8").replace("\n", "\\n").replace("\t", "\\t");
  }

  // ----- training -----

  /**
   * @return the id of a new training session, in execution.
   */
  public long createTrainingSession() throws Exception {
    return TreinamentManager.getInstance().createSessionTreinament().getId();
  }

  /**
   * @return the session's log, its lines joined by "; ".
   * @throws TreinamentException when no training session has that id
   */
  public String getTrainingLog(long sessionId) throws Exception {
    SessionTreinament session = TreinamentManager.getInstance().getSessionTreinament(sessionId);
    // A missing session becomes a TreinamentException here, instead of a failure on the null
    // session below.
    if (session == null) {
      throw new TreinamentException("Sessão de treinamento " + sessionId + " não existe!", null);
    }
    // Trimming first keeps a trailing newline from leaving a final "; ". For example, "a\nb\n"
    // gives "a; b".
    return session.getSessionLog().trim().replace("\n", "; ");
  }

  // ----- helpers -----

  private smart.model.filter.EquipmentCandidateStates getStates() throws Exception {
    // Looked up on each call, so it always uses the current statesId.
    return EquipmentCandidateStatesManager.getInstance().getStates(statesId);
  }

  private static List<String> split(String values) {
    return split(values, ",");
  }

  private static List<String> split(String values, String separator) {
    List<String> names = new ArrayList<String>();
    // String.split takes a regular expression; "," and ";" match only themselves. Trailing empty
    // parts are dropped by split, and blank parts by the check below.
    for (String name : values.split(separator)) {
      if (!name.trim().isEmpty()) {
        names.add(name.trim());
      }
    }
    return names;
  }

  private static List<ConductingEquipment> equipments(String names) throws Exception {
    // Looks up equipment from a comma-separated list of names, using the same splitting as split.
    return TopologyUtil.getEquipments(split(names));
  }

  private static String texts(SwitchingSequence ss) {
    List<String> texts = new ArrayList<String>();
    // Collects the action texts in sequence order.
    for (Action action : ss.getActions()) {
      texts.add(action.getText());
    }
    return texts.toString();
  }
}
