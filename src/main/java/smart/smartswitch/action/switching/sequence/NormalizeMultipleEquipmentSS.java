/*
 * Builds the normalization sequence for a mixed list of equipments by splitting it into groups and
 * handing each group to the normalization sequence for its type. doAction adds an inner
 * AbstractMultipleEquipmentSS that walks the list in order and calls normalize once per group,
 * where only adjacent transformer windings, power transformers, line segments or lines of one type
 * share a group and every other equipment stands alone. normalize chooses the concrete sequence
 * from the first element's type and passes it this sequence's states and filters. Before
 * generation, the inherited beforeGenerate removes the release from every equipment in the list.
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
 * Sequência de chaveamento para a normalização de um conjunto de equipamentos.
 * 
 * 
 */
public class NormalizeMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractNormalizeEquipmentSS<T>
{
    /**
     * Construtora de um objeto do tipo <i>NormalizeMultipleEquipmentSS</i>.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipments
     *          Os equipamentos a serem manobrados.
     * @param filters
     *          Os filtros adicionais a serem aplicados aos equipamentos.
     */
    public NormalizeMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        // The clone becomes initialStates, a snapshot before any maneuver, and the original states
        // object is the one shared with every child sequence.
        super(states.clone(), states, equipments, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        // The inner sequence sees the same list, states and filters, so for [R1 reactor, T1
        // transformer, T2 transformer] it calls normalize with [R1] and then with [T1, T2].
        addSwitchingSequence(new AbstractMultipleEquipmentSS<T>(initialStates, states, getEquipments(), getAllFilters())
        {
            @Override
            protected void doGroupAction(List<T> equipments) throws SwitchException
            {
                // The qualified call sends each group to the outer normalize, so the resulting
                // sequences are added to this outer sequence.
                NormalizeMultipleEquipmentSS.this.normalize(equipments);
            }
        });
    }

    /**
     * Realiza a normalização de um grupo de equipamentos do mesmo tipo.
     * 
     * @param equipments
     *          Os equipamentos que sofrerão a operação.
     * @return A sequência relacionada ao tipo do objeto passado no argumento
     *         <i>equipments</i> com a normalização adicionada.
     * @throws SwitchException
     */
    protected AbstractNormalizeEquipmentSS<?> normalize(List<? extends ConductingEquipment> equipments) throws SwitchException
    {
        // Groups are never empty, and only the groupable types reach here with more than one
        // element, so branches that use only firstEquipment handle their whole group.
        ConductingEquipment firstEquipment = equipments.get(0);

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.BREAKER)
            return addSwitchingSequence(new NormalizeBreakerSS(states, (Breaker) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)
            return addSwitchingSequence(new NormalizeSimpleSwitchSS(states, (SimpleSwitch) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION)
            return addSwitchingSequence(new NormalizeBusbarSS(states, (BusbarSection) firstEquipment, getAllFilters()));

        // Line segments, lines and power transformers receive the full group through an unchecked
        // raw List cast that depends on the grouping keeping one type per group.
        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)
            return addSwitchingSequence(new NormalizeTransmissionLineSegmentSS(states, (List) equipments, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE)
            return addSwitchingSequence(new NormalizeTransmissionLineSS(states, (List) equipments, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.REACTOR)
            return addSwitchingSequence(new NormalizeReactorSS(states, (Reactor) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER)
            return addSwitchingSequence(new NormalizePowerTransformerSS(states, (List) equipments, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.CAPACITORBANK)
            return addSwitchingSequence(new NormalizeCapacitorBankSS(states, (CapacitorBank) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR)
            return addSwitchingSequence(new NormalizeSynchronousCompensatorSS(states, (SynchronousCompensator) firstEquipment, getAllFilters()));

        if (firstEquipment.getEquipmentType() == EquipmentTypeEnum.STATICCOMPENSATOR)
            return addSwitchingSequence(new NormalizeStaticCompensatorSS(states, (StaticCompensator) firstEquipment, getAllFilters()));

        // Any unlisted type, transformer windings included, stops generation with a
        // SwitchException naming the group's first equipment.
        throw new SwitchException("Normalização indisponível para o equipamento: " + firstEquipment + "!");
    }
}
