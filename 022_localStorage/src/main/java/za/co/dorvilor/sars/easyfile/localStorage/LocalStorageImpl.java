/*
 * Stores, reads, updates and removes JPA entities in a database chosen by payeRef and period. Each
 * public operation except executeQuery first runs three StringUtil.isValidDB checks: payeRef,
 * period, and payeRef plus DB_SUFFIX. If any check fails, the operation returns false, zero, null
 * or an empty list. Entity managers come either from a TransactionManagerInt made by createManager
 * or straight from the factory that EntityManagerFactorySingleton returns for the entity class's
 * persistence unit, payeRef and period. Query methods turn a map of attribute names to values into
 * JPQL with positional parameters ?1, ?2 in map iteration order. They pass it to protected helpers
 * that begin a transaction, run the query, commit or roll back, and always close the manager.
 */
package za.co.dorvilor.sars.easyfile.localStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;

import org.hibernate.Session;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.TransactionManagerInt;
import za.co.dorvilor.sars.easyfile.interfaces.logging.LoggingInt;
import za.co.dorvilor.sars.easyfile.localStorage.osgi.LocalStorageBundleActivator;
import za.co.dorvilor.sars.easyfile.localStorage.util.EntityManagerFactorySingleton;
import za.co.dorvilor.sars.easyfile.localStorage.util.RetryUtils;
import za.co.dorvilor.sars.easyfile.localStorage.util.StringUtil;
import za.co.dorvilor.sars.easyfile.localentities.enums.PunitNameEnum;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * T is the entity type of the typed methods. Overloads that take a Class or an Object cast query
 * results to List<T> unchecked, so returnType has to match T for callers to read the elements
 * safely.
 */
public class LocalStorageImpl<T> implements LocalStorageInt<T> {

    /**
     * Used only in the third validity check, payeRef + DB_SUFFIX. The factory lookups below
     * receive the bare payeRef.
     */
    private static final String DB_SUFFIX = "_AA88DB";

    private static final Logger logger = Logger.getLogger(LocalStorageImpl.class.getName());


    /**
     * Holds no instance state, so one object can serve calls for any payeRef and period.
     */
    public LocalStorageImpl() {
    }

    @Override
    public boolean create(String payeRef, String period, T entity) {
         // Builds a new manager for this single call. The four-argument overload closes it in its
         // finally block.
         return create(payeRef, period, entity, createManager(payeRef, period, entity.getClass()));
    }

    @Override
    public boolean create(String payeRef, String period, T entity, TransactionManagerInt manager) {
        // Fails with false before the manager is used. The same three checks open every public
        // operation below except executeQuery.
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return false;
        }
        final T finalEntity = entity;

        try {
            // Each run of the lambda begins, persists and commits on this same manager, so any
            // repeated run by RetryUtils reuses it.
            return RetryUtils.retryOnException(5, () -> {
                try {
                    manager.begin();
                    manager.getEntityManager().persist(finalEntity);
                    manager.commit();
                } catch (Exception e1) {
                    // Rolls back only while the transaction is still active, because a failure in
                    // begin leaves nothing to roll back and a failed commit may already have ended
                    // it.
                    if (manager.getTransaction().isActive()) {
                        manager.rollback();
                        logger.warning("Transaction rolled back");
                    }

                    logger.severe("Error creating entity: " + finalEntity.getClass().getName() + "\nError Message: " + e1.getMessage());
                    e1.printStackTrace();
                    // Rethrowing lets RetryUtils see the failure. The true below is reached only
                    // after a successful commit.
                    throw e1;
                }
                return true;
            });
        } catch (Exception e) {
            // Reached when RetryUtils ends with an exception. The caller receives false instead of
            // the exception.
            logger.severe(String.format("Error creating entity %s. \nError Message: %s", finalEntity.getClass().getName(), e.getMessage()));
            e.printStackTrace();
            return false;
        } finally {
            // The manager is closed on success and on failure alike, so a manager passed in by the
            // caller cannot be used again after this call.
            if (manager != null && manager.isOpen()) {
                manager.close();
            }
        }
    }

    @Override
    public List<T> read(String payeRef, String period, Class returnType,
                        Map<String, Object> selectionCriteria) {
        // The manager created here is closed by the query helper once the results are loaded.
        return read(payeRef, period, returnType, selectionCriteria, createManager(payeRef, period, returnType));
    }

    @Override
    public List<T> read(String payeRef, String period, int pageSize,
                        int pageNumber, Class returnType,
                        Map<String, Object> selectionCriteria) {
        // Delegates with isSearch set to true, so paginate joins several criteria with or rather
        // than and.
        return paginate(payeRef, period, pageSize, pageNumber, returnType, selectionCriteria, true);
    }

    @Override
    public List<T> read(String payeRef, String period, Class returnType,
                        Map<String, Object> selectionCriteria, TransactionManagerInt manager) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return List.of();
        }
        StringBuilder sb = new StringBuilder();
        // Attribute names from the map keys and the class name are written into the JPQL text, so
        // each key must be an attribute of returnType. Only the values become bound parameters.
        sb.append(String.format("select t from %s t ", returnType.getName()));
        int counter = 0;
        // Index i holds the value bound to ?(i+1). An empty map gives an empty array and a query
        // with no where clause, which returns every row.
        Object[] objArray = new Object[selectionCriteria.size()];
        if (!selectionCriteria.isEmpty()) {
            sb.append("where ");
        }
        // The last entry is recognised when counter + 1 equals the size, and it gets no trailing
        // and. With a=1 then b=2: at counter 0, 1 < 2, so 1 is stored at index 0 and "t.a = ?1 and
        // " is appended. Then 2 < 2 fails, so 2 is stored at index 1 and "t.b = ?2 " is appended.
        for (Map.Entry<String, Object> entry : selectionCriteria.entrySet()) {
            if (counter + 1 < selectionCriteria.size()) {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s = ?%s and ", entry.getKey(), counter));
            } else {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s = ?%s ", entry.getKey(), counter));
            }
        }
        // The helper closes this manager when it finishes, even though the caller supplied it.
        return (List<T>) query(manager, sb.toString(), objArray);
    }

    @Override
    public long getMaximumValue(String payeRef, String period, Class returnType,
                                String numericAttributeName,
                                Map<String, Object> selectionCriteria) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        // Same clause building as read, with max over the named attribute instead of whole
        // entities.
        sb.append(String.format("select max(t.%s) from %s t ", numericAttributeName, returnType.getName()));
        int counter = 0;
        Object[] objArray = new Object[selectionCriteria.size()];
        if (!selectionCriteria.isEmpty()) {
            sb.append("where ");
        }
        for (Map.Entry<String, Object> entry : selectionCriteria.entrySet()) {
            if (counter + 1 < selectionCriteria.size()) {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s = ?%s and ", entry.getKey(), counter));
            } else {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s = ?%s ", entry.getKey(), counter));
            }
        }
        // Over zero matching rows, JPQL max yields a single null element. The check below turns
        // that into 0, and a null or empty list also gives 0.
        List<Long> longList = (List<Long>) query(createManager(payeRef, period, returnType), sb.toString(), objArray);
        if (longList != null && !longList.isEmpty()) {
            return (longList.get(0) != null) ? longList.get(0) : 0;
        }
        return 0;
    }

    @Override
    public List<T> findEntity(String payeRef, String period, Class returnType,
                              Map<String, Object> selectionCriteria) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return List.of();
        }
        Object[] objArray = new Object[selectionCriteria.size()];
        // objArray is filled inside generateSearchQuery while the arguments are evaluated, so it
        // already holds the values when query binds them. The values go in unchanged.
        return (List<T>) query(createManager(payeRef, period, returnType), generateSearchQuery(returnType, selectionCriteria, objArray, false), objArray);
    }

    @Override
    public List<T> findEntity(String payeRef, String period, Class returnType,
                              Map<String, Object> selectionCriteria, TransactionManagerInt manager) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return List.of();
        }
        Object[] objArray = new Object[selectionCriteria.size()];
        // Same as the overload above, except that the caller's manager is used and then closed by
        // the helper.
        return (List<T>) query(manager, generateSearchQuery(returnType, selectionCriteria, objArray, false), objArray);
    }

    /**
     * Looks up one entity by its id attribute through a plain EntityManager from the factory
     * rather than a TransactionManagerInt. Returns null when validation fails or no row matches.
     */
    public T read(String payeRef, String period, Class returnType, Object id) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return null;
        }
        // The factory is selected by the persistence unit that PunitNameEnum maps returnType to,
        // together with payeRef and period.
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(returnType), payeRef, period);
        EntityManager em = emf.createEntityManager();
        String qry = String.format("select t from %s t where t.id = ?1 ", returnType.getName());
        // This goes through the paged query overload with first result 0 and at most 1 row.
        List<T> resultList = (List<T>) query(em, qry, new Object[]{id}, 0, 1);
        if (!resultList.isEmpty()) {
            return resultList.get(0);
        }
        return null;
    }

    @Override
    public List<T> findEntity(String payeRef, String period, int pageSize,
                              int pageNumber, Class returnType,
                              Map<String, Object> selectionCriteria) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return List.of();
        }
        // Pages are numbered from 1. With pageSize 20 and pageNumber 3, firstResult is 40 and at
        // most 20 rows follow, which are rows 41 to 60. A pageNumber below 1 gives a negative
        // firstResult, which JPA's setFirstResult rejects.
        int firstResult = (pageNumber - 1) * pageSize;
        int maxResult = pageSize;
        Object[] objArray = new Object[selectionCriteria.size()];
        // Has to run before the loop below, because it is the call that fills objArray.
        String searchQuery = generateSearchQuery(returnType, selectionCriteria, objArray, false);
        // The paged search matches a String value anywhere in its field
        for (int index = 0; index < objArray.length; index++) {
            // Values that are not Strings, such as numbers, are bound unchanged and compared with
            // like as given.
            if (objArray[index] instanceof String) {
                objArray[index] = "%" + objArray[index] + "%";
            }
        }

        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(returnType), payeRef, period);
        EntityManager em = emf.createEntityManager();
        // The helper commits and closes em, so no caller cleanup is needed.
        return (List<T>) query(em, searchQuery, objArray, firstResult, maxResult);
    }

    @Override
    public long countSearch(String payeRef, String period, Class returnType,
                            Map<String, Object> selectionCriteria) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return 0;
        }
        Object[] objArray = new Object[selectionCriteria.size()];
        // isCount set to true yields "select count(t) ..." with the same like conditions the paged
        // search uses, but without the added % wrappers.
        String query = generateSearchQuery(returnType, selectionCriteria, objArray, true);
        List<Long> longList = (List<Long>) query(createManager(payeRef, period, returnType), query, objArray);
        // A count query without group by returns exactly one row, so findFirst holds the total.
        return longList.stream().findFirst().get();
    }

    /**
     * Fills the caller's objArray, which must already be sized to selectionCriteria.size(). Builds
     * "like" comparisons joined by "and". Only the paged findEntity wraps String values in "%",
     * so elsewhere callers supply any wildcards themselves. For example,
     * {name="Smi"} through paged findEntity binds "%Smi%", while countSearch binds "Smi".
     */
    private String generateSearchQuery(Class returnType, Map<String, Object> selectionCriteria, Object[] objArray, boolean isCount) {
        StringBuilder sb = new StringBuilder();
        if (isCount) {
            // Lets countSearch share the where clause built for the entity search and differ only
            // in what is selected.
            sb.append(String.format("select count(t) from %s t ", returnType.getName()));
        } else {
            sb.append(String.format("select t from %s t ", returnType.getName()));
        }
        int counter = 0;
        if (!selectionCriteria.isEmpty()) {
            sb.append("where ");
        }
        for (Map.Entry<String, Object> entry : selectionCriteria.entrySet()) {
            if (counter + 1 < selectionCriteria.size()) {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s like ?%s and ", entry.getKey(), counter));
            } else {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s like ?%s ", entry.getKey(), counter));
            }
        }
        return sb.toString();
    }

    @Override
    public boolean update(String payeRef, String period, Object entity) {
        // Builds a new manager that the four-argument overload closes in its finally block.
        return update(payeRef, period, entity, createManager(payeRef, period, entity.getClass()));
    }

    @Override
    public boolean update(String payeRef, String period, Object entity, TransactionManagerInt manager) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return false;
        }
        Object finalEntity = entity;

        try {
            return RetryUtils.retryOnException(5, () -> {
                try {
                    manager.begin();
                    // merge copies the entity's state onto a managed instance, inserting a row
                    // when none exists for its id. The managed copy it returns is not passed back
                    // to the caller.
                    manager.getEntityManager().merge(finalEntity);
                    manager.commit();
                } catch (Exception e1) {
                    // Failures for an Employee are logged with getUniqueId. Failures for any other
                    // type log only the class name.
                    if (finalEntity instanceof Employee employee) {
                        logger.severe("ERROR UPDATING " + employee.getUniqueId() + ": " + e1.getMessage());
                    } else {
                        logger.severe("ERROR UPDATING " + finalEntity.getClass().getName() + ": " + e1.getMessage());
                    }

                    if (manager.isActive()) {
                        manager.rollback();
                    }
                    logStackTrace(e1);
                    throw e1;
                }
                return true;
            });
        } catch (Exception e) {
            // Logs the exception that RetryUtils ends with, then reports failure as false.
            logStackTrace(e);
            return false;
        } finally {
            if (manager != null && manager.isOpen()) {
                // Closes the manager on every path, including a caller-supplied one.
                manager.close();
            }
        }
    }

    /**
     * Inserts the whole list in one transaction, so a failure rolls back every insert in the
     * batch. There is no retry, and an exception is rethrown rather than turned into false, so
     * false comes back only from the validity check.
     */
    @Override
    public boolean persistAll(String payeRef, String period, List<T> entities) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return false;
        }
        boolean created = true;
        // The first element's class picks the persistence unit. The list must therefore be
        // non-empty, since get(0) on an empty list throws, and every element must belong to that
        // same unit.
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(entities.get(0).getClass()), payeRef, period);
        EntityManager em = emf.createEntityManager();
        EntityTransaction tx = em.getTransaction();
        try {
            tx.begin();
            for (T entity : entities) {
                em.persist(entity);
            }
            tx.commit();
        } catch (Exception e) {
            created = false;
            logStackTrace(e);

            if (tx.isActive()) {
                tx.rollback();
            }
            // The failure reaches the caller as an exception, after the rollback and after the
            // finally block has closed em.
            throw e;
        } finally {
            em.close();
        }
        return created;
    }

    /**
     * Same single-transaction pattern as persistAll, using merge so that both new and existing
     * entities are written. It also needs a non-empty list.
     */
    @Override
    public boolean mergeAll(String payeRef, String period, List<T> entities) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return false;
        }
        boolean created = true;
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(entities.get(0).getClass()), payeRef, period);
        EntityManager em = emf.createEntityManager();
        EntityTransaction tx = em.getTransaction();
        try {
            tx.begin();
            for (T entity : entities) {
                em.merge(entity);
            }
            tx.commit();
        } catch (Exception e) {
            created = false;
            logStackTrace(e);

            if (tx.isActive()) {
                tx.rollback();
            }
            throw e;
        } finally {
            em.close();
        }

        return created;
    }

    @Override
    public boolean delete(String payeRef, String period,
                          T entity) {
        // Builds a new manager that the four-argument overload closes in its finally block.
        return delete(payeRef, period, entity, createManager(payeRef, period, entity.getClass()));
    }

    @Override
    public boolean delete(String payeRef, String period, Object entity, TransactionManagerInt manager) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return false;
        }
        Object finalEntity = entity;
        try {
            return RetryUtils.retryOnException(5, () -> {
                boolean deleted = true;
                try {
                    manager.begin();
                    // remove accepts only a managed instance, so the possibly detached entity is
                    // merged first and the managed copy returned by merge is removed. Passing a
                    // detached object to remove throws IllegalArgumentException.
                    Object managedEntity = manager.getEntityManager().merge(finalEntity);
                    manager.getEntityManager().remove(managedEntity);
                    manager.commit();
                } catch (Exception e1) {
                    deleted = false;
                    logStackTrace(e1);
                    if (manager.isActive()) {
                        manager.rollback();
                    }
                    throw e1;
                }
                return deleted;
            });
        } catch (Exception e) {
            // Only the final message is logged here, because each failed attempt already logged
            // its stack trace inside the lambda.
            logger.severe(String.format("Error deleting entity %s. Error Message: %s", finalEntity.getClass().getName(), e.getMessage()));
            return false;
        } finally {
            if (manager != null && manager.isOpen()) {
                manager.close();
            }
        }
    }

    /**
     * Removes every entity in one transaction, so one failure rolls back all removals in the list.
     * The first element chooses the persistence unit, so the list must be non-empty.
     */
    @Override
    public boolean deleteAll(String payeRef, String period,
                             List<T> entities) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return false;
        }
        boolean deleted = true;
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(entities.get(0).getClass()), payeRef, period);
        EntityManager em = emf.createEntityManager();
        EntityTransaction tx = em.getTransaction();
        try {
            tx.begin();
            for (Object entity : entities) {
                // Reassigning the loop variable changes only the local reference. The caller's
                // list still holds the objects it passed in.
                entity = em.merge(entity);
                em.remove(entity);
            }
            tx.commit();
        } catch (Exception e) {
            deleted = false;
            logStackTrace(e);
            if (tx.isActive()) {
                tx.rollback();
            }
            throw e;
        } finally {
            em.close();
        }

        return deleted;
    }

    @Override
    public boolean check(String payeRef, String period, Class returnType, Map<String, Object> selectionCriteria) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return false;
        }
        // Builds "select case when (t.a = ?1 and t.b = ?2) then true else false end from X t". The
        // conditions sit inside the case expression, not in a where clause.
        StringBuilder sb = new StringBuilder();
        sb.append("select case when (");
        int counter = 0;
        Object[] objArray = new Object[selectionCriteria.size()];
        // An empty map returns false without running a query, since the case expression needs at
        // least one condition.
        if (selectionCriteria.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, Object> entry : selectionCriteria.entrySet()) {
            if (counter + 1 < selectionCriteria.size()) {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s = ?%s and ", entry.getKey(), counter));
            } else {
                objArray[counter] = entry.getValue();
                counter++;
                // The last condition closes the parenthesis opened by "case when (".
                sb.append(String.format("t.%s = ?%s) ", entry.getKey(), counter));
            }
        }
        sb.append(String.format("then true else false end from %s t", returnType.getName()));
        // one boolean per row; true if any row matches the criteria
        List<Boolean> results = (List<Boolean>) query(createManager(payeRef, period, returnType), sb.toString(), objArray);
        return results.stream().anyMatch(Boolean.TRUE::equals);
    }

    @Override
    public Long count(String payeRef, String period, Class returnType, String attributeName,
                      Map<String, Object> selectionCriteria) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return 0L;
        }
        StringBuilder sb = new StringBuilder();
        // count over an attribute path counts only rows where that attribute is not null. With
        // {status=1}, the query becomes "select count(t.attr) from X t where t.status = ?1 ".
        sb.append(String.format("select count(t.%s) from %s t ",
                attributeName,
                returnType.getName()));
        int counter = 0;
        Object[] objArray = new Object[selectionCriteria.size()];
        if (!selectionCriteria.isEmpty()) {
            sb.append("where ");
        }
        for (Map.Entry<String, Object> entry : selectionCriteria.entrySet()) {
            if (counter + 1 < selectionCriteria.size()) {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s = ?%s and ", entry.getKey(), counter));
            } else {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s = ?%s ", entry.getKey(), counter));
            }
        }
        List<Long> longList = (List<Long>) query(createManager(payeRef, period, returnType), sb.toString(), objArray);
        // Count without group by gives a single row, so the first element is the total.
        return longList.stream().findFirst().get();
    }

    /**
     * With isSearch true, the conditions are joined with or, so a row matching any one criterion
     * qualifies. With false, they are joined with and. Three criteria with isSearch true give "t.a
     * = ?1 or t.b = ?2 or t.c = ?3 ORDER BY t.id DESC".
     */
    @Override
    public List<T> paginate(String payeRef, String period, int pageSize,
                            int pageNumber, Class returnType,
                            Map<String, Object> selectionCriteria, boolean isSearch) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return List.of();

        }
        // Same 1-based paging as the paged findEntity. Unlike the native query methods, a pageSize
        // of 0 is passed to setMaxResults unchanged.
        int firstResult = (pageNumber - 1) * pageSize;
        int maxResult = pageSize;

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("select t from %s t ", returnType.getName()));
        int counter = 0;
        Object[] objArray = new Object[selectionCriteria.size()];
        if (!selectionCriteria.isEmpty()) {
            sb.append("where ");
        }
        for (Map.Entry<String, Object> entry : selectionCriteria.entrySet()) {
            if (counter + 1 < selectionCriteria.size()) {
                objArray[counter] = entry.getValue();
                counter++;
                sb.append(String.format("t.%s = ?%s %s ", entry.getKey(), counter, isSearch ? "or" : "and"));
            } else {
                objArray[counter] = entry.getValue();
                counter++;
                // The final condition ends with a space, so ORDER BY can be appended directly. An
                // empty map gives "select t from X t ORDER BY t.id DESC".
                sb.append(String.format("t.%s = ?%s ", entry.getKey(), counter));
            }
        }

        // Sorting by descending id puts the largest ids on page 1, which keeps page boundaries
        // stable between calls.
        sb.append("ORDER BY t.id DESC");

        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(returnType), payeRef, period);
        EntityManager em = emf.createEntityManager();
        return (List<T>) query(em, sb.toString(), objArray, firstResult, maxResult);
    }

    @Override
    public Object executeQuery(String jquery, Class entity, Object[] parameters) {
        // Runs the caller's JPQL with parameters bound to ?1, ?2 by array position. It skips the
        // validity checks and passes null for payeRef and period to createManager.
        return query(createManager(null, null, entity), jquery, parameters);
    }

    /**
     * Runs native SQL whose rows are mapped to the entity class. Parameters are bound by name and
     * results are paged.
     */
    @Override
    public <T> List<T> executeNativeQuery(String jquery, Class<T> entity, Map<String, ? super Object> parameters,
                                          String payeRef, String period, int pageSize, int pageNumber) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return List.of();
        }
        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(entity), payeRef, period);
        EntityManager em = emf.createEntityManager();
        EntityTransaction tx = em.getTransaction();

        // Declared outside the try so it can be returned after the finally block closes em. The
        // loaded entities are detached by then.
        List<T> results;
        final int firstResult = (pageNumber - 1) * pageSize;
        int maxResult = pageSize;
        // A pageSize of 0 means no limit. With pageSize 0, firstResult is also 0 for any
        // pageNumber, so the full result comes back.
        if (maxResult == 0) {
            maxResult = Integer.MAX_VALUE;
        }

        try {
            tx.begin();
            Query query = em.createNativeQuery(jquery, entity);
            query.setFirstResult(firstResult);
            query.setMaxResults(maxResult);

            // A null map binds nothing, which suits SQL without parameters.
            if (parameters != null) {
                for (Map.Entry<String, ? super Object> entry : parameters.entrySet()) {
                    query.setParameter(entry.getKey(), entry.getValue());
                }
            }

            results = query.getResultList();
            tx.commit();
        } catch (Exception exa) {
            if (tx.isActive()) {
                tx.rollback();
            }
            throw exa;
        } finally {
            em.close();
        }
        return results;
    }

    @Override
    public <T> List<T> executeNativeQuery(String jquery, Class<T> entity, String resultMapping,
                                          Map<String, ? super Object> parameters, String payeRef, String period, int pageSize, int pageNumber) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return List.of();
        }

        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(entity), payeRef, period);
        EntityManager em = emf.createEntityManager();
        EntityTransaction tx = em.getTransaction();

        final int firstResult = (pageNumber - 1) * pageSize;
        int maxResult = pageSize;
        if (maxResult == 0) {
            maxResult = Integer.MAX_VALUE;
        }

        List<T> results;
        try {
            tx.begin();

            // Rows are shaped by the named mapping instead of the entity class.
            Query query = em.createNativeQuery(jquery, resultMapping);
            query.setFirstResult(firstResult);
            query.setMaxResults(maxResult);

            if (parameters != null) {
                for (Map.Entry<String, ? super Object> entry : parameters.entrySet()) {
                    query.setParameter(entry.getKey(), entry.getValue());
                }
            }

            results = query.getResultList();

            tx.commit();
        } catch (Exception exa) {
            if (tx.isActive()) {
                tx.rollback();
            }
            throw exa;
        } finally {
            em.close();
        }

        return results;
    }

    /**
     * Runs native SQL that must return exactly one scalar. getSingleResult throws when there is no
     * row or more than one.
     */
    @Override
    public long executeCountQuery(String sql, Class<?> entity, Map<String, ?> parameters, String payeRef,
                                  String period) {
        if (!StringUtil.isValidDB(payeRef) || !StringUtil.isValidDB(period) || !StringUtil.isValidDB(payeRef + DB_SUFFIX)) {
            return 0;
        }

        EntityManagerFactory emf = EntityManagerFactorySingleton.getEntityManagerFactory(PunitNameEnum.getEnumForClass(entity), payeRef, period);
        EntityManager em = emf.createEntityManager();
        EntityTransaction tx = em.getTransaction();

        try {
            tx.begin();

            Query query = em.createNativeQuery(sql);

            if (parameters != null) {
                for (Map.Entry<String, ?> entry : parameters.entrySet()) {
                    query.setParameter(entry.getKey(), entry.getValue());
                }
            }

            // The Java type of the scalar depends on the database and driver, so it is read
            // through Number and widened to long.
            Number result = (Number) query.getSingleResult();
            tx.commit();
            // Returning inside the try still runs the finally block, so em is closed after the
            // commit.
            return result.longValue();

        } catch (Exception ex) {
            if (tx.isActive()) {
                tx.rollback();
            }
            throw ex;
        } finally {
            em.close();
        }
    }


    /**
     * Commits the current transaction and closes em. It does nothing if em is already closed, and
     * commit expects an active transaction.
     */
    private void commit(EntityManager em) {
        if (em.isOpen()) {
            em.getTransaction().commit();
            em.close();
        }
    }

    /**
     * Rolls back only an active transaction, then closes em. An em that is already closed is left
     * alone.
     */
    private void rollBack(EntityManager em) {
        if (em.isOpen()) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    /**
     * Commits rather than rolls back any active transaction, then closes the Hibernate Session
     * unwrapped from em before closing em itself.
     */
    private void cleanup(EntityManager em) {
        if (em.isOpen()) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().commit();
            }
            Session session = em.unwrap(Session.class);
            session.close();

            em.close();
        }
    }

    /**
     * Main JPQL helper for manager-based calls. A first result of 0 with Integer.MAX_VALUE as the
     * maximum returns every row. On failure it logs, rolls back an active transaction and
     * rethrows.
     */
    protected Object query(TransactionManagerInt manager, String jquery, Object[] parameters) {
        List<Object> objectList = new ArrayList<>();
        try {
            manager.begin();
            Query query = manager.getEntityManager().createQuery(jquery);
            query.setFirstResult(0);
            query.setMaxResults(Integer.MAX_VALUE);
            if (parameters != null) {
                // JPQL positional parameters are numbered from 1, so array index i binds to
                // ?(i+1). For example, [x, y] binds ?1=x and ?2=y. A null array binds nothing.
                for (int parameterCounter = 1; parameterCounter <= parameters.length; parameterCounter++) {
                    query.setParameter(parameterCounter, parameters[parameterCounter - 1]);
                }
            }
            // The raw list is returned as Object, and callers cast it to the element type they
            // expect.
            objectList = query.getResultList();
            manager.commit();
        } catch (Exception e) {
            logStackTrace(e);
            if (manager.isActive()) {
                manager.rollback();
            }
            throw e;
        } finally {
            // Closes the manager on every path, which is why the public methods that pass a
            // manager here cannot use it afterwards.
            manager.close();
        }
        return objectList;
    }

    /**
     * Same flow as the manager overload, but it drives the EntityManager's own EntityTransaction
     * and closes em when done.
     */
    protected Object query(EntityManager em, String jquery, Object[] parameters) {
        List<Object> objectList = new ArrayList<>();
        EntityTransaction tx = em.getTransaction();
        try {
            tx.begin();
            Query query = em.createQuery(jquery);
            query.setFirstResult(0);
            query.setMaxResults(Integer.MAX_VALUE);
            if (parameters != null) {
                for (int parameterCounter = 1; parameterCounter <= parameters.length; parameterCounter++) {
                    query.setParameter(parameterCounter, parameters[parameterCounter - 1]);
                }
            }
            objectList = query.getResultList();
            tx.commit();
        } catch (Exception e) {
            logStackTrace(e);
            if (tx.isActive()) {
                tx.rollback();
            }
            throw e;
        } finally {
            em.close();
        }
        return objectList;
    }

    /**
     * jquery is the name of a named query, not query text. executeUpdate returns the number of
     * rows affected, and that count is committed before it is returned.
     */
    protected int namedUpdateQuery(EntityManager em, String jquery, Object[] parameters) {
        EntityTransaction tx = em.getTransaction();
        int result = 0;
        try {
            tx.begin();
            Query query = em.createNamedQuery(jquery);
            query.setFirstResult(0);
            query.setMaxResults(Integer.MAX_VALUE);
            if (parameters != null) {
                for (int parameterCounter = 1; parameterCounter <= parameters.length; parameterCounter++) {
                    query.setParameter(parameterCounter, parameters[parameterCounter - 1]);
                }
            }
            result = query.executeUpdate();
            tx.commit();
        } catch (Exception e) {
            logStackTrace(e);
            if (tx.isActive()) {
                tx.rollback();
            }
            throw e;
        } finally {
            em.close();
        }
        return result;
    }

    /**
     * Paged form of query. firstResult and maxResult come from the caller, such as 40 and 20 for
     * page 3 of size 20.
     */
    protected Object query(EntityManager em, String jQuery, Object[] parameters, int firstResult, int maxResult) {
        List<Object> objectList = new ArrayList<>();
        EntityTransaction tx = em.getTransaction();
        try {
            tx.begin();
            Query query = em.createQuery(jQuery);
            query.setFirstResult(firstResult);
            query.setMaxResults(maxResult);
            if (parameters != null) {
                for (int parameterCounter = 1; parameterCounter <= parameters.length; parameterCounter++) {
                    query.setParameter(parameterCounter, parameters[parameterCounter - 1]);
                }
            }
            objectList = query.getResultList();
            tx.commit();
        } catch (Exception e) {
            logStackTrace(e);
            if (tx.isActive()) {
                tx.rollback();
            }
            throw e;
        } finally {
            em.close();
        }
        return objectList;
    }

    /**
     * Runs the statements in array order inside one transaction. A failure rolls back the
     * statements already run, as far as the transaction covers them, and rethrows. An empty array
     * commits an empty transaction.
     */
    protected void executeNativeQueries(EntityManager em, String[] nativeSQLQueries) {
        EntityTransaction tx = em.getTransaction();
        try {
            tx.begin();
            for (String sql : nativeSQLQueries) {
                em.createNativeQuery(sql).executeUpdate();
            }
            tx.commit();
        } catch (Exception exa) {
            if (tx.isActive()) {
                tx.rollback();
            }
            throw exa;
        } finally {
            em.close();
        }
    }

    /**
     * Always prints the trace to standard error. It then sends a text form of the stack frames at
     * SEVERE, tagged with the runtime class, to the LoggingInt service.
     */
    protected void logStackTrace(Exception e) {
        e.printStackTrace();

        ServiceProvider<LoggingInt> loggingSP = null;
        // FrameworkUtil.getBundle returns null when the class was not loaded by an OSGi bundle.
        if (FrameworkUtil.getBundle(LocalStorageBundleActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(LocalStorageBundleActivator.class).getBundleContext();

            loggingSP = new ServiceProvider<>(bundleContext, LoggingInt.class);
        }

        String stackTrace = "";
        // Each frame adds "Method: name\nTrace: frame\n". Only the frames are included, not the
        // exception message.
        for (StackTraceElement ste : Arrays.stream(e.getStackTrace()).toList()) {
            stackTrace += "Method: " + ste.getMethodName() + "\nTrace: " + ste + "\n";
        }

        // no logging service outside the OSGi container
        if (loggingSP != null) {
            loggingSP.getService().log(Level.SEVERE, this.getClass(), stackTrace);
        }
    }

    /**
     * Every overload that takes no manager gets one here. The returned manager is closed by the
     * method that uses it.
     */
    @Override
    public TransactionManagerInt createManager(String payeRef, String period, Class type) {
        return TransactionManager.createManager(payeRef, period, type);
    }
}
