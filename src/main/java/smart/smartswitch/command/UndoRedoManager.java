package smart.smartswitch.command;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;

/**
 * Keeps an undo and a redo stack for each states id. Recording a command does not execute it (the
 * caller has already done the edit) and clears the redo stack of that states id.
 */
public class UndoRedoManager {

	private Map<String, LinkedList<UndoRedoCommand>> undoStacks = new HashMap<String, LinkedList<UndoRedoCommand>>();
	private Map<String, LinkedList<UndoRedoCommand>> redoStacks = new HashMap<String, LinkedList<UndoRedoCommand>>();

	public void addProcedure(String statesId, Long scriptId, Procedure procedure) {
		record(statesId, new AddProcedureCommand(scriptId, procedure));
	}

	public void renameProcedure(String statesId, Long scriptId, int procedurePos, String oldName, String newName) {
		record(statesId, new RenameProcedureCommand(scriptId, procedurePos, oldName, newName));
	}

	public void addActions(String statesId, Long scriptId, int procedurePos, List<? extends Action> actions) {
		record(statesId, new AddActionsCommand(statesId, scriptId, procedurePos, actions));
	}

	public void setActions(String statesId, long scriptId, int procedurePos, List<Action> oldActions,
			List<Action> newActions) {
		record(statesId, new SetActionsCommand(scriptId, procedurePos, oldActions, newActions));
	}

	/**
	 * Undoes the latest command of the states id and returns it.
	 * 
	 * @throws SmartSwitchCoreException when there is nothing to undo, or from the command
	 */
	public UndoRedoCommand undo(String statesId) throws SmartSwitchCoreException {
		return move(statesId, undoStacks, redoStacks, "Nada a desfazer!");
	}

	/**
	 * Redoes the latest undone command of the states id and returns it.
	 * 
	 * @throws SmartSwitchCoreException when there is nothing to redo, or from the command
	 */
	public UndoRedoCommand redo(String statesId) throws SmartSwitchCoreException {
		return move(statesId, redoStacks, undoStacks, "Nada a refazer!");
	}

	private void record(String statesId, UndoRedoCommand command) {
		stack(undoStacks, statesId).push(command);
		stack(redoStacks, statesId).clear();
	}

	/**
	 * Runs the top command of one stack (undo for the undo stack, redo for the redo stack) and moves
	 * it to the other; a command that fails stays where it was.
	 */
	private UndoRedoCommand move(String statesId, Map<String, LinkedList<UndoRedoCommand>> from,
			Map<String, LinkedList<UndoRedoCommand>> to, String emptyMessage) throws SmartSwitchCoreException {
		LinkedList<UndoRedoCommand> source = stack(from, statesId);
		if (source.isEmpty()) {
			throw new SmartSwitchCoreException(emptyMessage);
		}
		UndoRedoCommand command = source.peek();
		if (from == undoStacks) {
			command.undo();
		} else {
			command.redo();
		}
		source.pop();
		stack(to, statesId).push(command);
		return command;
	}

	private static LinkedList<UndoRedoCommand> stack(Map<String, LinkedList<UndoRedoCommand>> stacks, String statesId) {
		LinkedList<UndoRedoCommand> stack = stacks.get(statesId);
		if (stack == null) {
			stack = new LinkedList<UndoRedoCommand>();
			stacks.put(statesId, stack);
		}
		return stack;
	}
}
