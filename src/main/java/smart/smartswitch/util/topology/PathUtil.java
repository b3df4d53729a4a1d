package smart.smartswitch.util.topology;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Terminal;

public class PathUtil {

	/**
	 * True when each equipment of the path is connected to the next one.
	 */
	public static boolean isLinked(Path path) {
		List<ConductingEquipment> equipments = path.getPathEquipments();
		for (int i = 0; i < equipments.size() - 1; i++) {
			if (!equipments.get(i).isConnectedTo(equipments.get(i + 1))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when some equipment occurs twice in the path.
	 */
	public static boolean hasCycles(Path path) {
		Set<ConductingEquipment> seen = new HashSet<ConductingEquipment>();
		for (ConductingEquipment equipment : path.getPathEquipments()) {
			if (!seen.add(equipment)) {
				return true;
			}
		}
		return false;
	}

	public static Path toPath(List<ConductingEquipment> equipments) {
		return new Path(equipments);
	}

	/**
	 * The terminals of the equipment that join it to its neighbours in the path, in terminal order.
	 */
	public static List<Terminal> getPathTerminals(Path path, ConductingEquipment equipment) {
		List<ConductingEquipment> equipments = path.getPathEquipments();
		List<ConductingEquipment> neighbours = new LinkedList<ConductingEquipment>();
		int index = equipments.indexOf(equipment);
		if (index > 0) {
			neighbours.add(equipments.get(index - 1));
		}
		if (index >= 0 && index < equipments.size() - 1) {
			neighbours.add(equipments.get(index + 1));
		}
		List<Terminal> terminals = new LinkedList<Terminal>();
		for (Terminal terminal : equipment.getTerminals()) {
			for (ConductingEquipment neighbour : neighbours) {
				if (terminal.getEquipmentsFrom().contains(neighbour)) {
					terminals.add(terminal);
					break;
				}
			}
		}
		return terminals;
	}

	public static boolean belongsToPath(Path path, ConductingEquipment equipment) {
		return path.contains(equipment);
	}

	/**
	 * The simple switches of all the paths.
	 */
	public static List<SimpleSwitch> getPathSwitches(List<Path> paths) {
		List<SimpleSwitch> switches = new LinkedList<SimpleSwitch>();
		for (Path path : paths) {
			switches.addAll(path.getSimpleSwitches());
		}
		return switches;
	}
}
