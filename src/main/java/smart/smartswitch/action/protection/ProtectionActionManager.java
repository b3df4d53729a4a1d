package smart.smartswitch.action.protection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.Switch;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.protection.ProtectionTransferSchemeElementReference.ReferenceEquipmentType;
import smart.smartswitch.action.protection.ProtectionTransferSchemeElementReference.RelativePositionEnum;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Esta classe é um gerenciador genérico para identificar grupos de ações de transferência da proteção<br>
 * em uma lista de ações e inserir as ações de transferência de proteção correspondentes.
 *
 */
public class ProtectionActionManager {

	/**
	 * Este método objetiva inserir as ações de transferência de proteção em uma manobra quando possível.<br>
	 * Esta tarefa será realizada através de um scheme de transferência.<br>
	 * Quando a transferência de proteção não pode ser realizada a manobra será retornada sem ações de<br>
	 * transferência de proteção.
	 * @param switchingSequence sequência de seccionamento contendo as ações a ser filtradas.
	 * @param states representa o estado do equipamento após ter executado até ela inclusive.
	 * @return as ações passadas juntamente com as ações de transferência de proteção inserida.
	 */
	public SwitchingSequence transferProtectionIfPossible(SwitchingSequence switchingSequence, EquipmentCandidateStates states)
			throws SwitchException {
		// A null sequence is handled as an empty action list, so nothing is inserted and null is
		// returned.
		List<Action> actions = transferProtectionIfPossible(
				switchingSequence == null ? new LinkedList<>() : switchingSequence.getActions(), states);
		if (switchingSequence != null) {
			switchingSequence.setActions(actions);
		}
		return switchingSequence;
	}

	/**
	 * Este método objetiva inserir as ações de transferência de proteção em uma manobra quando possível.<br>
	 * Esta tarefa será realizada através de um scheme de transferência.<br>
	 * Quando a transferência de proteção não pode ser realizada a manobra será retornada sem ações de<br>
	 * transferência de proteção.
	 * @param actions contendo as ações a ser filtradas.
	 * @param states representa o estado do equipamento após ter executado até ela inclusive.
	 * @return as ações passadas juntamente com as ações de transferência de proteção inserida ou a<br>
	 * 		   manobra original quando a transferência da proteção não pode ser realizada.
	 */
	public List<Action> transferProtectionIfPossible(List<Action> actions, EquipmentCandidateStates states)
			throws SwitchException {
		// transferProtection works on a copy, so on failure the caller's list is returned
		// untouched, with no partial insertions from groups handled before the failing one.
		try {
			return transferProtection(actions, states);
		} catch (ProtectionTransferException pte) {
			return actions;
		}
	}

	/**
	 * Este método objetiva inserir as ações de transferência de proteção em uma manobra.<br>
	 * Esta tarefa será realizada através de um scheme de transferência.
	 * @param fullActions contendo as ações a ser filtradas.
	 * @param states representa o estado do equipamento após ter executado até ela inclusive.
	 * @return as ações passadas juntamente com as ações de transferência de proteção inserida.
	 * @throws ProtectionTransferException ocorre quando a transferência de proteção para esta manobra não for possível.
	 */
	public List<Action> transferProtection(List<Action> fullActions, EquipmentCandidateStates states)
			throws ProtectionTransferException, SwitchException {

		// Copy so the caller's list is never modified, even when an exception stops insertion part
		// way through.
		List<Action> actions = new LinkedList<>();
		if (fullActions != null)
			actions.addAll(fullActions);

		// Groups are searched only among switch actions. Protection actions already in the list
		// take no part in grouping.
		List<TransferGroup> transferGroups = findTransferGroups(ActionUtil.filterSwitchActions(actions), states);
		// With no group there is nothing to transfer. transferProtectionIfPossible turns this into
		// "return the original actions".
		if (transferGroups.isEmpty()) {
			throw new ProtectionTransferException("Nenhuma ação de transferência da proteção identificada!");
		}

		// All groups insert into the same list. Positions are looked up again by identity for each
		// insertion, so shifts from earlier groups do not matter.
		for (TransferGroup group : transferGroups) {
			insertProtectionTransferActions(actions, group);
		}

		return actions;

	}

	/**
	 * Este método obtém os grupos de ações de transferência da proteção identificados a partir da lista de ações informada.<br>
	 * É importante notar que os grupos não são necessariamente consecutivos, pois podem conter ações de abertura ou fechamento de<br>
	 * qualquer chave neutra (como pulo 3×2, chaves de chuveiro, dentre outras) ao longo da manobra
	 * @param actions lista de usadas para identificar os grupos de ações de transferência.
	 * @param states representa o estado do equipamento após ter executado até ela inclusive.
	 * @return os grupos de ações identificados ou vazio quando nehum grupo foi identificado.
	 */
	public List<TransferGroup> findTransferGroups(List<SwitchAction> actions, EquipmentCandidateStates states) {

		List<TransferGroup> groups = new ArrayList<>();

		// Tries every window actions[i..j] of at least two actions, starting only from actions not
		// yet grouped. For a0..a4 with i=1, j=2 the window is [a1, a2].
		for (int i = 0; i < actions.size(); i++) {
			if (belongsToAnyGroup(groups, actions.get(i))) {
				continue; // pulo as ações que já foram identificadas em um grupo
			}
			for (int j = i + 1; j < actions.size(); j++) {

				List<SwitchAction> subsequence = actions.subList(i, j + 1);
				List<SwitchAction> afterSubsequence = actions.subList(j + 1, actions.size());

				// Undo the actions after the window, so the states match the moment right after
				// actions[j]. For the window [a1, a2], a3 and a4 are undone.
				EquipmentCandidateStates virtualStates = ActionUtil.createUndoStatesByActions(states, afterSubsequence);
				findTransferGroups(groups, subsequence, virtualStates);

			}
		}

		return groups;

	}

	/**
	 * A group found for one breaker removes its actions from the candidates for the next breaker,
	 * so no action ends up in two groups.
	 */
	private void findTransferGroups(Collection<TransferGroup> groups, List<SwitchAction> actions,
			EquipmentCandidateStates states) {

		// The breaker list is computed once, from the actions that were ungrouped when this call
		// started.
		for (Breaker breaker : findNotVisitedBreakers(groups, actions)) {
			List<SwitchAction> candidateGroupActions = filterActionsWithoutGroup(groups, actions);
			TransferGroup candidateGroup = TransferGroupFinderUtils.getTransferGroup(breaker, candidateGroupActions,
					states);
			// A null result means this breaker forms no transfer group within the window.
			if (candidateGroup != null) {
				groups.add(candidateGroup);
			}
		}
	}

	/**
	 * Only normal breakers in ungrouped actions can start a new group.
	 */
	private List<Breaker> findNotVisitedBreakers(Collection<TransferGroup> groups, List<SwitchAction> actions) {
		List<Switch> notVisited = ActionUtil.getActionEquipments(filterActionsWithoutGroup(groups, actions));
		return TopologyUtil.filterNormalBreakers(notVisited);
	}

	private List<SwitchAction> filterActionsWithoutGroup(Collection<TransferGroup> groups, List<SwitchAction> actions) {
		List<SwitchAction> actionsWithoutGroup = new ArrayList<>();
		for (SwitchAction action : actions) {
			if (!belongsToAnyGroup(groups, action)) {
				actionsWithoutGroup.add(action);
			}
		}
		return actionsWithoutGroup;
	}

	/**
	 * Membership is by object identity, not equals.
	 */
	private boolean belongsToAnyGroup(Collection<TransferGroup> groups, SwitchAction action) {
		for (TransferGroup group : groups) {
			if (indexOf(group.getSwitchTransferActions(), action) != -1) {
				return true;
			}
		}
		return false;
	}

	private void insertProtectionTransferActions(List<Action> fullActions, TransferGroup group)
			throws ProtectionTransferException {

		ProtectionTransferScheme scheme = ProtectionTransferSchemeManager.getInstance()
				.getScheme(group.getMainBreakerName());
		// A transfer type missing from the scheme is skipped without an exception, so the group
		// gets no protection actions.
		if (!scheme.hasElementsFor(group.getTransferType())) {
			return;
		}

		List<ProtectionTransferSchemeElement> elements = scheme.getElements(group.getTransferType());
		// hasElementsFor uses containsKey, so a type mapped to null passes the check above.
		if (elements == null)
			return;

		// um scheme pode ter vários elementos
		for (ProtectionTransferSchemeElement element : elements) {
			insertProtectionTransferActions(fullActions, group, element);
		}

	}

	private void insertProtectionTransferActions(List<Action> fullActions, TransferGroup group,
			ProtectionTransferSchemeElement element) throws ProtectionTransferException {

		// um elemento pode possuir várias referências; vale a primeira encontrada na manobra
		int position = -1;
		// References are tried in order, and the first one located in the maneuver wins.
		for (ProtectionTransferSchemeElementReference reference : element.getReferences()) {
			position = findAbsolutePosition(fullActions, group, reference);
			if (position >= 0) {
				break;
			}
		}

		// With no located reference, or an empty reference list, the whole transfer fails.
		if (position < 0) {
			throw new ProtectionTransferException("Comandos de seccionamento referenciais não encontrados na manobra!");
		}

		// insira as ações na posição encontrada
		for (String template : element.getTemplates()) {
			ProtectionTransferAction action = new ProtectionTransferAction(template, group.getMainBreaker(),
					group.getBypassBreaker());
			// Incrementing the position keeps templates in their listed order. From position 3,
			// templates [t1, t2] land at 3 and 4, and the reference action moves to 5.
			fullActions.add(position++, action);
		}

	}

	private int findAbsolutePosition(List<Action> fullActions, TransferGroup group,
			ProtectionTransferSchemeElementReference reference) throws ProtectionTransferException {
		SwitchAction action = findReferenceSwitchAction(group, reference);
		if (action != null) {
			int position = indexOf(fullActions, action);
			// START and BEFORE insert at the reference action's index, which places the actions
			// just before it.
			if (reference.getReferencePosition() == RelativePositionEnum.START
					|| reference.getReferencePosition() == RelativePositionEnum.BEFORE) {
				return Math.max(0, position);
			} else if (reference.getReferencePosition() == RelativePositionEnum.END
					|| reference.getReferencePosition() == RelativePositionEnum.AFTER) {
				// END and AFTER insert one past the reference action. The clamps keep the result
				// within 0..size.
				return Math.min(fullActions.size(), position + 1);
			}
		}

		return -1;

	}

	private SwitchAction findReferenceSwitchAction(TransferGroup group, ProtectionTransferSchemeElementReference reference) {
		// START and END take the first or last action of the group and assume the group is not
		// empty.
		if (reference.getReferencePosition() == RelativePositionEnum.START) {
			return group.getSwitchTransferActions().get(0);
		} else if (reference.getReferencePosition() == RelativePositionEnum.END) {
			return group.getSwitchTransferActions().get(group.size() - 1);
		} else {
			// BEFORE and AFTER take the first group action that matches both the operation and the
			// equipment type.
			return findSwitchActionBy(group, reference.getReferenceOperation(), reference.getReferenceEquipmentType());
		}
	}

	private SwitchAction findSwitchActionBy(TransferGroup group, SwitchOperation referenceOperation,
			ReferenceEquipmentType referenceEquipmentType) {
		for (SwitchAction action : group) {
			if (action.getOperation().equals(referenceOperation)
					&& action.containsEquipment(group.getEquipmentByReference(referenceEquipmentType))) {
				return action;
			}
		}

		return null;
	}

	/**
	 * Uses identity (==), so actions that compare equal but are distinct objects are told apart.
	 * The generic type accepts lists of Action or SwitchAction.
	 */
	private static <T extends Action> int indexOf(List<T> actions, SwitchAction switchAction) {
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);

			if (action == switchAction) {
				return i;
			}
		}

		return -1;
	}

}
