package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.PowerTransformer;
import smart.model.topology.TransformerWinding;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Sequência de chaveamento para a normalização de um transformador.
 * 
 */
public class NormalizePowerTransformerSS extends AbstractNormalizeEquipmentSS<PowerTransformer>
{
    /**
     * Construtora de um objeto do tipo <i>NormalizePowerTransformerSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipments
     *          Os equipamentos a serem manobrados.
     * @param filters
     *          Os filtros adicionais a serem aplicados aos equipamentos.
     */
    public NormalizePowerTransformerSS(EquipmentCandidateStates states, List<PowerTransformer> equipments, SwitchFilter... filters)
    {
        super(states.clone(), states, equipments, filters);
        // Added after the super call, so this filter applies in addition to the caller's filters.
        addFilter(SwitchFilterEnum.PROVIDE_REDUNDANCY);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        // All windings are ungrounded before any transformer is energized.
        unground();
        energize(getEquipments());
    }

    /**
     * Desfaz o aterramento dos enrolamentos.
     * 
     * @throws SwitchException
     */
    protected void unground() throws SwitchException
    {
        // Unlike the liberation sequence, the order is recomputed on every call from the current
        // getEquipments. With windings at 500, 138 and 13.8 kV, ungrounding goes 500, 138, 13.8.
        List<TransformerWinding> windings = TopologyUtil.getWindingsDescendingVoltage(getEquipments());

        for (TransformerWinding transformerWinding : windings)
        {
            try
            {
                unground(transformerWinding);
            }
            catch (SwitchException e)
            {
                // Each winding is handled independently. A failure yields one instruction per
                // winding, named by its transformer, and energizing still follows.
                textInstruction(transformerWinding.getSubstation(), "Abrir a chave-terra de " + transformerWinding.getPowerTransformerName() + ", se existir.");
            }
        }
    }
}
