package smart.smartswitch.command;

import java.util.List;

import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;

/**
 * An editing step that can be undone and redone.
 */
public interface UndoRedoCommand {

	void undo() throws SmartSwitchCoreException;

	void redo() throws SmartSwitchCoreException;

	/**
	 * What the step did, e.g. "procedimento P"; logged as "Desfez ..." or "Refez ...".
	 */
	String getDescriptionUndoRedo();

	List<Equipment> getRelatedEquipments();
}
