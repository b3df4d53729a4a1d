/*
 * Represents a sequence step that exists only as text, responsible, by the code of a substation.
 * It lists no equipments, and applying or undoing it leaves the states unchanged. It is always
 * reported as exportable, and it orders against other actions by text alone.
 */
package smart.smartswitch.action.switching.sequence;

import java.util.Collections;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.model.topology.Substation;
import smart.smartswitch.action.AbstractAction;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ActionOperation;

/**
 * Instrução em texto para um passo que a sequência não pôde gerar como manobra (por exemplo,
 * "Fechar a chave-terra de X, se existir."). Não altera os estados.
 */
public class TextInstructionAction extends AbstractAction
{
    private static final long serialVersionUID = -2795470164622370917L;

    /**
     * A single shared operation instance of type TEXT is returned by every instance.
     */
    private static final ActionOperation ACTION_OPERATION = new ActionOperation()
    {
        @Override
        public ActionOperation.Type getType()
        {
            return ActionOperation.Type.TEXT;
        }
    };

    /**
     * Holds the substation code, or null when the action was built without a substation.
     */
    private String responsible;

    private String text;

    public TextInstructionAction(Substation substation, String text)
    {
        // A null substation gives a null responsible rather than an exception.
        this.responsible = substation == null ? null : substation.getCode();
        this.text = text;
    }

    @Override
    public ActionOperation getActionOperation()
    {
        return ACTION_OPERATION;
    }

    @Override
    public List<? extends Equipment> getEquipments()
    {
        // An empty list, so this action names no equipment.
        return Collections.emptyList();
    }

    @Override
    public String getResponsible()
    {
        return responsible;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public boolean isExportable()
    {
        return true;
    }

    /**
     * Intentionally does nothing, since a text step does not change equipment states. undoAction
     * is likewise empty, so applying and undoing are symmetric.
     */
    @Override
    public void doAction(EquipmentCandidateStates states)
    {
    }

    @Override
    public void undoAction(EquipmentCandidateStates states)
    {
    }

    @Override
    public int compareTo(Action otherAction)
    {
        // Compares by text only. For example, two instructions reading "Abrir a chave-terra de X."
        // for different substations compare as equal.
        return getText().compareTo(otherAction.getText());
    }

    @Override
    public String toString()
    {
        return getText();
    }
}
