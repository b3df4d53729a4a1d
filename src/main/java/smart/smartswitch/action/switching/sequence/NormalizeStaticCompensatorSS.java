/*
 * Normalizes one static compensator: the constructor passes a clone of the given states as the
 * initial snapshot and the given states as working states. doAction then removes grounding before
 * energizing. If automatic ungrounding throws, a text instruction for the substation replaces it
 * and energizing still runs.
 */
package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.StaticCompensator;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

public class NormalizeStaticCompensatorSS extends AbstractNormalizeEquipmentSS<StaticCompensator>
{
    public NormalizeStaticCompensatorSS(EquipmentCandidateStates states, StaticCompensator staticCompensator, SwitchFilter... filters)
    {
        super(states.clone(), states, staticCompensator, filters);
    }

    public void doAction() throws SwitchException
    {
        unground();
        energize(getEquipment());
    }

    protected void unground()
    {
        try
        {
            unground(getEquipment());
        }
        catch (SwitchException e)
        {
            // The exception is swallowed, so energize runs even when the grounding switch could
            // not be handled automatically.
            textInstruction(getEquipment().getSubstation(), "Abrir a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
