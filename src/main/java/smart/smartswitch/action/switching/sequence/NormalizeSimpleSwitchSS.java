/*
 * Normalizes a disconnect switch by listing the switches the inherited normalization restores. The
 * switch itself comes first, followed by the breaker that SwitchingSequenceUtil identifies as its
 * original breaker. When no such breaker is found, the list holds only the switch.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;

/**
 * Sequência de chaveamento para a normalização de uma chave seccionadora.
 */
public class NormalizeSimpleSwitchSS extends AbstractNormalizeSwitchSS<SimpleSwitch>
{
    public NormalizeSimpleSwitchSS(EquipmentCandidateStates states, SimpleSwitch equipment, SwitchFilter... filters)
    {
        super(states, equipment, filters);
    }

    /**
     * A própria chave e, depois dela, o disjuntor que ela isola.
     */
    @Override
    protected List<Switch> getSwitchesToNormalize()
    {
        // A mutable list is used because an entry is appended conditionally below.
        List<Switch> switches = new LinkedList<Switch>();
        switches.add(getEquipment());

        // The breaker is looked up from the switch alone, and the lookup may yield null.
        Breaker breaker = SwitchingSequenceUtil.getOriginalBreaker(getEquipment());
        // Null is skipped, so the list has one element without a breaker and two with one, always
        // with the switch ahead of the breaker.
        if (breaker != null)
            switches.add(breaker);

        return switches;
    }
}
