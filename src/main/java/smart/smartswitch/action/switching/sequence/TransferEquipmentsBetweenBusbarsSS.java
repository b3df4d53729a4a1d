/*
 * Moves a list of equipments from the busbar they share to another busbar, using make-before-break
 * switching. The source busbar is given or found from the equipments, and the target defaults to
 * the source's associated bus. Paths are worked out lazily the first time either map is read. For
 * every existing path to the source busbar, an alternative path to the target is searched, and the
 * two are stored as a pair. checkPreConditions must pass before doAction. doAction closes each
 * equipment's new paths first, then opens the switches that are only on its old paths.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.PathUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

/**
 * Transfere os equipamentos de uma barra para outra. Caso não seja informada uma das barras, elas devem ser identificadas.
 */
public class TransferEquipmentsBetweenBusbarsSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T>
{
    /**
     * Keyed by equipment name. Both maps are null until first use and are always rebuilt together.
     * For one equipment, the list here and the list in pathsToOtherBusbar have the same length and
     * index order, because entries are only added in pairs.
     */
    private Map<String, List<Path>> pathsToConnectedBusbar;
    private Map<String, List<Path>> pathsToOtherBusbar;

    /**
     * Null when the constructor could not find any busbar connected to the equipments.
     * checkPreConditions rejects that case.
     */
    private BusbarSection busbarConnectedToEquipments;
    private BusbarSection busbarToConnectEquipments;

    /**
     * Throws if the equipments sit on more than one busbar. If none is connected, both busbars
     * stay null, and the error is reported later by checkPreConditions.
     */
    public TransferEquipmentsBetweenBusbarsSS(EquipmentCandidateStates states, List<T> equipmentsToTransfer, SwitchFilter... filters) throws SwitchException
    {
        super(states, equipmentsToTransfer, filters);

        this.busbarConnectedToEquipments = findBusbarConnectedToEquipments(equipmentsToTransfer);
        this.busbarToConnectEquipments = busbarConnectedToEquipments == null ? null : busbarConnectedToEquipments.getAssociatedBus();
    }

    public TransferEquipmentsBetweenBusbarsSS(EquipmentCandidateStates states, List<T> equipmentsToTransfer, BusbarSection busbarConnectedToEquipment, SwitchFilter... filters)
    {
        // busbarConnectedToEquipment must be non-null here, because its associated bus is read
        // before the delegation.
        this(states, equipmentsToTransfer, busbarConnectedToEquipment, busbarConnectedToEquipment.getAssociatedBus(), filters);
    }

    public TransferEquipmentsBetweenBusbarsSS(EquipmentCandidateStates states, List<T> equipmentsToTransfer, BusbarSection busbarConnectedToEquipment,
                                              BusbarSection busbarToConnectEquipment, SwitchFilter... filters)
    {
        super(states, equipmentsToTransfer, filters);
        this.busbarConnectedToEquipments = busbarConnectedToEquipment;
        this.busbarToConnectEquipments = busbarToConnectEquipment;
    }

    /**
     * The checks run in order: source known, target known, target operational and not
     * pre-released, a connecting path exists, no bypass breaker on it is already used for a
     * transfer, and every equipment has at least one alternative path. The last check triggers the
     * lazy path search.
     */
    public void checkPreConditions() throws SwitchException
    {
        super.checkPreConditions();

        if (busbarConnectedToEquipments == null)
        {
            throw new SwitchException("Barra de origem não foi identificada!");
        }
        else if (busbarToConnectEquipments == null)
        {
            throw new SwitchException("Barra destino não foi identificada!");
        }
        else if (isNonOperational(busbarToConnectEquipments) || isPreReleased(busbarToConnectEquipments))
        {
            throw new SwitchException("Barra destino não operacional!");
        }
        else
        {
            // Deve existir caminho entre as barras, sem disjuntor de transferência já em uso.
            Path pathConnectingBusbars = SwitchingSequenceUtil.findPathConnectingEquipments(busbarConnectedToEquipments, busbarToConnectEquipments, states,
                    PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);

            if (pathConnectingBusbars == null)
            {
                throw new SwitchException("Não existe caminho válido conectando as duas barras!");
            }
            else
            {
                // Only the breakers of the path found between the busbars are checked. Any one
                // already in transfer use rejects the whole sequence.
                for (Breaker breaker : pathConnectingBusbars.getBreakers())
                {
                    if (SwitchingSequenceUtil.isBypassBreakerUsed(breaker, states))
                    {
                        throw new SwitchException("Disjuntor " + breaker + " está em uso para transferência!");
                    }
                }

                // Cada equipamento deve ter caminho para a outra barra
                for (ConductingEquipment equipment : getEquipments())
                {
                    // Empty means no existing path of this equipment had an alternative to the
                    // target busbar.
                    if (getPathsToOtherBusbar(equipment).isEmpty())
                    {
                        throw new SwitchException("Não existe caminho para conectar " + equipment + " à outra barra!");
                    }
                }
            }
        }
    }

    /**
     * Close before open, so each equipment stays connected to some busbar during the transfer.
     * Equipments are moved one at a time in list order.
     */
    public void doAction() throws SwitchException
    {
        for (ConductingEquipment equipment : getEquipments())
        {
            connectEquipmentToOtherBusbar(equipment);
            disconnectEquipmentFromOriginalBusbar(equipment);
        }
    }

    protected void disconnectEquipmentFromOriginalBusbar(ConductingEquipment equipment) throws SwitchException
    {
        // Switches shared with the new paths are kept closed. Opening them would cut the
        // connection that was just made.
        List<SimpleSwitch> switchesToOtherBusbar = PathUtil.getPathSwitches(getPathsToOtherBusbar(equipment));

        for (Path pathToOriginalBusbar : getPathsToConnectedBusbar(equipment))
        {
            for (SimpleSwitch sw : pathToOriginalBusbar.getSimpleSwitches())
            {
                if (!switchesToOtherBusbar.contains(sw))
                {
                    tryToOpen(sw);
                }
            }
        }
    }

    /**
     * Every simple switch of every stored alternative path is closed. Breakers on the path are not
     * operated here.
     */
    protected void connectEquipmentToOtherBusbar(ConductingEquipment equipment) throws SwitchException
    {
        for (Path pathToOtherBusbar : getPathsToOtherBusbar(equipment))
        {
            for (SimpleSwitch sw : pathToOtherBusbar.getSimpleSwitches())
            {
                tryToClose(sw);
            }
        }
    }

    /**
     * The maps must be assigned before the loop. The per-equipment getters called during the
     * search read them through the lazy accessors, which would otherwise start this search again.
     */
    protected void findPathsToTransferEquipments()
    {
        this.pathsToConnectedBusbar = new HashMap<String, List<Path>>();
        this.pathsToOtherBusbar = new HashMap<String, List<Path>>();

        // The source busbar's own simple switches are skipped, so an alternative path cannot run
        // back through the source busbar.
        List<Switch> equipmentsToSkip = new LinkedList<Switch>(TopologyUtil.findSimpleSwitches(busbarConnectedToEquipments, states));

        for (ConductingEquipment equipment : getEquipments())
        {
            findPathsToTransferEquipment(equipment, equipmentsToSkip);
        }
    }

    protected void findPathsToTransferEquipment(ConductingEquipment equipment, List<Switch> equipmentsToSkip)
    {
        // Paths are taken from the current working states, so a second lazy build after switching
        // would give different pairs.
        for (Path pathToConnectedBusbar : TopologyUtil.getPathsToConnectedBusbar(equipment, states))
        {
            // The breakers of the existing path are passed to the search as switches to find,
            // together with restrictions to normal breakers or fuse switches and no bypass switch.
            List<Switch> equipmentsToFind = new LinkedList<Switch>(pathToConnectedBusbar.getBreakers());
            Path pathToOtherBusbar = SwitchingSequenceUtil.findPathToConnectEquipments(equipment, busbarToConnectEquipments, states, equipmentsToSkip, equipmentsToFind,
                    PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH, PathRestrictionEnum.WITHOUT_BYPASS_SWITCH);

            // An existing path with no alternative is dropped entirely, so it is never opened by
            // disconnectEquipmentFromOriginalBusbar.
            if (pathToOtherBusbar != null)
            {
                getPathsToConnectedBusbar(equipment).add(pathToConnectedBusbar);
                getPathsToOtherBusbar(equipment).add(pathToOtherBusbar);
            }
        }
    }

    /**
     * Get-or-create. It never returns null, and it creates an empty entry for an equipment on
     * first read.
     */
    protected List<Path> getPathsToConnectedBusbar(ConductingEquipment equipment)
    {
        List<Path> paths = getPathsToConnectedBusbar().get(equipment.getName());

        if (paths == null)
        {
            paths = new LinkedList<Path>();
            getPathsToConnectedBusbar().put(equipment.getName(), paths);
        }

        return paths;
    }

    protected List<Path> getPathsToOtherBusbar(ConductingEquipment equipment)
    {
        List<Path> paths = getPathsToOtherBusbar().get(equipment.getName());

        if (paths == null)
        {
            paths = new LinkedList<Path>();
            getPathsToOtherBusbar().put(equipment.getName(), paths);
        }

        return paths;
    }

    protected Map<String, List<Path>> getPathsToConnectedBusbar()
    {
        // Either map being null forces a full rebuild of both, which keeps the paired lists
        // consistent.
        if (pathsToConnectedBusbar == null || pathsToOtherBusbar == null)
        {
            findPathsToTransferEquipments();
        }

        return pathsToConnectedBusbar;
    }

    protected Map<String, List<Path>> getPathsToOtherBusbar()
    {
        if (pathsToConnectedBusbar == null || pathsToOtherBusbar == null)
        {
            findPathsToTransferEquipments();
        }

        return pathsToOtherBusbar;
    }

    /**
     * Null results are ignored and duplicates collapse in the set. For example, two equipments on
     * busbar A and one unconnected equipment give {A}, so A is returned. A and B together throw.
     * All unconnected gives null.
     */
    protected BusbarSection findBusbarConnectedToEquipments(List<T> equipments) throws SwitchException
    {
        Set<BusbarSection> busbars = new HashSet<BusbarSection>();

        for (T equipment : equipments)
        {
            BusbarSection busbar = TopologyUtil.getBusbarConnectedTo(equipment, states);

            if (busbar != null)
            {
                busbars.add(busbar);
            }
        }

        if (busbars.size() > 1)
        {
            throw new SwitchException("Equipamentos conectados a barras diferentes!");
        }
        else
        {
            return busbars.isEmpty() ? null : busbars.iterator().next();
        }
    }
}
