package smart.smartswitch.util.topology.visitor;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;

/**
 * Breadth-first visitor that finds the closest equipment of a type that passes {@link #validateEquipment} and
 * whose path matches the restrictions; the search ends at the first one.
 */
public class ClosestEquipmentFinderVisitor<T extends ConductingEquipment> extends AbstractFinderVisitor {

	private EquipmentTypeEnum type;
	private T closestEquipment;

	public ClosestEquipmentFinderVisitor(ConductingEquipment sourceEquipment, EquipmentTypeEnum type, PathRestriction... restrictions) {
		super(sourceEquipment, restrictions);
		this.type = type;
	}

	/**
	 * Extra condition on a candidate of the type; true by default.
	 */
	public boolean validateEquipment(T equipment) {
		return true;
	}

	public T getClosestEquipment() {
		return closestEquipment;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		if (equipment.getEquipmentType() == type && validateEquipment((T) equipment) && matchRestrictions(path)) {
			closestEquipment = (T) equipment;
			return Topology.Visitor.Result.FINISH;
		}
		return Topology.Visitor.Result.CONTINUE;
	}
}
