package smart.smartswitch.action.switching.sequence;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;

/**
 * Base da liberação de chaves. Com o filtro SELECT_BYPASS_BREAKER, o vão é antes transferido para
 * o disjuntor de transferência escolhido, com transferência de proteção.
 * 
 * @param <T>
 *          Tipo da chave.
 */
public abstract class AbstractLiberateSwitchSS<T extends Switch> extends AbstractLiberateEquipmentSS<T>
{
    public AbstractLiberateSwitchSS(EquipmentCandidateStates states, T equipment, SwitchFilter... filters)
    {
        super(states.clone(), states, equipment, filters);
    }

    /**
     * Fecha o caminho de transferência pelo disjuntor escolhido no filtro SELECT_BYPASS_BREAKER, se
     * houver o filtro.
     */
    protected void transferToBypassBreaker() throws SwitchException
    {
        SwitchFilter filter = getFilterByType(SwitchFilterEnum.SELECT_BYPASS_BREAKER);
        if (filter == null)
            return;

        AreaFinderResult area = SwitchingSequenceUtil.findAreaToIsolateEquipment(getEquipment(), states);
        Path bypassPath = SwitchingSequenceUtil.findPathToBypass(area, (Breaker) filter.getEquipment());
        if (bypassPath == null)
            throw new SwitchException("Não existe caminho para transferir " + getEquipment() + " para o disjuntor " + filter.getEquipment() + "!");

        prepareBypassPathForTransfer(bypassPath);
        connectPathWithProtectionTransfer(bypassPath, bypassPath, area);
    }

    /**
     * Aplica o aterramento na chave.
     */
    protected void ground()
    {
        try
        {
            ground(getEquipment());
        }
        catch (SwitchException e)
        {
            textInstruction(getEquipment().getSubstation(), "Fechar a chave-terra de " + getEquipment() + ", se existir.");
        }
    }
}
