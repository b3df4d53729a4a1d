/*
 * Keeps the equipment list a switching sequence acts on and derives from it the first equipment,
 * the busbar that equipment had in the initial states, and the regulation equipment to reconnect.
 * The single-equipment constructors wrap the item in a one-element list and delegate to the list
 * constructors, which pass states and filters to the base sequence and keep the list as given.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Base das sequências de chaveamento sobre equipamentos dados.
 * 
 * @param <T>
 *          Tipo dos equipamentos suportado pela sequência.
 */
public abstract class AbstractEquipmentSS<T extends ConductingEquipment> extends AbstractSS
{
    private List<T> equipments;

    public AbstractEquipmentSS(EquipmentCandidateStates states, T equipment, SwitchFilter... filters)
    {
        // Collections.singletonList is immutable and fixed-size, so this item is the one
        // getEquipment returns.
        this(states, Collections.singletonList(equipment), filters);
    }

    public AbstractEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, T equipment, SwitchFilter... filters)
    {
        this(initialStates, states, Collections.singletonList(equipment), filters);
    }

    public AbstractEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        super(states, filters);
        this.equipments = equipments;
    }

    public AbstractEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        super(initialStates, states, filters);
        this.equipments = equipments;
    }

    public List<T> getEquipments()
    {
        return equipments;
    }

    /**
     * @return O primeiro (ou único) equipamento.
     */
    public T getEquipment()
    {
        // An empty list yields null instead of an exception, and that null then reaches
        // getBusbarConnectedToEquipment.
        return equipments.isEmpty() ? null : equipments.get(0);
    }

    /**
     * @return A barra à qual o equipamento estava conectado nos estados iniciais.
     */
    protected BusbarSection getBusbarConnectedToEquipment()
    {
        // Reads initialStates rather than states, so the answer ignores every switching step this
        // sequence has already applied.
        return TopologyUtil.getBusbarConnectedTo(getEquipment(), initialStates);
    }

    /**
     * @return Os equipamentos de regulação a reconectar quando a sequência deve voltar à regulação;
     *         vazia caso contrário.
     */
    protected List<ConductingEquipment> getRegulationEquipmentsToReturn()
    {
        List<ConductingEquipment> regulationEquipments = new LinkedList<ConductingEquipment>();

        if (shouldBackToRegulation())
        {
            // Duplicates are not removed, so equipment related to two items, or also listed in the
            // filter, is added twice.
            for (T equipment : getEquipments())
                regulationEquipments.addAll(SwitchFilterEnum.BACK_TO_REGULATION.<ConductingEquipment> findRelatedEquipments(equipment, initialStates));

            // The filter is known to exist because shouldBackToRegulation checked it, but its
            // equipment list may still be null.
            List<ConductingEquipment> filterEquipments = getFilterByType(SwitchFilterEnum.BACK_TO_REGULATION).getEquipments();
            if (filterEquipments != null)
                regulationEquipments.addAll(filterEquipments);
        }

        return regulationEquipments;
    }
}
