package rtm.login;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A user of the roteiro service, who belongs to an operation centre.
 */
public class Usuario implements Serializable {

	private static final long serialVersionUID = 1L;

	private String login;
	private String senha;
	private String nome;
	private String centro;

	public Usuario() {
	}

	public Usuario(String login, String senha, String nome, String centro) {
		this.login = login;
		this.senha = senha;
		this.nome = nome;
		this.centro = centro;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/** Not sent over REST. */
	@JsonIgnore
	public String getSenha() {
		return senha;
	}

	@JsonIgnore
	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCentro() {
		return centro;
	}

	public void setCentro(String centro) {
		this.centro = centro;
	}
}
