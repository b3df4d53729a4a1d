package smart.smartswitch.user;

/**
 * The kinds of logged user activity.
 */
public enum UserActionType {
	/** Building switching scripts. */
	GERANDO_MANOBRAS
}
