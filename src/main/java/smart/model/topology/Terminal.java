package smart.model.topology;

import java.util.Collection;

/**
 * Connection point of one equipment on one connectivity node.
 */
public interface Terminal {

	String getName();

	void setName(String name);

	ConductingEquipment getConductingEquipment();

	void setConductingEquipment(ConductingEquipment equipment);

	ConnectivityNode getConnectivityNode();

	void setConnectivityNode(ConnectivityNode node);

	/**
	 * @param type
	 *            Equipment type.
	 * @return True when other equipment of that type sits on its node.
	 */
	boolean isConnectedTo(EquipmentTypeEnum type);

	/**
	 * @return The other equipment on its node (owner excluded), in node order.
	 */
	Collection<ConductingEquipment> getEquipmentsFrom();
}
