package smart.model.topology;

/**
 * Thrown by operations that a type does not support.
 */
public class MethodNotImplementedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MethodNotImplementedException() {
		super();
	}
}
