package smart.smartswitch.action.switching.sequence;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.SwitchFinalStateChecker;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.util.DisconnectBypassPathSS;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Base da normalização de chaves: desaterra, fecha as seccionadoras que isolam a chave e então,
 * se o vão está transferido, fecha seu caminho com transferência de proteção e desconecta o
 * caminho de transferência; senão fecha as chaves cujo estado final o permite.
 * 
 * @param <T>
 *          Tipo da chave.
 */
public abstract class AbstractNormalizeSwitchSS<T extends Switch> extends AbstractNormalizeEquipmentSS<T>
{
    public AbstractNormalizeSwitchSS(EquipmentCandidateStates states, T equipment, SwitchFilter... filters)
    {
        super(states.clone(), states, equipment, filters);
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws SwitchException
    {
        unground();
        closeIsolatingSwitches();

        AreaFinderResult area = SwitchingSequenceUtil.findAreaToEnergizeEquipment(getEquipment(), states);
        Path bypassPath = SwitchingSequenceUtil.findPathBypassing(area);

        if (bypassPath != null)
        {
            connectPathWithProtectionTransfer(area.getPath(), bypassPath, area);
            addSwitchingSequence(new DisconnectBypassPathSS(states, bypassPath, getAllFilters()));
        }
        else
        {
            for (Switch sw : getSwitchesToNormalize())
                if (isOpen(sw) && canBeClosedConsideringFinalState(sw))
                    tryToClose(sw);
        }
    }

    /**
     * @return As chaves a fechar quando o vão não está transferido.
     */
    protected abstract List<Switch> getSwitchesToNormalize();

    /**
     * Fecha, se a chave está isolada, as seccionadoras ao seu redor cujo estado final (com as chaves
     * a normalizar fechadas) o permite. As que não tocam barras são fechadas antes, para que o estado
     * final deixe o vão numa só barra.
     */
    protected void closeIsolatingSwitches() throws SwitchException
    {
        if (!isIsolated(getEquipment()))
            return;

        List<SimpleSwitch> switches = SorterUtil.getEquipmentsSortedByName(TopologyUtil.findSimpleSwitches(getEquipment(), states));
        for (boolean nextToBusbar : new boolean[] { false, true })
            for (SimpleSwitch sw : switches)
                if (sw.isConnectedTo(EquipmentTypeEnum.BUSBARSECTION) == nextToBusbar && isOpen(sw) && canBeClosedWhenNormalized(sw))
                    tryToClose(sw);
    }

    private boolean canBeClosedWhenNormalized(SimpleSwitch sw)
    {
        EquipmentCandidateStates finalStates = states.clone();
        for (Switch switchToNormalize : getSwitchesToNormalize())
            finalStates.setSwitchState(switchToNormalize, false);
        return SwitchFinalStateChecker.getInstance().canBeClosed(sw, finalStates);
    }

    /**
     * Desfaz o aterramento da chave, se ela está isolada.
     */
    protected void unground()
    {
        if (!isIsolated(getEquipment()))
            return;

        try
        {
            unground(getEquipment());
        }
        catch (SwitchException e)
        {
            textInstruction(getEquipment().getSubstation(), "Abrir a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
