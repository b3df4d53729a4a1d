/*
 * Releases a reactor by desenergizing it, isolating it from the busbar it connects to, and
 * grounding it. The base class receives a clone of the states as well as the original states. A
 * grounding that cannot be generated does not stop the sequence. Instead, it becomes a text
 * instruction for the reactor's substation.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Reactor;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a liberação de um reator.
 */
public class LiberateReactorSS extends AbstractLiberateEquipmentSS<Reactor>
{
    public LiberateReactorSS(EquipmentCandidateStates states, Reactor equipment, SwitchFilter... filters)
    {
        // The first argument is states.clone(), so the base class holds a separate copy next to
        // the original states object.
        super(states.clone(), states, equipment, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        desenergize(getEquipment());
        // isEnergized is evaluated after desenergize has run, so isolation uses the state that
        // desenergizing left behind.
        isolate(getBusbarConnectedToEquipment(), isEnergized(getEquipment()), getEquipment());
        ground();
    }

    /**
     * Aplica o aterramento no equipamento.
     */
    protected void ground()
    {
        try
        {
            ground(getEquipment());
        }
        catch (SwitchException e)
        {
            // The SwitchException is caught here, so doAction finishes normally and the operator
            // is told to close the ground switch manually.
            textInstruction(getEquipment().getSubstation(), "Fechar a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
