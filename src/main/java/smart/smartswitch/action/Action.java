package smart.smartswitch.action;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Equipment;
import smart.smartswitch.util.persistence.Identifiable;

/**
 * One step of a script procedure. It can be applied to and exactly reverted from an
 * {@link EquipmentCandidateStates}.
 */
public interface Action extends Identifiable<Long>, Comparable<Action> {

	AuditStatus getAuditStatus();

	void setAuditStatus(AuditStatus status);

	String getAuditExplanation();

	void setAuditExplanation(String auditExplanation);

	/**
	 * The kind of the action.
	 */
	ActionOperation getActionOperation();

	/**
	 * The equipments the action works on; never null.
	 */
	List<? extends Equipment> getEquipments();

	/**
	 * Who executes the action, or null.
	 */
	String getResponsible();

	String getText();

	/**
	 * Whether the action appears in exported and printed procedures.
	 */
	boolean isExportable();

	void doAction(EquipmentCandidateStates states);

	void undoAction(EquipmentCandidateStates states);
}
