package smart.smartswitch.action.switching.interlocking.rules;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.interlocking.InterlockingException;

/**
 * A rule that a switch operation must respect. It never changes the states.
 */
public interface InterlockingRule {

	/**
	 * @throws InterlockingException if operating sw in states violates the rule
	 */
	void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException;
}
