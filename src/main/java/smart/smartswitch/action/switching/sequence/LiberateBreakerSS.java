/*
 * Releases a breaker by running four inherited steps in a fixed order: transfer to the bypass
 * breaker, try to open the breaker, isolate it, then ground.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a liberação de um disjuntor.
 */
public class LiberateBreakerSS extends AbstractLiberateSwitchSS<Breaker>
{
    public LiberateBreakerSS(EquipmentCandidateStates states, Breaker equipment, SwitchFilter... filters)
    {
        super(states, equipment, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        transferToBypassBreaker();
        tryToOpen(getEquipment());
        // The energized state is read only after the open attempt, so isolate is told whether the
        // breaker is still energized at that point.
        isolate(getEquipment(), isEnergized(getEquipment()), getEquipment());
        ground();
    }
}
