package smart.model.topology;

/**
 * Named object of the electrical network.
 */
public interface PowerSystemResource {

	/**
	 * @return Unique name of the resource.
	 */
	String getName();
}
