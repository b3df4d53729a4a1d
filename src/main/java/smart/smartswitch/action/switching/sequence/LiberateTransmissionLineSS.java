package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Sequência de chaveamento para a liberação de uma ou mais linhas de transmissão.
 * 
 */
public class LiberateTransmissionLineSS extends AbstractLiberateEquipmentSS<TransmissionLine>
{
    /** A lista de terminais dos segmentos das linhas. */
    private List<TransmissionLineSegment> segments;

    /**
     * Construtora de um objeto do tipo <i>LiberateTransmissionLineSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipments
     *          Os equipamentos que sofrerá a operação.
     * @param filters
     *          Os filtros adicionais a serem aplicados.
     */
    public LiberateTransmissionLineSS(EquipmentCandidateStates states, List<TransmissionLine> equipments, SwitchFilter... filters)
    {
        super(states.clone(), states, equipments, filters);
        // Segments are derived once, at construction, from all the listed lines. The same list and
        // order are used by every step and by checkPostConditions.
        segments = TopologyUtil.getTerminalsToFrom(getEquipments());
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        desenergize(segments);
        isolate(segments);
        ground();
        // After these steps, checkPostConditions rejects the whole liberation if any segment is
        // still energized.
        complementBay(segments);
    }

    /**
     * Realiza o aterramento dos segmentos de linhas.
     * 
     * @throws SwitchException
     */
    protected void ground() throws SwitchException
    {
        for (TransmissionLineSegment segment : segments)
        {
            try
            {
                ground(segment);
            }
            catch (SwitchException e)
            {
                // Unlike the other sequences, this instruction has no "if it exists" clause: a
                // line segment's grounding is always requested.
                textInstruction(segment.getSubstation(), "Fechar a chave-terra de " + segment + ".");
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void checkPostConditions() throws SwitchException
    {
        // Nenhum segmento pode permanecer energizado.
        for (TransmissionLineSegment segment : segments)
            if (isEnergized(segment))
                throw new SwitchException("Manobra de liberação não foi realizada pois " + segment + " não pode ser desenergizado!");
    }
}
