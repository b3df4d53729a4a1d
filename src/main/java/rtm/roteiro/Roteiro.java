package rtm.roteiro;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;

import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;

/**
 * A roteiro (RTM document) for one equipment: its procedures, in any order (each carries its
 * position), and the users who signed it.
 */
public class Roteiro implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String nome;
	private TipoRoteiroEnum tipo;
	private String equipamento;
	private Origem origem;
	private int numEdicao;
	private Set<Procedimento> procedimentos = new HashSet<Procedimento>();
	private Map<TipoAssinaturaEnum, Usuario> assinaturas = new HashMap<TipoAssinaturaEnum, Usuario>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public TipoRoteiroEnum getTipo() {
		return tipo;
	}

	public void setTipo(TipoRoteiroEnum tipo) {
		this.tipo = tipo;
	}

	public String getEquipamento() {
		return equipamento;
	}

	public void setEquipamento(String equipamento) {
		this.equipamento = equipamento;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	public int getNumEdicao() {
		return numEdicao;
	}

	public void setNumEdicao(int numEdicao) {
		this.numEdicao = numEdicao;
	}

	/**
	 * The version of the document, that is its edition number.
	 */
	@JsonIgnore
	public Integer getVersao() {
		return getNumEdicao();
	}

	public Set<Procedimento> getProcedimentos() {
		return procedimentos;
	}

	public void setProcedimentos(Set<Procedimento> procedimentos) {
		this.procedimentos = procedimentos;
	}

	/**
	 * Records the user's signature of the given kind, replacing an earlier one of that kind.
	 */
	public void assinar(TipoAssinaturaEnum tipoAssinatura, Usuario usuario) throws LoginException {
		assinaturas.put(tipoAssinatura, usuario);
	}
}
