/*
 * Makes a path serial. At every connectivity node shared by two consecutive path equipments, it
 * tries to open each off-path simple switch, so current there can only follow the path. Any other
 * off-path equipment aborts with SwitchException, except a busbar section, which is tolerated.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractSS;
import smart.smartswitch.util.topology.PathUtil;

public class SerializePathSS extends AbstractSS {

	private Path path;

	public SerializePathSS(EquipmentCandidateStates states, Path path, SwitchFilter... allowedFilters) {
		super(states, allowedFilters);
		this.path = path;
	}

	@Override
	public void doAction() throws SwitchException
	{
		List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(path.getPathEquipments());
		// Stops at the second-to-last index so each step has a following equipment. Paths with
		// zero or one equipment do nothing.
		for (int i = 0; i < equipments.size() - 1; i++) {
			ConductingEquipment equipment = equipments.get(i);
			ConductingEquipment nextEquipment = equipments.get(i + 1);
			// The terminal of this equipment that faces the next one gives the node the two share.
			Terminal terminal = equipment.getConnectionTerminal(nextEquipment);
			serializePathNodeIfPossible(terminal.getConnectivityNode());
		}
	}

	protected void serializePathNodeIfPossible(ConnectivityNode node) throws SwitchException {
		for (Terminal terminal : node.getTerminals()) {
			ConductingEquipment equipment = terminal.getConductingEquipment();

			if (!PathUtil.belongsToPath(path, equipment)) {
				// Only simple switches are opened. Breakers and other switch types fall to the
				// exception branch.
				if (equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
					Switch sw = (Switch) equipment;
					tryToOpen(sw);
				} else if (equipment.getEquipmentType() != EquipmentTypeEnum.BUSBARSECTION)
					throw new SwitchException("Corrente se divide em " + equipment + ", caminho não pode ser serializado!");
			}
		}
	}
}
