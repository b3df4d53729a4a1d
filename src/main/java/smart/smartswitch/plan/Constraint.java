package smart.smartswitch.plan;

/**
 * <p>
 * A textual condition attached to an {@link InstructionGroup}.
 * </p>
 * 
 */
public class Constraint {

    /**
     * The text of the condition.
     */
    private String text;

    /**
     * Constructor.
     * 
     * @param text
     *            The text of the condition.
     */
    public Constraint(String text) {
        this.text = text;
    }

    /**
     * @return The text of the condition.
     */
    public String getText() {
        return text;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return text;
    }
}
