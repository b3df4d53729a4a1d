package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Classe base para as sequências de chaveamento de normalização.
 * 
 * @param <T>
 *          Tipo dos equipamentos suportado pela sequência.
 *          
 * @see AbstractEquipmentSS
 * @see AbstractLiberateEquipmentSS
 * @see AbstractMultipleEquipmentSS
 * 
 */
public abstract class AbstractNormalizeEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T>
{
    /**
     * Construtora de um objeto de classe generalista.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipment
     *          O equipamento que sofrerá a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados.
     */
    public AbstractNormalizeEquipmentSS(EquipmentCandidateStates states, T equipment, SwitchFilter... filters)
    {
        // Single-equipment form.
        super(states, equipment, filters);
    }

    /**
     * Construtora de um objeto de classe generalista.
     * 
     * @param initialStates
     *          Os estados iniciais dos equipamentos.
     * @param states
     *          Os estados finais.
     * @param equipment
     *          O equipamento que sofrerá a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados.
     */
    public AbstractNormalizeEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, T equipment, SwitchFilter... filters)
    {
        // The subclasses in this package use this form, passing states.clone() as initialStates so
        // the starting states are held in an object separate from the one the steps act on.
        super(initialStates, states, equipment, filters);
    }

    /**
     * Construtora de um objeto de classe generalista.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipments
     *          A lista com os equipamentos que sofrerão a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados aos equipamentos.
     */
    public AbstractNormalizeEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        // List form, used when several equipments are normalized by one sequence.
        super(states, equipments, filters);
    }

    /**
     * Construtora de um objeto de classe generalista.
     * 
     * @param initialStates
     *          Os estados iniciais dos equipamentos.
     * @param states
     *          Os estados finais.
     * @param equipments
     *          A lista com os equipamentos que sofrerão a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados aos equipamentos.
     */
    public AbstractNormalizeEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        // The list-based subclasses in this package use this form, with states.clone() as
        // initialStates.
        super(initialStates, states, equipments, filters);
    }

    /** {@inheritDoc} */
    @Override
    protected void checkPreConditions() throws SwitchException
    {
        // The base conditions are checked first. Then a single blocked equipment fails the whole
        // sequence with its name in the message, before any step is generated for the others.
        super.checkPreConditions();

        // Nenhum equipamento pode estar impedido para ser normalizado.
        for (ConductingEquipment equipment : getEquipments())
            if (isBlocked(equipment))
                throw new SwitchException("Equipamento " + equipment + " não pode ser normalizado enquanto estiver impedido!");
    }

    /** {@inheritDoc} */
    @Override
    protected void beforeGenerate() throws SwitchException
    {
        // Removendo a liberação dos equipamentos para manobrá-los.
        for (ConductingEquipment equipment : getEquipments())
            unrelease(equipment);
    }
}
