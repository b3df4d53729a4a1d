package smart.smartswitch.action.training;

import javax.persistence.PersistenceException;

import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;

/**
 * Creates and reads the training sessions kept in the database.
 */
public class TreinamentManager {

	private static TreinamentManager instance;

	private TreinamentManager() {
	}

	public static synchronized TreinamentManager getInstance() {
		if (instance == null) {
			instance = new TreinamentManager();
		}
		return instance;
	}

	/**
	 * Starts and stores a new session in EM_EXECUCAO.
	 */
	public SessionTreinament createSessionTreinament() throws TreinamentException {
		SessionTreinament session = new SessionTreinament();
		try {
			getDAO().add(session);
		} catch (PersistenceException e) {
			throw new TreinamentException("Sessão de treinamento não criada!", e);
		}
		return session;
	}

	/**
	 * @return the stored session, or null for an unknown id
	 */
	public SessionTreinament getSessionTreinament(Long sessionId) throws TreinamentException {
		try {
			return getDAO().find(SessionTreinament.class, sessionId);
		} catch (PersistenceException e) {
			throw new TreinamentException("Sessão de treinamento " + sessionId + " não lida!", e);
		}
	}

	private DAO getDAO() {
		return new DAO(JPAManager.getInstance().getEntityManagerFactory());
	}
}
