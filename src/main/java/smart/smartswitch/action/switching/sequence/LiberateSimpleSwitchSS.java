/*
 * Releases a disconnect switch by running inherited steps in a fixed order: transfer to the bypass
 * breaker, desenergize the switch, isolate it, then ground.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.SimpleSwitch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a liberação de uma chave seccionadora.
 */
public class LiberateSimpleSwitchSS extends AbstractLiberateSwitchSS<SimpleSwitch>
{
    public LiberateSimpleSwitchSS(EquipmentCandidateStates states, SimpleSwitch equipment, SwitchFilter... filters)
    {
        super(states, equipment, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        transferToBypassBreaker();
        desenergize(getEquipment());
        // The switch's energized state is checked after desenergizing, so isolate knows whether
        // that step succeeded.
        isolate(getEquipment(), isEnergized(getEquipment()), getEquipment());
        ground();
    }
}
