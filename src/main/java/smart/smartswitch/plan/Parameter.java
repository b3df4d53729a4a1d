package smart.smartswitch.plan;

/**
 * <p>
 * A parameter of an instruction template (see {@link InstructionTypeEnum}).
 * </p>
 * 
 */
public interface Parameter {

    /**
     * @return <code>true</code> if this parameter holds more than one value.
     */
    boolean hasMultipleValues();

    /**
     * @return The text that replaces this parameter in its template.
     */
    String asText();
}
