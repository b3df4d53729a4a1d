/*
 * Terminal joining one equipment to one node through plain fields; getEquipmentsFrom reads the
 * node's terminals to list the other equipment there, and isConnectedTo searches that list by
 * type.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Terminal.
 */
public class TerminalImpl implements Terminal {

	private String name;
	private ConductingEquipment conductingEquipment;
	private ConnectivityNode connectivityNode;

	public TerminalImpl() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ConductingEquipment getConductingEquipment() {
		return conductingEquipment;
	}

	public void setConductingEquipment(ConductingEquipment conductingEquipment) {
		this.conductingEquipment = conductingEquipment;
	}

	public ConnectivityNode getConnectivityNode() {
		return connectivityNode;
	}

	public void setConnectivityNode(ConnectivityNode connectivityNode) {
		this.connectivityNode = connectivityNode;
	}

	public boolean isConnectedTo(EquipmentTypeEnum type) {
		// Returns on the first match, and gives false when there is no node or no other equipment
		// on it.
		for (ConductingEquipment equipment : getEquipmentsFrom()) {
			if (equipment.getEquipmentType() == type) {
				return true;
			}
		}
		return false;
	}

	public Collection<ConductingEquipment> getEquipmentsFrom() {
		List<ConductingEquipment> equipments = new ArrayList<ConductingEquipment>();
		// A terminal not yet placed on a node has no neighbours, so the result is empty.
		if (connectivityNode != null) {
			for (Terminal terminal : connectivityNode.getTerminals()) {
				// Compared by reference, so every terminal of the owner on this node is skipped,
				// not just this one.
				if (terminal.getConductingEquipment() != conductingEquipment) {
					equipments.add(terminal.getConductingEquipment());
				}
			}
		}
		return equipments;
	}
}
