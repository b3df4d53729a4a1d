/*
 * Describes where scheme templates land relative to a transfer group: START and END point at the
 * group's first or last switch action, while BEFORE and AFTER need an operation plus an equipment
 * type to pick one action inside the group. ReferenceEquipmentType classifies equipment through
 * TopologyUtil checks, and RelativePositionEnum records which positions need that extra data,
 * which toString relies on.
 */
package smart.smartswitch.action.protection;

import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.util.topology.TopologyUtil;

public class ProtectionTransferSchemeElementReference {

	private RelativePositionEnum referencePosition;
	private ReferenceEquipmentType referenceEquipmentType;
	private SwitchOperation referenceOperation;

	public enum ReferenceEquipmentType {

		BREAKER {
			@Override
			public boolean matches(ConductingEquipment equipment) {
				return TopologyUtil.isNormalBreaker(equipment);
			}
		},
		BYPASS_SWITCH {
			@Override
			public boolean matches(ConductingEquipment equipment) {
				return TopologyUtil.isBypassSwitch(equipment);
			}
		},
		BYPASS_BREAKER {
			@Override
			public boolean matches(ConductingEquipment equipment) {
				return TopologyUtil.isBypassBreaker(equipment);
			}
		};

		public abstract boolean matches(ConductingEquipment equipment);

		/**
		 * Tests the types in declaration order (BREAKER, BYPASS_SWITCH, BYPASS_BREAKER) and
		 * returns the first match, so equipment passing two checks gets the earlier type; returns
		 * null when none matches.
		 */
		public static ReferenceEquipmentType getByEquipment(ConductingEquipment equipment) {
			for (ReferenceEquipmentType referenceType : ReferenceEquipmentType.values()) {
				if (referenceType.matches(equipment)) {
					return referenceType;
				}
			}

			return null;
		}

	}

	public enum RelativePositionEnum {

		/**
		 * Only BEFORE and AFTER need an operation and equipment type; START and BEFORE insert at
		 * the reference action's index, END and AFTER at the index just after it.
		 */
		START(false), END(false), BEFORE(true), AFTER(true);

		private boolean needsReference;

		private RelativePositionEnum(boolean needsReference) {
			this.needsReference = needsReference;
		}

		public boolean needsReference() {
			return needsReference;
		}

	}

	/**
	 * Meant for START or END: operation and equipment type stay null, which toString tolerates
	 * because it reads them only when the position needs a reference.
	 */
	public ProtectionTransferSchemeElementReference(RelativePositionEnum referencePosition) {
		this.referencePosition = referencePosition;
	}

	public ProtectionTransferSchemeElementReference(RelativePositionEnum referencePosition,
			SwitchOperation referenceOperation, ReferenceEquipmentType referenceEquipmentType) {
		this.referencePosition = referencePosition;
		this.referenceOperation = referenceOperation;
		this.referenceEquipmentType = referenceEquipmentType;
	}

	public RelativePositionEnum getReferencePosition() {
		return referencePosition;
	}

	public void setReferencePosition(RelativePositionEnum referencePosition) {
		this.referencePosition = referencePosition;
	}

	public void setReferenceOperation(SwitchOperation referenceOperation) {
		this.referenceOperation = referenceOperation;
	}

	public SwitchOperation getReferenceOperation() {
		return referenceOperation;
	}

	public void setReferenceEquipmentType(ReferenceEquipmentType referenceEquipmentType) {
		this.referenceEquipmentType = referenceEquipmentType;
	}

	public ReferenceEquipmentType getReferenceEquipmentType() {
		return referenceEquipmentType;
	}

	@Override
	public String toString() {
		String out = referencePosition.name();
		// For example START prints just "START", while AFTER prints "AFTER", then the operation's
		// string, then the equipment type name such as BYPASS_BREAKER.
		if (referencePosition.needsReference()) {
			out += " " + referenceOperation + " " + referenceEquipmentType.name();
		}
		return out;
	}

}
