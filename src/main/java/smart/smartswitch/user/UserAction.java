/*
 * JPA entity stored in TB_USER_ACTION. UserActionManager.addUserAction builds it with the
 * four-argument constructor and stores it, which is when the generated id is set; details can only
 * be set afterwards through the setter.
 */
package smart.smartswitch.user;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import smart.smartswitch.util.persistence.Identifiable;

/**
 * A logged user activity: who, from where, when, what kind, and its latest details.
 */
@Entity
@Table(name = "TB_USER_ACTION")
public class UserAction implements Identifiable<Long> {

	private static final long serialVersionUID = -2207467716216263474L;

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	@Column(name = "IP")
	private String ip;

	@Column(name = "LOGIN")
	private String login;

	@Column(name = "ACTION_DATE")
	private Long date;

	@Enumerated(EnumType.STRING)
	@Column(name = "TYPE")
	private UserActionType type;

	/**
	 * Holds at most 4000 characters.
	 */
	@Column(name = "DETAILS", length = 4000)
	private String details;

	/**
	 * No-argument constructor, needed by JPA to rebuild rows.
	 */
	public UserAction() {
	}

	public UserAction(String ip, String login, Long date, UserActionType type) {
		this.ip = ip;
		this.login = login;
		this.date = date;
		this.type = type;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
