package smart.smartswitch.plan;

/**
 * <p>
 * A named procedure made of {@link InstructionGroup}s, iterated in order.
 * </p>
 * 
 */
public interface StructuredProcedure extends Iterable<InstructionGroup> {

    /**
     * @return The name of the procedure.
     */
    String getName();
}
