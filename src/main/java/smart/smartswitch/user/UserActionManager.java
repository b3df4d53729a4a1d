package smart.smartswitch.user;

import javax.persistence.PersistenceException;

import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;

/**
 * Records user actions in the database.
 */
public class UserActionManager {

	private static UserActionManager instance;

	private UserActionManager() {
	}

	public static synchronized UserActionManager getInstance() {
		if (instance == null) {
			instance = new UserActionManager();
		}
		return instance;
	}

	/**
	 * Creates and stores a user action; ip and login may be null.
	 * 
	 * @return the stored action, with its id
	 */
	public UserAction addUserAction(String ip, String login, Long date, UserActionType type) throws UserActionException {
		UserAction userAction = new UserAction(ip, login, date, type);
		try {
			new DAO(JPAManager.getInstance().getEntityManagerFactory()).add(userAction);
		} catch (PersistenceException e) {
			throw new UserActionException("Ação do usuário não registrada!", e);
		}
		return userAction;
	}
}
