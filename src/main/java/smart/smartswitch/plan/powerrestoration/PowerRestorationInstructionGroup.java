package smart.smartswitch.plan.powerrestoration;

import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.plan.AbstractInstructionGroup;
import smart.smartswitch.plan.Constraint;
import smart.smartswitch.plan.Instruction;

/**
 * <p>
 * A group of instructions of a {@link PowerRestorationProcedure}, translated
 * together into one switching sequence.
 * </p>
 * 
 */
public class PowerRestorationInstructionGroup extends AbstractInstructionGroup {

    private List<Instruction> instructions = new LinkedList<Instruction>();

    private List<Constraint> constraints = new LinkedList<Constraint>();

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Instruction> getInstructions() {
        return instructions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Constraint> getConstraints() {
        return constraints;
    }
}
