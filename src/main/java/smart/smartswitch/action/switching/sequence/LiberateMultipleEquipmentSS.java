/*
 * Builds the release sequence for a mixed list of equipments by splitting it into groups and
 * handing each group to the release sequence for its type. doAction adds an inner
 * AbstractMultipleEquipmentSS that walks the list in order and calls back into liberate once per
 * group: each run of adjacent equipments of one groupable type (transformer windings, power
 * transformers, line segments, lines) forms a group, and any other equipment is a group of one.
 * liberate picks the concrete sequence from the type of the group's first element and passes it
 * this sequence's states and filters. beforeGenerate and afterGenerate bracket generation by
 * setting and then clearing the pre-released mark on every equipment.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.CapacitorBank;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Reactor;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.StaticCompensator;
import smart.model.topology.SynchronousCompensator;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Sequência de chaveamento para a liberação de um conjunto de equipamentos.
 * 
 * 
 */
public class LiberateMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractLiberateEquipmentSS<T>
{
    /**
     * Construtora de um objeto do tipo <i>LiberateMultipleEquipmentSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipments
     *          Os equipamentos a serem manobrados.
     * @param filters
     *          Os filtros adicionais a serem aplicados aos equipamentos.
     */
    public LiberateMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        // The clone is kept as initialStates, a snapshot taken before any maneuver, while the
        // original states object is the one handed on to each child sequence.
        super(states.clone(), states, equipments, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        // The inner sequence reuses this sequence's initialStates, states, equipment list and
        // filters, so grouping follows the caller's list order; for example [B1 breaker, L1 line,
        // L2 line, B2 breaker] yields the groups [B1], [L1, L2], [B2], and two adjacent breakers
        // would still form two groups.
        addSwitchingSequence(new AbstractMultipleEquipmentSS<T>(initialStates, states, getEquipments(), getAllFilters())
        {
            @Override
            protected void doGroupAction(List<T> equipments) throws SwitchException
            {
                // The qualified call routes the group to the outer liberate, whose
                // addSwitchingSequence runs on this outer sequence rather than on the inner one.
                LiberateMultipleEquipmentSS.this.liberate(equipments);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    protected void beforeGenerate() throws SwitchException
    {
        super.beforeGenerate();
        // The mark is set after the superclass step here and cleared after the superclass step in
        // afterGenerate.
        setPreReleased(getEquipments(), true);
    }

    /** {@inheritDoc} */
    @Override
    protected void afterGenerate() throws SwitchException
    {
        super.afterGenerate();
        setPreReleased(getEquipments(), false);
    }

    /**
     * Realiza a liberação de um grupo de equipamentos do mesmo tipo.
     * 
     * @param equipments
     *          Os equipamentos
     * @return A sequência relacionada ao tipo do objeto passado no argumento
     *         <i>equipments</i> com a liberação adicionada.
     * 
     * @throws SwitchException
     */
    protected AbstractLiberateEquipmentSS<?> liberate(List<? extends ConductingEquipment> equipments) throws SwitchException
    {
        // Each group holds at least one equipment, since the inner sequence seeds it before
        // calling back. Only the types that can be grouped ever yield more than one element, so
        // the branches that take only firstEquipment still cover their whole group.
        ConductingEquipment firstEquipment = equipments.get(0);

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.BREAKER)
            return addSwitchingSequence(new LiberateBreakerSS(states, (Breaker) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)
            return addSwitchingSequence(new LiberateSimpleSwitchSS(states, (SimpleSwitch) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION)
            return addSwitchingSequence(new LiberateBusbarSS(states, (BusbarSection) firstEquipment, getAllFilters()));

        // These three branches pass the whole group through an unchecked raw List cast, which
        // relies on every element having the first element's type, as the grouping guarantees.
        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)
            return addSwitchingSequence(new LiberateTransmissionLineSegmentSS(states, (List) equipments, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE)
            return addSwitchingSequence(new LiberateTransmissionLineSS(states, (List) equipments, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.REACTOR)
            return addSwitchingSequence(new LiberateReactorSS(states, (Reactor) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER)
            return addSwitchingSequence(new LiberatePowerTransformerSS(states, (List) equipments, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.CAPACITORBANK)
            return addSwitchingSequence(new LiberateCapacitorBankSS(states, (CapacitorBank) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR)
            return addSwitchingSequence(new LiberateSynchronousCompensatorSS(states, (SynchronousCompensator) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.STATICCOMPENSATOR)
            return addSwitchingSequence(new LiberateStaticCompensatorSS(states, (StaticCompensator) firstEquipment, getAllFilters()));

        // Any type not listed above, transformer windings included, ends generation with a
        // SwitchException naming the first equipment of the group.
        throw new SwitchException("Liberação indisponível para o equipamento: " + firstEquipment + "!");
    }
}
