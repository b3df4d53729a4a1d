package smart.smartswitch.util.topology.visitor;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.MethodNotImplementedException;
import smart.model.topology.Path;
import smart.model.topology.Predecessor;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.visitors.AbstractVisitor;
import smart.smartswitch.action.switching.interlocking.InterlockingManager;
import smart.smartswitch.util.topology.PathUtil;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Classe que define las operaciones de un visitor de una busqueda de camino.
 * 
 */
public abstract class AbstractFinderVisitor extends AbstractVisitor {
	/**
	 * Equipos que deben saltearse del recorrido.
	 */
	protected Collection<? extends ConductingEquipment> equipmentsToSkip;
	/**
	 * Equipo conductivo que sirve de punto inicial del recorrido.
	 */
	protected ConductingEquipment sourceEquipment;
	/**
	 * Estados permitidos de los dispositivos conductivos
	 */
	protected EquipmentCandidateStates states;
	/**
	 * Restricciones que deben cumplir todos los caminos 
	 */
	protected PathRestriction[] restrictions;
	/**
	 * Indica si se encontraran caminos con todas las interruptoras cerradas
	 */
	protected boolean findOnlyConnectedPaths;
	/**
	 * Indica si se encontraran caminos con todas las interruptoras abiertas
	 */
	protected boolean findOnlyDisconnectedPaths;

	/**
	 * Contructor.
	 * 
	 * @param sourceEquipment
	 *            Equipo inicial del recorrido.
	 * @param restrictions
	 *            Conjunto de restricciones que deber cumplir los caminos.
	 */
	public AbstractFinderVisitor(ConductingEquipment sourceEquipment, PathRestriction... restrictions) {
		// Null states means switch positions are read from each Switch itself. A null skip list
		// means no equipment is skipped.
		this(sourceEquipment, null, null, restrictions);
	}

	/**
	 * Contructor.
	 * 
	 * @param sourceEquipment
	 *            Equipo inicial del recorrido.
	 * @param equipmentsToSkip
	 *            Equipos a saltear durante el recorrido.
	 * @param restrictions
	 *            Conjunto de restricciones que deber cumplir los caminos.
	 */
	public AbstractFinderVisitor(ConductingEquipment sourceEquipment, Collection<? extends ConductingEquipment> equipmentsToSkip,
			PathRestriction... restrictions) {
		this(sourceEquipment, null, equipmentsToSkip, restrictions);
	}

	/**
	 * Contructor.
	 * 
	 * @param sourceEquipment
	 *            Equipo inicial del recorrido.
	 * @param states
	 *            Estados de los equipos conductivos.
	 * @param restrictions
	 *            Conjunto de restricciones que deber cumplir los caminos.
	 */
	public AbstractFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states, PathRestriction... restrictions) {
		this(sourceEquipment, states, null, restrictions);
	}

	/**
	 * Contructor.
	 * 
	 * @param sourceEquipment
	 *            Equipo inicial del recorrido.
	 * @param states
	 *            Estados de los equipos conductivos.
	 * @param equipmentsToSkip
	 *            Equipos a saltear durante el recorrido.
	 * @param restrictions
	 *            Conjunto de restricciones que deber cumplir los caminos.
	 */
	public AbstractFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states,
			Collection<? extends ConductingEquipment> equipmentsToSkip, PathRestriction... restrictions) {
		super();
		this.sourceEquipment = sourceEquipment;
		this.states = states;
		this.equipmentsToSkip = equipmentsToSkip;
		this.restrictions = restrictions;
		// Neither switch-state filter is active until one of the setters is called.
		this.findOnlyConnectedPaths = false;
		this.findOnlyDisconnectedPaths = false;
	}

	/**
	 * Getter.
	 * 
	 * @return Equipo inicial del recorrido.
	 */
	public ConductingEquipment getSourceEquipment() {
		return sourceEquipment;
	}

	/**
	 * Getter.
	 * 
	 * @return Estados de los elementos conductivos
	 */
	public EquipmentCandidateStates getStates() {
		return states;
	}

	/**
	 * Setter.
	 * 
	 * @param findOnlyConnectedPaths
	 *            Indica si solo se desean encontrar caminos con todas las interruptoras cerradas.
	 */
	public void setFindOnlyConnectedPaths(boolean findOnlyConnectedPaths) {
		this.findOnlyConnectedPaths = findOnlyConnectedPaths;
	}

	/**
	 * Getter.
	 * 
	 * @return Indica si se deben encontrar caminos con todas las interruptoras cerradas.
	 */
	public boolean isFindOnlyConnectedPaths() {
		return findOnlyConnectedPaths;
	}

	/**
	 * Setter.
	 * 
	 * @param findOnlyDisconnectedPaths
	 *            Indica si solo se desean encontrar caminos con todas las interruptoras abiertas.
	 */
	public void setFindOnlyDisconnectedPaths(boolean findOnlyDisconnectedPaths) {
		this.findOnlyDisconnectedPaths = findOnlyDisconnectedPaths;
	}

	/**
	 * Getter.
	 * 
	 * @return Indica si se deben encontrar caminos con todas las interruptoras abiertas.
	 */
	public boolean isFindOnlyDisconnectedPaths() {
		return findOnlyDisconnectedPaths;
	}

	/**
	 * Obtiene el camino encontrado con menor peso.
	 * 
	 * @return Camino encontrado con menor peso, o null si no hay caminos encontrados.
	 * @see AbstractFinderVisitor#getBestPaths()
	 */
	public Path getBestPath() {
		List<Path> bestPaths = getBestPaths();
		// After sorting, the first path is the one with the fewest switches. Collections.sort is
		// stable, so ties keep the order of getPaths().
		return bestPaths.isEmpty() ? null : bestPaths.get(0);
	}

	/**
	 * Obtiene la lista de caminos encontrados ordenados por mejor peso.
	 * 
	 * @return Caminos encontrados.
	 */
	public List<Path> getBestPaths() {
		// Sorting a new list leaves the order of the collection returned by getPaths() untouched.
		List<Path> bestPaths = new LinkedList<Path>(getPaths());
		// primero ordena los caminos
		Collections.sort(bestPaths, createPathComparator());
		return bestPaths;
	}

	/**
	 * Indica si se encontraron caminos.
	 * 
	 * @return True si se encontro al menos un camino. False caso contrario.
	 */
	public boolean hasFoundPaths() {
		return !getPaths().isEmpty();
	}

	/**
	 * Operacion no soportada.
	 * 
	 * @throws MethodNotImplementedException
	 *             Siempre, ya que no se soporta esta funcionalidad.
	 */
	public Collection<ConductingEquipment> getTerminators() {
		throw new MethodNotImplementedException();
	}

	/**
	 * Realiza la visita.
	 * 
	 * @param equipment
	 *            Elemento conductivo visitado.
	 * @param path
	 *            Camino (completo) que une el equipo actual con el inicial.
	 * @param predecessors
	 *            Lista con los equipos predecesores hasta el inicial.
	 * @return Indica si continuar, saltar o detener el recorrido.
	 */
	protected Topology.Visitor.Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessors) {
		// A null path is rebuilt from the predecessor chain, so predecessors must then be
		// non-null.
		path = getPath(equipment, path, predecessors);
		// The whole path is checked, not only the equipment, so an invalid switch earlier in the
		// path also skips this visit.
		if (shouldSkip(path, equipment)) {
			return Topology.Visitor.Result.SKIP;
		}
		return doValidVisit(equipment, path);
	}

	/**
	 * Performed when a valid equipment was visited.
	 * 
	 * @param equipment
	 * @param path
	 *            Camino "actual" comprendido entre el equipo actual del recorrido y el inicial.
	 * @return Result of the visit.
	 */
	protected abstract Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path);

	/**
	 * Indica si se "saltea" una determinada visita.
	 * 
	 * @param path
	 *            Camino actual.
	 * @param equipment
	 *            Equipo visitado.
	 * @return True si se debe saltear el equipo, false caso contrario.
	 */
	protected boolean shouldSkip(Path path, ConductingEquipment equipment) {
		if (!isValidEquipment(equipment)) {
			return true;
		}
		if (shouldSkipEquipment(equipment) || shouldSkipPath(path)) {
			return true;
		}
		return false;
	}

	/**
	 * Indica si un equipo cumple con el estado buscado para el recorrido.
	 * 
	 * @param equipment
	 *            Equipo.
	 * @return True si el equipo es valido, false caso contrario.
	 */
	protected boolean isValidEquipment(ConductingEquipment equipment) {
		// Se esta buscando caminos solamente con interruptoras cerradas
		if (isFindOnlyConnectedPaths() && isOpenSwitch(equipment)) {
			return false;
		}
		// Se esta buscando caminos solamente con interruptoras abierta
		else if (isFindOnlyDisconnectedPaths() && isCloseSwitch(equipment)) {
			return false;
		}
		// El equipo es conductivo, y cumple con el estado correspondiente
		return true;
	}

	/**
	 * Indica si se debe saltear un determinado camino completo.
	 * 
	 * @param path
	 *            Camino.
	 * @return True si se debe saltear el camino, false caso contrario.
	 */
	protected boolean shouldSkipPath(Path path) {
		// camino no enlazado
		if (!PathUtil.isLinked(path)) {
			return true;
		}
		// camino con ciclos
		if (PathUtil.hasCycles(path)) {
			return true;
		}
		// algun elemento conductivo no es valido
		for (ConductingEquipment equipment : path.getPathEquipments()) {
			if (!isValidEquipment(equipment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indica si se debe saltear un determinado equipo.
	 * 
	 * @param equipment
	 *            Equipo actual del recorrido.
	 * @return True si se debe saltear el equipo, false caso contrario.
	 */
	protected boolean shouldSkipEquipment(ConductingEquipment equipment) {
		// equipo fue marcado como terminador del recorrido
		if (hasEquipmentsToSkip() && equipmentsToSkip.contains(equipment)) {
			return true;
		}
		// equipo perteneciente a otro arreglo
		return shouldSkipEquipmentFromOtherArrangement(equipment);
	}

	/**
	 * Indica si se debe saltear un equipo por pertenecer a otro arreglo.
	 * 
	 * @param equipment
	 *            Equipo actual del recorrido.
	 * @return True si se debe saltear el equipo, false caso contrario.
	 */
	protected boolean shouldSkipEquipmentFromOtherArrangement(ConductingEquipment equipment) {
		// otro arreglo: distinta subestacion o distinto nivel de tension que el equipo inicial
		if (!TopologyUtil.hasSameSubstation(equipment, sourceEquipment) || (!TopologyUtil.hasSameVoltageLevel(equipment, sourceEquipment))) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Indica si el elemento de modelo topologico es una interruptora abierta.
	 * 
	 * @param equipment
	 *            Equipo actual del recorrido.
	 * @return True si el equipo es una interruptora abierta, false caso contrario.
	 */
	protected boolean isOpenSwitch(ConductingEquipment equipment) {
		// When states is given, it overrides the position stored on the switch.
		return equipment instanceof Switch && (hasStates() ? states.isOpen((Switch) equipment) : ((Switch) equipment).isOpen());
	}
	
	/**
	 * Indica si el elemento de modelo topologico es una interruptora cerrada.
	 * 
	 * @param equipment
	 *            Equipo actual del recorrido.
	 * @return True si el equipo es una interruptora cerrada, false caso contrario.
	 */
	protected boolean isCloseSwitch(ConductingEquipment equipment) {
		// Without states, closed is the negation of open. With states, states.isClose decides, and
		// it need not be the complement of states.isOpen.
		return equipment instanceof Switch && (hasStates() ? states.isClose((Switch) equipment) : !((Switch) equipment).isOpen());
	}

	/**
	 * Indica si existen estados particulares de los elementos de modelo topologico.
	 * 
	 * @return True si hay estados particulares para elementos de modelo topologico, false caso contrario.
	 */
	public boolean hasStates() {
		return states != null;
	}

	/**
	 * Indica si existen equipos en el recorrido que deban "saltearse".
	 * 
	 * @return True si hay equipos a saltear, false caso contrario.
	 */
	public boolean hasEquipmentsToSkip() {
		return equipmentsToSkip != null && !equipmentsToSkip.isEmpty();
	}

	/**
	 * Obtiene el camino para el elemento actual.
	 * 
	 * @param equipment
	 *            Elemento actual del recorrido.
	 * @param path
	 *            Camino parcial que llego hasta el elemento actual.
	 * @param predecessors
	 *            Predecesores del elemento actual.
	 * @return Camino desde el equipo inicial hasta el actual.
	 */
	protected Path getPath(ConductingEquipment equipment, Path path, Predecessor predecessors) {
		// A non-null path is returned as given. It is not extended with the equipment.
		return path == null ? PathUtil.toPath(predecessors.getPredecessorsList(equipment)) : path;
	}

	/**
	 * Compara 2 caminos segun su peso.
	 * 
	 * @return Compasador de caminos.
	 */
	protected Comparator<Path> createPathComparator() {
		return new Comparator<Path>() {
			@Override
			public int compare(Path p1, Path p2) {
				return comparePaths(p1, p2);
			}
		};
	}

	/**
	 * Indica si un camino es peor al conocido como "mejor" hasta el momento.
	 * 
	 * @param path
	 *            Camino.
	 * @return True si es un camino peor o igual al "mejor", false caso contrario.
	 */
	protected boolean isWorseOrEqualsToBestPath(Path path) {
		Path bestPath = getBestPath();
		// Ties count as worse, so an equal-weight path is not preferred over the current best.
		// With no paths found yet, nothing is worse. This sorts all found paths on every call.
		if (bestPath != null && comparePaths(path, bestPath) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Compara 2 caminos, indicando cual es peor.
	 * 
	 * @param path1
	 *            Primer camino a compara.
	 * @param path2
	 *            Segundo camino a comparar.
	 * @return La diferencia entre el peso del primer camino y el segundo.
	 */
	protected int comparePaths(Path path1, Path path2) {
		// Weight is the number of switches. For example, paths with 3 and 5 switches give -2, so
		// the first ranks better. Both sizes are non-negative, so the subtraction cannot overflow.
		return path1.getSwitches().size() - path2.getSwitches().size();
	}

	/**
	 * Indica si un camino es valido, cumpliendo con todas las restricciones.
	 * 
	 * @param path
	 *            Camino.
	 * @return True si el camino es valido, false caso contrario.
	 */
	protected boolean matchRestrictions(Path path) {
		// A null or empty restriction array accepts every path. Checking stops at the first
		// failing restriction. Each restriction receives this visitor, so it can read its states
		// and flags.
		if (restrictions != null) {
			for (PathRestriction restriction : restrictions) {
				if (!restriction.matches(this, path)) {
					return false;
				}
			}
			return true;
		}
		else {
			return true;
		}
	}

	/**
	 * Indica si todas las interruptoras bloqueo del camino pueden cerrarse.
	 * 
	 * @param path
	 *            Camino.
	 * @return True si todas las interruptoras pueden cerrarse.
	 */
	protected boolean canClosePathBreakers(Path path) {
		// indica que las interruptoras del camino actual estan cerradas
		EquipmentCandidateStates newStates = new EquipmentCandidateStates(states);
		// Changes go to newStates, a separate object, so the visitor's own states field is not
		// altered by this check.
		for (SimpleSwitch sw : path.getSimpleSwitches()) {
			newStates.setSwitchState(sw, false);
		}
		// analiza si todas las interruptoras bloqueo se pueden cerrar
		return InterlockingManager.getInstance().canClose(path.getBreakers(), newStates);
	}
}
