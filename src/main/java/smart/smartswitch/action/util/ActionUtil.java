package smart.smartswitch.action.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ActionOperation;
import smart.smartswitch.action.BlockAction;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.ReleaseAction;
import smart.smartswitch.action.UnblockAction;
import smart.smartswitch.action.UnreleaseAction;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;

/**
 * This class offers utility methods related to {@link Action} classes only.
 * 
 *
 */
public class ActionUtil {

	/**
	 * Gets a filter in a collection of filters by type.
	 * 
	 * @param filters
	 * @param type
	 * @return
	 */
	public static SwitchFilter getFilterByType(Collection<SwitchFilter> filters, SwitchFilterEnum type) {
		// Returns the first filter of that type in iteration order, or null when none matches or
		// the collection is empty.
		for(SwitchFilter filter : filters) {
			if(filter.getType() == type) {
				return filter;
			}
		}
		return null;
	}
	
	/**
	 * Returns a list of equipments related to a list of Actions
	 * @param actions
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Equipment> List<T> getActionEquipments(List<? extends Action> actions){
		// A null list of actions gives an empty list, never null.
		List<T> ret = new ArrayList<T>();
		if(actions != null) {
			for(Action act : actions) {
				// The cast is not checked at run time, so a wrong T only fails with a
				// ClassCastException where the caller reads an element.
				ret.addAll((Collection<? extends T>) act.getEquipments());
			}
		}
		return ret;
	}

	/**
	 * Returns a list of actions that have types available in actionTypes
	 * @param <T>
	 * 
	 * @param actions
	 * @param actionTypes
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Action> List<T> filterActions(List<? extends Action> actions, ActionOperation.Type... actionTypes) {
		// With no types given, nothing matches and the result is empty.
		List<ActionOperation.Type> types = Arrays.<ActionOperation.Type>asList(actionTypes);
		List<T> ret = new LinkedList<T>();
		
		if(actions != null) {
			for(Action act : actions) {
				if(types.contains(act.getActionOperation().getType())) {
					// The cast is not checked here; the caller's T must fit every action of the
					// listed types.
					ret.add((T) act);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns a list of actions flagged as exportable. 
	 * 
	 * @param actions
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Action> List<T> filterExportableActions(List<? extends Action> actions) {
		List<T> ret = new LinkedList<T>();
		
		if(actions != null) {
			for(Action act : actions) {
				if(act.isExportable()) {
					ret.add((T) act);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns a list of switch actions only.
	 * 
	 * @param actions
	 * @return
	 */
	public static List<SwitchAction> filterSwitchActions(List<? extends Action> actions) {
		// Relies on every SWITCHING action being a SwitchAction, since the cast in filterActions
		// is not checked.
		return filterActions(actions, ActionOperation.Type.SWITCHING);
	}
	
	/**
	 * Creates a new {@link EquipmentCandidateStates} object to be used to perform the 
	 * undo operation on a list of procedures (and their respective actions), over a preexisting 
	 * {@link EquipmentCandidateStates}. The object must contain the old states of all equipments 
	 * of this list. 
	 * <p>
	 * This method is useful to use along with the {@link StatesManager} so as to store
	 * the state of an equipment for a given moment, and specially to use when you need to undo
	 * these actions from an original time instance.
	 * @param ecsSrc represents the current states, but will not be modified. 
	 * @param procedures
	 * @return
	 */
	public static EquipmentCandidateStates createUndoStates(EquipmentCandidateStates ecsSrc, List<Procedure> procedures) {
		// The undo runs on the clone, so ecsSrc is not passed to any undo.
		EquipmentCandidateStates undoStates = ecsSrc.clone();
		undoProcedures(undoStates, procedures);
		return undoStates;
	}
	
	/**
	 * Creates a new {@link EquipmentCandidateStates} object from a preexisting EquipmentCandidateStates, 
	 * to perform the reverse action of a list of actions. 
	 * <p>
	 * This method is useful to use along with the {@link StatesManager} so as to store
	 * the state of an equipment for a given moment, and specially to use when you need to undo
	 * these actions from an original time instance.
	 * @param ecsSrc represents the current states, but will not be modified. 
	 * @param actions
	 * @return
	 */
	public static <T extends Action> EquipmentCandidateStates createUndoStatesByActions(EquipmentCandidateStates ecsSrc, List<T> actions) {
		// The undo runs on the clone, so ecsSrc is not passed to any undo.
		EquipmentCandidateStates undoStates = ecsSrc.clone();
		undoActions(undoStates, actions);
		return undoStates;
	}
	
	/**
	 * Undoes a list of procedures with its respective actions, but does not change their order
	 * @param states must contain the old states of all equipments of this list. It will be modified.
	 * @param procedures
	 */
	public static void undoProcedures(EquipmentCandidateStates states, List<Procedure> procedures) {
		// Reverses a copy, so the caller's list keeps its order. Procedures done as P1 then P2 are
		// undone as P2 then P1, and each undo sees the states its own do left.
		List<Procedure> procs = new ArrayList<Procedure>(procedures);
		Collections.reverse(procs);
		for(Procedure proc : procs) {
			undoActions(states, proc.getActions());
		}
	}
	
	/**
	 * Applies a list of procedures (and their respective actions) to an EquipmentCandidateStates, 
	 * writing (assign new values) in a list of {@link EquipmentCandidateSnapshots} that 
	 * this object contains.
	 * @param states will be modified.
	 * @param procedures will not be modified.
	 */
	public static void doProcedures(EquipmentCandidateStates states, List<Procedure> procedures) {
		// Iterates a copy in the given order, so the caller's list is never changed here.
		List<Procedure> procs = new ArrayList<Procedure>(procedures);
		for(Procedure proc : procs) {
			doActions(states, proc.getActions());
		}
	}
	
	/**
	 * Applies a list of actions over an EquipmentCandidateStates.
	 * @param <T>
	 * 
	 * @param states will be modified.
	 * @param actions will not be modified.
	 */
	public static <T extends Action> void doActions(EquipmentCandidateStates states, Collection<T> actions) {
		for(T a : actions) {
			a.doAction(states);
		}
	}
	
	/**
	 * undoes actions in a EquipmentCandidateStates object
	 * @param <T>
	 * 
	 * @param states will be modified.
	 * @param actions will not be modified.
	 */
	public static <T extends Action> void undoActions(EquipmentCandidateStates states, Collection<T> actions) {
		// Undo runs last to first: actions done as A, B, C are undone as C, B, A. The reversal is
		// on a copy, so the caller's collection keeps its order.
		List<T> acts = new ArrayList<T>(actions);
		Collections.reverse(acts);
		
		for(T a : acts) {
			a.undoAction(states);
		}
	}
	
	/**
	 * Each helper builds the action and applies it at once. The returned action can later be
	 * passed to undoActions to reverse it.
	 */
	public static BlockAction doBlockAction(Equipment equip, EquipmentCandidateStates states) {
		BlockAction act = new BlockAction(equip);
		act.doAction(states);
		return act;
	}

	public static UnblockAction doUnblockAction(Equipment equip, EquipmentCandidateStates states) {
		UnblockAction act = new UnblockAction(equip);
		act.doAction(states);
		return act;
	}
	
	public static BlockAction doBlockAction(List<? extends Equipment> equips, EquipmentCandidateStates states) {
		BlockAction act = new BlockAction(equips);
		act.doAction(states);
		return act;
	}

	public static UnblockAction doUnblockAction(List<? extends Equipment> equips, EquipmentCandidateStates states) {
		UnblockAction act = new UnblockAction(equips);
		act.doAction(states);
		return act;
	}
	
	public static ReleaseAction doReleaseAction(Equipment equip, EquipmentCandidateStates states) {
		ReleaseAction act = new ReleaseAction(equip);
		act.doAction(states);
		return act;
	}

	public static UnreleaseAction doUnreleaseAction(Equipment equip, EquipmentCandidateStates states) {
		UnreleaseAction act = new UnreleaseAction(equip);
		act.doAction(states);
		return act;
	}
	
	public static ReleaseAction doReleaseAction(List<? extends Equipment> equips, EquipmentCandidateStates states) {
		ReleaseAction act = new ReleaseAction(equips);
		act.doAction(states);
		return act;
	}

	public static UnreleaseAction doUnreleaseAction(List<? extends Equipment> equips, EquipmentCandidateStates states) {
		UnreleaseAction act = new UnreleaseAction(equips);
		act.doAction(states);
		return act;
	}
}
