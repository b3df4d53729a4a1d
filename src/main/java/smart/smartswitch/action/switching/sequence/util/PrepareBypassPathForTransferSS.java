/*
 * Clears a transfer busbar so that a protected equipment can later be moved onto a bypass path.
 * The constructor derives everything from the given bypass path: the protected equipment is its
 * first equipment, then come the bypass breaker, the transfer busbar (the first busbar on the
 * path), a second busbar, and a path linking the two busbars. It can throw SwitchException when no
 * second busbar or linking path is found. doAction acts only when the breaker and both busbars are
 * known. It first computes three switch lists, then transfers equipment off the transfer busbar,
 * opens the isolating switches, and finally closes the linking path.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractSS;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

public class PrepareBypassPathForTransferSS extends AbstractSS {

	private BusbarSection transferBusbar;
	private BusbarSection otherBusbar;

	private Breaker bypassBreaker;
	private ConductingEquipment protectedEquipment;
	private Path bypassPath;
	private Path pathToLinkBusbars;

	public PrepareBypassPathForTransferSS(EquipmentCandidateStates states, Path bypassPath, SwitchFilter... switchFilters) throws SwitchException {
		super(states, switchFilters);

		this.bypassPath = bypassPath;
		// Every derived field stays null when bypassPath is null. otherBusbar and
		// pathToLinkBusbars also stay null when the breaker or the transfer busbar is missing, and
		// doAction then returns without acting.
		protectedEquipment = bypassPath == null ? null : bypassPath.getFirst();
		bypassBreaker = bypassPath == null ? null : TopologyUtil.filterBypassBreaker(bypassPath.getBreakers());
		transferBusbar = bypassPath == null ? null : SwitchingSequenceUtil.getFirstBusbarFromPath(bypassPath);
		// findOtherBusbar throws rather than returning null, so otherBusbar can only be null here
		// when the breaker or the transfer busbar is null.
		otherBusbar = bypassBreaker == null || transferBusbar == null ? null : findOtherBusbar(protectedEquipment, transferBusbar, states);
		pathToLinkBusbars = bypassBreaker == null || transferBusbar == null ? null : findPathToLinkBusbars(bypassBreaker, transferBusbar, otherBusbar, states);
	}

	@Override
	public void doAction() throws SwitchException {
		if (bypassBreaker == null || transferBusbar == null || otherBusbar == null)
			return;

		clearBusbarForTransfer();
	}

	/**
	 * All three lists are computed before any switch is touched. Computing the isolation list can
	 * already call transferFrom on neighbouring busbars.
	 */
	protected void clearBusbarForTransfer() throws SwitchException {
		List<Switch> switchesToLinkBusbars = findSwitchesToLinkTransferBusbarToOtherBusbar();
		List<Switch> switchesToIsolateFromUnprotectedBusbars = findSwitchesToIsolateTransferBusbarFromUnprotectedBusbars();
		List<Switch> switchesToDisconnectFromOtherBusbars = findSwitchesToDisconnectTransferBusbarFromOtherBusbars();

		// When hasOpened reports the linking switches or hasClosed reports the isolating switches,
		// everything on the transfer busbar is transferred. Otherwise only the equipment other
		// than the protected one is moved.
		if (hasOpened(switchesToLinkBusbars) || hasClosed(switchesToIsolateFromUnprotectedBusbars)) {
			transferFrom(transferBusbar);
		} else {
			List<ConductingEquipment> equipmentsToTransfer = transferBusbar.getAssociatedEquipments(states);
			// The protected equipment starts the bypass path, so it is kept on the transfer
			// busbar.
			equipmentsToTransfer.remove(protectedEquipment);
			transferFrom(transferBusbar, equipmentsToTransfer);
		}

		// Switches that reach other busbars through the bypass breaker are opened one by one,
		// where possible, before the busbar-level open and close steps.
		for (Switch sw: switchesToDisconnectFromOtherBusbars)
			openIfPossible(sw);

		openBusbarSwitches(switchesToIsolateFromUnprotectedBusbars);
		closeBusbarSwitches(switchesToLinkBusbars);
	}

	protected List<Switch> findSwitchesToLinkTransferBusbarToOtherBusbar() {
		// Returns a copy, so callers can change the list without altering the path's own list.
		return new LinkedList<Switch>(pathToLinkBusbars.getSimpleSwitches());
	}

	/**
	 * For each busbar tied to the transfer busbar, looks for a path that uses the bypass breaker
	 * under the given restrictions. From each path found it keeps one switch that lies on neither
	 * the bypass path nor the linking path.
	 */
	protected List<Switch> findSwitchesToDisconnectTransferBusbarFromOtherBusbars() throws SwitchException {
		/** Seta todas as chaves do caminho para False. */
		EquipmentCandidateStates states = new EquipmentCandidateStates(this.states);
		// Works on a copy, so setting the linking-path switches to false does not change
		// this.states, which later steps still read.
		states.setSwitchesState(pathToLinkBusbars.getSwitches(), false);

		List<Switch> switches = new LinkedList<Switch>();
		for (BusbarSection connectedBusbar : findConnectedBusbars(transferBusbar)) {
			Path pathToBusbarUsingBreaker = SwitchingSequenceUtil.findPathConnectingEquipments
				(transferBusbar, connectedBusbar, states, null, Collections.singleton(bypassBreaker),
				 PathRestrictionEnum.WITHOUT_BYPASS_SWITCH, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);

			if (pathToBusbarUsingBreaker != null) {
				SimpleSwitch switchToDisconnect = selectSwitchToIsolate(pathToBusbarUsingBreaker);
				if (switchToDisconnect != null)
					switches.add(switchToDisconnect);
			}
		}

		return switches;
	}

	/**
	 * Same search as above, but for paths without protection. When such a path has no switch that
	 * can be opened, the neighbouring busbar's equipment is transferred instead, as a side effect
	 * of the search.
	 */
	protected List<Switch> findSwitchesToIsolateTransferBusbarFromUnprotectedBusbars() throws SwitchException {
		/** Seta todas as chaves do caminho para False. */
		EquipmentCandidateStates states = new EquipmentCandidateStates(this.states);
		states.setSwitchesState(pathToLinkBusbars.getSwitches(), false);

		List<Switch> switches = new LinkedList<Switch>();
		for (BusbarSection connectedBusbar : findConnectedBusbars(transferBusbar)) {
			Path pathToBusbarWithoutProtection = SwitchingSequenceUtil.findPathConnectingEquipments
				(transferBusbar, connectedBusbar, states,
				 PathRestrictionEnum.WITHOUT_PROTECTION, PathRestrictionEnum.WITHOUT_BYPASS_SWITCH);

			if (pathToBusbarWithoutProtection != null) {
				SimpleSwitch switchToIsolate = selectSwitchToIsolate(pathToBusbarWithoutProtection);

				if (switchToIsolate != null)
					switches.add(switchToIsolate);
				else
					transferFrom(connectedBusbar);
			}
		}

		return switches;
	}

	/**
	 * If any open switch cannot be closed, the busbars are unlinked once through pathToLinkBusbars
	 * before tryToClose runs on the whole list. The break stops after that single call.
	 */
	protected void closeBusbarSwitches(List<Switch> switches) throws SwitchException {
		for (Switch sw: switches)
			if (isOpen(sw) && !canClose(sw)) {
				unlinkBusbars(pathToLinkBusbars);
				break;
			}

		tryToClose(switches);
	}

	/**
	 * Mirror of closeBusbarSwitches: one closed switch that cannot be opened triggers a single
	 * unlinkBusbars call before tryToOpen.
	 */
	protected void openBusbarSwitches(List<Switch> switches) throws SwitchException {
		for (Switch sw: switches)
			if (isClose(sw) && !canOpen(sw)) {
				unlinkBusbars(pathToLinkBusbars);
				break;
			}

		tryToOpen(switches);
	}

	/**
	 * Picks the first simple switch that neither the bypass path nor the linking path needs. It
	 * returns null when every simple switch belongs to one of them.
	 */
	protected SimpleSwitch selectSwitchToIsolate(Path path) {
		for (SimpleSwitch sw: path.getSimpleSwitches())
			if (!bypassPath.contains(sw) && !pathToLinkBusbars.contains(sw))
				return sw;

		return null;
	}

	/**
	 *  Busbars connected to "transferBusbar", excluding "transferBusbar" itself.
	 */
	protected List<BusbarSection> findConnectedBusbars(BusbarSection transferBusbar) {
		List<BusbarSection> connectedBusbars = new LinkedList<BusbarSection>(transferBusbar.getBusbars());
		// The list is a copy, so removing the transfer busbar leaves getBusbars() untouched.
		connectedBusbars.remove(transferBusbar);
		return connectedBusbars;
	}

	protected static Path findPathToLinkBusbars(Breaker bypassBreaker, BusbarSection transferBusbar,
												BusbarSection otherBusbar, EquipmentCandidateStates states) throws SwitchException {
		Path pathToConnectBusbars = SwitchingSequenceUtil.findPathToLinkBusbars(transferBusbar, otherBusbar, states,
																				null, Collections.singleton(bypassBreaker));
		if (pathToConnectBusbars == null)
			throw new SwitchException("Não há caminho válido para conectar as barras " + transferBusbar + " e " + otherBusbar);

		return pathToConnectBusbars;
	}

	/**
	 * Tries three sources in order, each checked with areValidBusbars. First is the associated
	 * bus, then the busbar the equipment is connected to under states, then the last busbar on the
	 * best restricted path from the transfer busbar to any busbar section. For example, an
	 * associated bus equal to transferBusbar falls through to the second source.
	 */
	protected static BusbarSection findOtherBusbar(ConductingEquipment equipment, BusbarSection transferBusbar, EquipmentCandidateStates states) throws SwitchException {
		BusbarSection otherBusbar = transferBusbar.getAssociatedBus();

		if (!areValidBusbars(transferBusbar, otherBusbar))
			otherBusbar = TopologyUtil.getBusbarConnectedTo(equipment, states);

		if (!areValidBusbars(transferBusbar, otherBusbar)) {
			Path bestPathToConnectToBusbar = SwitchingSequenceUtil.findPathToConnectEquipments(transferBusbar, EquipmentTypeEnum.BUSBARSECTION, states,
																							   PathRestrictionEnum.WITHOUT_BYPASS_SWITCH,
																							   PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER,
																							   PathRestrictionEnum.WITHOUT_FUSE_SWITCH);
			otherBusbar = SwitchingSequenceUtil.getLastBusbarFromPath(bestPathToConnectToBusbar);
		}

		if (!areValidBusbars(transferBusbar, otherBusbar))
			throw new SwitchException("Impossível determinar a barra de conexão com " + transferBusbar + " na transferência!");

		return otherBusbar;
	}

	protected static boolean areValidBusbars(BusbarSection transferBusbar, BusbarSection otherBusbar) {
		// A candidate is rejected when either busbar is null or both are the same busbar.
		if (otherBusbar == null || transferBusbar == null || otherBusbar.equals(transferBusbar))
			return false;

		return true;
	}
}
