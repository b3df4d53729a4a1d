package smart.model.topology;

import java.util.Collection;

/**
 * Point where terminals meet: equipment with a terminal on the same node are connected.
 */
public interface ConnectivityNode {

	String getName();

	void setName(String name);

	void addTerminal(Terminal terminal);

	/**
	 * @return Its terminals, in insertion order.
	 */
	Collection<Terminal> getTerminals();
}
