package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a liberação de barras.
 * 
 */
public class LiberateBusbarSS extends AbstractLiberateEquipmentSS<BusbarSection>
{
    /**
     * Construtora de um objeto do tipo <i>LiberateBusbarSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipment
     *          O equipamento que sofrerá a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados.
     */
    public LiberateBusbarSS(EquipmentCandidateStates states, BusbarSection equipment, SwitchFilter... filters)
    {
        // The clone is taken at construction, so initialStates keeps the states as they were
        // before doAction changes them.
        super(states.clone(), states, equipment, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        // Connected equipment is transferred off the bus before it is desenergized; if nothing is
        // transferable, the sequence simply continues.
        transferFrom();
        desenergize(getEquipment());
        // isEnergized is read after desenergize, so it reflects whether that step succeeded. The
        // busbar is both the isolation reference and the equipment to isolate.
        isolate(getEquipment(), isEnergized(getEquipment()), getEquipment());
        ground();
    }

    /**
     * Realiza a transferência dos equipamentos conectados a barra.</br>
     * Se no estado atual não existe equipamentos a serem transferidos, o método irá
     * retornar sem ação.
     */
    protected void transferFrom()
    {
        try
        {
            // A SwitchException here means the equipments cannot be transferred, so it is ignored
            // rather than aborting the liberation.
            transferFrom(getEquipment());
        }
        catch (SwitchException e)
        {
        }
    }

    /**
     * Aplica o aterramento na barra.
     */
    protected void ground()
    {
        try
        {
            ground(getEquipment());
        }
        catch (SwitchException e)
        {
            // If the grounding cannot be generated, a manual instruction for the substation takes
            // its place and the sequence does not fail.
            textInstruction(getEquipment().getSubstation(), "Fechar a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
