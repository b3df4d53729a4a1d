/*
 * Decides whether switches may be opened or closed by running every registered interlocking rule
 * against a set of candidate states. A single shared instance holds the rule list, filled at
 * construction with all administrative rules followed by all electric rules; register appends
 * further ones. The canOpen and canClose variants turn a thrown InterlockingException into false,
 * while the checkIfCan variants let it propagate. The list forms apply each switch's operation to
 * the states before checking the next switch.
 */
package smart.smartswitch.action.switching.interlocking;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.interlocking.rules.AdministrativeInterlockingRule;
import smart.smartswitch.action.switching.interlocking.rules.ElectricInterlockingRule;
import smart.smartswitch.action.switching.interlocking.rules.InterlockingRule;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class InterlockingManager {

	/**
	 * Created when the class initializes, so the default rules are already registered by the time
	 * getInstance first returns.
	 */
	private static InterlockingManager INSTANCE = new InterlockingManager();

	/**
	 * Rules run in insertion order and the first one that throws ends the check, so this order
	 * decides which violation is reported.
	 */
	private List<InterlockingRule> rules = new LinkedList<InterlockingRule>();

	private InterlockingManager() {
		loadDefaultRules();
	}

	public static InterlockingManager getInstance() {
		return INSTANCE;
	}

	public void register(InterlockingRule rule) {
		rules.add(rule);
	}

	public boolean canClose(Switch equipment,
			EquipmentCandidateStates states) {

		try {
			checkIfCanClose(equipment, states);
			return true;
		} catch (InterlockingException e) {
			return false;
		}

	}

	public boolean canClose(List<? extends Switch> equipments,
			EquipmentCandidateStates states) {

		try {
			checkIfCanClose(equipments, states);
			return true;
		} catch (InterlockingException e) {
			return false;
		}

	}

	public boolean canOpen(Switch equipment,
			EquipmentCandidateStates states) {

		try {
			checkIfCanOpen(equipment, states);
			return true;
		} catch (InterlockingException e) {
			return false;
		}

	}

	public boolean canOpen(List<? extends Switch> equipments,
			EquipmentCandidateStates states) {

		try {
			checkIfCanOpen(equipments, states);
			return true;
		} catch (InterlockingException e) {
			return false;
		}

	}

	public void checkIfCanClose(Switch equipment,
			EquipmentCandidateStates states) throws InterlockingException {
		checkIfCanHandle(equipment, SwitchOperation.CLOSE, states);
	}

	public void checkIfCanClose(
			List<? extends Switch> equipments,
			EquipmentCandidateStates states) throws InterlockingException {
		checkIfCanHandle(equipments, SwitchOperation.CLOSE, states);
	}

	public void checkIfCanOpen(Switch equipment,
			EquipmentCandidateStates states) throws InterlockingException {
		checkIfCanHandle(equipment, SwitchOperation.OPEN, states);
	}

	public void checkIfCanOpen(
			List<? extends Switch> equipments,
			EquipmentCandidateStates states) throws InterlockingException {
		checkIfCanHandle(equipments, SwitchOperation.OPEN, states);
	}

	public void checkIfCanHandle(Switch equipment,
			SwitchOperation operation, EquipmentCandidateStates states)
			throws InterlockingException {

		try {
			// A null switch, or one that existsEquipment reports as absent, passes without any
			// rule being run; a TopologyException raised inside this block is rethrown wrapped in
			// an InterlockingException.
			if (equipment != null && TopologyUtil.existsEquipment(equipment))
				for (InterlockingRule rule : rules)
					rule.check(equipment, operation, states);
		} catch (TopologyException e) {
			throw new InterlockingException(e);
		}
	}

	public void checkIfCanHandle(List<? extends Switch> equipments,
			SwitchOperation operation, EquipmentCandidateStates states)
			throws InterlockingException {

		// Each switch is checked against a states object built from the caller's, after the
		// earlier switches have been set to the operation's state. Opening [A, B] checks A against
		// the given states, then checks B with A already set open, so list order can change the
		// result. A null or empty list passes.
		EquipmentCandidateStates copyStates = new EquipmentCandidateStates(
				states);

		if (equipments != null)
			for (Switch equipment : equipments) {
				checkIfCanHandle(equipment, operation, copyStates);
				copyStates.setSwitchState(equipment,
						operation.getSwitchState());
			}
	}

	private void loadDefaultRules() {
		for (AdministrativeInterlockingRule rule : AdministrativeInterlockingRule
				.values())
			register(rule);
		for (ElectricInterlockingRule rule : ElectricInterlockingRule.values())
			register(rule);
	}

}
