package smart.identifier;

/**
 * Kinds of equipment that the naming scheme tells apart.
 */
public enum EquipmentType {
	BANCO_DE_CAPACITOR, BARRAMENTO, CHAVE, CHAVE_FUSIVEL, COMPENSADOR_ESTATICO, COMPENSADOR_SINCRONO, DISJUNTOR, LT, REATOR,
	RELIGADOR, TERMINAL, TRANSFORMADOR
}
