package za.co.dorvilor.sars.easyfile.interfaces.localstorage;

import java.util.List;
import java.util.Map;

/**
 * Generic local-storage access for entities of type T, addressed by database name and persistence
 * unit.
 */
public interface LocalStorageInt<T> {
    boolean create(String dbName, String persistenceUnit, T entity);
    /**
     * Overloads taking a TransactionManagerInt run against a manager supplied by the caller, such
     * as one from createManager.
     */
    boolean create(String dbName, String persistenceUnit, T entity, TransactionManagerInt transaction);
    List<T> read(String dbName, String persistenceUnit, Class clazz, Map<String, Object> identifierMap);
    /**
     * Three paging schemes exist. This read and paginate take pageSize with a page index,
     * findEntity takes pageSize with a skip count, and the executeNativeQuery overload with a
     * select takes limit and offset.
     */
    List<T> read(String dbName, String persistenceUnit, int pageSize, int pageNumberIndex, Class clazz, Map<String, Object> identifierMap);
    List<T> read(String dbName, String persistenceUnit, Class clazz, Map<String, Object> identifierMap, TransactionManagerInt em);
    T read(String dbName, String persistenceUnit, Class type, Object key);
    boolean update(String dbName, String persistenceUnit, T entity);
    boolean update(String dbName, String persistenceUnit, T entity, TransactionManagerInt transaction);
    boolean persistAll(String dbName, String persistenceUnit, List<T> entities);
    boolean mergeAll(String dbName, String persistenceUnit, List<T> entities);
    boolean delete(String dbName, String persistenceUnit, T entity);
    boolean delete(String dbName, String persistenceUnit, T entity, TransactionManagerInt transaction);
    boolean deleteAll(String dbName, String persistenceUnit, List<T> entity);
    boolean check(String dbName, String persistenceUnit, Class clazz, Map<String, Object> identifierMap);
    Long count(String dbName, String persistenceUnit, Class clazz, String countField, Map<String, Object> identifierMap);
    List<T> paginate(String dbName, String persistenceUnit, int pageSize, int pageNumberIndex, Class clazz, Map<String, Object> paginatorMap, boolean orderByDescending);
    long getMaximumValue(String dbName, String persistenceUnit, Class clazz, String maxField, Map<String, Object> identifierMap);
    List<T> findEntity(String dbName, String persistenceUnit, Class clazz, Map<String, Object> identifierMap);
    List<T> findEntity(String dbName, String persistenceUnit, Class clazz, Map<String, Object> identifierMap, TransactionManagerInt em);
    List<T> findEntity(String dbName, String persistenceUnit, int pageSize, int skip, Class clazz, Map<String, Object> identifierMap);
    long countSearch(String dbName, String persistenceUnit, Class clazz, Map<String, Object> parameters);
    Object executeQuery(String dbName, Class resultClass, Object[] queryParams);
    <T> List<T> executeNativeQuery(String dbName, Class<T> resultClass, Map<String, ? super Object> parameters, String where, String orderBy, int pageSize, int pageNumberIndex);
    <T> List<T> executeNativeQuery(String dbName, Class<T> resultClass, String select, Map<String, ? super Object> parameters, String where, String orderBy, int limit, int offset);
    /**
     * Counts using select and where fragments supplied by the caller, in line with the
     * executeNativeQuery overload that takes a select.
     */
    long executeCountQuery(String dbName, Class<?> entityClass, Map<String, ?> parameters, String select, String where);
    TransactionManagerInt createManager(String dbName, String persistenceUnit, Class clazz);
}
