package smart.smartswitch.plan;

import java.util.Iterator;
import java.util.List;

import smart.smartswitch.util.text.StringUtil;

/**
 * <p>
 * Abstract template class for implementations of {@link InstructionGroup}.
 * </p>
 * 
 */
public abstract class AbstractInstructionGroup implements InstructionGroup {

    /**
     * Get the {@link Constraint} at the given position.
     * 
     * @param position
     *            The position of the desired {@link Constraint}.
     * @return The {@link Constraint} at the given position or <code>null</code>
     *         if there is no {@link Constraint} at the given position.
     */
    public Constraint getConstraintByPosition(int position) {
        List<? extends Constraint> constraints = getConstraints();
        // Negative or too-large positions give null instead of an IndexOutOfBoundsException.
        return position >= 0 && position < constraints.size() ? constraints
                .get(position) : null;
    }

    /**
     * Get the {@link Instruction} at the given position.
     * 
     * @param position
     *            The position of the desired {@link Instruction}.
     * @return The {@link Instruction} at the given position or
     *         <code>null</code> if there is no {@link Instruction} at the given
     *         position.
     */
    public Instruction getInstructionByPosition(int position) {
        List<? extends Instruction> instructions = getInstructions();
        return position >= 0 && position < instructions.size() ? instructions
                .get(position) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasMultipleInstructions() {
        return getInstructions().size() > 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasConstraints() {
        return !getConstraints().isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        String info = "";
        // Only groups of two or more instructions get the enclosing bars, so a single instruction
        // prints with no bars.
        if (hasMultipleInstructions()) {
            info += "|";
        }
        info += StringUtil.formatListToString(getInstructions());
        if (hasMultipleInstructions()) {
            info += "|";
        }
        // The braces and their leading space are added only when there is at least one constraint.
        if (!getConstraints().isEmpty()) {
            info += " {" + StringUtil.formatListToString(getConstraints())
                    + "}";
        }
        return info;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<Instruction> iterator() {
        // The cast is needed because getInstructions() has a wildcard element type and cannot be
        // returned as Iterator<Instruction> directly.
        return (Iterator<Instruction>) getInstructions().iterator();
    }
}
