package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.CapacitorBank;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a liberação de um banco de capacitores.
 * 
 */
public class LiberateCapacitorBankSS extends AbstractLiberateEquipmentSS<CapacitorBank>
{
    /**
     * Construtora de um objeto do tipo <i>LiberateCapacitorBankSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipment
     *          O equipamento que sofrerá a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados.
     */
    public LiberateCapacitorBankSS(EquipmentCandidateStates states, CapacitorBank equipment, SwitchFilter... filters)
    {
        // initialStates is a clone taken before doAction changes states.
        super(states.clone(), states, equipment, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        desenergize(getEquipment());
        // Isolation is done relative to the busbar the bank is connected to, not the bank itself.
        // Energization is read after desenergize.
        isolate(getBusbarConnectedToEquipment(), isEnergized(getEquipment()), getEquipment());
        ground();
    }

    /**
     * Aplica o aterramento no banco de capacitores.
     */
    protected void ground()
    {
        try
        {
            ground(getEquipment());
        }
        catch (SwitchException e)
        {
            // If automatic grounding fails, it becomes a text instruction and the liberation still
            // completes.
            textInstruction(getEquipment().getSubstation(), "Fechar a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
