package smart.smartswitch.action.switching.interlocking;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

/**
 * A switch final state checker defines if a given switch can be closed without causing an immediate messing of equipment.
 * Only normally closed switches (neither bypass nor ground) can be closed. Switches of type {@link SimpleSwitch} are
 * additionally checked: such a switch may be closed only if the resulting network does not connect a bay equipment
 * to the busbar through the same breaker by more than one path.
 */
public class SwitchFinalStateChecker {

	private static final Logger LOGGER = Logger.getLogger(SwitchFinalStateChecker.class);

	private static SwitchFinalStateChecker INSTANCE = new SwitchFinalStateChecker();

	private SwitchFinalStateChecker() {

	}

	public static SwitchFinalStateChecker getInstance() {
		return INSTANCE;
	}

	public boolean isNormallyClosed(Switch equipment) {
		return !equipment.isBypass() && !equipment.isGround();
	}

	public boolean isNormallyClosed(List<? extends Switch> equipments) {

		for (Switch equipment : equipments)
			if (!isNormallyClosed(equipment))
				return false;

		return true;

	}

	public boolean canBeClosed(Switch equipment,
			EquipmentCandidateStates states) {

		// Bypass and ground switches are never accepted. Of the rest, only simple switches get the
		// extra bay-path check.
		if (isNormallyClosed(equipment)) {

			if (equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)
				return canClose((SimpleSwitch) equipment, states);
			else
				return true;
		} else
			return false;
	}

	public boolean canBeClosed(List<? extends Switch> equipments,
			EquipmentCandidateStates states) {

		// Each switch is judged against the same states, not against the states left by the
		// switches before it. An empty list gives true.
		for (Switch equipment : equipments)
			if (!canBeClosed(equipment, states))
				return false;

		return true;
	}

	private boolean canClose(SimpleSwitch equipment,
			EquipmentCandidateStates states) {

		EquipmentCandidateStates newStates = new EquipmentCandidateStates(
				states);
		// Sets the switch to closed on a states object built from the caller's, so the caller's
		// states are not changed here.
		newStates.setSwitchState(equipment, false);

		return !connectBayEquipmentToBusbarWithSameBreaker(newStates, equipment);
	}

	private boolean connectBayEquipmentToBusbarWithSameBreaker(
			EquipmentCandidateStates candidateStates, Switch equipment) {

		// find paths with only one breaker
		List<Path> bayPathsWithBreaker = new LinkedList<Path>();

		// TODO throw TopologyException!
		for (Path path : SwitchingSequenceUtil.findAllConnectedBayPaths(
				equipment.getVoltageLevel(), candidateStates,
				PathRestrictionEnum.WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH)) {

			// Keeps only bay paths with exactly one breaker, which lets the second overload take
			// that breaker by get(0).
			if (path.getBreakers().size() == 1)
				bayPathsWithBreaker.add(path);
		}

		return connectBayEquipmentToBusbarWithSameBreaker(bayPathsWithBreaker,
				equipment);
	}

	private boolean connectBayEquipmentToBusbarWithSameBreaker(
			Collection<Path> bayPathsWithBreaker, Switch equipment) {

		for (Path path1 : bayPathsWithBreaker)
			if (path1.contains(equipment)) {

				Breaker breaker = path1.getBreakers().get(0);

				for (Path path2 : bayPathsWithBreaker) {

					// another bay path reaches the same breaker without passing through the equipment
					if (path2 != path1 && path2.contains(breaker)
							&& !path2.contains(equipment)) {

						return true; // it will cause an immediate messing of equipment
					}
				}

			}

		return false;

	}

}
