package rtm.origem;

import java.io.Serializable;

/**
 * Where a roteiro comes from: an operation centre or an installation, by name.
 */
public class Origem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nome;

	public Origem(String nome) {
		this.nome = nome;
	}
}
