package rtm.login;

import java.io.Serializable;

/**
 * A user of the roteiro service, who belongs to an operation centre.
 */
public class Usuario implements Serializable {

	private static final long serialVersionUID = 1L;

	private String login;
	private String senha;
	private String nome;
	private String centro;

	public Usuario(String login, String senha, String nome, String centro) {
		this.login = login;
		this.senha = senha;
		this.nome = nome;
		this.centro = centro;
	}
}
