package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.CapacitorBank;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a normalização de chaveamento de banco de
 * capacitores.
 * 
 */
public class NormalizeCapacitorBankSS extends AbstractNormalizeEquipmentSS<CapacitorBank>
{
    /**
     * Construtora de um objeto do tipo <i>NormalizeCapacitorBankSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipment
     *          O equipamento que sofrerá a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados.
     */
    public NormalizeCapacitorBankSS(EquipmentCandidateStates states, CapacitorBank equipment, SwitchFilter... filters)
    {
        // initialStates is a clone taken before doAction changes states.
        super(states.clone(), states, equipment, filters);
    }

    @Override
    public void doAction() throws SwitchException
    {
        // The bank is ungrounded before it is energized, mirroring liberation, where grounding is
        // the last step.
        unground();
        energize(getEquipment());
    }

    /**
     * Desfaz o aterramento do banco de capacitores.
     */
    protected void unground()
    {
        try
        {
            unground(getEquipment());
        }
        catch (SwitchException e)
        {
            // A failed ungrounding becomes a manual instruction; the sequence continues to
            // energize.
            textInstruction(getEquipment().getSubstation(), "Abrir a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
