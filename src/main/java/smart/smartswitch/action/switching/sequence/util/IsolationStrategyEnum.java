package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Topology;
import smart.smartswitch.action.switching.interlocking.util.CurrentFlowChecker;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Each strategy picks which switches to open on the paths leading to an equipment. Results are
 * plain lists, so a switch met on several paths, or picked twice on one path, can appear more than
 * once.
 */
public enum IsolationStrategyEnum implements IsolationStrategy {
	/**
	 * List the switches, in each one of the paths leading to the equipment to
	 * isolate, that should be opened to isolate the equipment. Check if the list of
	 * switches have current flow crossing the busbar. If yes, there will be missing
	 * the open switches which would guarantee the feeding of the equipment.
	 */
	CLOSEST_SWITCHES_CROSSING_BUSBAR_IF_NECESSARY {
		@Override
		public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment, EquipmentCandidateStates states) {
			// This strategy does not use the paths. It keeps the operational switches around the
			// equipment that carry no current.
			return findSwitchesWithoutFlowCrossingBusbar(equipment, states);
		}},

		/**
		 * List the switches, in each one of the paths leading to the equipment to
		 * isolate, that should be opened to isolate only the equipment it self, not the
		 * equipments on the side of the breakers.<br>
		 * <br>
		 * For example, consider a central arrangement with a busbar divided in two
		 * sections interconnected by another breaker; consider also that one section
		 * (section 1) is connected to a transformer feeder and line. To isolate the
		 * transformer, the breaker connecting the two busbars (section 1-2) also needs
		 * to be opened; the strategy should not identify this breaker among the
		 * switches that need to be opened to isolate the transformer;
		 */
		CLOSEST_SWITCHES {
			@Override
			public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment, EquipmentCandidateStates states) {
				List<SimpleSwitch> switches = new LinkedList<>();
				List<Path> paths = findPathsToIsolate(equipment, states);
				for (Path path : paths) {
					// take the first switch in each path considering the state of the switches
					SimpleSwitch switchToIsolatePath = findFirstSwitch(path, states, true);
					if (switchToIsolatePath != null) {
						switches.add(switchToIsolatePath);
					}
				}
				return switches;
			}},

		/**
		 * List the switches, in each one of the paths leading to the equipment to
		 * isolate, that should be opened to isolate only the equipment it self, not the
		 * equipments on the side of the breakers.<br>
		 * <br>
		 * For example, consider a central arrangement with a busbar divided in two
		 * sections interconnected by another breaker; consider also that one section
		 * (section 1) is connected to a transformer feeder and line. To isolate the
		 * transformer, the breaker connecting the two busbars (section 1-2) also needs
		 * to be opened; the switches identified are the disconnectors which need to be
		 * opened to isolate the transformer and the disconnectors which need to be
		 * opened to isolate the busbars from each other.
		 */
		ALL_CLOSEST_SWITCHES {
			@Override
			public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment, EquipmentCandidateStates states) {
				List<SimpleSwitch> switches = new LinkedList<>();
				List<Path> paths = findPathsToIsolate(equipment, states);
				for (Path path : paths) {
					// take the first switch in each path considering the state of the switches
					SimpleSwitch switchToIsolatePath = findFirstSwitch(path, states, true);
					if (switchToIsolatePath != null) {
						switches.add(switchToIsolatePath);
					}
					// take the last switch before the first breaker in each path
					SimpleSwitch switchToIsolateBreaker = findFirstSwitchBeforeBreaker(path, states);
					if (switchToIsolateBreaker != null) {
						switches.add(switchToIsolateBreaker);
					}
				}
				return switches;
			}},

		/**
		 * List the switches, in each one of the paths leading to the equipment to
		 * isolate, that should be opened to isolate the equipment as well as any other
		 * connected equipment, to isolate it from any energy source.<br>
		 */
		FARTHER_SWITCHES {
			@Override
			public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment, EquipmentCandidateStates states) {
				List<SimpleSwitch> switches = new LinkedList<>();
				List<Path> paths = findPathsToIsolate(equipment, states);
				for (Path path : paths) {
					// take the first switch after the first breaker
					SimpleSwitch switchToIsolatePath = findFirstSwitchAfterBreaker(path, states);
					// take the last switch before the first breaker
					if (switchToIsolatePath == null) {
						switchToIsolatePath = findFirstSwitchBeforeBreaker(path, states);
					}
					// take the first switch in each path considering the state of the switches
					if (switchToIsolatePath == null) {
						switchToIsolatePath = findFirstSwitch(path, states, true);
					}
					if (switchToIsolatePath != null) {
						switches.add(switchToIsolatePath);
					}
				}
				return switches;
			}},

		/**
		 * List the switches, in each one of the paths leading to the equipment to
		 * isolate, that should be opened to isolate the equipment as well as any other
		 * connected equipment, to isolate it from any energy source.<br>
		 */
		ALL_SWITCHES {
			@Override
			public List<SimpleSwitch> findSwitchesToIsolate(ConductingEquipment equipment, EquipmentCandidateStates states) {
				List<SimpleSwitch> switches = new LinkedList<>();
				List<Path> paths = findPathsToIsolate(equipment, states);
				for (Path path : paths) {
					// take all switches in each path
					switches.addAll(path.getSimpleSwitches());
				}
				return switches;
			}};

	/**
	 * Return the defaults IsolationStrategy for an equipment.
	 */
	public static <T extends ConductingEquipment> IsolationStrategyEnum getDefault(T equipment) {
		// Unlisted types throw IllegalArgumentException, including POWERTRANSFORMER and
		// TRANSMISSIONLINE. IsolateMultipleEquipmentSS converts those into windings or terminals
		// before asking for a strategy in doGroupAction.
		if (equipment.getEquipmentType() == EquipmentTypeEnum.BREAKER) {
			return CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
			return CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.CAPACITORBANK) {
			return ALL_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.REACTOR) {
			return CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH) {
			return CLOSEST_SWITCHES_CROSSING_BUSBAR_IF_NECESSARY;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.STATICCOMPENSATOR) {
			return CLOSEST_SWITCHES_CROSSING_BUSBAR_IF_NECESSARY;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR) {
			return CLOSEST_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
			return FARTHER_SWITCHES;
		} else if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			return ALL_CLOSEST_SWITCHES;
		}
		throw new IllegalArgumentException("Unknown isolation strategy for equipment: " + equipment + ".");
	}

	/**
	 * List the operational switches around the equipment that have no current
	 * flow.
	 */
	private static List<SimpleSwitch> findSwitchesWithoutFlowCrossingBusbar(ConductingEquipment equipment,
			EquipmentCandidateStates states) {
		List<SimpleSwitch> switches = new LinkedList<>();
		for (SimpleSwitch sw : TopologyUtil.findOperationalSimpleSwitches(equipment, states,
				Topology.Visitor.Result.SUCCESS)) {
			// Switches with current flow are left out.
			if (!CurrentFlowChecker.get(sw, states).hasCurrentFlow()) {
				switches.add(sw);
			}
		}
		return switches;
	}

	/**
	 * Find the first switch in a path that is operational or open.
	 *
	 * If not skipBlockedSwitches, the search stops at the first switch that is
	 * neither operational nor open.
	 */
	private static SimpleSwitch findFirstSwitch(Path path, EquipmentCandidateStates states,
			boolean skipBlockedSwitches) {
		for (SimpleSwitch sw : path.getSimpleSwitches()) {
			// A switch that is already open is returned as well.
			if (TopologyUtil.isOperational(sw, states) || states.isOpen(sw)) {
				return sw;
			}
			// With skipBlockedSwitches false, a blocked switch ends the search with null instead
			// of looking further.
			if (!skipBlockedSwitches) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Find the last switch in a path that is operational or open.
	 *
	 * If not skipBlockedSwitches, the search stops at the last switch that is
	 * neither operational nor open.
	 */
	private static SimpleSwitch findLastSwitch(Path path, EquipmentCandidateStates states,
			boolean skipBlockedSwitches) {
		// Reuses the forward search on the reversed path.
		return findFirstSwitch(path.reverse(), states, skipBlockedSwitches);
	}

	/**
	 * Find the first switch from the first breaker on in a path, stopping at a
	 * blocked switch.
	 */
	private static SimpleSwitch findFirstSwitchAfterBreaker(Path path, EquipmentCandidateStates states) {
		// Paths without breakers give null, and only the first breaker is used.
		if (path.hasBreakers()) {
			Breaker breaker = path.getBreakers().get(0);
			Path pathAfterBreaker = path.subpath(path.indexOf(breaker));
			// A blocked switch after the breaker gives null, so FARTHER_SWITCHES falls back to the
			// switch before the breaker.
			return findFirstSwitch(pathAfterBreaker, states, false);
		}
		return null;
	}

	/**
	 * Find the last switch before the first breaker in a path, stopping at a
	 * blocked switch.
	 */
	private static SimpleSwitch findFirstSwitchBeforeBreaker(Path path, EquipmentCandidateStates states) {
		if (path.hasBreakers()) {
			Breaker breaker = path.getBreakers().get(0);
			Path pathBeforeBreaker = path.subpath(0, path.indexOf(breaker));
			// The search runs backwards over the part before the first breaker, so it finds the
			// switch nearest that breaker and stops at a blocked one.
			return findLastSwitch(pathBeforeBreaker, states, false);
		}
		return null;
	}

	private static List<Path> findPathsToIsolate(ConductingEquipment equipment, EquipmentCandidateStates states) {
		return SwitchingSequenceUtil.findPathsToIsolate(equipment, states);
	}
}
