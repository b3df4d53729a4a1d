package smart.smartswitch.action.switching.sequence;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Classe base para as sequências de chaveamento que manobram conjuntos de
 * equipamentos.
 * 
 * Os equipamentos são percorridos na ordem da lista e agrupados enquanto forem
 * do mesmo tipo do primeiro equipamento do grupo corrente e esse tipo puder ser
 * manobrado conjuntamente.<br>
 * Quando um equipamento não pode ser agrupado, o grupo corrente é manobrado e
 * um novo grupo é iniciado a partir desse equipamento.<br>
 * 
 * @param <T>
 *          Tipo dos equipamentos suportado pela sequência.
 *          
 * @see AbstractEquipmentSS
 * @see AbstractNormalizeEquipmentSS
 * @see AbstractLiberateEquipmentSS
 */
public abstract class AbstractMultipleEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T>
{
    /**
     * Construtora de um objeto de classe generalista.
     * 
     * @param states
     *          Os estados dos equipamentos.
     * @param equipments
     *          A lista de equipamentos a serem manobrados.
     * @param filters
     *          Os filtros adicionais a serem aplicados a cada equipamento.
     */
    public AbstractMultipleEquipmentSS(EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        super(states, equipments, filters);
    }

    /**
     * Construtora de um objeto de classe generalista.
     * 
     * @param initialStates
     *          Os estados iniciais dos equipamentos.
     * @param states
     *          Os estados dos equipamentos.
     * @param equipments
     *          A lista de equipamentos a serem manobrados.
     * @param filters
     *          Os filtros adicionais a serem aplicados a cada equipamento.
     */
    public AbstractMultipleEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
    {
        super(initialStates, states, equipments, filters);
    }

    /** {@inheritDoc} */
    @Override
    protected void checkPreConditions() throws SwitchException
    {
        super.checkPreConditions();

        // doAction depends on this check, because it takes the first equipment without testing
        // hasNext; an empty list would throw NoSuchElementException there.
        if (getEquipments().isEmpty())
            throw new SwitchException("Pelo menos um equipamento deve ser manobrado!");
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        // This single list object is passed to every doGroupAction call and is cleared and
        // refilled afterwards, so an implementation must not keep a reference to it.
        List<T> auxGroup = new LinkedList<>();

        Iterator<T> iterator = getEquipments().iterator();
        // The first equipment always opens the first group, so the group is never empty when
        // canGroup reads its element 0.
        auxGroup.add(iterator.next());

        // Only consecutive equipments are grouped. Types [TRANSMISSIONLINE, TRANSMISSIONLINE,
        // BREAKER, BREAKER, TRANSMISSIONLINE] give four groups: [TL, TL], [BREAKER], [BREAKER],
        // [TL].
        while (iterator.hasNext())
        {
            T equipment = iterator.next();

            // Verificando se o equipamento pode ser agrupado com os demais atualmente.
            if (!canGroup(equipment, auxGroup))
            {
                // Manobrando o grupo corrente antes de iniciar um novo grupo.
                doGroupAction(auxGroup);

                // Clearing happens after the group action, so the equipment that failed to group
                // becomes the sole member of the next group.
                auxGroup.clear();
            }

            // O equipamento entra no grupo corrente ou inicia um novo grupo.
            auxGroup.add(equipment);
        }

        // Executando o último grupo.
        doGroupAction(auxGroup);
    }

    /**
     * Realiza a validação se o equipamento pode ser agrupado a outros já contidos na
     * lista de equipamentos recebida.
     * 
     * @param equipment
     *          O equipamento fonte.
     * @param currentGroup
     *          A lista de equipamentos de destino para agrupar.
     * @return <i>true</i> se o equipamento pode ser agrupado, <i>false</i> se não.
     */
    protected boolean canGroup(T equipment, List<T> currentGroup)
    {
        // Verificando o tipo do grupo corrente.
        EquipmentTypeEnum groupType = currentGroup.get(0).getEquipmentType();

        // Se os tipos dos equipamentos corrente e preexistente são iguais e podem ser
        // agrupados correntemente.
        if (equipment.getEquipmentType() == groupType && canGroup(groupType))
            return true;

        // Only the first member's type is compared, which is enough because every member of a
        // group was admitted with that same type.
        return false;
    }

    /**
     * Realiza a consulta se o tipo de equipamento pode ser manobrado
     * conjuntamente.
     * 
     * @param equipmentType
     *          O tipo de equipamento a ser verificado.
     * @return <i>true</i> se o equipamento pode ser agrupado, <i>false</i> se não.
     */
    protected boolean canGroup(EquipmentTypeEnum equipmentType)
    {
        // Only these four types form groups larger than one. Every other type, such as BREAKER,
        // reaches doGroupAction one equipment at a time; subclasses may override this to widen or
        // narrow the set.
        if (equipmentType == EquipmentTypeEnum.TRANSFORMERWINDING
                || equipmentType == EquipmentTypeEnum.POWERTRANSFORMER
                || equipmentType == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT || equipmentType == EquipmentTypeEnum.TRANSMISSIONLINE)
            return true;

        return false;
    }

    /**
     * Realiza o procedimento para ligar ou desligar os equipamentos.
     * 
     * @param equipments
     *          Os equipamentos a serem manobrados simultaneamente.
     * @throws SwitchException
     */
    protected abstract void doGroupAction(List<T> equipments) throws SwitchException;
}
