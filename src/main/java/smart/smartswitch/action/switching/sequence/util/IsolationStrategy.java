package smart.smartswitch.action.switching.sequence.util;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.SimpleSwitch;

/**
 * Estratégia de isolamento: as chaves a abrir para isolar um equipamento.
 */
public interface IsolationStrategy
{
    List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment, EquipmentCandidateStates states);
}
