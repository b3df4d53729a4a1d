package smart.smartswitch.util.persistence;

import java.io.Serializable;

/**
 * An object that DAO stores and finds by its id.
 */
public interface Identifiable<ID extends Serializable> extends Serializable {

	ID getId();

	void setId(ID id);
}
