package rtm.login.exception;

/**
 * A user could not be identified.
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;
}
