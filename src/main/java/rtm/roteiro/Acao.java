package rtm.roteiro;

import java.io.Serializable;

/**
 * One action line of a procedure: its text, who executes it (a substation code) and its position.
 * Equality is identity, so actions without ids stay distinct in a set.
 */
public class Acao implements Serializable {

	private static final long serialVersionUID = 1L;

	private String texto;
	private String responsavel;
	private Integer posicao;

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getResponsavel() {
		return responsavel;
	}

	public void setResponsavel(String responsavel) {
		this.responsavel = responsavel;
	}

	public Integer getPosicao() {
		return posicao;
	}

	public void setPosicao(Integer posicao) {
		this.posicao = posicao;
	}
}
