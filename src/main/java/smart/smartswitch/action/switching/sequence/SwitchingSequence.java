package smart.smartswitch.action.switching.sequence;

import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.action.Action;
import smart.smartswitch.action.util.ActionUtil;

/**
 * Sequência de chaveamento: a lista ordenada de ações gerada para um comando.
 */
public class SwitchingSequence
{
    private List<Action> actions = new LinkedList<Action>();

    /**
     * @return A lista (viva) de ações da sequência.
     */
    public List<Action> getActions()
    {
        return actions;
    }

    public void setActions(List<Action> actions)
    {
        this.actions = actions;
    }

    /**
     * @return As ações que aparecem nos procedimentos exportados.
     */
    public List<Action> getExportableActions()
    {
        return ActionUtil.filterExportableActions(getActions());
    }

    /**
     * Acrescenta as ações de outra sequência após as desta.
     * 
     * @return Esta sequência.
     */
    public SwitchingSequence merge(SwitchingSequence other)
    {
        actions.addAll(other.getActions());
        return this;
    }
}
