package smart.model.topology;

/**
 * Thrown when no resource of the topology has the given name.
 */
public class ResourceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(String message) {
		super(message);
	}
}
