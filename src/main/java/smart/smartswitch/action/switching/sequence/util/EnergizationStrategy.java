package smart.smartswitch.action.switching.sequence.util;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;

/**
 * Estratégia de energização: os caminhos que energizam um equipamento e quais de suas chaves podem
 * ser fechadas.
 */
public interface EnergizationStrategy
{
    /**
     * @return Os caminhos cujo fechamento energiza o equipamento.
     */
    List<Path> findPathsToEnergize(EnergizeEquipmentSS<?> context, ConductingEquipment equipment, EquipmentCandidateStates states) throws SwitchException;

    /**
     * @return true se a chave do caminho pode ser fechada.
     */
    boolean shouldCloseSwitch(EnergizeEquipmentSS<?> context, Switch sw);
}
