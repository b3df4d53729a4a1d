package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a normalização de barras.
 * 
 */
public class NormalizeBusbarSS extends AbstractNormalizeEquipmentSS<BusbarSection>
{
    /**
     * Construtora de um objeto do tipo <i>NormalizeBusbarSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipment
     *          O equipamento que sofrerá a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados.
     */
    public NormalizeBusbarSS(EquipmentCandidateStates states, BusbarSection equipment, SwitchFilter... filters)
    {
        // initialStates is a clone taken before doAction changes states.
        super(states.clone(), states, equipment, filters);
    }

    @Override
    public void doAction() throws SwitchException
    {
        // The ground is removed before energizing, the reverse of the liberation order, so the bus
        // is never energized while still grounded.
        unground();
        energize(getEquipment());
    }

    /**
     * Desfaz o aterramento da barra.
     */
    protected void unground()
    {
        try
        {
            unground(getEquipment());
        }
        catch (SwitchException e)
        {
            // A failed ungrounding becomes a manual instruction, and energizing is still
            // generated.
            textInstruction(getEquipment().getSubstation(), "Abrir a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
