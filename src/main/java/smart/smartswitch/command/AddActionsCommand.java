package smart.smartswitch.command;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.Script;
import smart.smartswitch.action.ScriptManager;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;

/**
 * This command represents the operation of adding actions either inside
 * a procedure inside a script or outside both.
 * <p>
 * In addition to receiving the list of actions, this must inform a procedurePos 
 * and an scriptId to which the list of actions belong, such that it can perform
 * undo and redo properly.
 * <p>
 * The procedurePos and scriptId can also identify the procedure inside which the
 * action will be performed.
 * <p>
 * If this command is to be combined with another one, both must be applied to the 
 * same procedure in the same script.
 * @see UndoRedoCommand
 *
 */
public class AddActionsCommand implements UndoRedoCommand {
	
	private static final int INDEX_REDO = 0;
	/**
	 * Sentinel meaning "no script". scriptId is a long compared against this int, so a real script
	 * id equal to Integer.MAX_VALUE would also be taken as no script.
	 */
	private static final int NOT_DEFINED = Integer.MAX_VALUE;
	private List<? extends Action> actions;
	
	// used to get information on the related script and procedurePos
	private long scriptId;
	private int procedurePos;
	private String statesId;
	// metadata
	private String description;
	
	
	/**
	 * Instantiates a command that affects only the list of actions and a related
	 * {@link EquipmentCandidateStates}. Useful if there is no need to store the states
	 * for all equipments or to generate a script.
	 * @param statesId
	 * @param actions
	 */
	public AddActionsCommand(String statesId, List<? extends Action> actions) {
		// Without a script, undo and redo only change the states and never touch a procedure.
		scriptId = NOT_DEFINED;
		procedurePos = NOT_DEFINED;
		// Copied so later changes to the caller's list do not change what is undone or redone.
		this.actions = new LinkedList<Action>(actions);
		this.statesId = statesId;
		this.description = "";
	}
	
	/**
	 * Instantiates a command that adds actions in a procedurePos of a script. 
	 * The actions added should be the same actions added in the procedurePos's action list
	 * and will be removed from the procedurePos's list.
	 * 
	 * <p>
	 * Does not check if they really belong to the procedurePos.
	 * 
	 * @param statesId
	 * @param scriptId
	 * @param procedurePos
	 * @param actions
	 */
	public AddActionsCommand(String statesId, long scriptId, int procedurePos, List<? extends Action> actions) {
		this.scriptId = scriptId;
		this.procedurePos = procedurePos;
		this.actions = new LinkedList<Action>(actions);
		this.statesId = statesId;
		this.description = "";
	}

	/**
	 * Removes a list of actions from a procedurePos if is a script generation operation, and undoes a list of actions
	 * on the respective EquipmentCandidateStates.
	 * 
	 * @throws SmartSwitchCoreException
	 */
	@Override
	public void undo() throws SmartSwitchCoreException {
		
		// States are looked up by id on every call instead of being held by the command.
		EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().getStates(statesId);
		
		if(scriptId != NOT_DEFINED) {
			// remove actions from procedurePos
			Script script = ScriptManager.getInstance().getScript(scriptId);
			Procedure procedure = script.getProcedure(procedurePos);
			
			// Removes the last actions.size() entries of the procedure, assuming redo appended
			// these actions last. The removed entries are not compared with this command's
			// actions.
			for(int i = 0; i < actions.size(); i++) {
				// Each removed text is appended to description, last action first and with no
				// separator. If the procedure holds fewer actions than this command, get(-1)
				// throws IndexOutOfBoundsException.
				description += procedure.getActions().get(procedure.getActions().size()-1).getText();
				procedure.getActions().remove(procedure.getActions().size()-1);
			}
		}
		
		// undo actions in equipment
		ActionUtil.undoActions(states, actions);
	}

	/**
	 * Adds a list of actions to a procedurePos if is a script generation operation, and redo a list of actions
	 * on the respective EquipmentCandidateStates.
	 * 
	 * @throws SmartSwitchCoreException
	 */
	@Override
	public void redo() throws SmartSwitchCoreException {
		
		EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().getStates(statesId);
		
		if(scriptId != NOT_DEFINED) {
			// add actions on procedurePos
			Script script = ScriptManager.getInstance().getScript(scriptId);
			Procedure procedure = script.getProcedure(procedurePos);
			
			// Resets description to the first action's text. An empty action list throws
			// IndexOutOfBoundsException here when a script is set.
			description = actions.get(INDEX_REDO).getText();
			// Appended at the end, which is where undo removes them from.
			procedure.getActions().addAll(actions);
		}
		
		// redo actions in equipment
		ActionUtil.doActions(states, actions);
	}

	@Override
	public String getDescriptionUndoRedo() {
		return "ação "+description;
	}

	@Override
	public List<Equipment> getRelatedEquipments() {
		return ActionUtil.getActionEquipments(actions);
	}

}
