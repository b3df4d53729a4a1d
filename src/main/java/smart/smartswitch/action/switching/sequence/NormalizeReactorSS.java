/*
 * Normalizes a reactor by removing its grounding and then energizing it. Ungrounding must come
 * first so that energizing does not start from a grounded reactor. If ungrounding throws, the
 * error is caught and turned into a text step asking the substation to open the ground switch, if
 * it exists.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Reactor;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a normalização de um reator.
 */
public class NormalizeReactorSS extends AbstractNormalizeEquipmentSS<Reactor>
{
    public NormalizeReactorSS(EquipmentCandidateStates states, Reactor equipment, SwitchFilter... filters)
    {
        // The base class receives a clone of the states plus the original states.
        super(states.clone(), states, equipment, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        unground();
        energize(getEquipment());
    }

    /**
     * Desfaz o aterramento do equipamento.
     */
    protected void unground()
    {
        try
        {
            unground(getEquipment());
        }
        catch (SwitchException e)
        {
            // The caught SwitchException becomes a manual instruction, so energize still runs
            // afterwards.
            textInstruction(getEquipment().getSubstation(), "Abrir a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
