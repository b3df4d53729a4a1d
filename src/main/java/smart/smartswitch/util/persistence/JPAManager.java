package smart.smartswitch.util.persistence;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Holds the one entity manager factory of the process, built on first use from the persistence
 * unit of META-INF/persistence.xml.
 */
public class JPAManager {

    private static final String PERSISTENCE_UNIT = "smartswitch";

    private static JPAManager instance;

    private EntityManagerFactory entityManagerFactory;

    private JPAManager() {
    }

    public static synchronized JPAManager getInstance() {
        if (instance == null) {
            instance = new JPAManager();
        }
        return instance;
    }

    public synchronized EntityManagerFactory getEntityManagerFactory() {
        if (entityManagerFactory == null) {
            entityManagerFactory = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT);
        }
        return entityManagerFactory;
    }
}
