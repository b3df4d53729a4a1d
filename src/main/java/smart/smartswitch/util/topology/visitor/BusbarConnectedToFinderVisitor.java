package smart.smartswitch.util.topology.visitor;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.Topology;

/**
 * Visitor de un propagador, usado para encontrar la barra conectada a un equipo.
 * 
 */
public class BusbarConnectedToFinderVisitor extends AbstractFinderVisitor {
	/**
	 * Barra conectada al dispositivo inicial.
	 */
	private BusbarSection busbar;

	/**
	 * Constructor.
	 * 
	 * @param sourceEquipment
	 *            Equipo conductivo desde donde se hizo el recorrido de busqueda.
	 * @param states
	 *            Estados particulares a los equipos conductivos.
	 * @param equipmentsToSkip
	 *            Equipos elegidos para saltear.
	 * @param restrictions
	 *            Restricciones que deben respetar todos los caminos.
	 */
	public BusbarConnectedToFinderVisitor(ConductingEquipment sourceEquipment, //
			EquipmentCandidateStates states, List<ConductingEquipment> equipmentsToSkip, //
			PathRestriction... restrictions) {
		super(sourceEquipment, states, equipmentsToSkip, restrictions);
		// Only paths with all switches closed are followed. An open switch makes the visit, and
		// any path through it, skip.
		setFindOnlyConnectedPaths(true);
	}

	/**
	 * Getter.
	 * 
	 * @return Barra encontrada conectada al equipo inicial.
	 */
	public BusbarSection getBusbar() {
		return busbar;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		// This equipment matches when it is a busbar, or when it is connected to one.
		if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION || //
				equipment.isConnectedTo(EquipmentTypeEnum.BUSBARSECTION)) {
			// el camino no cumple con las restricciones => lo salteo
			if (!isValid(path)) {
				// CONTINUE rather than SKIP lets the traversal go past this equipment to look for
				// another path.
				return Topology.Visitor.Result.CONTINUE;
			}
			// equipo conectado solo a la barra inicial => sigo buscando
			BusbarSection connectedBusbar = getBusbarConnectedTo(equipment);
			if (connectedBusbar == null) {
				return Topology.Visitor.Result.CONTINUE;
			}
			// equipo conectado a una barra
			if (busbar == null || isSmallerPath(path, getPaths())) {
				busbar = connectedBusbar;
			}			
			// agrego el camino a los encontrados
			if (!containsPath(path)) {
				getPaths().add(path);
			}
			return Topology.Visitor.Result.SUCCESS;
		}
		else {
			return Topology.Visitor.Result.CONTINUE;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean shouldSkipEquipment(ConductingEquipment equipment) {
		// equipo inicial
		if (equipment.equals(sourceEquipment)) {
			return true;
		}
		// otros equipos
		else {
			return super.shouldSkipEquipment(equipment);
		}
	}

	/**
	 * Indica si un determinado camino esta contenido entre los encontrados hasta el momento.
	 * 
	 * @param actualPath
	 *            Camino actual.
	 * @return True si esta contenido.
	 */
	protected boolean containsPath(Path actualPath) {
		for (Path path : getPaths()) {
			// el camino tiene las mismas interruptoras que otro camino ya conocido?
			if (contains(actualPath, path) && contains(path, actualPath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indica si un camino esta contenido en otro.
	 * 
	 * @param path1
	 *            Camino 1.
	 * @param path2
	 *            Camino 2.
	 * @return True si el camino 1 esta contenido en el camino 2.
	 */
	protected boolean contains(Path path1, Path path2) {
		// A path with no switches is contained in any path.
		for (Switch sw : path1.getSwitches()) {
			if (!path2.contains(sw)) {
				return false;
			}
		}
		return true;
	}
	


	/**
	 * Obtiene la estacionaria conectada a un determinado equipo. Este dispositivo puede ser un nodo topologico que encierre estacionarias, o una
	 * estacionaria conectada por tramos cortos.
	 * 
	 * @param equip
	 *            Elemento conductivo.
	 * @return Barra conectada al elemento, o null si no esta conectada a alguna.
	 */
	protected BusbarSection getBusbarConnectedTo(ConductingEquipment equip) {
		// equip es una estacionaria
		if (equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION && (!sourceEquipment.equals(equip))) {
			return (BusbarSection) equip;
		}
		// busca que una linkeada sea una estacionaria
		else {
			// Only busbars one connectivity node away are found. The first one in terminal order
			// is returned.
			for (Terminal terminal : equip.getTerminals()) {
				ConnectivityNode cn = terminal.getConnectivityNode();
				for (Terminal cnTerminal : cn.getTerminals()) {
					if (cnTerminal.getConductingEquipment().getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION && //
							(!sourceEquipment.equals(cnTerminal.getConductingEquipment()))) {
						return (BusbarSection) cnTerminal.getConductingEquipment();
					}
				}
			}
			return null;
		}
	}

	/**
	 * Indica si el camino actual es mas pequeno que todos los encontrados hasta el momento.
	 * 
	 * @param currentPath
	 *            Camino actual.
	 * @param paths
	 *            Caminos encontrados hasta el momento.
	 * @return True si el camino actual es mas pequeno.
	 */
	protected boolean isSmallerPath(Path currentPath, List<Path> paths) {
		for (Path path : paths) {
			// With an empty list this returns true. An equal length does not count as smaller.
			if (currentPath.length() >= path.length()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Indica si el camino cumple con todas las restricciones.
	 * 
	 * @param path
	 *            Camino.
	 * @return True si el camino es valido, false caso contrario.
	 */
	protected boolean isValid(Path path) {
		return matchRestrictions(path);
	}
}
