package smart.smartswitch.plan;

import java.util.List;

/**
 * <p>
 * A set of {@link Instruction}s that are translated together, with the
 * {@link Constraint}s attached to them.
 * </p>
 * 
 */
public interface InstructionGroup extends Iterable<Instruction> {

    /**
     * @return The instructions of this group, in order.
     */
    List<? extends Instruction> getInstructions();

    /**
     * @return The constraints of this group. Never <code>null</code>.
     */
    List<? extends Constraint> getConstraints();

    /**
     * @return <code>true</code> if this group has more than one instruction.
     */
    boolean hasMultipleInstructions();

    /**
     * @return <code>true</code> if this group has at least one constraint.
     */
    boolean hasConstraints();
}
