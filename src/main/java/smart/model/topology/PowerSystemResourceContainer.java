package smart.model.topology;

import java.util.Collection;

/**
 * Resource that holds other resources.
 * 
 * @param <T>
 *            Type of the contained resources.
 */
public interface PowerSystemResourceContainer<T extends PowerSystemResource> extends PowerSystemResource {

	/**
	 * @return Direct children of this container.
	 */
	Collection<T> getContainedResources();
}
