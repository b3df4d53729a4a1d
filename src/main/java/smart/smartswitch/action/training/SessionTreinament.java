package smart.smartswitch.action.training;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import smart.smartswitch.util.persistence.Identifiable;

/**
 * A training session: its status, the log of the edits made in it (one line each), and the text of
 * its script after the latest edit.
 */
@Entity
@Table(name = "TB_SESSION_TREINAMENT")
public class SessionTreinament implements Identifiable<Long> {

	private static final long serialVersionUID = 4785418870290834373L;

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	@Enumerated(EnumType.STRING)
	@Column(name = "STATUS", nullable = false)
	private SessionStatus status = SessionStatus.EM_EXECUCAO;

	@Lob
	@Column(name = "SESSION_LOG")
	private String sessionLog = "";

	@Lob
	@Column(name = "SCRIPT_LOG")
	private String sessionScriptLog;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public SessionStatus getStatus() {
		return status;
	}

	/**
	 * Appends one line to the log.
	 */
	public void addSessionLog(String entry) {
		sessionLog = sessionLog + entry + "\n";
	}

	public String getSessionLog() {
		return sessionLog;
	}

	public void setSessionScriptLog(String sessionScriptLog) {
		this.sessionScriptLog = sessionScriptLog;
	}
}
