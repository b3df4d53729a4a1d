/*
 * Normalizes a breaker by supplying the inherited switch normalization with its list of switches
 * to restore, which holds only the breaker itself.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a normalização de um disjuntor.
 */
public class NormalizeBreakerSS extends AbstractNormalizeSwitchSS<Breaker>
{
    public NormalizeBreakerSS(EquipmentCandidateStates states, Breaker equipment, SwitchFilter... filters)
    {
        super(states, equipment, filters);
    }

    /** {@inheritDoc} */
    @Override
    protected List<Switch> getSwitchesToNormalize()
    {
        // The list always has exactly one element and is immutable, so callers cannot add further
        // switches to it.
        return Collections.<Switch> singletonList(getEquipment());
    }
}
