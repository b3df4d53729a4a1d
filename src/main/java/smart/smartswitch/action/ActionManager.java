package smart.smartswitch.action;

import java.util.ArrayList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.smartswitch.action.protection.ProtectionActionManager;
import smart.smartswitch.action.switching.NoneSwitchException;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.interlocking.InterlockingManager;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractSS;
import smart.smartswitch.action.switching.sequence.LiberateMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.NormalizeMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.action.switching.sequence.TransferEquipmentsBetweenBusbarsSS;
import smart.smartswitch.action.switching.sequence.util.EnergizeMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.IsolateMultipleEquipmentSS;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.restriction.RestrictionChecker;
import smart.smartswitch.restriction.RestrictionException;
import smart.smartswitch.rtm.LiberationProcedureFilter;
import smart.smartswitch.rtm.NormalizationProcedureFilter;
import smart.smartswitch.rtm.ProcedureFilter;
import smart.smartswitch.rtm.ProtectionTransferActionFilter;
import smart.smartswitch.rtm.SwitchActionFilter;

/**
 * Turns a user or plan command into a switching sequence. Each command (but energize and isolate)
 * is first checked against the restrictions, then generated on a copy of the states; only a
 * successful sequence is applied to the given states, which then hold the states after its actions.
 */
public class ActionManager {

	private RestrictionChecker restrictionChecker = new RestrictionChecker();

	/**
	 * Built on first use: the filters read their pattern files.
	 */
	private List<ProcedureFilter<Procedure>> procedureFilters;

	/**
	 * The filters that turn RTM procedures into script procedures: liberation, then normalization.
	 */
	public List<ProcedureFilter<Procedure>> getProcedureFilters() {
		if (procedureFilters == null) {
			SwitchActionFilter switchActionFilter = new SwitchActionFilter();
			ProtectionTransferActionFilter protectionTransferActionFilter = new ProtectionTransferActionFilter();
			procedureFilters = new ArrayList<ProcedureFilter<Procedure>>();
			procedureFilters.add(new LiberationProcedureFilter(switchActionFilter, protectionTransferActionFilter));
			procedureFilters.add(new NormalizationProcedureFilter(switchActionFilter, protectionTransferActionFilter));
		}
		return procedureFilters;
	}

	/**
	 * Opens the switches, breakers first. A switch already open is skipped, but with IGNORE_OPEN_STATE
	 * ("open or confirm opened") it keeps its action.
	 * 
	 * @throws InterlockingException when a rule forbids opening one of them
	 * @throws NoneSwitchException when all are already open
	 */
	public SwitchingSequence open(List<? extends Switch> switches, EquipmentCandidateStates states,
			SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.OPEN, switches, states);
		return handle(SorterUtil.getSwitchesSortedToOpen(switches), SwitchOperation.OPEN, states, filters);
	}

	/**
	 * Closes the switches, breakers last. A switch already closed is skipped, but with
	 * IGNORE_OPEN_STATE ("close or confirm closed") it keeps its action.
	 * 
	 * @throws InterlockingException when a rule forbids closing one of them
	 * @throws NoneSwitchException when all are already closed
	 */
	public SwitchingSequence close(List<? extends Switch> switches, EquipmentCandidateStates states,
			SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.CLOSE, switches, states);
		return handle(SorterUtil.getSwitchesSortedToClose(switches), SwitchOperation.CLOSE, states, filters);
	}

	public <T extends ConductingEquipment> SwitchingSequence energize(List<T> equipments,
			EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException {
		EquipmentCandidateStates workStates = states.clone();
		return apply(new EnergizeMultipleEquipmentSS<T>(workStates, equipments, filters).generate(), states, true);
	}

	/**
	 * Opens the switches that isolate the equipments; a switch that carries current is opened after
	 * the breakers that break its current flow.
	 */
	public <T extends ConductingEquipment> SwitchingSequence isolate(List<T> equipments,
			EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException {
		EquipmentCandidateStates workStates = states.clone();
		return apply(new IsolateMultipleEquipmentSS<T>(workStates, equipments, true, filters).generate(), states, true);
	}

	/**
	 * Takes the equipments out of service, with the protection transfer steps that the RTM of their
	 * breakers gives, when there are any.
	 */
	public <T extends ConductingEquipment> SwitchingSequence liberate(List<T> equipments,
			EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.LIBERATE, equipments, states);
		EquipmentCandidateStates workStates = states.clone();
		SwitchingSequence ss = new LiberateMultipleEquipmentSS<T>(workStates, equipments, filters).generate();
		return apply(new ProtectionActionManager().transferProtectionIfPossible(ss, workStates), states, false);
	}

	/**
	 * Puts the equipments back in service, with the protection transfer steps that the RTM of their
	 * breakers gives, when there are any.
	 */
	public <T extends ConductingEquipment> SwitchingSequence normalize(List<T> equipments,
			EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.NORMALIZE, equipments, states);
		EquipmentCandidateStates workStates = states.clone();
		SwitchingSequence ss = new NormalizeMultipleEquipmentSS<T>(workStates, equipments, filters).generate();
		return apply(new ProtectionActionManager().transferProtectionIfPossible(ss, workStates), states, false);
	}

	/**
	 * Moves the equipments, all on one busbar, to the other busbar.
	 */
	public <T extends ConductingEquipment> SwitchingSequence transfer(List<T> equipments,
			EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException, RestrictionException {
		restrictionChecker.check(EquipmentCommandTypeEnum.TRANSFER, equipments, states);
		EquipmentCandidateStates workStates = states.clone();
		return apply(new TransferEquipmentsBetweenBusbarsSS<T>(workStates, equipments, filters).generate(), states,
				true);
	}

	/**
	 * The actions with protection transfer steps inserted, as a new list; neither the actions nor
	 * the states are changed.
	 * 
	 * @param statesAfterProcedure the states after the actions
	 * @throws SwitchException when no protection transfer is found for the actions
	 */
	public List<Action> transferProtection(List<Action> actions, EquipmentCandidateStates statesAfterProcedure)
			throws SwitchException {
		return new ProtectionActionManager().transferProtection(actions, statesAfterProcedure);
	}

	/**
	 * Checks the switches in list order, each against the states the ones before it leave; the
	 * states are not changed.
	 * 
	 * @throws InterlockingException from the first rule violated
	 */
	public void checkIfCanHandle(List<? extends Switch> switches, SwitchOperation operation,
			EquipmentCandidateStates states) throws InterlockingException {
		InterlockingManager.getInstance().checkIfCanHandle(switches, operation, states);
	}

	/**
	 * Operates each switch not yet in the target state, checking it against the states the previous
	 * ones leave. With IGNORE_OPEN_STATE, a switch already there keeps its action, which moves nothing
	 * and so has no interlocking to check.
	 */
	private SwitchingSequence handle(final List<? extends Switch> switches, final SwitchOperation operation,
			EquipmentCandidateStates states, SwitchFilter... filters) throws SwitchException {
		return apply(new AbstractSS(states.clone(), filters) {

			@Override
			public void doAction() throws SwitchException {
				for (Switch sw : switches) {
					if (hasFilter(SwitchFilterEnum.IGNORE_OPEN_STATE) && isOpen(sw) == operation.getSwitchState()) {
						getActions().add(new SwitchAction(sw, operation));
					} else if (operation == SwitchOperation.OPEN) {
						tryToOpen(sw);
					} else {
						tryToClose(sw);
					}
				}
			}
		}.generate(), states, true);
	}

	/**
	 * Applies a generated sequence to the caller's states.
	 * 
	 * @param switchingRequired whether a sequence without switch actions is refused
	 * @throws NoneSwitchException when a required switching is empty
	 */
	private SwitchingSequence apply(SwitchingSequence ss, EquipmentCandidateStates states, boolean switchingRequired)
			throws NoneSwitchException {
		if (switchingRequired && ActionUtil.filterSwitchActions(ss.getActions()).isEmpty()) {
			throw new NoneSwitchException();
		}
		ActionUtil.doActions(states, ss.getActions());
		return ss;
	}
}
