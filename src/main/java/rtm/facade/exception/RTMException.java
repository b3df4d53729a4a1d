package rtm.facade.exception;

/**
 * A failure of the roteiro service, e.g. an unknown roteiro.
 */
public class RTMException extends Exception {

	private static final long serialVersionUID = 1L;

	public RTMException(String message) {
		super(message);
	}
}
