/*
 * Energizes a list of equipment group by group: the base class forms the groups, and canGroup also
 * requires every member to have the same energization strategy object. doGroupAction passes each
 * group's strategy, the elements to energize and their ordering to the inherited energize call.
 * Transformers are expanded to their windings, windings are sorted by voltage, and lines are
 * expanded to their terminals. The type of a group's first element decides how the whole group is
 * handled.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.PowerTransformer;
import smart.model.topology.TransmissionLine;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractMultipleEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;

public class EnergizeMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractMultipleEquipmentSS<T> {

	public EnergizeMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters) {
		// The clone becomes the initial states and the caller's object becomes the working states,
		// so both arguments of the super call come from one input.
		super(states.clone(), states, equipments, filters);
	}

	public EnergizeMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states,
			List<T> equipments, SwitchFilter... filters) {
		super(initialStates, states, equipments, filters);
	}

	@Override
	protected void doGroupAction(List<T> equipments) throws SwitchException {
		// equipments are supposed to have the same EnergizationStrategy
		energize(getEnergizationStrategy(equipments), getEquipmentsToEnergize(equipments), getEnergizationOrder(equipments));
	}

	@Override
	protected boolean canGroup(T equipment, List<T> currentGroup) {
		if (super.canGroup(equipment, currentGroup)) {
			EnergizationStrategy equipmentStrategy = getEnergizationStrategy(equipment);
			// Strategies are compared by reference against every member. An empty group accepts
			// any equipment once the base rule has accepted it.
			for (T groupEquipment : currentGroup) {
				EnergizationStrategy groupEquipmentStrategy = getEnergizationStrategy(groupEquipment);
				if (groupEquipmentStrategy != equipmentStrategy) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	protected List<? extends ConductingEquipment> getEnergizationOrder(List<? extends ConductingEquipment> equipments) {
		// Only the first element's type is checked, so the list must be non-empty and hold one
		// type; get(0) throws IndexOutOfBoundsException on an empty list.
		ConductingEquipment equipment = equipments.get(0);
		if (equipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
			// The cast is unchecked and relies on the group holding only transformers.
			List<PowerTransformer> transformers = (List<PowerTransformer>) equipments;
			return TopologyUtil.getWindingsDescendingVoltage(transformers);
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
			return SorterUtil.getEquipmentsSortedByVoltageDescending(equipments);
		}
		// Lines and every other type get no order list.
		return null;
	}

	protected List<? extends ConductingEquipment> getEquipmentsToEnergize(List<? extends ConductingEquipment> equipments) {
		ConductingEquipment equipment = equipments.get(0);
		if (equipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
			List<PowerTransformer> transformers = (List<PowerTransformer>) equipments;
			// The list to energize runs from the lowest to the highest voltage, while
			// getEnergizationOrder returns the same transformers' windings highest voltage first.
			return TopologyUtil.getWindingsAscendingVoltage(transformers);
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
			return SorterUtil.getEquipmentsSortedByVoltageAscending(equipments);
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
			List<TransmissionLine> transmissionLines = (List<TransmissionLine>) equipments;
			return TopologyUtil.getTerminalsFromTo(transmissionLines);
		}
		return equipments;
	}

	protected EnergizationStrategy getEnergizationStrategy(ConductingEquipment equipment) {
		return EnergizationStrategyEnum.getDefault(equipment);
	}

	protected EnergizationStrategy getEnergizationStrategy(List<? extends ConductingEquipment> equipments) {
		ConductingEquipment equipment = equipments.get(0);
		return getEnergizationStrategy(equipment);
	}
}
