package smart.model.topology;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Breaker: normal, bypass (transfer) or central.
 */
public class Breaker extends Switch {

	public Breaker() {
		super(EquipmentTypeEnum.BREAKER);
	}

	/**
	 * @return True when it is not a bypass breaker.
	 */
	public boolean isNormal() {
		return !isBypass();
	}

	/**
	 * @param states
	 *            Switch states.
	 * @return True when a ground switch of its bay is closed in these states.
	 */
	public boolean isGrounded(EquipmentCandidateStates states) {
		for (SimpleSwitch sw : TopologyUtil.findGroundSwitches(this, states)) {
			if (states.isClose(sw)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param states
	 *            Switch states.
	 * @return True when every simple switch around it is open in these states.
	 */
	public boolean isIsolated(EquipmentCandidateStates states) {
		return TopologyUtil.isIsolated(this, states);
	}

	/**
	 * @return Equipment this breaker can protect: its neighbours.
	 */
	public Collection<ConductingEquipment> getPossibleProtectedEquipments() {
		return findNeighborEquipments();
	}
}
