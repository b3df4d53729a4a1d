package smart.smartswitch.util.persistence;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * A generic DAO class
 */
public class DAO {

    /** Entity manager factory field */
    private EntityManagerFactory entityManagerFactory;

    public DAO(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }

    /**
     * Return the factory for entity managers
     *
     * @return a entity manager factory
     */
    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    /**
     * Sets the factory for entity managers
     *
     * @param entityManagerFactory
     */
    public void setEntityManagerFactory(
    		EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }

    /**
     * Detaches a object from persistence context
     *
     * @param identifiable the object to detach
     */
    public void detach(Identifiable<?> identifiable) {
    	EntityManager entityManager = createEntityManager();

        try {
            entityManager.detach(identifiable);
        } finally {
            entityManager.close();
        }
    }

    /**
     * Persists the objects.
     *
     * @param objects the set of objects to persist in a transaction
     */
    public void add(Identifiable<?>... objects) {
        EntityManager entityManager = createEntityManager();

        try {
            EntityTransaction transaction = entityManager.getTransaction();
            transaction.begin();

            // All objects are persisted in one transaction, so nothing is committed if one of them
            // fails.
            for (Identifiable<?> object : objects) {
                entityManager.persist(object);
            }

            transaction.commit();
        } finally {
            closeAfterTransaction(entityManager);
        }
    }

    /**
     * Update a object in a single transaction.
     *
     * @param object the object to be updated
     */
    public void update(Identifiable<?> object) {
        updateObject(object);
    }

    /**
     * Finds/loads a object from database.
     *
     * @param clazz the type to load
     * @param id the id of the object to load
     * @return the loaded object
     */
    public <T extends Identifiable<?>> T find(Class<T> clazz, Serializable id) {
        EntityManager entityManager = createEntityManager();

        try {
            return entityManager.find(clazz, id);
        } finally {
            entityManager.close();
        }
    }

    /**
     * Removes object from database.
     *
     * @param clazz the type to remove
     * @param id the id of object
     */
    public void remove(Class<?> clazz, Serializable id) {
    	EntityManager entityManager = createEntityManager();

        try {
            EntityTransaction transaction = entityManager.getTransaction();
            transaction.begin();
            // find returns null for an unknown id, and remove then throws
            // IllegalArgumentException.
            entityManager.remove(entityManager.find(clazz, id));
            transaction.commit();
        } finally {
            closeAfterTransaction(entityManager);
        }
    }

    /**
     * Remove object.
     *
     * @param object the object to remove
     */
    public void remove(Identifiable<?> object) {
        EntityManager entityManager = createEntityManager();

        try {
            EntityTransaction transaction = entityManager.getTransaction();
            transaction.begin();
            // getReference gives the entity by id without loading its state. The object passed in
            // must carry a non-null id.
            entityManager.remove(entityManager.getReference(object.getClass(), object.getId()));
            transaction.commit();
        } finally {
            closeAfterTransaction(entityManager);
        }
    }

    /**
     * Find all objects of type.
     *
     * @param clazz the type of <code>clazz</code>
     * @return a list of objects found in the database
     */
    public <T extends Identifiable<?>> List<T> findObjects(Class<?> clazz) {
        return findObjects(clazz, -1, -1);
    }

    /**
     * Find all objects of type.
     *
     * @param clazz the type of <code>clazz</code>
     * @param start the initial position in the resultset
     * @param numberOfObjects the number of objects to retrieve
     * @return a list of objects found in the database
     */
    public <T extends Identifiable<?>> List<T> findObjects(Class<?> clazz, int start, int numberOfObjects) {
        return findObjects(clazz, start, numberOfObjects, null, null, true);
    }

    /**
     * Find all objects of type.
     *
     * @param clazz the type of <code>clazz</code>
     * @param start the initial position in the resultset
     * @param numberOfObjects the number of objects to retrieve
     * @param fieldToSort to sorts by
     * @param filters to apply
     * @param ascendingOrder is true sorts the retrieved objects ascending by
     * <code>fieldToSort</code>
     * @return a list of objects found in the database
     */
    public <T extends Identifiable<?>> List<T> findObjects(Class<?> clazz, int start, int numberOfObjects,
    		String fieldToSort, Collection<SimpleFilter> filters, boolean ascendingOrder) {
        EntityManager entityManager = createEntityManager();

        try {
            List<Object> parameters = new ArrayList<Object>();
            // The entity name in the query is the class's simple name, so this only works for
            // entities whose entity name matches it. Filter values are collected into parameters
            // in the same order as the ?1..?n placeholders, so getFilters must run before
            // setParameters.
            Query query = entityManager.createQuery(new StringBuilder("select o from ").append(clazz.getSimpleName())
                    .append(" o").append(getFilters(filters, parameters)).append(fieldToSort != null ?
                            new StringBuilder(" order by o.").append(checkPath(fieldToSort)).append(ascendingOrder ? " asc" : " desc")
                            .toString() : "").toString());
            setParameters(query, parameters);

            // A negative start or numberOfObjects means no offset or no limit. findObjects(clazz)
            // passes -1 for both.
            if (start >= 0) {
                query.setFirstResult(start);
            }

            if (numberOfObjects >= 0) {
                query.setMaxResults(numberOfObjects);
            }

            return query.getResultList();
        } finally {
            entityManager.close();
        }
    }

    /**
     * Returns the count of records given a filter and type
     *
     * @param clazz the type of objects to count
     * @param filters to apply
     * @return the count of object according filters
     */
    public long count(Class<?> clazz, Collection<SimpleFilter> filters) {
        EntityManager entityManager = createEntityManager();

        try {
            List<Object> parameters = new ArrayList<Object>();
            Query query = entityManager.createQuery(new StringBuilder("select count(o) from ").append(clazz.getSimpleName())
                    .append(" o").append(getFilters(filters, parameters)).toString());
            setParameters(query, parameters);
            // A JPQL count returns a Long.
            return ((Long) query.getSingleResult()).longValue();
        } finally {
            entityManager.close();
        }
    }

    /**
     * Return the objects built with a named query.
     *
     * @param namedQuery the name of the named query
     * @return a set of found objects
     */
    public <T> List<T> getObjectsByNamedQuery(String namedQuery) {
        return getObjectsByNamedQuery(namedQuery, null);
    }

    /**
     * Return the objects built with a named query and a
     * queryFiller to complete complex query.
     *
     * @param namedQuery the name of the named query
     * @param queryFiller a queryFiller to complete query, make a join, by instance
     * @return a set of found objects
     */
    public <T> List<T> getObjectsByNamedQuery(String namedQuery, QueryFiller queryFiller) {
        EntityManager entityManager = createEntityManager();

        try {
            Query query = getNamedQuery(namedQuery, queryFiller, entityManager);
            return query.getResultList();
        } finally {
            entityManager.close();
        }
    }

    /**
     * Return a single object built with a named query and a
     * queryFiller to complete complex query.
     *
     * @param namedQuery the name of the named query
     * @param queryFiller a queryFiller to complete query, make a join, by instance
     * @return a found object, or null if there is none
     */
    public <T> T getSingleObjectByNamedQuery(String namedQuery, QueryFiller queryFiller) {
        EntityManager entityManager = createEntityManager();

        try {
            Query query = getNamedQuery(namedQuery, queryFiller, entityManager);
            return (T)query.getSingleResult();
        } catch (NoResultException e) {
            return null;
        } finally {
            entityManager.close();
        }
    }

    /**
     * Return the objects built with a typed query.
     *
     * @param clazz the query class
     * @param daoFilter the query filter
     * @return a set of found objects
     */
    public <V> List<V> getObjectsByTypedQuery(Class<V> clazz, DAOFilter daoFilter) {
        EntityManager entityManager = createEntityManager();

        try {
            // The cache is shared by the where clause and the ordering, so a sort path that
            // matches a filter path reuses the same join instead of adding another.
            Map<String, From> pathCache = new HashMap<String, From>();
            CriteriaBuilder builder = entityManager.getCriteriaBuilder();
            CriteriaQuery<V> criteria = builder.createQuery(clazz);

            Root<? extends V> root = criteria.from(clazz);
            criteria.select(root);
            criteria.where(getPredicate(clazz, builder, pathCache, root, daoFilter.getFilters(),
            		daoFilter.isDisjunction(), daoFilter.isStrict()));

			// sorts the retrieved objects by <code>fieldToSort</code>
			String fieldToSort = daoFilter.getFieldToSort();
			if (fieldToSort != null) {
				Expression<?> caminhoOrdenacao = getPath(pathCache, root, fieldToSort);
				criteria.orderBy(daoFilter.isAscendingOrder() ? builder.asc(caminhoOrdenacao) : builder
						.desc(caminhoOrdenacao));
			}

            TypedQuery<V> typedQuery = entityManager.createQuery(criteria);
			// This is always set, so start must not be negative. A size of 0 or less leaves the
			// result unlimited.
			typedQuery.setFirstResult(daoFilter.getStart());

			if (daoFilter.getSize() > 0) {
				typedQuery.setMaxResults(daoFilter.getSize());
			}

            return typedQuery.getResultList();
        } finally {
            entityManager.close();
        }
    }

    /**
     * Returns the count of records given a filter and type
     *
     * @param clazz the type of objects to count
     * @param daoFilter the query filter
     * @return the number of objects according <code>daoFilter</code>
     */
    public <V> Long countByTypedQuery(Class<V> clazz, DAOFilter daoFilter) {
        EntityManager entityManager = createEntityManager();

        try {
            Map<String, From> pathCache = new HashMap<String, From>();
            CriteriaBuilder builder = entityManager.getCriteriaBuilder();
            // The count uses its own cache and ignores sort, start and size.
            CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

            Root<? extends V> root = criteria.from(clazz);
            criteria.select(builder.count(root));
            criteria.where(getPredicate(clazz, builder, pathCache, root, daoFilter.getFilters(),
            		daoFilter.isDisjunction(), daoFilter.isStrict()));

            TypedQuery<Long> typedQuery = entityManager.createQuery(criteria);
            return typedQuery.getSingleResult();
        } finally {
            entityManager.close();
        }
    }

	/**
	 * Return the identifier for field
	 * 
	 * @param fieldName the field name
	 */
	public String getFieldIdentifier(String fieldName) {
		return new StringBuilder("o.").append(fieldName).toString();
	}

	/**
	 * Quotes text.
	 *
	 * @param text the text to quote
	 * @return the text with quote correction
	 */
	public String quote(String text) {
		// Doubles single quotes for inlining inside a quoted literal. null stays null.
		return (text != null ? text.replace("'", "''") : null);
	}

	/**
	 * Get a predicated given the filters
	 *
	 * @param clazz the class type to be predicated
	 * @param builder the criteria builder
	 * @param pathCache a map with joins or path initialized in the <code>filterMap</code>
	 * @param root a current root object
	 * @param filterMap the map with field names and values
	 * @param disjunction if true all filters are related in OR expression
	 * @param strict if true, do not apply the like operator to string instances
	 */
	protected <V> Predicate getPredicate(Class<V> clazz, CriteriaBuilder builder, Map<String, From> pathCache,
			Root<? extends V> root, Map<String, Object> filterMap, boolean disjunction, boolean strict) {
		List<Predicate> predicates = new ArrayList<Predicate>();

		for (Map.Entry<String, Object> filterEntry : filterMap.entrySet()) {
			if (filterEntry.getValue() == null) {
				// A null value filters with IS NULL, not with equality.
				predicates.add(builder.isNull(getPath(pathCache, root, filterEntry.getKey())));
			} else {
				if (filterEntry.getValue() instanceof FilterFunction) {
					FilterFunction filterFunction = (FilterFunction) filterEntry.getValue();

					// hierarchical calling of database functions
					Expression dbValue = getPath(pathCache, root, filterEntry.getKey());
					if (filterFunction.isAppliesInDB()) {
						dbValue = getFunction(builder, filterFunction, dbValue);
					}

					Object nestedValue = filterFunction.getNestedValue();
					if (nestedValue instanceof String && !strict) {
						// The same function chain is applied to the filter's own value, wrapped as
						// a literal, so both sides of the comparison are transformed alike. like
						// is chosen from the type of the nested value.
						predicates.add(builder.like(dbValue, (Expression<String>) getFunction(builder, filterFunction, null)));
					} else {
						predicates.add(builder.equal(dbValue, getFunction(builder, filterFunction, null)));
					}
				} else if (filterEntry.getValue() instanceof DAOFilter) {
					DAOFilter daoFilter = (DAOFilter) filterEntry.getValue();
					// Only the filters, disjunction and strict flags of the nested DAOFilter are
					// used. Its sort, start and size are ignored.
					predicates.add(getPredicate(clazz, builder, pathCache, root, daoFilter.getFilters(),
			        		daoFilter.isDisjunction(), daoFilter.isStrict()));
				} else if (filterEntry.getValue() instanceof String && !strict) {
					// The string is used as the like pattern as given. No wildcards are added, so
					// the caller supplies any % or _.
					predicates.add(builder.like(getPath(pathCache, root, filterEntry.getKey()), filterEntry
							.getValue().toString()));
				} else {
					predicates.add(builder.equal(getPath(pathCache, root, filterEntry.getKey()), filterEntry.getValue()));
				}
			}
		}

		// When filterMap is empty, and() of no predicates yields true and or() yields false. A
		// nested DAOFilter applies its own disjunction and strict flags, and it shares root and
		// pathCache with the caller.
		return (disjunction ? builder.or(predicates.toArray(new Predicate[0])) : builder.and(predicates
				.toArray(new Predicate[0])));
	}

	/**
	 * Recursive resolution of nested database functions.
	 *
	 * @param builder the criteria builder
	 * @param filterFunction the filter function to apply
	 * @param expression the expression
	 */
	protected Expression getFunction(CriteriaBuilder builder, FilterFunction filterFunction, Expression expression) {
		String filterFunctionCall = filterFunction.getFunctionCall().trim();
		Class<?> returnClass = filterFunction.getReturnClass();
		if (filterFunction.getNestedFunctionFilter() == null) {
			// The innermost function receives the field expression, or the literal value when
			// expression is null. Each outer function wraps the result of the one below it, so
			// upper nesting trim gives upper(trim(x)).
			return builder.function(filterFunctionCall, returnClass,
					(expression == null ? builder.literal(filterFunction.getValue()) : expression));
		} else {
			return builder.function(filterFunctionCall, returnClass,
					getFunction(builder, filterFunction.getNestedFunctionFilter(), expression));
		}
	}

	/**
	 * Returns a path expression
	 * 
	 * @param pathCache the cache where objects are placed
	 * @param root the root
	 * @param path the path
	 */
	@SuppressWarnings("unchecked")
	protected <V> Path<V> getPath(Map<String, From> pathCache, Root<?> root, String path) {
		From current = root;

		String cumulative = "";
		// For "a.b.c" this joins a under key "_a" and then b under key "_a_b", and returns the
		// attribute c. The cumulative key lets the same path reuse one join, while same-named
		// relations under different parents stay apart.
		for (int first = 0; (first = path.indexOf(".")) != -1;) {
			cumulative += "_" + path.substring(0, first);
			current = getPath(pathCache, current, cumulative, path.substring(0, first));
			path = path.substring(first + 1);
		}

		return current.get(path);
	}

	@SuppressWarnings("unchecked")
	protected From<?, ?> getPath(Map<String, From> pathCache, From parent, String key, String path) {
		From from = pathCache.get(key);

		if (from == null) {
			// join(String) makes an inner join, so rows lacking the related entity are left out of
			// the result.
			from = parent.join(path);
			pathCache.put(key, from);
		}

		return from;
	}

    /**
     * Create an entity manager
     * <p>
     * After usage should be closed.
     *
     * @return a entity manager
     */
    protected EntityManager createEntityManager() {
        // Each public operation opens and closes its own entity manager, so the entities it
        // returns are detached.
        return entityManagerFactory.createEntityManager();
    }

    /**
     * Closes the entity manager of a transaction. A failed operation leaves its transaction
     * active: it is rolled back first, to free the connection.
     */
    private void closeAfterTransaction(EntityManager entityManager) {
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        entityManager.close();
    }

    /**
     * Update objects in a transaction
     *
     * @param objects the set of objects to be updated
     */
    protected void updateObject(Object... objects) {
    	EntityManager entityManager = createEntityManager();

        try {
            EntityTransaction transaction = entityManager.getTransaction();
            transaction.begin();

            for (Object object : objects) {
                // merge copies the state into a managed instance. The objects passed in stay
                // detached, and the merged copies are discarded.
                entityManager.merge(object);
            }

            transaction.commit();
        } finally {
            closeAfterTransaction(entityManager);
        }
    }

    /**
     * Returns the filters as a query string
     *
     * @param simpleFilters possible empty collection of simple filters
     * @return the filters as query string
     */
    protected String getFilters(Collection<SimpleFilter> simpleFilters) {
        return getFilters(simpleFilters, null);
    }

    /**
     * Returns the filters as a query string, collecting the values as positional
     * parameters when <code>parameters</code> is not null
     *
     * @param simpleFilters possible empty collection of simple filters
     * @param parameters the list receiving the parameter values, or null to inline them
     * @return the filters as query string
     */
    private String getFilters(Collection<SimpleFilter> simpleFilters, List<Object> parameters) {
        StringBuilder filtro = new StringBuilder();

        if (simpleFilters != null) {
            String separador = " where ";

            for (SimpleFilter simpleFilter : simpleFilters) {
                if (!simpleFilter.isEmptyValue()) {
                    // The field is inserted into the query text as given, after checkPath.
                    // getFieldIdentifier gives the form carrying the "o" alias used by findObjects
                    // and count. The first non-empty filter opens with " where " and the rest with
                    // " and ". A null collection, or one whose values are all empty, adds nothing.
                    filtro.append(separador).append(checkPath(simpleFilter.getField())).append(" ");

                    if (simpleFilter.getOperation() == OperationEnum.CONTAINS) {
                        if (parameters != null) {
                            parameters.add(new StringBuilder("%").append(simpleFilter.getFormattedValue()).append("%")
                                    .toString());
                            // parameters.size() after the add is the 1-based position of the value
                            // just added. For example, name CONTAINS " ab " becomes "name  like
                            // ?1" bound to "%ab%", because the value is trimmed before the
                            // wildcards are added.
                            filtro.append(" like ?").append(parameters.size());
                        } else {
                            filtro.append(" like '%").append(quote(simpleFilter.getFormattedValue())).append("%'");
                        }
                    } else {
                        String operator = (simpleFilter.getOperation() == OperationEnum.EQUALS ? "="
                                : (simpleFilter.getOperation() == OperationEnum.LESSER_OR_EQUALS_THAN ? "<="
                                        : (simpleFilter.getOperation() == OperationEnum.GREATER_OR_EQUALS_THAN ? ">="
                                                : "QUEBRAR")));

                        if (simpleFilter.isQuote()) {
                            if (parameters != null) {
                                // Dates are rebound as java.sql.Date, parsed back from the
                                // yyyy-MM-dd text, so the time of day is dropped.
                                parameters.add(simpleFilter.getValue() instanceof Date
                                        ? java.sql.Date.valueOf(simpleFilter.getFormattedValue())
                                        : simpleFilter.getFormattedValue());
                                filtro.append(" ").append(operator).append(" ?").append(parameters.size());
                            } else {
                                filtro.append(" ").append(operator).append(" '");
                                filtro.append(quote(simpleFilter.getFormattedValue())).append("'");
                            }
                        } else {
                            filtro.append(" ").append(operator).append(" ");
                            // The value must parse as a BigDecimal or a NumberFormatException is
                            // thrown. toPlainString prints it without an exponent, so "1E+3"
                            // becomes 1000. getFormattedValue accepts only String or Date, so
                            // numbers must be passed as strings.
                            filtro.append(new BigDecimal(simpleFilter.getFormattedValue()).toPlainString());
                        }
                    }

                    separador = " and ";
                }
            }
        }

        return filtro.toString();
    }

    /**
     * Binds the positional parameters to the query
     *
     * @param query the query
     * @param parameters the parameter values, in order
     */
    private void setParameters(Query query, List<Object> parameters) {
        for (int i = 0; i < parameters.size(); i++) {
            // Query positions are 1-based, matching the ?1..?n text built by getFilters.
            query.setParameter(i + 1, parameters.get(i));
        }
    }

    /**
     * Checks that a field path is made of dot separated identifiers
     *
     * @param path the field path
     * @return the same path
     */
    private String checkPath(String path) {
        // A limit of -1 keeps trailing empty parts, so "a." and "a..b" are rejected as well as "".
        // Each part must be a Java identifier, for example "o.client.name", because the path is
        // concatenated into query text.
        for (String part : path.split("\\.", -1)) {
            boolean valid = !part.isEmpty() && Character.isJavaIdentifierStart(part.charAt(0));
            for (int i = 1; valid && i < part.length(); i++) {
                valid = Character.isJavaIdentifierPart(part.charAt(i));
            }
            if (!valid) {
                throw new IllegalArgumentException("Invalid field: " + path);
            }
        }
        return path;
    }

    /**
     * Return a named query completed by queryFiller
     *
     * @param namedQuery the name of the named query
     * @param queryFiller a queryFiller to complete query, make a join, by instance
     * @param entityManager a entityManager
     * @return a built query to execute
     */
    private Query getNamedQuery(String namedQuery, QueryFiller queryFiller, EntityManager entityManager) {
        // The filler receives the created query and may return a different one, which is then
        // used.
        return (queryFiller != null ? queryFiller.getFilledQuery(entityManager.createNamedQuery(namedQuery)) :
            entityManager.createNamedQuery(namedQuery));
    }
}
