package rtm.roteiro;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A procedure of a roteiro: a name and its actions, in any order (each carries its position).
 * Equality is identity, so procedures without ids stay distinct in a set.
 */
public class Procedimento implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nome;
	private Integer posicao;
	private Set<Acao> acoes = new HashSet<Acao>();

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Integer getPosicao() {
		return posicao;
	}

	public void setPosicao(Integer posicao) {
		this.posicao = posicao;
	}

	public Set<Acao> getAcoes() {
		return acoes;
	}

	public void setAcoes(Set<Acao> acoes) {
		this.acoes = acoes;
	}
}
