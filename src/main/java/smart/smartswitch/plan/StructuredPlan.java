package smart.smartswitch.plan;

/**
 * <p>
 * A named plan made of {@link StructuredProcedure}s, iterated in order.
 * </p>
 * 
 */
public interface StructuredPlan extends Iterable<StructuredProcedure> {

    /**
     * @return The name of the plan.
     */
    String getName();
}
