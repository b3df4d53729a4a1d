package smart.smartswitch.action.switching.sequence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Substation;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.interlocking.InterlockingManager;
import smart.smartswitch.action.switching.interlocking.SwitchFinalStateChecker;
import smart.smartswitch.action.switching.interlocking.util.CurrentFlowChecker;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.util.BreakCurrentFlowSS;
import smart.smartswitch.action.switching.sequence.util.ComplementBaySS;
import smart.smartswitch.action.switching.sequence.util.ConnectPathWithProtectionTransferSS;
import smart.smartswitch.action.switching.sequence.util.DisconnectPathSS;
import smart.smartswitch.action.switching.sequence.util.EnergizationStrategy;
import smart.smartswitch.action.switching.sequence.util.EnergizeEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.EnergizeMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.IsolateEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.IsolateMultipleEquipmentSS;
import smart.smartswitch.action.switching.sequence.util.IsolationStrategy;
import smart.smartswitch.action.switching.sequence.util.PrepareBypassPathForTransferSS;
import smart.smartswitch.action.switching.sequence.util.SerializePathSS;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

/**
 * Base de toda sequência de chaveamento gerada.
 * 
 * A subclasse combina, em {@link #doAction()}, as manobras primitivas e os passos compostos desta
 * classe. Cada manobra é verificada pelo intertravamento, registrada na sequência e aplicada aos
 * estados no momento em que é feita, de modo que as decisões seguintes veem os novos estados.
 * Sub-sequências trabalham sobre o mesmo objeto de estados e suas ações são acrescentadas às desta.
 */
public abstract class AbstractSS extends SwitchingSequence
{
    /** Os estados antes da sequência. */
    protected EquipmentCandidateStates initialStates;

    /** Os estados de trabalho, alterados pela geração. */
    protected EquipmentCandidateStates states;

    private List<SwitchFilter> filters;

    private List<Switch> openedSwitches = new LinkedList<Switch>();

    private List<Switch> closedSwitches = new LinkedList<Switch>();

    /**
     * Os estados iniciais são uma cópia dos estados tomada na construção.
     */
    public AbstractSS(EquipmentCandidateStates states, SwitchFilter... filters)
    {
        this(states.clone(), states, filters);
    }

    public AbstractSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, SwitchFilter... filters)
    {
        this.initialStates = initialStates;
        this.states = states;
        this.filters = new LinkedList<SwitchFilter>(Arrays.asList(filters));
    }

    /**
     * Gera a sequência: pré-condições, {@link #beforeGenerate()}, {@link #doAction()},
     * {@link #afterGenerate()} e pós-condições. Se a sequência não puder ser feita, as ações já
     * aplicadas são desfeitas nos estados e a exceção é repassada.
     * 
     * @return Esta sequência.
     * @throws SwitchException
     *           Com o motivo pelo qual a sequência não pode ser feita.
     */
    public SwitchingSequence generate() throws SwitchException
    {
        try
        {
            checkPreConditions();
            beforeGenerate();
            doAction();
            afterGenerate();
            checkPostConditions();
        }
        catch (SwitchException e)
        {
            ActionUtil.undoActions(states, getActions());
            throw e;
        }
        return this;
    }

    public abstract void doAction() throws SwitchException;

    protected void checkPreConditions() throws SwitchException
    {
    }

    protected void checkPostConditions() throws SwitchException
    {
    }

    protected void beforeGenerate() throws SwitchException
    {
    }

    protected void afterGenerate() throws SwitchException
    {
    }

    /**
     * Gera a sub-sequência (sobre os mesmos estados) e acrescenta suas ações a esta.
     * 
     * @return A própria sub-sequência.
     */
    protected <S extends AbstractSS> S addSwitchingSequence(S sequence) throws SwitchException
    {
        AbstractSS sub = sequence;
        sub.generate();
        getActions().addAll(sub.getActions());
        openedSwitches.addAll(sub.openedSwitches);
        closedSwitches.addAll(sub.closedSwitches);
        return sequence;
    }

    /* FILTROS */

    protected SwitchFilter[] getAllFilters()
    {
        return filters.toArray(new SwitchFilter[filters.size()]);
    }

    protected void addFilter(SwitchFilterEnum type)
    {
        filters.add(new SwitchFilter(type));
    }

    protected SwitchFilter getFilterByType(SwitchFilterEnum type)
    {
        return ActionUtil.getFilterByType(filters, type);
    }

    protected boolean hasFilter(SwitchFilterEnum type)
    {
        return getFilterByType(type) != null;
    }

    protected boolean shouldComplementBay()
    {
        return hasFilter(SwitchFilterEnum.COMPLEMENT_BAY);
    }

    protected boolean shouldComplementBay(ConductingEquipment equipment)
    {
        return shouldComplementBay() && SwitchFilterEnum.COMPLEMENT_BAY.applicableTo(equipment, states, filters);
    }

    protected boolean shouldBackToRegulation()
    {
        return hasFilter(SwitchFilterEnum.BACK_TO_REGULATION);
    }

    /* CONSULTAS AOS ESTADOS */

    protected boolean isOpen(Switch sw)
    {
        return states.isOpen(sw);
    }

    protected boolean isClose(Switch sw)
    {
        return states.isClose(sw);
    }

    protected boolean canOpen(Switch sw)
    {
        return InterlockingManager.getInstance().canOpen(sw, states);
    }

    protected boolean canClose(Switch sw)
    {
        return InterlockingManager.getInstance().canClose(sw, states);
    }

    public boolean canBeClosedConsideringFinalState(Switch sw)
    {
        return SwitchFinalStateChecker.getInstance().canBeClosed(sw, states);
    }

    protected boolean isOperational(ConductingEquipment equipment)
    {
        return TopologyUtil.isOperational(equipment, states);
    }

    protected boolean isNonOperational(ConductingEquipment equipment)
    {
        return TopologyUtil.isNonOperational(equipment, states);
    }

    protected boolean isBlocked(ConductingEquipment equipment)
    {
        return TopologyUtil.isBlocked(equipment, states);
    }

    protected boolean isPreReleased(ConductingEquipment equipment)
    {
        return TopologyUtil.isPreReleased(equipment, states);
    }

    protected boolean isEnergized(ConductingEquipment equipment)
    {
        return TopologyUtil.isEnergized(equipment, states);
    }

    protected boolean isIsolated(ConductingEquipment equipment)
    {
        return TopologyUtil.isIsolated(equipment, states);
    }

    protected boolean hasPotentialCurrentFlow(Switch sw)
    {
        return CurrentFlowChecker.get(sw, states).hasCurrentFlow();
    }

    /**
     * @return true se alguma das chaves está aberta nos estados atuais.
     */
    protected boolean hasOpened(Collection<? extends Switch> switches)
    {
        for (Switch sw : switches)
            if (isOpen(sw))
                return true;
        return false;
    }

    /**
     * @return true se alguma das chaves está fechada nos estados atuais.
     */
    protected boolean hasClosed(Collection<? extends Switch> switches)
    {
        for (Switch sw : switches)
            if (isClose(sw))
                return true;
        return false;
    }

    /**
     * @return Cópia das chaves abertas por esta sequência (e suas sub-sequências), em ordem.
     */
    public List<Switch> getOpenedSwitches()
    {
        return new ArrayList<Switch>(openedSwitches);
    }

    /**
     * @return Cópia das chaves fechadas por esta sequência (e suas sub-sequências), em ordem.
     */
    public List<Switch> getClosedSwitches()
    {
        return new ArrayList<Switch>(closedSwitches);
    }

    public Collection<Breaker> getOpenedBreakers()
    {
        return TopologyUtil.filterBreakers(openedSwitches);
    }

    /* MANOBRAS PRIMITIVAS */

    /**
     * Registra a manobra na sequência e a aplica aos estados.
     */
    private void handle(Switch sw, SwitchOperation operation)
    {
        SwitchAction action = new SwitchAction(sw, operation);
        action.doAction(states);
        getActions().add(action);
        (operation == SwitchOperation.OPEN ? openedSwitches : closedSwitches).add(sw);
    }

    /**
     * Abre a chave se estiver fechada e o intertravamento permitir; senão nada faz.
     */
    protected void openIfPossible(Switch sw)
    {
        if (isClose(sw) && canOpen(sw))
            handle(sw, SwitchOperation.OPEN);
    }

    protected void openIfPossible(List<? extends Switch> switches)
    {
        for (Switch sw : switches)
            openIfPossible(sw);
    }

    /**
     * Fecha a chave se estiver aberta e o intertravamento permitir; senão nada faz.
     */
    protected void closeIfPossible(Switch sw)
    {
        if (isOpen(sw) && canClose(sw))
            handle(sw, SwitchOperation.CLOSE);
    }

    /**
     * Abre a chave se estiver fechada.
     * 
     * @throws SwitchException
     *           Quando o intertravamento não permite a abertura.
     */
    protected void tryToOpen(Switch sw) throws SwitchException
    {
        if (isClose(sw))
        {
            InterlockingManager.getInstance().checkIfCanOpen(sw, states);
            handle(sw, SwitchOperation.OPEN);
        }
    }

    /**
     * Fecha a chave se estiver aberta.
     * 
     * @throws SwitchException
     *           Quando o intertravamento não permite o fechamento.
     */
    protected void tryToClose(Switch sw) throws SwitchException
    {
        if (isOpen(sw))
        {
            InterlockingManager.getInstance().checkIfCanClose(sw, states);
            handle(sw, SwitchOperation.CLOSE);
        }
    }

    public void tryToOpen(List<? extends Switch> switches) throws SwitchException
    {
        for (Switch sw : switches)
            tryToOpen(sw);
    }

    public void tryToClose(List<? extends Switch> switches) throws SwitchException
    {
        for (Switch sw : switches)
            tryToClose(sw);
    }

    /**
     * Abre as chaves mesmo com corrente passando por elas: antes de abrir uma chave que o
     * intertravamento recusa, interrompe o fluxo abrindo disjuntores.
     */
    protected void forceOpen(List<? extends Switch> switches) throws SwitchException
    {
        for (Switch sw : switches)
        {
            if (isClose(sw) && !canOpen(sw) && sw instanceof SimpleSwitch)
                addSwitchingSequence(new BreakCurrentFlowSS(states, (SimpleSwitch) sw));
            tryToOpen(sw);
        }
    }

    /**
     * Interrompe, abrindo disjuntores, o fluxo de corrente que o fechamento da chave causaria.
     * 
     * @return true se algum disjuntor foi aberto.
     */
    protected boolean forceStateChangeToClose(Switch sw) throws SwitchException
    {
        if (!(sw instanceof SimpleSwitch) || !isOpen(sw) || !hasPotentialCurrentFlow(sw))
            return false;

        return !addSwitchingSequence(new BreakCurrentFlowSS(states, (SimpleSwitch) sw)).getOpenedSwitches().isEmpty();
    }

    /**
     * Fecha novamente os disjuntores abertos apenas para manobrar seccionadoras.
     */
    protected void reestablishPower(List<Breaker> breakers) throws SwitchException
    {
        for (Breaker breaker : breakers)
            closeIfPossible(breaker);
    }

    /* PASSOS COMPOSTOS */

    protected void desenergize(ConductingEquipment equipment) throws SwitchException
    {
        desenergize(Arrays.asList(equipment));
    }

    /**
     * Abre, do mais próximo ao mais distante, os disjuntores operacionais que alimentam cada
     * equipamento, até que ele não esteja mais energizado: os do seu vão e, se não houver, os
     * alcançados através das barras. Não falha se o equipamento continuar energizado.
     */
    protected void desenergize(List<? extends ConductingEquipment> equipments) throws SwitchException
    {
        for (ConductingEquipment equipment : equipments)
        {
            List<Breaker> breakers = TopologyUtil.findOperationalBreakers(equipment, states, SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES,
                    SearchCriteriaEnum.SKIP_ON_BUSBAR);
            if (breakers.isEmpty())
                breakers = TopologyUtil.findOperationalBreakers(equipment, states, SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES);

            for (Breaker breaker : SorterUtil.getSwitchesToOpenSortedByDistance(breakers, equipment))
            {
                if (!isEnergized(equipment))
                    break;
                openIfPossible(breaker);
            }
        }
    }

    protected void isolate(ConductingEquipment referenceEquipmentToSort, boolean forceOpenIfNecessary, ConductingEquipment... equipments) throws SwitchException
    {
        addSwitchingSequence(new IsolateMultipleEquipmentSS<ConductingEquipment>(initialStates, states, new ArrayList<ConductingEquipment>(
                Arrays.asList(equipments)), referenceEquipmentToSort, forceOpenIfNecessary, getAllFilters()));
    }

    protected void isolate(boolean forceOpenIfNecessary, ConductingEquipment... equipments) throws SwitchException
    {
        isolate(null, forceOpenIfNecessary, equipments);
    }

    protected void isolate(List<? extends ConductingEquipment> equipments) throws SwitchException
    {
        isolate(null, false, equipments.toArray(new ConductingEquipment[equipments.size()]));
    }

    protected void isolate(IsolationStrategy strategy, ConductingEquipment referenceEquipmentToSort, boolean forceOpenIfNecessary,
            List<? extends ConductingEquipment> equipments) throws SwitchException
    {
        addSwitchingSequence(new IsolateEquipmentSS<ConductingEquipment>(states, new ArrayList<ConductingEquipment>(equipments), strategy,
                referenceEquipmentToSort, forceOpenIfNecessary, getAllFilters()));
    }

    protected void energize(ConductingEquipment equipment) throws SwitchException
    {
        energize(Arrays.asList(equipment));
    }

    protected void energize(List<? extends ConductingEquipment> equipments) throws SwitchException
    {
        addSwitchingSequence(new EnergizeMultipleEquipmentSS<ConductingEquipment>(initialStates, states, new ArrayList<ConductingEquipment>(
                equipments), getAllFilters()));
    }

    protected void energize(EnergizationStrategy strategy, List<? extends ConductingEquipment> equipments,
            List<? extends ConductingEquipment> energizationOrder) throws SwitchException
    {
        addSwitchingSequence(new EnergizeEquipmentSS<ConductingEquipment>(initialStates, states, new ArrayList<ConductingEquipment>(equipments),
                energizationOrder == null ? null : new ArrayList<ConductingEquipment>(energizationOrder), strategy, getAllFilters()));
    }

    /**
     * Fecha as chaves-terra do equipamento.
     * 
     * @throws SwitchException
     *           Quando o equipamento não tem chave-terra ou ela não pode ser fechada.
     */
    protected void ground(ConductingEquipment equipment) throws SwitchException
    {
        List<SimpleSwitch> groundSwitches = findGroundSwitches(equipment);
        List<SimpleSwitch> switchesToClose = new ArrayList<SimpleSwitch>();
        for (SimpleSwitch sw : groundSwitches)
            if (isOpen(sw))
                switchesToClose.add(sw);

        // Todas são verificadas antes da primeira manobra, para não aterrar pela metade.
        InterlockingManager.getInstance().checkIfCanClose(switchesToClose, states);
        tryToClose(switchesToClose);
    }

    /**
     * Abre as chaves-terra do equipamento.
     * 
     * @throws SwitchException
     *           Quando o equipamento não tem chave-terra ou ela não pode ser aberta.
     */
    protected void unground(ConductingEquipment equipment) throws SwitchException
    {
        List<SimpleSwitch> groundSwitches = findGroundSwitches(equipment);
        List<SimpleSwitch> switchesToOpen = new ArrayList<SimpleSwitch>();
        for (SimpleSwitch sw : groundSwitches)
            if (isClose(sw))
                switchesToOpen.add(sw);

        InterlockingManager.getInstance().checkIfCanOpen(switchesToOpen, states);
        tryToOpen(switchesToOpen);
    }

    private List<SimpleSwitch> findGroundSwitches(ConductingEquipment equipment) throws SwitchException
    {
        List<SimpleSwitch> groundSwitches = TopologyUtil.findGroundSwitches(equipment, states);
        if (groundSwitches.isEmpty())
            throw new SwitchException("Equipamento " + equipment + " não possui chave-terra!");
        return SorterUtil.getEquipmentsSortedByName(groundSwitches);
    }

    protected void complementBay(List<? extends ConductingEquipment> equipments) throws SwitchException
    {
        addSwitchingSequence(new ComplementBaySS<ConductingEquipment>(initialStates, states, new ArrayList<ConductingEquipment>(equipments),
                getAllFilters()));
    }

    /**
     * Transfere para a outra barra todos os equipamentos conectados à barra.
     * 
     * @throws SwitchException
     *           Quando os equipamentos não podem ser transferidos.
     */
    protected void transferFrom(BusbarSection busbar) throws SwitchException
    {
        transferFrom(busbar, busbar.getAssociatedEquipments(states));
    }

    protected void transferFrom(BusbarSection busbar, List<? extends ConductingEquipment> equipments) throws SwitchException
    {
        // Sem equipamentos não há o que transferir.
        if (equipments.isEmpty())
            return;

        addSwitchingSequence(new TransferEquipmentsBetweenBusbarsSS<ConductingEquipment>(states, new ArrayList<ConductingEquipment>(equipments),
                busbar, getAllFilters()));
    }

    protected void serializePath(Path path) throws SwitchException
    {
        addSwitchingSequence(new SerializePathSS(states, path, getAllFilters()));
    }

    /**
     * Abre o disjuntor fechado do caminho que interliga as barras.
     */
    protected void unlinkBusbars(Path linkPath) throws SwitchException
    {
        addSwitchingSequence(new DisconnectPathSS(states, linkPath, getAllFilters()));
    }

    public void prepareBypassPathForTransfer(Path bypassPath) throws SwitchException
    {
        addSwitchingSequence(new PrepareBypassPathForTransferSS(states, bypassPath, getAllFilters()));
    }

    /**
     * Fecha o caminho com transferência de proteção. As chaves fechadas apenas para serializar o
     * caminho de transferência, e que não pertencem aos caminhos, são abertas de novo.
     */
    protected void connectPathWithProtectionTransfer(final Path pathToClose, final Path bypassPath, AreaFinderResult area)
            throws SwitchException
    {
        addSwitchingSequence(new ConnectPathWithProtectionTransferSS(states, pathToClose, bypassPath, area, getAllFilters())
        {
            @Override
            protected void undoSerializationIfNecessary(Collection<Switch> closedSwitches)
            {
                for (Switch sw : closedSwitches)
                    if (!pathToClose.contains(sw) && (bypassPath == null || !bypassPath.contains(sw)))
                        openIfPossible(sw);
            }
        });
    }

    protected void setPreReleased(List<? extends ConductingEquipment> equipments, boolean preReleased)
    {
        TopologyUtil.setPreReleased(equipments, states, preReleased);
    }

    /**
     * Marca o equipamento como liberado, se ainda não estiver.
     */
    protected void release(ConductingEquipment equipment)
    {
        if (!TopologyUtil.isReleased(equipment, states))
            getActions().add(ActionUtil.doReleaseAction(equipment, states));
    }

    /**
     * Remove a liberação do equipamento, se estiver liberado.
     */
    protected void unrelease(ConductingEquipment equipment)
    {
        if (TopologyUtil.isReleased(equipment, states))
            getActions().add(ActionUtil.doUnreleaseAction(equipment, states));
    }

    /**
     * Acrescenta uma instrução em texto para um passo que a sequência não pôde gerar.
     */
    protected void textInstruction(Substation substation, String text)
    {
        getActions().add(new TextInstructionAction(substation, text));
    }
}
