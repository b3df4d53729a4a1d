package smart.smartswitch.command;

import java.util.Collections;
import java.util.List;

import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.Script;
import smart.smartswitch.action.ScriptManager;

/**
 * This represents the operation of adding a procedure to a script, either when
 * the GUI adds a procedure to a recovery script or another type of script.
 */
public class AddProcedureCommand implements UndoRedoCommand {

	private long scriptId;
	private Procedure procedure;

	public AddProcedureCommand(long scriptId, Procedure procedure) {
		this.scriptId = scriptId;
		this.procedure = procedure;
	}

	/**
	 * Removes the last procedure
	 * @throws SmartSwitchCoreException 
	 */
	@Override
	public void undo() throws SmartSwitchCoreException {
		Script script = ScriptManager.getInstance().getScript(scriptId);
		// Removes whatever procedure is last, not necessarily this one, so no other procedure may
		// be added after redo. An empty script gives index -1.
		script.removeProcedure(script.getProcedures().size() - 1);
	}

	/**
	 * Adds the procedure to the script.
	 * @throws SmartSwitchCoreException 
	 */
	@Override
	public void redo() throws SmartSwitchCoreException {
		Script script = ScriptManager.getInstance().getScript(scriptId);
		// Appends at the end, which is the position undo removes.
		script.addProcedure(procedure);
	}

	@Override
	public String getDescriptionUndoRedo() {
		return "procedimento " + procedure.getName();
	}

	@Override
	public List<Equipment> getRelatedEquipments() {
		// Adding a procedure changes no equipment state.
		return Collections.emptyList();
	}

}
