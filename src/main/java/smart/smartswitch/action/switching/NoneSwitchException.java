package smart.smartswitch.action.switching;

/**
 * The command needs no switch operation: its sequence would be empty.
 */
public class NoneSwitchException extends SwitchException {

	private static final long serialVersionUID = 1L;

	public NoneSwitchException() {
		super("Nenhuma manobra necessária!");
	}
}
