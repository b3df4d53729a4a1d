package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Classe base para as sequências de chaveamento de liberação: os equipamentos são desenergizados,
 * isolados e aterrados, e ao final marcados como liberados.
 * 
 * @param <T>
 *          Tipo dos equipamentos suportado pela sequência.
 * 
 * @see AbstractEquipmentSS
 * @see AbstractNormalizeEquipmentSS
 * @see AbstractMultipleEquipmentSS
 */
public abstract class AbstractLiberateEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T>
{
    public AbstractLiberateEquipmentSS(EquipmentCandidateStates states, T equipment, SwitchFilter... filters)
    {
        super(states, equipment, filters);
    }

    public AbstractLiberateEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, T equipment, SwitchFilter... filters)
    {
        super(initialStates, states, equipment, filters);
    }

    public AbstractLiberateEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        super(states, equipments, filters);
    }

    public AbstractLiberateEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        super(initialStates, states, equipments, filters);
    }

    /** {@inheritDoc} */
    @Override
    protected void checkPreConditions() throws SwitchException
    {
        super.checkPreConditions();

        // Nenhum equipamento pode estar impedido para ser liberado.
        for (ConductingEquipment equipment : getEquipments())
            if (isBlocked(equipment))
                throw new SwitchException("Equipamento " + equipment + " não pode ser liberado enquanto estiver impedido!");
    }

    /** {@inheritDoc} */
    @Override
    protected void afterGenerate() throws SwitchException
    {
        // Marcando os equipamentos manobrados como liberados.
        for (ConductingEquipment equipment : getEquipments())
            release(equipment);
    }
}
