/*
 * Per-equipment rules a finder visitor consults while walking the topology. Each constant answers
 * shouldSkip, to pass over the current equipment, and shouldFinish, to end the search. Every
 * constant except FINISH_ON_BUSBAR only skips, and FINISH_ON_BUSBAR only finishes. The rules read
 * the visitor's candidate states and source equipment. SKIP_ON_CONSECUTIVE_SIMPLE_SWITCHES looks
 * at the whole path rather than the current equipment alone.
 */
package smart.smartswitch.util.topology.visitor;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Search criteria applied on candidate's equipments.
 * 
 */
public enum SearchCriteriaEnum implements SearchCriteria {

	SKIP_ON_OTHER_VOLTAGE_LEVELS {
		@Override
		public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return false;
		}

		@Override
		public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			// With no source equipment this never skips; otherwise anything on a voltage level
			// different from the source's is skipped.
			if (context.getSourceEquipment()!= null && !TopologyUtil.hasSameVoltageLevel(currentEquipment, context.getSourceEquipment())) {
				return true;
			}
			return false;
		}
	},
	SKIP_ON_OPEN_SWITCHES {
		@Override
		public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return false;
		}

		@Override
		public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			// Only Switch instances are tested; any other equipment passes regardless of states.
			if (currentEquipment instanceof Switch && context.getStates().isOpen((Switch) currentEquipment)) {
				return true;
			}
			return false;
		}
	},

	SKIP_ON_BREAKERS {
		@Override
		public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return false;
		}

		@Override
		public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return TopologyUtil.isBreaker(currentEquipment);
		}
	},

	SKIP_ON_OPEN_SIMPLE_SWITCHES {
		@Override
		public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return false;
		}

		@Override
		public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			// Narrower than SKIP_ON_OPEN_SWITCHES: an open switch that is not a simple switch,
			// such as a breaker, is still traversed.
			if (TopologyUtil.isSimpleSwitch(currentEquipment) && context.getStates().isOpen((SimpleSwitch) currentEquipment)) {
				return true;
			}
			return false;
		}
	},

	SKIP_ON_BYPASS_SWITCHES {
		@Override
		public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return false;
		}

		@Override
		public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return TopologyUtil.isBypassSwitch(currentEquipment);
		}
	},

	SKIP_ON_CONSECUTIVE_SIMPLE_SWITCHES {
		@Override
		public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return false;
		}

		@Override
		public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			// Ignores the current equipment and judges the path handed in, so the outcome depends
			// on what the visitor has put into that path.
			return hasConsecutiveSimpleSwitches(path);
		}
	},

	SKIP_ON_BUSBAR {
		@Override
		public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return false;
		}

		@Override
		public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			// Skips any busbar other than the source, compared by reference, and also any
			// equipment connected to a busbar; the second test has no source exemption.
			if ((currentEquipment != context.getSourceEquipment() && currentEquipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION)
					|| currentEquipment.isConnectedTo(EquipmentTypeEnum.BUSBARSECTION)) {
				return true;
			}
			return false;
		}
	},
	SKIP_NON_OPERATIONAL_EQUIPMENTS {
		@Override
		public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return false;
		}

		@Override
		public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return TopologyUtil.isNonOperational(currentEquipment, context.getStates());
		}
	},

	FINISH_ON_BUSBAR {
		@Override
		public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			// The source is compared by reference, so starting on a busbar does not end the search
			// at once.
			if (currentEquipment != context.getSourceEquipment() && currentEquipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
				return true;
			}
			return false;
		}

		@Override
		public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
			return false;
		}
	}

;

	/**
	 * we check if the path contains at least two simple consecutive switches
	 */
	private static boolean hasConsecutiveSimpleSwitches(Path path) {
		// Counts non-ground simple switches and resets on a breaker; a switch that is neither
		// leaves the count unchanged. Example: simple, breaker, simple gives 1, 0, 1, so false;
		// simple, simple gives 1, 2, so true at the second.
		int consecutiveCounter = 0;
		for (Switch sw : path.getSwitches()) {
			if (TopologyUtil.isSimpleSwitch(sw) && !TopologyUtil.isGroundSwitch(sw)) {
				consecutiveCounter++;
			}
			else if (TopologyUtil.isBreaker(sw)) {
				consecutiveCounter = 0;
			}
			if (consecutiveCounter > 1) {
				return true;
			}
		}
		return false;
	}

}
