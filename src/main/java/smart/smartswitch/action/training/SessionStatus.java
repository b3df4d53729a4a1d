package smart.smartswitch.action.training;

/**
 * The status of a training session. Logs are written only while it is EM_EXECUCAO, the status a
 * new session starts in.
 */
public enum SessionStatus {
	EM_EXECUCAO
}
