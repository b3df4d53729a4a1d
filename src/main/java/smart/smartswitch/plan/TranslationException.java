package smart.smartswitch.plan;

import smart.smartswitch.SmartSwitchCoreException;

/**
 * <p>
 * Thrown when an {@link Instruction} or an {@link InstructionGroup} cannot be
 * translated into a switching sequence.
 * </p>
 * 
 */
public class TranslationException extends SmartSwitchCoreException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor. The message is the one of the cause.
     * 
     * @param cause
     *            The reason of the failure.
     */
    public TranslationException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
