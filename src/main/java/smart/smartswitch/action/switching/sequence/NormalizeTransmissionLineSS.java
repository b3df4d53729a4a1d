/*
 * Normalizes a group of transmission lines. It removes grounding at every terminal returned for
 * the lines, then energizes them all together. The constructor always adds the redundancy filter
 * on top of the caller's filters. A terminal whose ground cannot be opened automatically gets a
 * text instruction, and the loop goes on to the next terminal.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.util.topology.TopologyUtil;

public class NormalizeTransmissionLineSS extends AbstractNormalizeEquipmentSS<TransmissionLine>
{
    public NormalizeTransmissionLineSS(EquipmentCandidateStates states, List<TransmissionLine> transmissionLines, SwitchFilter... filters)
    {
        super(states.clone(), states, transmissionLines, filters);
        // Added after super, so it is always present whatever filters the caller passes.
        addFilter(SwitchFilterEnum.PROVIDE_REDUNDANCY);
    }

    public void doAction() throws SwitchException
    {
        unground();
        energize(getEquipments());
    }

    protected void unground() throws SwitchException
    {
        // Each terminal is handled on its own, so one failure does not stop the others from being
        // ungrounded.
        for (TransmissionLineSegment terminal : TopologyUtil.getTerminalsToFrom(getEquipments()))
        {
            try
            {
                unground(terminal);
            }
            catch (SwitchException e)
            {
                // Falls back to a manual instruction for this terminal only. Unlike the
                // compensator case, no "if it exists" is added.
                textInstruction(terminal.getSubstation(), "Abrir a chave-terra de " + terminal + ".");
            }
        }
    }
}
