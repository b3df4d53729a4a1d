package smart.smartswitch.action.protection.visitor;

import java.util.List;

import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.AbstractFinderVisitor;

/**
 * Finds, whatever the switch positions, the paths from an equipment that a main breaker normally
 * protects to the busbars that can feed it: through the main breaker, or around it through a
 * bypass switch (and transfer busbar) and a bypass breaker, or through a fuse switch. A path holds
 * exactly one protecting device (the main breaker, a bypass breaker or a fuse switch) and ends at
 * the first busbar after it; other bays' normal breakers and ground switches end a branch.
 */
public class TransferPathsFinderVisitor extends AbstractFinderVisitor {

	private Breaker mainBreaker;

	public TransferPathsFinderVisitor(ConductingEquipment protectedEquipment, Breaker mainBreaker) {
		super(protectedEquipment);
		this.mainBreaker = mainBreaker;
	}

	@Override
	public int getMaxDepth() {
		return 8;
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		List<ConductingEquipment> equipments = path.getPathEquipments();
		int protecting = 0;
		for (ConductingEquipment pathEquipment : equipments) {
			if (isProtecting(pathEquipment)) {
				protecting++;
			}
		}
		if (TopologyUtil.isBusbar(equipment)) {
			if (protecting == 1) {
				addPathToResult(path);
				return Topology.Visitor.Result.SUCCESS;
			}
			return Topology.Visitor.Result.SKIP;
		}
		if (!TopologyUtil.isSwitch(equipment) || TopologyUtil.isGroundSwitch(equipment) || protecting > 1
				|| (TopologyUtil.isNormalBreaker(equipment) && !equipment.equals(mainBreaker))) {
			return Topology.Visitor.Result.SKIP;
		}
		// Past the protecting device, a path that has reached a busbar's node goes no further
		ConductingEquipment previous = equipments.size() > 1 ? equipments.get(equipments.size() - 2) : null;
		if (protecting == 1 && !isProtecting(equipment) && previous != null && !isProtecting(previous)
				&& previous.isConnectedTo(EquipmentTypeEnum.BUSBARSECTION)) {
			return Topology.Visitor.Result.SKIP;
		}
		return Topology.Visitor.Result.CONTINUE;
	}

	private boolean isProtecting(ConductingEquipment equipment) {
		return equipment.equals(mainBreaker) || TopologyUtil.isBypassBreaker(equipment) || TopologyUtil.isFuseSwitch(equipment);
	}
}
