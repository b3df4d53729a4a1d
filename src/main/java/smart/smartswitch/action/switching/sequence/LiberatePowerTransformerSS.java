package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.PowerTransformer;
import smart.model.topology.TransformerWinding;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Sequência de chaveamento para a liberação de um transformador.
 * 
 * 
 */
public class LiberatePowerTransformerSS extends AbstractLiberateEquipmentSS<PowerTransformer>
{
    /** A lista de enrolamentos na ordem de tensão crescente. */
    private List<TransformerWinding> windingsAscendingVoltageOrder;

    /** A lista de enrolamentos na ordem de tensão decrescente. */
    private List<TransformerWinding> windingsDescendingVoltageOrder;

    /**
     * Construtora de um objeto do tipo <i>LiberatePowerTransformerSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipments
     *          Os equipamentos a serem manobrados.
     * @param filters
     *          Os filtros adicionais a serem aplicados aos equipamentos.
     */
    public LiberatePowerTransformerSS(EquipmentCandidateStates states, List<PowerTransformer> equipments, SwitchFilter... filters)
    {
        // initialStates is a clone taken before any winding is switched.
        super(states.clone(), states, equipments, filters);

        // Both orders are computed once, here, from getEquipments. Windings of all the listed
        // transformers are ordered together.
        windingsAscendingVoltageOrder = TopologyUtil.getWindingsAscendingVoltage(getEquipments());
        windingsDescendingVoltageOrder = TopologyUtil.getWindingsDescendingVoltage(getEquipments());
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        // Desenergizing and complementing the bay follow ascending voltage, while isolating and
        // grounding follow descending voltage. With windings at 13.8, 138 and 500 kV,
        // desenergizing goes 13.8, 138, 500 and isolating goes 500, 138, 13.8.
        desenergize(windingsAscendingVoltageOrder);
        isolate(windingsDescendingVoltageOrder);
        ground();
        complementBay(windingsAscendingVoltageOrder);
    }

    /**
     * Realiza o aterramento dos enrolamentos.
     * 
     * @throws SwitchException
     */
    protected void ground() throws SwitchException
    {
        // Each winding is grounded independently, so one failure does not stop the rest.
        for (TransformerWinding transformerWinding : windingsDescendingVoltageOrder)
        {
            try
            {
                ground(transformerWinding);
            }
            catch (SwitchException e)
            {
                // The instruction names the transformer, so a transformer with several failing
                // windings gets one instruction per winding.
                textInstruction(transformerWinding.getSubstation(), "Fechar a chave-terra de " + transformerWinding.getPowerTransformerName() + ", se existir.");
            }
        }
    }
}
