/*
 * Normalizes one or more transmission line segments. Every segment is ungrounded first, and then
 * all of them are energized together. The constructor always adds the redundancy filter to
 * whatever filters the caller passed. An ungrounding failure is handled per segment, and each
 * failure adds its own text instruction.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;

/**
 * Sequência de chaveamento para a normalização de um ou mais segmentos de linhas de transmissão.
 */
public class NormalizeTransmissionLineSegmentSS extends AbstractNormalizeEquipmentSS<TransmissionLineSegment>
{
    public NormalizeTransmissionLineSegmentSS(EquipmentCandidateStates states, List<TransmissionLineSegment> equipments, SwitchFilter... filters)
    {
        super(states.clone(), states, equipments, filters);
        // PROVIDE_REDUNDANCY is added after the base constructor has run, so it applies alongside
        // the caller's filters.
        addFilter(SwitchFilterEnum.PROVIDE_REDUNDANCY);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        unground();
        // Energizing is done once for the whole list, after every segment has been through
        // ungrounding.
        energize(getEquipments());
    }

    /**
     * Desfaz o aterramento dos segmentos.
     */
    protected void unground()
    {
        // Each segment is ungrounded independently, so a failure on one segment does not keep the
        // others from being ungrounded.
        for (TransmissionLineSegment segment : getEquipments())
        {
            try
            {
                unground(segment);
            }
            catch (SwitchException e)
            {
                // The instruction goes to the failing segment's own substation.
                textInstruction(segment.getSubstation(), "Abrir a chave-terra de " + segment + ".");
            }
        }
    }
}
