/*
 * Pairs each equipment command with two fixed display labels: one for when the command applies to
 * a single equipment and one for a combined selection. The constructor sets both, and the two
 * getters read them.
 */
package smart.smartswitch.command;

/**
 * The commands offered for equipment, with their labels for one equipment and for a combined
 * selection. Restriction files name the constants.
 */
public enum EquipmentCommandTypeEnum {
	/**
	 * Changing a label only changes the displayed text, but renaming a constant changes the name
	 * that restriction files must use.
	 */
	OPEN("Abrir", "Abrir todos"),
	CLOSE("Fechar", "Fechar todos"),
	BLOCK("Bloquear", "Bloquear todos"),
	UNBLOCK("Desbloquear", "Desbloquear todos"),
	RELEASED("Liberado", "Liberados"),
	NOT_RELEASED("Não liberado", "Não liberados"),
	LIBERATE("Liberar", "Liberar todos"),
	LIBERATE_TERMINAL("Liberar terminal", "Liberar terminais"),
	LIBERATE_OTHER_TERMINAL("Liberar outro terminal", "Liberar outros terminais"),
	NORMALIZE("Normalizar", "Normalizar todos"),
	NORMALIZE_TERMINAL("Normalizar terminal", "Normalizar terminais"),
	NORMALIZE_OTHER_TERMINAL("Normalizar outro terminal", "Normalizar outros terminais"),
	TRANSFER("Transferir", "Transferir todos");

	/**
	 * The label for one equipment, e.g. "Abrir" for OPEN.
	 */
	private final String textOneEquip;
	private final String textMultiEquips;

	EquipmentCommandTypeEnum(String textOneEquip, String textMultiEquips) {
		this.textOneEquip = textOneEquip;
		this.textMultiEquips = textMultiEquips;
	}

	public String getTextOneEquip() {
		return textOneEquip;
	}

	public String getTextMultiEquips() {
		return textMultiEquips;
	}
}
