/*
 * Isolates several equipments in groups that share one isolation strategy, taking the states and
 * the options for ordering and forcing at construction. Before a strategy is looked up,
 * transmission lines are replaced by their terminals in to-from order, and power transformers by
 * their windings highest voltage first. The strategy of the first expanded element then stands for
 * the whole group. Windings and line segments switch to CLOSEST_SWITCHES when the bay-complement
 * checks succeed; everything else takes the enum default. Each group is then passed with the
 * reference equipment and the force flag to the inherited isolate call.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.PowerTransformer;
import smart.model.topology.TransmissionLine;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractMultipleEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;

public class IsolateMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractMultipleEquipmentSS<T> {

	protected ConductingEquipment referenceEquipmentToSort;

	protected boolean forceOpenIfNecessary;

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
		// Without explicit initial states, a clone of states is used as the initial states, while
		// states itself stays the working object.
		this(states.clone(), states, equipments, filters);
	}

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states,
			List<T> equipments, SwitchFilter... filters) {
		// Constructors without the flag set forceOpenIfNecessary to false, and those without a
		// reference pass null.
		this(initialStates, states, equipments, false, filters);
	}

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments,
			boolean forceOpenIfNecessary, SwitchFilter... filters) {
		this(states.clone(), states, equipments, forceOpenIfNecessary, filters);
	}

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states,
			List<T> equipments, boolean forceOpenIfNecessary, SwitchFilter... filters) {
		this(initialStates, states, equipments, null, forceOpenIfNecessary, filters);
	}

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments,
			ConductingEquipment referenceEquipmentToSort, boolean forceOpenIfNecessary, SwitchFilter... filters) {
		this(states.clone(), states, equipments, referenceEquipmentToSort, forceOpenIfNecessary, filters);
	}

	public IsolateMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states,
			List<T> equipments, ConductingEquipment referenceEquipmentToSort, boolean forceOpenIfNecessary,
			SwitchFilter... filters) {
		super(initialStates, states, equipments, filters);
		this.referenceEquipmentToSort = referenceEquipmentToSort;
		this.forceOpenIfNecessary = forceOpenIfNecessary;
	}

	@Override
	protected void doGroupAction(List<T> equipments) throws SwitchException {
		// equipments are supposed to have the same IsolationStrategy
		List<? extends ConductingEquipment> equipmentsToIsolate = getEquipmentsToIsolate(equipments);
		// The group's strategy is read from the first expanded element, so an expansion that
		// yields an empty list makes get(0) throw.
		isolate(getIsolationStrategy(equipmentsToIsolate), referenceEquipmentToSort, forceOpenIfNecessary,
				equipmentsToIsolate);
	}

	@Override
	protected boolean canGroup(T equipment, List<T> currentGroup) {
		if (super.canGroup(equipment, currentGroup)) {
			// Lines and transformers are compared by their terminals and windings, as doGroupAction
			// isolates them.
			IsolationStrategy equipmentStrategy = getIsolationStrategy(getEquipmentsToIsolate(Collections.singletonList(equipment)));
			for (T groupEquipment : currentGroup) {
				// For a transformer this compares the strategy of its highest-voltage winding, the
				// first of the descending list; for a line, it compares that of its first terminal
				// in to-from order.
				IsolationStrategy groupEquipmentStrategy = getIsolationStrategy(getEquipmentsToIsolate(Collections.singletonList(groupEquipment)));
				if (groupEquipmentStrategy != equipmentStrategy) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	protected List<? extends ConductingEquipment> getEquipmentsToIsolate(List<? extends ConductingEquipment> equipments) {
		ConductingEquipment equipment = equipments.get(0);
		if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
			List<TransmissionLine> transmissionLines = (List<TransmissionLine>) equipments;
			return TopologyUtil.getTerminalsToFrom(transmissionLines);
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
			List<PowerTransformer> transformers = (List<PowerTransformer>) equipments;
			return TopologyUtil.getWindingsDescendingVoltage(transformers);
		}
		// Other types, including windings and line segments passed directly, are isolated as
		// given.
		return equipments;
	}

	protected IsolationStrategy getIsolationStrategy(ConductingEquipment equipment) {
		// Without this override, windings would default to FARTHER_SWITCHES and line segments to
		// ALL_CLOSEST_SWITCHES.
		if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING
				&& shouldComplementBay(equipment)) {
			return IsolationStrategyEnum.CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT
				&& shouldComplementBay()) {
			return IsolationStrategyEnum.CLOSEST_SWITCHES;
		}
		// getDefault has no case for lines or transformers and throws IllegalArgumentException for
		// them, which is why callers expand those into terminals or windings first.
		return IsolationStrategyEnum.getDefault(equipment);
	}

	protected IsolationStrategy getIsolationStrategy(List<? extends ConductingEquipment> equipments) {
		ConductingEquipment equipment = equipments.get(0);
		return getIsolationStrategy(equipment);
	}
}
