package smart.smartswitch.action;

/**
 * What an action does.
 */
public interface ActionOperation {

	/**
	 * The kinds of actions. Only switch actions are SWITCHING.
	 */
	enum Type {
		SWITCHING, BLOCK, UNBLOCK, RELEASE, UNRELEASE, PROTECTION_TRANSFER, TEXT
	}

	Type getType();
}
