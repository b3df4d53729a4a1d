package rtm.roteiro;

/**
 * Kinds of roteiro. The prefix starts the names of the roteiros of that kind.
 */
public enum TipoRoteiroEnum {

	/** Operation roteiro. */
	RTM_OP("RTM");

	private String prefixo;

	private TipoRoteiroEnum(String prefixo) {
		this.prefixo = prefixo;
	}

	public String getPrefixo() {
		return prefixo;
	}
}
