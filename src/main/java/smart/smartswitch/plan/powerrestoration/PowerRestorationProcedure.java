package smart.smartswitch.plan.powerrestoration;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.plan.InstructionGroup;
import smart.smartswitch.plan.StructuredProcedure;

/**
 * <p>
 * A named procedure of a {@link PowerRestorationPlan}: its instruction groups,
 * in order.
 * </p>
 * 
 */
public class PowerRestorationProcedure implements StructuredProcedure {

    private String name;

    private List<PowerRestorationInstructionGroup> instructionGroups = new LinkedList<PowerRestorationInstructionGroup>();

    /**
     * Constructor of a procedure without instruction groups.
     * 
     * @param name
     *            The name of the procedure.
     */
    public PowerRestorationProcedure(String name) {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @return The (live) list of instruction groups.
     */
    public List<PowerRestorationInstructionGroup> getInstructionGroups() {
        return instructionGroups;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<InstructionGroup> iterator() {
        return Collections.<InstructionGroup> unmodifiableList(
                instructionGroups).iterator();
    }

    /**
     * The name, then the instruction groups separated by "; ", on one line.
     */
    @Override
    public String toString() {
        String info = name + ":";
        String separator = " ";
        for (PowerRestorationInstructionGroup instructionGroup : instructionGroups) {
            info += separator + instructionGroup;
            separator = "; ";
        }
        return info;
    }
}
