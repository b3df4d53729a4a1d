package rtm.roteiro;

/**
 * Kinds of signature on a roteiro.
 */
public enum TipoAssinaturaEnum {
	CRIACAO_RTM, MODIFICACAO_RTM
}
