/*
 * Predicates over a candidate Path, used with a finder visitor that supplies the candidate states
 * and the source equipment. Each constant decides from the path's switches, breakers, busbars or
 * the operational state of its equipment whether the path is acceptable. Constants named WITH_
 * generally demand a feature on the path, and WITHOUT_ constants generally exclude one. The two
 * FREE variants also accept the path only when the equipment found behind its bypass breaker or
 * transfer busbar is absent or is the source itself.
 */
package smart.smartswitch.util.topology.visitor;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Filters for Path objects
 * 
 */
public enum PathRestrictionEnum implements PathRestriction{

	/**
	 * Needs a normal breaker or a fuse switch, and any bypass breaker vetoes it: normal breaker
	 * alone gives true, normal breaker plus bypass breaker gives false, no breaker or fuse gives
	 * false.
	 */
	WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			if (TopologyUtil.hasNormalBreaker(path.getSwitches())||TopologyUtil.hasFuseSwitch(path.getSwitches())) {
				if (TopologyUtil.hasBypassBreaker(path.getSwitches())) {
					return false;
				}
				return true;
			}
			return false;
		}
	}, 
	
	WITH_ONLY_BYPASS_BREAKER {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// Exactly one breaker overall, a bypass breaker among the switches, and no fuse
			// switch; a path with two breakers fails even when one of them is a bypass breaker.
			if (path.getBreakers().size() == 1 && TopologyUtil.hasBypassBreaker(path.getSwitches())&& !TopologyUtil.hasFuseSwitch(path.getSwitches()) )  {
				return true;
			}
			return false;
		}
	},
	
	WITH_ONLY_FUSE_SWITCH{
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// A fuse switch with no breaker of any kind; a fuse switch next to a bypass breaker
			// therefore fails here.
			if (TopologyUtil.hasFuseSwitch(path.getSwitches())&&!TopologyUtil.hasBreaker(path.getSwitches())) {
				return true;
			}
			return false;
		}
	}, 
	
	WITH_ONLY_BYPASS_SWITCH{
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// Same shape as the fuse-switch rule: a bypass switch present and no breaker at all.
			if (TopologyUtil.hasBypassSwitch(path.getSwitches())&&!TopologyUtil.hasBreaker(path.getSwitches())) {
				return true;
			}
			return false;
		}
	}, 
	
	WITH_BYPASS_BREAKER {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			return TopologyUtil.hasBypassBreaker(path.getSwitches());
		}
	},
	WITH_BYPASS_SWITCH {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			return TopologyUtil.hasBypassSwitch(path.getSwitches());
		}
	}, 
	WITH_BUSBAR {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// Only existence matters; which busbar is first is not examined further.
			if (SwitchingSequenceUtil.getFirstBusbarFromPath(path) != null) {
				return true;
			}
			return false;
		}
	},

	WITH_FREE_BYPASS_BREAKER_FOR_TRANSFER {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// A path without a bypass breaker is rejected outright.
			Breaker bypassBreaker = TopologyUtil.filterBypassBreaker(path.getSwitches());
			if (bypassBreaker != null) {
				// The lookup runs on a new states object built from the context's states, with the
				// bypass breaker's state set to false, so the context's own states object is left
				// as it was.
				EquipmentCandidateStates states = new EquipmentCandidateStates(context.getStates());
				states.setSwitchState(bypassBreaker, false);
				ConductingEquipment bypassedEquipment = SwitchingSequenceUtil.findBypassedEquipment(bypassBreaker, states);
				// Rejected only when some equipment is found behind the breaker and it is not the
				// source; no bypassed equipment, or the source itself, keeps the path.
				if (bypassedEquipment != null && !bypassedEquipment.equals(context.getSourceEquipment())) {
					return false;
				}
				return true;
			}
			return false;
		}
	},

	WITH_FREE_TRANSFER_BUSBAR {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// Same pattern as the bypass-breaker rule, but the lookup uses the context's states
			// directly and the first busbar on the path.
			BusbarSection transferBusbar = SwitchingSequenceUtil.getFirstBusbarFromPath(path);
			if (transferBusbar != null) {
				ConductingEquipment transferredEquipment = SwitchingSequenceUtil.findEquipmentUnprotectingBusbar(transferBusbar, context.getStates());
				if (transferredEquipment != null && !transferredEquipment.equals(context.getSourceEquipment())) {
					return false;
				}
				return true;
			}
			return false;
		}
	},

	WITHOUT_PROTECTION {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			return !TopologyUtil.hasProtection(path.getSwitches());
		}
	}, WITHOUT_BUSBAR {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// Looks at the last busbar on the path: no busbar, or a last busbar connected to the
			// path's first element, is accepted; any other last busbar rejects the path.
			BusbarSection busbar = SwitchingSequenceUtil.getLastBusbarFromPath(path);
			if (busbar != null && !busbar.isConnectedTo(path.getFirst())) {
				return false;
			}
			return true;
		}
	},

	WITHOUT_UNPROTECTED_BUSBAR {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// A path with no busbar passes; otherwise its first busbar must have no equipment
			// reported as unprotecting it under the context's states.
			BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(path);
			if (busbar != null) {
				ConductingEquipment unprotectingEquipment = SwitchingSequenceUtil.findEquipmentUnprotectingBusbar(busbar, context.getStates());
				if (unprotectingEquipment != null) {
					return false;
				}
				return true;
			}
			return true;
		}
	},

	WITHOUT_BYPASS_SWITCH {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			return !TopologyUtil.hasBypassSwitch(path.getSwitches());
		}
	}, WITHOUT_FUSE_SWITCH {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			return !TopologyUtil.hasFuseSwitch(path.getSwitches());
		}
	}, WITHOUT_BYPASS_BREAKER {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			return !TopologyUtil.hasBypassBreaker(path.getSwitches());
		}
	}, WITHOUT_CENTRAL_BREAKER {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			return !TopologyUtil.hasCentralBreaker(path.getSwitches());
		}
	}, WITHOUT_NORMAL_BREAKER {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			return !TopologyUtil.hasNormalBreaker((path.getSwitches()));
		}
	},

	WITHOUT_NON_OPERATIONAL_EQUIPMENT {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// Checks every equipment on the path, whereas the next constant checks only the path's
			// switches.
			return !TopologyUtil.hasNonOperationalEquipments(path.getPathEquipments(), context.getStates());
		}
	}, WITHOUT_NON_OPERATIONAL_SWITCH {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			return !TopologyUtil.hasNonOperationalEquipments(path.getSwitches(), context.getStates());
		}
	},

	WITHOUT_NON_OPERATIONAL_OPENED_SWITCH {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// Only switches that are open under the context's states are examined, so a
			// non-operational closed switch does not reject the path.
			List<Switch> openedSwitches = TopologyUtil.filterOpenedSwitches(path.getSwitches(), context.getStates());
			return !TopologyUtil.hasNonOperationalEquipments(openedSwitches, context.getStates());
		}
	},
	WITHOUT_NON_OPERATIONAL_CLOSED_SWITCH {
		@Override
		public boolean matches(AbstractFinderVisitor context, Path path) {
			// Mirror of the previous rule: only closed switches count, and non-operational open
			// switches are ignored.
			List<Switch> closedSwitches = TopologyUtil.filterClosedSwitches(path.getSwitches(), context.getStates());
			return !TopologyUtil.hasNonOperationalEquipments(closedSwitches, context.getStates());
		}

	};
}
