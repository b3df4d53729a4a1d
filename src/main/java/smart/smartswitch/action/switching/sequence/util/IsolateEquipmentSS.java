/*
 * Isolates each given equipment with one shared isolation strategy. The strategy's switches for
 * every equipment are gathered and sorted by distance from a reference equipment. They are then
 * either force-opened or opened only where possible, depending on a flag set at construction.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SimpleSwitch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;

public class IsolateEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {

	protected IsolationStrategy isolationStrategy;

	/**
	 * Reference for the distance sort; the shorter constructors leave it null.
	 */
	protected ConductingEquipment referenceEquipmentToSort;

	/**
	 * True selects forceOpen and false selects openIfPossible; it defaults to false.
	 */
	protected boolean forceOpenIfNecessary;

	public IsolateEquipmentSS(EquipmentCandidateStates states, List<T> equipments, IsolationStrategy isolationStrategy,
			SwitchFilter... filters) {
		this(states, equipments, isolationStrategy, false, filters);
	}

	public IsolateEquipmentSS(EquipmentCandidateStates states, List<T> equipments, IsolationStrategy isolationStrategy,
			boolean forceOpenIfNecessary, SwitchFilter... filters) {
		this(states, equipments, isolationStrategy, null, forceOpenIfNecessary, filters);
	}

	public IsolateEquipmentSS(EquipmentCandidateStates states, List<T> equipments, IsolationStrategy isolationStrategy,
			ConductingEquipment referenceEquipmentToSort, boolean forceOpenIfNecessary, SwitchFilter... filters) {
		super(states, equipments, filters);
		this.referenceEquipmentToSort = referenceEquipmentToSort;
		this.isolationStrategy = isolationStrategy;
		this.forceOpenIfNecessary = forceOpenIfNecessary;
	}

	@Override
	public void doAction() throws SwitchException {
		// Sorting happens before either opening path, so both receive the same order.
		List<SimpleSwitch> switches = getOrderedSwitches();
		if (forceOpenIfNecessary) {
			forceOpen(switches);
		} else {
			openIfPossible(switches);
		}
	}

	protected List<SimpleSwitch> getOrderedSwitches() {
		return SorterUtil.getSwitchesToOpenSortedByDistance(findSwitchesToIsolate(), referenceEquipmentToSort);
	}

	protected List<SimpleSwitch> findSwitchesToIsolate() {
		List<SimpleSwitch> switchesToIsolate = new LinkedList<>();
		// A null equipment list gives an empty switch list.
		if (getEquipments() != null) {
			for (T equipment : getEquipments()) {
				// Switches are appended in equipment order with no duplicate removal, so a switch
				// shared by two equipments appears twice before sorting.
				switchesToIsolate.addAll(isolationStrategy.findSwitchesToIsolate(equipment, states));
			}
		}
		return switchesToIsolate;
	}
}
