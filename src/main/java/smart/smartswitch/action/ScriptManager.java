/*
 * Keeps an in-memory registry of switching scripts, each an ordered list of named procedures
 * holding actions, and is the entry point for editing them. Edits build actions through
 * ActionManager or ActionUtil against the equipment states looked up by statesId. Those actions
 * are then appended to, or replace, a procedure's actions. The whole script is re-audited and the
 * change is recorded in the UndoRedoManager under the same statesId. Procedure changes, undo/redo
 * and most switching calls also write a log line to the script's running training session and user
 * action record. A script must be created or imported, and a procedure added, before actions can
 * target its position.
 */
package smart.smartswitch.action;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rtm.roteiro.Roteiro;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.action.training.SessionStatus;
import smart.smartswitch.action.training.SessionTreinament;
import smart.smartswitch.action.training.TreinamentException;
import smart.smartswitch.action.training.TreinamentManager;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.command.UndoRedoCommand;
import smart.smartswitch.command.UndoRedoManager;
import smart.smartswitch.rtm.ProcedureFilter;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.snapshot.SnapshotException;
import smart.smartswitch.user.UserAction;
import smart.smartswitch.user.UserActionException;
import smart.smartswitch.user.UserActionManager;
import smart.smartswitch.user.UserActionType;
import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;
import smart.smartswitch.util.text.StringUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class ScriptManager {
    /**
     * Lazily created singleton; only the first getInstance call, of either overload, builds it, so
     * a later UndoRedoManager argument is ignored.
     */
    private static ScriptManager instance = null;
    /**
     * Scripts live only in this map, keyed by the ids from getNextId; nothing here removes them.
     */
    private Map<Long, Script> scripts = new HashMap<Long, Script>();
    /**
     * Starts at -1 so that the first id handed out is -2.
     */
    private long lastGeneratedId = -1;
    private TreinamentManager treinamentManager = TreinamentManager.getInstance();
    private EquipmentCandidateStatesManager statesManager = EquipmentCandidateStatesManager.getInstance();
    /**
     * Both constructors replace this initial value through the private constructor taking an
     * UndoRedoManager.
     */
    private UndoRedoManager undoRedoManager = new UndoRedoManager();
    private UserActionManager userActionManager = UserActionManager.getInstance();
    /**
     * Supplies the procedure filters used on import and computes the switching sequences for open,
     * close, liberate, normalize, transfer and transfer protection.
     */
    private ActionManager actionManager = new ActionManager();

    private ScriptManager() {
        this(new UndoRedoManager());
    }

    private ScriptManager(UndoRedoManager undoRedoManager) {
        this.undoRedoManager = undoRedoManager;
    }

    public static ScriptManager getInstance(UndoRedoManager undoRedoManager) {
        if (instance == null) {
            instance = new ScriptManager(undoRedoManager);
        }
        return instance;
    }

    public static ScriptManager getInstance() {
        if (instance == null) {
            instance = new ScriptManager();
        }
        return instance;
    }

    /**
     * Throws rather than returning null, so callers such as addLog and checkIfExists use it as an
     * existence check.
     */
    public Script getScript(Long id) throws ScriptNotFoundException {
        Script script = scripts.get(id);
        if (script == null) {
            throw new ScriptNotFoundException("Script id " + id + " is not found!");
        }
        return script;
    }

    public Procedure getProcedure(Long scriptId, int procedurePos) throws ProcedureNotFoundException,
            ScriptNotFoundException {
        return getScript(scriptId).getProcedure(procedurePos);
    }

    /**
     * Registers an empty script; a null sessionId means addLog skips the training-session log, and
     * the user action recorded here later receives each log line as its details.
     */
    public Long createScript(Long sessionId, String ip, String login, Long date) throws UserActionException {
        Long nextId = getNextId();
        Script script = new Script();
        script.setId(nextId);
        script.setSessionId(sessionId);
        script.setUserAction(userActionManager.addUserAction(ip, login, date, UserActionType.GERANDO_MANOBRAS));
        scripts.put(nextId, script);
        return nextId;
    }

    public Long importScript(Roteiro rtm) throws SmartSwitchCoreException {
		return importScript(rtm, null, null, null, null, System.currentTimeMillis());
    }
    
    /**
     * Procedure positions are counted across all filters, so with two filters yielding 2 and 3
     * procedures the positions run 0 to 4 in filter order.
     */
    public Long importScript(Roteiro rtm, String statesId, Long sessionTreinamentId, String login, String ip, long date) throws SmartSwitchCoreException {
        if (rtm == null) {
            throw new ScriptNotFoundException("Roteiro não identificado!");
        }
        Long scriptId = createScript(sessionTreinamentId, ip, login, date);
        // Starts at -1 so the first increment gives position 0, matching the index of the
        // procedure that addProcedure just appended.
        int procedurePos = -1;
        for (ProcedureFilter<Procedure> filter : actionManager.getProcedureFilters()) {
            for (Procedure procedure : filter.filterProcedures(rtm)) {
                procedurePos++;
	            // A new empty procedure with the same name is appended; the imported procedure's
	            // actions are then copied one at a time, each copy triggering an audit and its own
	            // undo entry.
	            addProcedure(statesId, scriptId, procedure.getName());
	            for (Action action: procedure.getActions()) {
	            	addActions(statesId, Collections.singletonList(action), scriptId, procedurePos);
	            }
	            // Applies the procedure's actions to the shared states, so states reflect this
	            // procedure before the next one is imported and audited.
	            ActionUtil.doActions(getStates(statesId), procedure.getActions());
            }
        }
        return scriptId;
    }

    public void addProcedure(String statesId, Long scriptId, String name) throws ScriptNotFoundException,
            TreinamentException {
        Procedure procedure = new Procedure(name);
        Script script = getScript(scriptId);
        script.addProcedure(procedure);
        undoRedoManager.addProcedure(statesId, scriptId, procedure);
        addLog(scriptId, "Criou procedimento " + name);
    }

    public void renameProcedure(String statesId, Long scriptId, int procedurePos, String newName)
            throws ProcedureNotFoundException, ScriptNotFoundException, TreinamentException {
        Procedure procedure = getProcedure(scriptId, procedurePos);
        undoRedoManager.renameProcedure(statesId, scriptId, procedurePos, procedure.getName(), newName);
        procedure.setName(newName);
        addLog(scriptId, "Renomeou procedimento " + newName);
    }

    /**
     * ActionUtil builds the action against the current states; addAction then records it, audits
     * and pushes undo. The Integer position is unboxed to int, so a null position throws
     * NullPointerException.
     */
    public Action setBlocked(ConductingEquipment equipment, String statesId, Long scriptId, Integer procedurePosition)
            throws SmartSwitchCoreException {
        BlockAction action = ActionUtil.doBlockAction(equipment, getStates(statesId));
        addAction(statesId, action, scriptId, procedurePosition);
        return action;
    }

    public Action setUnblocked(ConductingEquipment equipment, String statesId, Long scriptId, Integer procedurePosition)
            throws SmartSwitchCoreException {
        UnblockAction action = ActionUtil.doUnblockAction(equipment, getStates(statesId));
        addAction(statesId, action, scriptId, procedurePosition);
        return action;
    }

    public Action setBlocked(List<ConductingEquipment> equipments, String statesId, Long scriptId,
            Integer procedurePosition) throws SmartSwitchCoreException {
        BlockAction action = ActionUtil.doBlockAction(equipments, getStates(statesId));
        addAction(statesId, action, scriptId, procedurePosition);
        return action;
    }

    public Action setUnblocked(List<ConductingEquipment> equipments, String statesId, Long scriptId,
            Integer procedurePosition) throws SmartSwitchCoreException {
        UnblockAction action = ActionUtil.doUnblockAction(equipments, getStates(statesId));
        addAction(statesId, action, scriptId, procedurePosition);
        return action;
    }

    public Action setReleased(ConductingEquipment equip, String statesId, Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		ReleaseAction action = ActionUtil.doReleaseAction(equip, getStates(statesId));
		addAction(statesId, action, scriptId, procedurePosition);
		return action;
	}
    
	public Action setUnreleased(ConductingEquipment equip, String statesId, Long scriptId, Integer procedurePosition)
			throws SmartSwitchCoreException {
		UnreleaseAction action = ActionUtil.doUnreleaseAction(equip, getStates(statesId));
		addAction(statesId, action, scriptId, procedurePosition);
		return action;
	}
	
    public Action setReleased(List<ConductingEquipment> equips, String statesId, Long scriptId, Integer procedurePosition)
            throws SmartSwitchCoreException {
        ReleaseAction action = ActionUtil.doReleaseAction(equips, getStates(statesId));
        addAction(statesId, action, scriptId, procedurePosition);
        return action;
    }
    
    public Action setUnreleased(List<ConductingEquipment> equips, String statesId, Long scriptId, Integer procedurePosition)
            throws SmartSwitchCoreException {
        UnreleaseAction action = ActionUtil.doUnreleaseAction(equips, getStates(statesId));
        addAction(statesId, action, scriptId, procedurePosition);
        return action;
    }

    public SwitchingSequence open(Switch sw, String statesId, Long scriptId, int procedurePos)
            throws SmartSwitchCoreException {
        return open(Arrays.asList(sw), statesId, scriptId, procedurePos);
    }

    /**
     * The existence check runs before ActionManager computes the sequence, so a bad script id or
     * position fails without touching the states.
     */
    public SwitchingSequence open(List<Switch> sws, String statesId, Long scriptId, int procedurePos)
            throws SmartSwitchCoreException {
        checkIfExists(scriptId, procedurePos);
        SwitchingSequence ss = actionManager.open(sws, getStates(statesId));
        addActions(statesId, ss, scriptId, procedurePos);
        addLog(scriptId, "Abrir " + sws);
		addUserActionLog(scriptId, "Abrir " + sws);
        return ss;
    }

    private void addUserActionLog(Long scriptId, String string) {
		
	}

    public SwitchingSequence close(Switch sw, String statesId, Long scriptId, int procedurePos)
            throws SmartSwitchCoreException {
        return close(Arrays.asList(sw), statesId, scriptId, procedurePos);
    }

    /**
     * Same path as open, except for its log text and the absence of a user action log call.
     */
    public SwitchingSequence close(List<Switch> sws, String statesId, long scriptId, int procedurePos)
            throws SmartSwitchCoreException {
        checkIfExists(scriptId, procedurePos);
        EquipmentCandidateStates states = getStates(statesId);
        SwitchingSequence ss = actionManager.close(sws, states);
        addActions(statesId, ss, scriptId, procedurePos);
        addLog(scriptId, "Fechar " + sws);
        return ss;
    }

    /**
     * Replaces the procedure's actions with transfer-protection actions computed for the states as
     * they stand right after this procedure.
     */
    public List<Action> generateTransferProtectionActions(String statesId, long scriptId, int procedurePos)
            throws SmartSwitchCoreException {
        checkIfExists(scriptId, procedurePos);
        EquipmentCandidateStates states = getStates(statesId);
        Script script = getScript(scriptId);
        List<Action> procedureActions = script.getProcedure(procedurePos).getActions();
        List<Procedure> proceduresToUndo = new LinkedList<Procedure>();
        // With 4 procedures and procedurePos 1, procedures 2 and 3 are collected for undoing.
        for (int i = procedurePos + 1; i < script.getNumberOfProcedures(); i++) {
            proceduresToUndo.add(script.getProcedure(i));
        }
        // Undoing the later procedures from the current states yields the states reached right
        // after procedurePos.
        EquipmentCandidateStates statesAfterProcedure = ActionUtil.createUndoStates(states, proceduresToUndo);
        List<Action> actions = actionManager.transferProtection(procedureActions, statesAfterProcedure);
        // Replaces rather than appends, keeping the old list for undo.
        setActions(statesId, actions, scriptId, procedurePos);
        addLog(scriptId, "Transferir " + actions);
        return actions;
    }

    /**
     * Same path as open, with SwitchFilter values passed through to ActionManager.
     */
    public SwitchingSequence liberate(List<ConductingEquipment> equipments, String statesId, long scriptId,
            int procedurePos, SwitchFilter... filters) throws SmartSwitchCoreException {
        checkIfExists(scriptId, procedurePos);
        EquipmentCandidateStates states = getStates(statesId);
        SwitchingSequence ss = actionManager.liberate(equipments, states, filters);
        addActions(statesId, ss, scriptId, procedurePos);
        addLog(scriptId, "Liberou " + StringUtil.formatListToString(equipments));
        return ss;
    }

    public SwitchingSequence normalize(List<ConductingEquipment> equipments, String statesId, long scriptId,
            int procedurePos, SwitchFilter... filters) throws SmartSwitchCoreException {
        checkIfExists(scriptId, procedurePos);
        EquipmentCandidateStates states = getStates(statesId);
        SwitchingSequence ss = actionManager.normalize(equipments, states, filters);
        addActions(statesId, ss, scriptId, procedurePos);
        addLog(scriptId, "Normalizou " + StringUtil.formatListToString(equipments));
        return ss;
    }

    /**
     * Unlike liberate and normalize, no log line is written.
     */
    public SwitchingSequence transfer(List<ConductingEquipment> equipments, String statesId, long scriptId,
            int procedurePos, SwitchFilter... filters) throws SmartSwitchCoreException {
        checkIfExists(scriptId, procedurePos);
        EquipmentCandidateStates states = getStates(statesId);
        SwitchingSequence ss = actionManager.transfer(equipments, states, filters);
        addActions(statesId, ss, scriptId, procedurePos);
        return ss;
    }

    /**
     * Undo history is keyed by statesId only, so scriptId here serves only for the log line.
     */
    public UndoRedoCommand undo(String statesId, long scriptId) throws SmartSwitchCoreException {
        UndoRedoCommand command = undoRedoManager.undo(statesId);
        addLog(scriptId, "Desfez " + command.getDescriptionUndoRedo());
        return command;
    }

    public UndoRedoCommand redo(String statesId, long scriptId) throws SmartSwitchCoreException {
        UndoRedoCommand command = undoRedoManager.redo(statesId);
        addLog(scriptId, "Refez " + command.getDescriptionUndoRedo());
        return command;
    }

    /**
     * The training session gets the log and a full script dump only while its status is
     * EM_EXECUCAO; an unknown scriptId throws ScriptNotFoundException first.
     */
    private void addLog(Long scriptId, String logAction) throws ScriptNotFoundException, TreinamentException {
        Script script = getScript(scriptId);
        Long sessionId = script.getSessionId();
        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
        if (sessionId != null) {
            SessionTreinament session = treinamentManager.getSessionTreinament(sessionId);
            if (session != null && session.getStatus().equals(SessionStatus.EM_EXECUCAO)) {
                session.addSessionLog(logAction);
                session.setSessionScriptLog(script.toString());
                dao.update(session);
            }
        }
		// The user action details are overwritten with each call, so they hold only the latest log
		// line.
		UserAction userAction = script.getUserAction();
		if (userAction != null) {
    		userAction.setDetails(logAction);
			dao.update(userAction);
		}
    }

    /**
     * Relies on getProcedure throwing ProcedureNotFoundException or ScriptNotFoundException; the
     * returned procedure is discarded.
     */
    private void checkIfExists(Long scriptId, int procedurePos) throws ProcedureNotFoundException,
            ScriptNotFoundException {
        getProcedure(scriptId, procedurePos);
    }

    /**
     * Re-audits the whole script from scratch on each call, replaying every action from the states
     * that existed before the script.
     */
    private void audit(Long scriptId, String statesId) throws ScriptNotFoundException, SnapshotException {
        Script script = getScript(scriptId);
        EquipmentCandidateStates currentStates = EquipmentCandidateStatesManager.getInstance().getStates(statesId);
        // Undoing every procedure from the current states reconstructs the initial states that the
        // replay starts from.
        EquipmentCandidateStates initialStates = ActionUtil.createUndoStates(currentStates, script.getProcedures());
        for (Procedure procedure : script.getProcedures()) {
            for (Action action : procedure.getActions()) {
                // Resetting to OK first clears any status left by an earlier audit.
                action.setAuditStatus(AuditStatus.OK);
                if (action.getActionOperation().getType() == ActionOperation.Type.SWITCHING) {
                    SwitchAction switchAction = (SwitchAction)action;
                    try {
                    	List<Switch> switches = TopologyUtil.getEquipments(switchAction.getEquipmentNames(), false);
                        // Only switching actions are checked for interlocking, against the states
                        // replayed up to this action.
                        actionManager.checkIfCanHandle(switches, switchAction.getOperation(), initialStates);
                    } catch (InterlockingException e) {
                        // Any non-OPEN operation that fails interlocking is reported as
                        // CAN_NOT_CLOSE.
                        action.setAuditStatus(switchAction.getOperation() == SwitchOperation.OPEN ? AuditStatus.CAN_NOT_OPEN
                                : AuditStatus.CAN_NOT_CLOSE);
                        action.setAuditExplanation(e.getMessage());
                    } catch (TopologyException e) {
                    	action.setAuditStatus(AuditStatus.UNAUDITABLE);
                    	action.setAuditExplanation(e.getMessage());
                	}
                }
                // Every action is replayed, even one that failed its check, so later actions are
                // audited against states that include it.
                action.doAction(initialStates);
            }
        }

    }

    // Script ids are generated as decreasing negative numbers
    private long getNextId() {
        // First call returns -2, the next -3, and so on.
        lastGeneratedId = lastGeneratedId - 1;
        return lastGeneratedId;
    }

    private EquipmentCandidateStates getStates(String statesId) throws SnapshotException {
        return statesManager.getStates(statesId);
    }

    private void addActions(String statesId, SwitchingSequence ss, Long scriptId, int procedurePos)
            throws SmartSwitchCoreException {
        List<Action> actionsToInsert = ss.getActions();
        addActions(statesId, actionsToInsert, scriptId, procedurePos);
    }

    /**
     * Appends, audits and records undo in that order, so the audit sees the new actions and the
     * undo entry holds the exact list added.
     */
    private void addActions(String statesId, List<? extends Action> actions, Long scriptId, int procedurePos)
            throws SmartSwitchCoreException {
        getProcedure(scriptId, procedurePos).addActions(actions);
        audit(scriptId, statesId);
        undoRedoManager.addActions(statesId, scriptId, procedurePos, actions);
    }

    private void addAction(String statesId, Action action, Long scriptId, int procedurePos)
            throws SmartSwitchCoreException {
        addActions(statesId, Collections.singletonList(action), scriptId, procedurePos);
    }

    /**
     * The old action list is read before setActions replaces it, so undo can restore it.
     */
    private void setActions(String statesId, List<Action> actions, long scriptId, int procedurePos)
            throws SmartSwitchCoreException {
        List<Action> oldActions = getInstance().getProcedure(scriptId, procedurePos).getActions();
        getProcedure(scriptId, procedurePos).setActions(actions);
        audit(scriptId, statesId);
        undoRedoManager.setActions(statesId, scriptId, procedurePos, oldActions, actions);
    }

}
