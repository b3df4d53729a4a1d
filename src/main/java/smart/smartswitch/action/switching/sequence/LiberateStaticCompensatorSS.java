package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.StaticCompensator;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a liberação de um compensador estático.
 * 
 */
public class LiberateStaticCompensatorSS extends AbstractLiberateEquipmentSS<StaticCompensator>
{
    /**
     * Construtora de um objeto do tipo <i>LiberateStaticCompensatorSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipment
     *          O equipamento que sofrerá a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados.
     */
    public LiberateStaticCompensatorSS(EquipmentCandidateStates states, StaticCompensator equipment, SwitchFilter... filters)
    {
        // initialStates is a clone taken before doAction changes states.
        super(states.clone(), states, equipment, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        desenergize(getEquipment());
        // This isolate overload takes no reference equipment, unlike the busbar and capacitor-bank
        // sequences. Energization is read after desenergize.
        isolate(isEnergized(getEquipment()), getEquipment());
        ground();
    }

    /**
     * Realiza o aterramento do compensador.
     */
    protected void ground()
    {
        try
        {
            ground(getEquipment());
        }
        catch (SwitchException e)
        {
            // A failed grounding becomes a manual instruction and the sequence still completes.
            textInstruction(getEquipment().getSubstation(), "Fechar a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
