package rtm.rest.util;

/**
 * A failure of a REST operation of the roteiro service. Wrapping a cause keeps its message.
 */
public class RestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RestException(String message) {
		super(message);
	}

	public RestException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
