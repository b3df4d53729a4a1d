package smart.smartswitch.action.switching.sequence.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevel;
import smart.smartswitch.action.protection.ProtectionTransferSchemeManager;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;
import smart.smartswitch.action.switching.sequence.visitor.AreaToEnergizeFinder;
import smart.smartswitch.action.switching.sequence.visitor.AreaToIsolateFinder;
import smart.smartswitch.action.switching.sequence.visitor.PathBetweenEquipmentsFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathBypassingFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToBypassFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToConnectEquipmentsFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToEnergizeEquipmentFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToRegulationFinderVisitor;
import smart.smartswitch.action.switching.sequence.visitor.PathToSerializeEquipmentsFinderVisitor;
import smart.smartswitch.util.topology.PathUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestriction;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

/**
 * This class has utilities to find paths between equipments.
 */
public class SwitchingSequenceUtil {

	/**
	 * Finds the original breaker of a {@link SimpleSwitch}, i.e., the {@link Breaker} that is isolated by this {@link SimpleSwitch}/{@link Disconnector}.<br>
	 * If <i>switchToNormalize</i> is a {@link Disconnector}, it returns the breaker mapped to this {@link Disconnector}.<br>
	 * If <i>switchToNormalize</i> is a {@link Breaker} (that is not used as bypass breaker), it returns the same {@link Breaker} passed as parameter.
	 * @param switchToNormalize The switch that isolates the breaker to find<br>
	 * @return The {@link Breaker} isolated by the {@link SimpleSwitch}<br>
	 * 		   (<b>null</b> if the {@link SimpleSwitch} is not a {@link Disconnector} or a {@link Breaker},<br>
	 *  	           or if it is a {@link Breaker} used as bypass breaker)
	 */
	public static Breaker getOriginalBreaker(ConductingEquipment switchToNormalize) {
		// Equipment to normalize is a breaker used as bypass breaker or is null
		if (switchToNormalize == null || TopologyUtil.isBypassSwitch(switchToNormalize)) {
			// The bypass check comes before the type check, so a breaker used as bypass yields
			// null rather than itself.
			return null;
		}

		if (switchToNormalize.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
			return (Breaker)switchToNormalize;
		}

		// Search the original breaker through closest breaker
		return TopologyUtil.getClosestNormalBreaker(switchToNormalize);
	}

	/**
	 * Checks if all switches in the path can be closed.
	 * @param pathToSerialize The path that joins two busbars
	 * @param states The current states
	 * @return <b>true</b> if the isolated busbar can be serialized to transfer protection, <b>false</b> otherwise
	 */
	public static boolean canSerializePath(Path pathToSerialize, EquipmentCandidateStates states) {
		try {
			// The trial runs on a new EquipmentCandidateStates built from states, not on states
			// itself. Closing is requested for every switch in the path before doAction. A
			// SwitchException from either step means the path cannot be serialized.
			SerializePathSS serializeState = new SerializePathSS(new EquipmentCandidateStates(states), pathToSerialize);
			serializeState.tryToClose(pathToSerialize.getSwitches());
			serializeState.doAction();

		} catch (SwitchException se) {
			return false;
		}

		return true;
	}

	public static Path findPathToConnectEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states, PathRestriction... pathRestrictions) {
		return findPathToConnectEquipments(sourceEquipment, targetEquipment, states, null, pathRestrictions);
	}

	public static Path findPathToConnectEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, PathRestriction... pathRestrictions) {
		return findPathToConnectEquipments(sourceEquipment, targetEquipment, states, equipmentsToSkip, null, pathRestrictions);
	}

	public static Path findPathToConnectEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... pathRestrictions) {
		// Shared by the shorter overloads above, which pass null for equipmentsToSkip or
		// equipmentsToFind when the caller gives none. The search starts from sourceEquipment, and
		// the visitor's best path, or null, is returned.
		PathToConnectEquipmentsFinderVisitor pathFinderVisitor = new PathToConnectEquipmentsFinderVisitor(sourceEquipment, targetEquipment, states, equipmentsToSkip, equipmentsToFind, pathRestrictions);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getBestPath();
	}

	public static Path findPathToConnectEquipments(ConductingEquipment sourceEquipment, EquipmentTypeEnum targetEquipmentType, EquipmentCandidateStates states, PathRestriction... pathRestrictions) {
		return findPathToConnectEquipments(sourceEquipment, targetEquipmentType, states, null, pathRestrictions);
	}

	public static Path findPathToConnectEquipments(ConductingEquipment sourceEquipment, EquipmentTypeEnum targetEquipmentType, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, PathRestriction... pathRestrictions) {
		return findPathToConnectEquipments(sourceEquipment, targetEquipmentType, states, equipmentsToSkip, null, pathRestrictions);
	}

	public static Path findPathToConnectEquipments(ConductingEquipment sourceEquipment, EquipmentTypeEnum targetEquipmentType, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... pathRestrictions) {
		// Same search as above, but any equipment of targetEquipmentType ends it instead of one
		// given equipment.
		PathToConnectEquipmentsFinderVisitor pathFinderVisitor = new PathToConnectEquipmentsFinderVisitor(sourceEquipment, targetEquipmentType, states, equipmentsToSkip, equipmentsToFind, pathRestrictions);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getBestPath();
	}

	/**
	 * Finds a path to link two busbars through a bypass breaker, without bypass switches or non-operational switches.
	 * @param sourceBusbar First busbar
	 * @param targetBusbar Second busbar
	 * @param states The current states of the switches and breakers
	 * @param equipmentsToSkip Equipments to skip
	 * @param equipmentsToFind Equipments to find
	 * @return A priority joining busbars path in case it finds, <b>null</b> otherwise
	 */
	public static Path findPathToLinkBusbars(BusbarSection sourceBusbar, ConductingEquipment targetBusbar, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind) {
		// Restrictions: the only breaker allowed is a bypass breaker, and no bypass switch or
		// non-operational switch may appear.
		return findPathToConnectEquipments(sourceBusbar, targetBusbar, states, equipmentsToSkip, equipmentsToFind, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER, PathRestrictionEnum.WITHOUT_BYPASS_SWITCH, PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_SWITCH);
	}

	/**
	 * Finds a path connecting two equipments.
	 * @param sourceEquipment First equipment
	 * @param targetEquipment Second equipment
	 * @param states The current states of the switches and breakers
	 * @param pathRestrictions Path restrictions
	 * @return A priority connecting path in case it finds, <b>null</b> otherwise
	 */
	public static Path findPathConnectingEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states, PathRestriction... pathRestrictions) {
		return findPathConnectingEquipments(sourceEquipment, targetEquipment, states, null, pathRestrictions);
	}

	public static Path findPathConnectingEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, PathRestriction... pathRestrictions) {
		return findPathConnectingEquipments(sourceEquipment, targetEquipment, states, equipmentsToSkip, null, pathRestrictions);
	}

	public static Path findPathConnectingEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... pathRestrictions) {
		PathToConnectEquipmentsFinderVisitor pathFinderVisitor = new PathToConnectEquipmentsFinderVisitor(sourceEquipment, targetEquipment, states, equipmentsToSkip, equipmentsToFind, pathRestrictions);
		// Unlike findPathToConnectEquipments, the visitor here is limited to connected paths.
		// Everything else is the same search.
		pathFinderVisitor.setFindOnlyConnectedPaths(true);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getBestPath();
	}

	public static Path findPathConnectingEquipments(ConductingEquipment sourceEquipment, EquipmentTypeEnum targetEquipmentType, EquipmentCandidateStates states, PathRestriction... pathRestrictions) {
		return findPathConnectingEquipments(sourceEquipment, targetEquipmentType, states, null, pathRestrictions);
	}

	public static Path findPathConnectingEquipments(ConductingEquipment sourceEquipment, EquipmentTypeEnum targetEquipmentType, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, PathRestriction... pathRestrictions) {
		return findPathConnectingEquipments(sourceEquipment, targetEquipmentType, states, equipmentsToSkip, null, pathRestrictions);
	}

	public static Path findPathConnectingEquipments(ConductingEquipment sourceEquipment, EquipmentTypeEnum targetEquipmentType, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... pathRestrictions) {
		PathToConnectEquipmentsFinderVisitor pathFinderVisitor = new PathToConnectEquipmentsFinderVisitor(sourceEquipment, targetEquipmentType, states, equipmentsToSkip, equipmentsToFind, pathRestrictions);
		// Same restriction to connected paths, with a target type instead of a target equipment.
		pathFinderVisitor.setFindOnlyConnectedPaths(true);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getBestPath();
	}

	public static List<Path> findAllConnectedBayPaths(VoltageLevel voltageLevel, EquipmentCandidateStates states, PathRestriction... pathRestrictions) {
		List<Path> paths = new LinkedList<Path>();
		// Paths from all busbars of the voltage level are concatenated in getBusbarSections order.
		// A level with no busbars gives an empty list.
		for (BusbarSection busbar : voltageLevel.getBusbarSections()) {
			paths.addAll(findConnectedBayPaths(busbar, states, pathRestrictions));
		}
		return paths;
	}

	public static List<Path> findConnectedBayPaths(ConductingEquipment sourceEquipment, EquipmentCandidateStates states, PathRestriction... pathRestrictions) {
		PathBetweenEquipmentsFinderVisitor pathFinderVisitor = new PathBetweenEquipmentsFinderVisitor(sourceEquipment, states, null, null, pathRestrictions) {

			@Override
			protected boolean isEquipmentToConnect(ConductingEquipment equipment) {
				// A bay equipment is a target unless it is linked regulation equipment.
				if (equipment.isBayEquipment() && !equipment.isLinkedRegulationEquipment()) {
					return true;
				}
				return false;
			}

			@Override
			protected boolean isTerminalEquipment(ConductingEquipment equipment) {
				// Targets and terminal equipments are the same set here.
				return isEquipmentToConnect(equipment);
			}
		};
		// Only connected paths are collected, so open bays do not appear.
		pathFinderVisitor.setFindOnlyConnectedPaths(true);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getPaths();
	}

	public static List<Path> findPathsToIsolate(ConductingEquipment sourceEquipment, EquipmentCandidateStates states, PathRestriction... pathRestrictions) {
		PathBetweenEquipmentsFinderVisitor pathFinderVisitor = new PathBetweenEquipmentsFinderVisitor(sourceEquipment, states, null, null, pathRestrictions) {

			@Override
			protected boolean isTerminalEquipment(ConductingEquipment equipment) {
				// Only busbars not connected to the source count as terminal. A busbar the source
				// already touches is still a target in isEquipmentToConnect, but it is not an end
				// point.
				if (!equipment.isConnectedTo(this.sourceEquipment) &&
					equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
					return true;
				}
				return false;
			}

			@Override
			protected boolean isEquipmentToConnect(ConductingEquipment equipment) {
				if (equipment.isBayEquipment() || equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
					return true;
				}
				return false;
			}
		};
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getPaths();
	}

	/**
	 * Finds the shortest path to generate energy within the system from an {@link Equipment} to the main electrical equipment feeding the requested region.
	 * @param sourceEquipment The equipment from which it is desired to generate energy within the system
	 * @param states The current states of the switches and breakers<br>
	 * @param equipmentsToFind Other equipments that should be included in the path<br>
	 * @param energizerEquipmentTypes The electrical equipment types that can energize <i>sourceEquipment</i> (none type means that any type feeds <i>sourceEquipment</i>)<br>
	 * @param restrictions  The restrictions that should be verified during search<br>
	 * @return The shortest path to energize <i>sourceEquipment</i><br>
	 * 	      (if <b>null</b>, that means the energy cannot be generated due to no available path)<br>
	 * 		  (if empty, that means the equipment is already energized, for instance connected in open{@link Line} that has a rectifier)
	 */
	public static Path findPathToEnergizeEquipment(ConductingEquipment sourceEquipment, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToFind, Collection<EquipmentTypeEnum> energizerEquipmentTypes, PathRestriction... restrictions) {
		PathToEnergizeEquipmentFinderVisitor pathFinderVisitor = new PathToEnergizeEquipmentFinderVisitor(sourceEquipment, states, equipmentsToFind, energizerEquipmentTypes, restrictions);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getBestPath();
	}

	/**
	 * Finds a path starting in the relay neighbor of <i>sourceEquipment</i> that reaches another relay from the same outgoing equipment at the other side.
	 * @param sourceEquipment The source equipment related to the restriction analysis<br>
	 * @param states The current states of the switches and breakers<br>
	 * @return Returns the alternative path that should be used to energize the source equipment, or <b>null</b> in case it does not exists
	 */
	public static Path findAlternativePathToEnergizeEquipment(ConductingEquipment sourceEquipment, EquipmentCandidateStates states) {
		// Pre-process restricted equipments
		List<Breaker> sourceEquipmentBreakers = TopologyUtil.findBreakers(sourceEquipment, states, Topology.Visitor.Result.FINISH);

		// Find relay terminal
		Terminal startTerminal = sourceEquipment.getConnectionTerminal(EquipmentTypeEnum.SIMPLESWITCH);

		// No relay terminal found
		if (startTerminal == null) {
			// Without a terminal towards a simple switch there is no relay side to start the
			// search from.
			return null;
		}

		// The source equipment's own breakers are passed as equipments to skip, so the alternative
		// path avoids them.
		return findPathToBypass(startTerminal, states, sourceEquipmentBreakers, null);
	}

	/**
	 * Finds all paths to generate voltage regulation that should be connected to the equipment.
	 * @param sourceEquipment The source equipment which wants to generate voltage regulation
	 * @param states The current states of the switches and breakers
	 * @return All paths that generates voltage regulation to the source equipment<br>
	 *         (if empty, that means the equipment doesn't generate voltage regulation due to no available path)
	 */
	public static List<Path> findPathsToRegulation(ConductingEquipment sourceEquipment, EquipmentCandidateStates states) {
		PathToRegulationFinderVisitor pathFinderVisitor = new PathToRegulationFinderVisitor(sourceEquipment, states);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getPaths();
	}

	/**
	 * @param lines All transmission lines to check if they are energized or not
	 * @param states The current states of the electric circuit
	 * @return The desenergized (or unactivated) transmission lines, i.e. the lines with at least one desenergized segment
	 */
	public static List<TransmissionLine> getDesenergizedTransmissionLines(List<TransmissionLine> lines, EquipmentCandidateStates states) {
		// A line is desenergized if any of its segments is desenergized
		List<TransmissionLine> desenergizedLines = new LinkedList<>();
		lines:
		for (TransmissionLine line : lines) {
			for (TransmissionLineSegment segment : line.getSegments()) {
				if (!states.isEnergized(segment)) {
					desenergizedLines.add(line);
					// Jumping to the next line keeps each line in the result at most once, even
					// when several of its segments are desenergized. A line with no segments is
					// never reported.
					continue lines;
				}
			}
		}
		return desenergizedLines;
	}

	public static List<TransmissionLine> getDesenergizedTransmissionLines(List<TransmissionLine> lines, EquipmentCandidateStates initialStates, EquipmentCandidateStates finalStates) {
		List<TransmissionLine> finalDesenergizedLines = getDesenergizedTransmissionLines(lines, finalStates);
		// Keeps only the lines desenergized in finalStates but not in initialStates. With lines A,
		// B and C, where A is desenergized before and A and C are desenergized after, the result
		// is [C]. Matching relies on TransmissionLine equality. The list changed here is the new
		// one built by the first call.
		finalDesenergizedLines.removeAll(getDesenergizedTransmissionLines(lines, initialStates));
		return finalDesenergizedLines;
	}

	/**
	 * Finds all the desenergized/unactivated consumer transmission lines comparing two initial and final states.
	 * @param initialStates The current states of the electric circuit
	 * @param finalStates new states of the electric circuit that should analyze the desenergized/unactivated
	 * @return The desenergized (or unactivated) consumer transmission lines, after applying a new state
	 */
	public static List<TransmissionLine> getDesenergizedConsumerTransmissionLines(EquipmentCandidateStates initialStates, EquipmentCandidateStates finalStates) {
		// Only consumer transmission lines are compared here.
		List<TransmissionLine> consumerLines = TopologyManager.getInstance().getTopology().getConsumerTransmissionLines();
		return getDesenergizedTransmissionLines(consumerLines, initialStates, finalStates);
	}

	/**
	 * Finds all the desenergized/unactivated transmission lines comparing two initial and final states.
	 * @param initialStates The current states of the electric circuit
	 * @param finalStates new states of the electric circuit that should analyze the desenergized/unactivated
	 * @return The desenergized (or unactivated) transmission lines, after applying a new state
	 */
	public static List<TransmissionLine> getDesenergizedTransmissionLines(EquipmentCandidateStates initialStates, EquipmentCandidateStates finalStates) {
		// Every transmission line in the topology is compared here.
		List<TransmissionLine> transmissionLines = TopologyUtil.getEquipments(EquipmentTypeEnum.TRANSMISSIONLINE);
		return getDesenergizedTransmissionLines(transmissionLines, initialStates, finalStates);
	}

	/**
	 * Finds a path without protection that connects the equipment to a neighbor busbar it is not yet connected to.
	 * @param sourceEquipment The equipment to check<br>
	 * @param states The current states of the switches and breakers<br>
	 * @param equipmentsToFind Equipments to find<br>
	 * @return The path, from the shortest to the largest, that leaves the equipment in unprotected area by the breaker (from the same bay) located in the connected busbar
	 */
	public static Path findPathThatUnprotectEquipment(ConductingEquipment sourceEquipment, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToFind) {
		// Neighbour busbars are tried in the set's iteration order, and the first unprotected path
		// found wins. Returns null when no busbar gives one.
		Set<BusbarSection> neighborBusbars = sourceEquipment.findNeighborEquipmentsByType(EquipmentTypeEnum.BUSBARSECTION);
		for (BusbarSection neighborBusbar : neighborBusbars) {
			// Skip busbars already connected to the equipment
			if (sourceEquipment.isConnectedTo(neighborBusbar)) {
				continue;
			}

			// No bay equipments associated
			List<ConductingEquipment> neighborBusbarBays = neighborBusbar.getAssociatedEquipments(states);
			// The source and its neighbours are removed from the busbar's associated equipments. A
			// busbar with nothing else left is not searched.
			neighborBusbarBays.remove(sourceEquipment);
			neighborBusbarBays.removeAll(sourceEquipment.findNeighborEquipments());
			if (neighborBusbarBays.isEmpty()) {
				continue;
			}

			Path pathToUnprotectEquipment = findUnprotectedPathConnectingEquipments(sourceEquipment, neighborBusbar, states, equipmentsToFind);
			if (pathToUnprotectEquipment != null) {
				return pathToUnprotectEquipment;
			}
		}
		return null;
	}

	public static Path findUnprotectedPathConnectingEquipments(ConductingEquipment sourceEquipment, ConductingEquipment targetEquipment, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToFind) {
		// The target must be reachable by a connected path without protection; no equipments are
		// skipped.
		return findPathConnectingEquipments(sourceEquipment, targetEquipment, states, null, equipmentsToFind, PathRestrictionEnum.WITHOUT_PROTECTION);
	}

	public static Path findUnprotectedPathConnectingEquipments(ConductingEquipment sourceEquipment, EquipmentTypeEnum targetEquipmentType, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToFind) {
		return findPathConnectingEquipments(sourceEquipment, targetEquipmentType, states, null, equipmentsToFind, PathRestrictionEnum.WITHOUT_PROTECTION);
	}

	/**
	 * Finds path to bypass the equipment area through bypass breakers.
	 * @param sourceEquipment The source equipment related to the restriction analysis<br>
	 * @param bypassBreaker The breaker to be used to bypass the equipment<br>
	 * @param states The current states of the switches and breakers<br>
	 * @return The path, from the shortest to the largest, that should bypass the equipment area by breaker
	 */
	public static Path findPathBypassing(ConductingEquipment sourceEquipment, Breaker bypassBreaker, EquipmentCandidateStates states) {
		// Find relay terminal
		Terminal startTerminal = sourceEquipment.getConnectionTerminal(EquipmentTypeEnum.SIMPLESWITCH);
		return findPathBypassing(startTerminal, states, bypassBreaker);
	}

	/**
	 * Finds path to bypass the equipment area through bypass breakers.
	 * @param area The area related to the operation source switch<br>
	 * @return The path, from the shortest to the largest, that should bypass the equipment area by breaker
	 */
	public static Path findPathBypassing(AreaFinderResult area) {
		return findPathBypassing(area, null);
	}

	/**
	 * Finds path to bypass the equipment area through bypass breakers.
	 * @param area The area related to the operation source switch<br>
	 * @param bypassBreaker The breaker to be used to bypass the equipment<br>
	 * @return The path, from the shortest to the largest, that should bypass the equipment area by breaker
	 */
	public static Path findPathBypassing(AreaFinderResult area, Breaker bypassBreaker) {
		// An area that cannot be bypassed yields null without a search.
		if (area.canBeBypassed()) {
			return findPathBypassing(area.getSourceTerminal(), area.getStates(), bypassBreaker);
		}
		return null;
	}

	/**
	 * Finds path to bypass the equipment area through bypass breakers.
	 * @param startTerminal The source terminal related to the restriction analysis<br>
	 * @param states The current states of the switches and breakers<br>
	 * @param bypassBreaker The breaker to be used to bypass the equipment<br>
	 * @return The path, from the shortest to the largest, that should bypass the equipment area by breaker
	 */
	public static Path findPathBypassing(Terminal startTerminal, EquipmentCandidateStates states, Breaker bypassBreaker) {
		Collection<? extends ConductingEquipment> equipmentsToSkip = Collections.emptyList();
		// A null bypassBreaker means no required equipment. The skip collection is an empty list
		// rather than null.
		Collection<? extends ConductingEquipment> equipmentsToFind = bypassBreaker == null ? null : Collections.singleton(bypassBreaker);
		return findPathBypassing(startTerminal, states, equipmentsToSkip, equipmentsToFind);
	}

	/**
	 * Finds path to bypass the equipment area through bypass breakers.
	 * @param startTerminal The source terminal related to the restriction analysis<br>
	 * @param states The current states of the switches and breakers<br>
	 * @param equipmentsToSkip The equipments to skip during path search<br>
	 * @param equipmentsToFind The equipments to find during path search<br>
	 * @return The path, from the shortest to the largest, that should bypass the equipment area by breaker
	 */
	public static Path findPathBypassing(Terminal startTerminal, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind) {
		// The stricter search runs first. A path through bypass switches alone is accepted only
		// when it finds nothing, so a breaker-based bypass wins whenever one exists.
		Path path = findPathBypassing(startTerminal, states, equipmentsToSkip, equipmentsToFind, PathRestrictionEnum.WITH_BYPASS_SWITCH, PathRestrictionEnum.WITH_BYPASS_BREAKER, PathRestrictionEnum.WITH_BUSBAR);
		if (path == null) {
			// The path can also pass through bypass switches
			path = findPathBypassing(startTerminal, states, equipmentsToSkip, equipmentsToFind, PathRestrictionEnum.WITH_ONLY_BYPASS_SWITCH, PathRestrictionEnum.WITH_BUSBAR);
		}
		return path;
	}

	/**
	 * Finds path to bypass the equipment area through bypass breakers.
	 * @param startTerminal The source terminal related to the restriction analysis<br>
	 * @param states The current states of the switches and breakers<br>
	 * @param equipmentsToSkip The equipments to skip during path search<br>
	 * @param equipmentsToFind The equipments to find during path search<br>
	 * @param restrictions  The restrictions that should be still verified during search<br>
	 * @return The path, from the shortest to the largest, that should bypass the equipment area by breaker
	 */
	public static Path findPathBypassing(Terminal startTerminal, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... restrictions) {
		// startTerminal must not be null. The search starts from its conducting equipment, not
		// from the terminal itself.
		ConductingEquipment sourceEquipment = startTerminal.getConductingEquipment();

		PathBypassingFinderVisitor pathFinderVisitor = new PathBypassingFinderVisitor(sourceEquipment, states, equipmentsToSkip, equipmentsToFind, restrictions);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getBestPath();
	}

	/**
	 * Finds path to bypass the equipment area.
	 * @param area The area related to the operation source switch<br>
	 * @return The path, from the shortest to the largest, that should bypass the equipment area through busbar
	 */
	public static Path findPathToBypass(AreaFinderResult area) {
		return findPathToBypass(area, null);
	}

	/**
	 * Finds path to bypass the equipment area.
	 * @param area The area related to the operation source switch<br>
	 * @param bypassBreaker The breaker to be used to bypass the equipment<br>
	 * @return The path, from the shortest to the largest, that should bypass the equipment area through busbar that has a bypass break that can still be used
	 */
	public static Path findPathToBypass(AreaFinderResult area, Breaker bypassBreaker) {
		// Only search when the area should be bypassed
		if (area.shouldBeBypassed()) {
			// The original switch is skipped, so the bypass path does not run through the switch
			// being operated. A given bypassBreaker becomes a required equipment; null leaves the
			// choice to the search.
			Collection<? extends ConductingEquipment> equipmentsToSkip = Collections.singleton(area.getOriginalSwitch());
			Collection<? extends ConductingEquipment> equipmentsToFind = bypassBreaker == null ? null : Collections.singleton(bypassBreaker);
			return findPathToBypass(area.getSourceTerminal(), area.getStates(), equipmentsToSkip, equipmentsToFind);
		}
		return null;
	}

	/**
	 * Finds the path to bypass the area under a switch.
	 * @param startTerminal The source terminal
	 * @param states The current states of the switches and breakers
	 * @param equipmentsToSkip Restricted equipments
	 * @param equipmentsToFind Equipments to find
	 * @return The shortest path that bypass the equipment through busbar that has a bypass break that can still be used
	 */
	public static Path findPathToBypass(Terminal startTerminal, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind) {
		// Same preference order: a free bypass breaker with a free transfer busbar comes first. A
		// fuse-switch route is used only as the fallback.
		Path path = findPathToBypass(startTerminal, states, equipmentsToSkip, equipmentsToFind, PathRestrictionEnum.WITH_BYPASS_SWITCH, PathRestrictionEnum.WITH_FREE_BYPASS_BREAKER_FOR_TRANSFER, PathRestrictionEnum.WITH_FREE_TRANSFER_BUSBAR);
		if (path == null) {
			// Maybe it's possible to bypass equipment by open a fuse switch
			path = findPathToBypass(startTerminal, states, equipmentsToSkip, equipmentsToFind, PathRestrictionEnum.WITH_ONLY_FUSE_SWITCH, PathRestrictionEnum.WITH_FREE_TRANSFER_BUSBAR);
		}
		return path;
	}

	/**
	 * Finds the path to bypass the area under a switch.
	 * @param startTerminal The source terminal to calculate shortest path around
	 * @param states The current states of the switches and breakers
	 * @param equipmentsToSkip Restricted equipments
	 * @param equipmentsToFind Equipments to find
	 * @param restrictions  The restrictions that should be still verified during search
	 * @return The shortest path that bypass the equipment through busbar that has a bypass break that can still be used
	 */
	public static Path findPathToBypass(Terminal startTerminal, EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToSkip, Collection<? extends ConductingEquipment> equipmentsToFind, PathRestriction... restrictions) {
		// startTerminal must not be null. The search starts from its conducting equipment.
		ConductingEquipment sourceEquipment = startTerminal.getConductingEquipment();

		PathToBypassFinderVisitor pathFinderVisitor = new PathToBypassFinderVisitor(sourceEquipment, states, equipmentsToSkip, equipmentsToFind, restrictions);
		TopologyManager.getInstance().getTopology().dfs(sourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getBestPath();
	}

	/**
	 * Returns a list of all bypass breakers that can bypass <i>operationSwitch</i> and that should be opened to transfer protection according to the procedure.
	 * @param operationSwitch The switches to be operated
	 * @param states The current states of the switches and breakers
	 * @return All bypass breakers that can be used to bypass and transfer protection
	 */
	public static List<Breaker> findBypassBreakersToTransfer(Switch operationSwitch, EquipmentCandidateStates states) {
		// First calculates the area from which equipment will be disconnected
		AreaFinderResult area = findAreaToIsolateEquipment(operationSwitch, states);

		// Then calculates all bypass breakers can be used
		return findBypassBreakersToTransfer(area);
	}

	/**
	 * Returns a list of all bypass breakers that can bypass <i>operationSwitch</i> from the defined <i>area</i> and that should be opened to transfer protection according to the procedure.
	 * @param area Area from which the equipment will be bypassed
	 * @return All bypass breakers that can be used to bypass and transfer protection
	 */
	public static List<Breaker> findBypassBreakersToTransfer(AreaFinderResult area) {
		LinkedList<Breaker> bypassBreakers = new LinkedList<Breaker>();

		// Check every breaker marked as bypass in the area
		for (Breaker candidateBypassBreaker : area.getCandidateBypassBreakers()) {
			// If there is a bypass path using this breaker, add it as bypass breaker
			Path pathBypass = findPathToBypass(area.getSourceTerminal(), area.getStates(), Collections.singleton(area.getOriginalSwitch()), Collections.singleton(candidateBypassBreaker), PathRestrictionEnum.WITH_BYPASS_SWITCH, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
			// Each candidate is searched alone, as the only equipment to find, under a
			// bypass-breaker-only restriction. The result keeps the order of
			// getCandidateBypassBreakers and is empty when no candidate has a path.
			if (pathBypass != null) {
				bypassBreakers.add(candidateBypassBreaker);
			}
		}

		// List of bypass breakers that can be used
		return bypassBreakers;
	}

	/**
	 * @param pathFromBusbarToOperationSwitch The path from busbar to the source operation switch
	 * @return The first busbar that is in the path, that is, the busbar to transfer protection a partir do caminho de polarização
	 */
	public static BusbarSection getFirstBusbarFromPath(Path pathFromBusbarToOperationSwitch) {
		// No path to find busbar
		if (pathFromBusbarToOperationSwitch == null) {
			return null;
		}
		// The path's first element, and any busbar connected to it, is excluded. A path starting
		// at a busbar therefore yields a different busbar, not its own start.
		return getFirstBusbarFromPath(pathFromBusbarToOperationSwitch, Collections.singleton(pathFromBusbarToOperationSwitch.getFirst()));
	}

	/**
	 * @param pathToOperationSwitch The path from busbar to the source operation switch
	 * @return The last busbar that is in the path, that is, the busbar to transfer protection a partir do caminho de polarização
	 */
	public static BusbarSection getLastBusbarFromPath(Path pathToOperationSwitch) {
		// No path to find busbar
		if (pathToOperationSwitch == null) {
			return null;
		}
		// The path is reversed so the scan begins from its far end. The skip set is still the
		// first element of the path as it was given.
		return getFirstBusbarFromPath(pathToOperationSwitch.reverse(), Collections.singleton(pathToOperationSwitch.getFirst()));
	}

	/**
	 * Finds the path to use to energize protection to transfer from the original breaker to bypass breaker used left the equipment unenergized.
	 * @param area The area related to the operation source switch<br>
	 * @param bypassPath  The path used to bypass the area<br>
	 * @param states The current states of the switches and breakers<br>
	 * @return The path, from the shortest to the largest, that has a path with a switch and can only be used if there is no isolated busbar
	 */
	public static Path findPathToTransferProtection(AreaFinderResult area, Path bypassPath, EquipmentCandidateStates states) {
		if (area.canBeBypassed()) {
			return findPathToTransferProtection(area.getSourceTerminal(), area.getOriginalSwitch(), bypassPath, states);
		}
		return null;
	}

	/**
	 * Finds the path to use to energize protection to transfer from the original breaker to bypass breaker used left the equipment unenergized.
	 * @param startTerminal The source terminal
	 * @param states The current states of the switches and breakers
	 * @return The path, from the shortest to the largest, that has a path with a switch and can only be used if there is no isolated busbar
	 */
	public static Path findPathToTransferProtection(Terminal startTerminal, Switch switchToNormalize, Path bypassPath, EquipmentCandidateStates states) {
		Breaker originalBreaker = getOriginalBreaker(switchToNormalize);
		// Without a bypass path there is no breaker to transfer protection to, and the next call
		// then returns null.
		Breaker breakerToTransferProtection = bypassPath == null ? null : TopologyUtil.filterBypassBreaker(bypassPath.getBreakers());
		return findPathToTransferProtection(startTerminal, states, originalBreaker, breakerToTransferProtection);
	}

	/**
	 * Finds the path to use to energize protection to transfer from the original breaker to bypass breaker used left the equipment unenergized.
	 * @param startTerminal The source terminal
	 * @param states The current states of the switches and breakers
	 * @param originalBreaker The original breaker to be protected from bypass breaker
	 * @param bypassBreaker The breaker to transfer protection from original breaker
	 * @return The path, from the shortest to the largest, that has a path with a switch and can only be used if there is no isolated busbar
	 */
	public static Path findPathToTransferProtection(Terminal startTerminal, EquipmentCandidateStates states, Breaker originalBreaker, Breaker bypassBreaker) {
		// Returns null when either breaker is unknown, or when the transfer scheme for the
		// original breaker's name does not need serializing. The scheme is only consulted once
		// both breakers are non-null.
		if (originalBreaker == null ||
			bypassBreaker == null ||
			!ProtectionTransferSchemeManager.getInstance().requiresSerializingToTransfer(originalBreaker.getName())) {
			return null;
		}

		// Search a path that serializes the original breaker with the bypass breaker
		ConductingEquipment searchSourceEquipment = startTerminal.getConductingEquipment();
		PathToSerializeEquipmentsFinderVisitor pathFinderVisitor = new PathToSerializeEquipmentsFinderVisitor(searchSourceEquipment, originalBreaker, bypassBreaker, states);
		TopologyManager.getInstance().getTopology().dfs(searchSourceEquipment, pathFinderVisitor);
		return pathFinderVisitor.getBestPath();
	}

	/**
	 * Checks if there is an equipment bypassed by this breaker.
	 * @param bypassBreaker The desired bypass breaker to use
	 * @param states The current states of the switches and breakers
	 * @return <b>true</b> if there is at least one equipment bypassed by breaker, or <b>false</b> otherwise
	 */
	public static boolean isBypassBreakerUsed(Breaker bypassBreaker, EquipmentCandidateStates states) {
		if (findBypassedEquipment(bypassBreaker, states) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Finds the bay equipment bypassed by this bypass breaker.
	 * @param bypassBreaker The desired bypass breaker to find the equipment bypassed by it
	 * @param states The current states of the switches and breakers
	 * @return The equipment bypassed by breaker
	 */
	public static ConductingEquipment findBypassedEquipment(Breaker bypassBreaker, EquipmentCandidateStates states) {
		// Only a bypass breaker that is not open in states can have a bypassed equipment. Bay
		// equipment types are tried in the order getBayEquipmentTypes returns them. The first path
		// found decides, and its last element is the equipment.
		if (bypassBreaker.isBypass() && !states.isOpen(bypassBreaker)) {
			for (EquipmentTypeEnum equipmentType : EquipmentTypeEnum.getBayEquipmentTypes()) {
				Path pathBypass = findPathConnectingEquipments(bypassBreaker, equipmentType, states, PathRestrictionEnum.WITH_BYPASS_SWITCH, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
				if (pathBypass != null) {
					return pathBypass.getLast();
				}
			}
		}
		return null;
	}

	/**
	 * Finds the equipment that is unprotecting the busbar.
	 * @param busbarToTransfer The busbar that will be de-energized
	 * @param states The current states of the switches and breakers
	 * @return The equipment that unprotects the busbar, or <b>null</b> if there isn't an equipment to do that
	 */
	public static ConductingEquipment findEquipmentUnprotectingBusbar(BusbarSection busbarToTransfer, EquipmentCandidateStates states) {
		// Bay types are tried in order. The first unprotected path from the busbar gives the
		// result as its last element; null when no type yields one.
		for (EquipmentTypeEnum sourceEquipmentType : EquipmentTypeEnum.getBayEquipmentTypes()) {
			Path pathUnprotectingBelow = findUnprotectedPathConnectingEquipments(busbarToTransfer, sourceEquipmentType, states, null);
			if (pathUnprotectingBelow != null) {
				return pathUnprotectingBelow.getLast();
			}
		}
		return null;
	}

	/**
	 * Finds the area to energize equipment.
	 * @param sourceSwitch The operation switch that energizes the area of the equipment
	 * @param states The states of <i>sourceEquipment</i>
	 * @return The result of the search, with all representative items of the energized area by <i>sourceSwitch</i>
	 */
	public static AreaFinderResult findAreaToEnergizeEquipment(Switch sourceSwitch, EquipmentCandidateStates states) {
		// Each call builds a new finder over the given states.
		return new AreaToEnergizeFinder(sourceSwitch, states).getResult();
	}

	/**
	 * Finds the area to de-energize equipment.
	 * @param sourceSwitch The operation switches that are opened/open to isolate the area from which the equipment will be disconnected
	 * @param states The states of <i>sourceEquipment</i>
	 * @return The result of the search, with all representative items of the isolated area by <i>sourceSwitch</i>
	 */
	public static AreaFinderResult findAreaToIsolateEquipment(Switch sourceSwitch, EquipmentCandidateStates states) {
		// Each call builds a new finder over the given states.
		return new AreaToIsolateFinder(sourceSwitch, states).getResult();
	}

	/**
	 * @return The first busbar connected to one of the path terminals of <i>equipment</i>
	 */
	private static BusbarSection getConnectedBusbar(Path path, ConductingEquipment equipment) {
		// Verify terminals to identify first busbar
		for (Terminal terminal : PathUtil.getPathTerminals(path, equipment)) {
			// Returns the first busbar found among the equipments on the equipment's path
			// terminals, or null when there is none.
			for (ConductingEquipment equipmentFrom : terminal.getEquipmentsFrom()) {
				if (equipmentFrom.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
					return (BusbarSection)equipmentFrom;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the first busbar that is in the path. If there is no busbar, return null.
	 * @return The first busbar that is in the path
	 */
	private static BusbarSection getFirstBusbarFromPath(Path pathStartingFromSourceEquipment, Collection<ConductingEquipment> equipmentsToSkip) {
		for (Switch sw : pathStartingFromSourceEquipment.getSwitches()) {
			BusbarSection busbar = getConnectedBusbar(pathStartingFromSourceEquipment, sw);
			// Returns the busbar met at the earliest switch in path order. A busbar equal to, or
			// connected to, a skipped equipment is passed over.
			if (busbar != null && !equipmentsToSkip.contains(busbar) && !busbar.isConnectedToAny(equipmentsToSkip)) {
				return busbar;
			}
		}
		return null;
	}

}
