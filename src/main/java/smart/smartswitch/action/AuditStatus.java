package smart.smartswitch.action;

/**
 * Result of the audit of one action of a script.
 */
public enum AuditStatus {
	OK, CAN_NOT_OPEN, CAN_NOT_CLOSE, UNAUDITABLE
}
