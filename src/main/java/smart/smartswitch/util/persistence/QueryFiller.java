package smart.smartswitch.util.persistence;

import javax.persistence.Query;

/**
 * Completes a named query, e.g. by binding its parameters.
 */
public interface QueryFiller {

    /**
     * @return the query to run: the given one or another
     */
    Query getFilledQuery(Query query);
}
