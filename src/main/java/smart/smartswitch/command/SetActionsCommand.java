package smart.smartswitch.command;

import java.util.List;

import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ScriptManager;
import smart.smartswitch.action.util.ActionUtil;

/**
 * The replacement of the actions of a procedure, e.g. by the same actions with protection transfer
 * steps inserted. Like the replacement itself, undo and redo leave the states unchanged.
 */
public class SetActionsCommand implements UndoRedoCommand {

	private long scriptId;
	private int procedurePos;
	private List<Action> oldActions;
	private List<Action> newActions;

	public SetActionsCommand(long scriptId, int procedurePos, List<Action> oldActions, List<Action> newActions) {
		this.scriptId = scriptId;
		this.procedurePos = procedurePos;
		this.oldActions = oldActions;
		this.newActions = newActions;
	}

	@Override
	public void undo() throws SmartSwitchCoreException {
		ScriptManager.getInstance().getProcedure(scriptId, procedurePos).setActions(oldActions);
	}

	@Override
	public void redo() throws SmartSwitchCoreException {
		ScriptManager.getInstance().getProcedure(scriptId, procedurePos).setActions(newActions);
	}

	@Override
	public String getDescriptionUndoRedo() {
		return "ações " + newActions;
	}

	@Override
	public List<Equipment> getRelatedEquipments() {
		return ActionUtil.getActionEquipments(newActions);
	}
}
