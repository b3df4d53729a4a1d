/*
 * Mutable node that keeps its terminals in a list, in the order they were added.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Connectivity node.
 */
public class ConnectivityNodeImpl implements ConnectivityNode {

	private String name;
	private final List<Terminal> terminals = new ArrayList<Terminal>();

	public ConnectivityNodeImpl() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addTerminal(Terminal terminal) {
		// There is no duplicate check, so adding the same terminal twice lists it twice.
		terminals.add(terminal);
	}

	public Collection<Terminal> getTerminals() {
		// Returns the live field, so callers see later additions.
		return terminals;
	}
}
