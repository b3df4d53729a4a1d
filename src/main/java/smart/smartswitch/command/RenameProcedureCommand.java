/*
 * Records a procedure rename as an undoable step. Undo and redo look up the procedure again
 * through ScriptManager by script id and position, then set the old or the new name.
 */
package smart.smartswitch.command;

import java.util.Collections;
import java.util.List;

import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.ScriptManager;

/**
 * The renaming of a procedure of a script.
 */
public class RenameProcedureCommand implements UndoRedoCommand {

	private long scriptId;
	/**
	 * Undo and redo find the procedure again by this index, so it must still point at the same
	 * procedure when they run.
	 */
	private int procedurePos;
	private String oldName;
	private String newName;

	public RenameProcedureCommand(long scriptId, int procedurePos, String oldName, String newName) {
		this.scriptId = scriptId;
		this.procedurePos = procedurePos;
		this.oldName = oldName;
		this.newName = newName;
	}

	@Override
	public void undo() throws SmartSwitchCoreException {
		ScriptManager.getInstance().getProcedure(scriptId, procedurePos).setName(oldName);
	}

	@Override
	public void redo() throws SmartSwitchCoreException {
		ScriptManager.getInstance().getProcedure(scriptId, procedurePos).setName(newName);
	}

	@Override
	public String getDescriptionUndoRedo() {
		// A rename from A to B reads "renomeação do procedimento A para B".
		return "renomeação do procedimento " + oldName + " para " + newName;
	}

	@Override
	public List<Equipment> getRelatedEquipments() {
		// A rename touches no equipment, so this is always empty.
		return Collections.emptyList();
	}
}
