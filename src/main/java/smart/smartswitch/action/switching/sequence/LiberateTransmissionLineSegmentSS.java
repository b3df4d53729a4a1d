/*
 * Releases one or more transmission line segments as a group. All segments are desenergized and
 * isolated, then each is grounded, then the bay is complemented. Grounding is tried per segment,
 * and each failure adds its own text instruction for that segment's substation. After the action,
 * the postcondition check rejects the release if any segment is still energized.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a liberação de um ou mais segmentos de linhas de transmissão.
 */
public class LiberateTransmissionLineSegmentSS extends AbstractLiberateEquipmentSS<TransmissionLineSegment>
{
    public LiberateTransmissionLineSegmentSS(EquipmentCandidateStates states, List<TransmissionLineSegment> equipments, SwitchFilter... filters)
    {
        // The list is handed to the base class together with a cloned copy of the states and the
        // original states.
        super(states.clone(), states, equipments, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        desenergize(getEquipments());
        isolate(getEquipments());
        ground();
        // The bay is complemented only after every segment has gone through grounding.
        complementBay(getEquipments());
    }

    /**
     * Realiza o aterramento dos segmentos.
     */
    protected void ground()
    {
        // Each segment is grounded on its own. With three segments where the second throws, the
        // first and third are still grounded and only the second gets a text instruction.
        for (TransmissionLineSegment segment : getEquipments())
        {
            try
            {
                ground(segment);
            }
            catch (SwitchException e)
            {
                // The text is addressed to the segment's own substation, so a line spanning two
                // substations can produce instructions for each of them.
                textInstruction(segment.getSubstation(), "Fechar a chave-terra de " + segment + ".");
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void checkPostConditions() throws SwitchException
    {
        // Nenhum segmento pode permanecer energizado.
        for (TransmissionLineSegment segment : getEquipments())
            if (isEnergized(segment))
                throw new SwitchException("Manobra de liberação não foi realizada pois " + segment + " não pode ser desenergizado!");
    }
}
