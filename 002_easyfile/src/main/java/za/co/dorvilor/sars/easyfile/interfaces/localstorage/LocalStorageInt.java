/*
 * Declares create, read, update and delete, paging, counting, maximum-value and query calls, each
 * aimed at the store chosen by payeRef and period except executeQuery. Several methods come in
 * pairs, where one overload also takes a TransactionManagerInt, the type that createManager
 * returns. The two executeNativeQuery methods declare their own type parameter T, which hides the
 * interface's T, so their result type comes from resultClass and not from the entity type.
 */
package za.co.dorvilor.sars.easyfile.interfaces.localstorage;

import java.util.List;
import java.util.Map;

/**
 * Generic local-storage access for entities of type T, addressed by PAYE reference and
 * period.
 */
public interface LocalStorageInt<T> {
    /**
     * The boolean result is the only sign of success, since the stored entity is not returned.
     */
    boolean create(String payeRef, String period, T entity);
    boolean create(String payeRef, String period, T entity, TransactionManagerInt transaction);
    /**
     * clazz is a raw Class, so the compiler does not tie it to T, and identifierMap carries the
     * criteria that pick the rows.
     */
    List<T> read(String payeRef, String period, Class clazz, Map<String, Object> identifierMap);
    /**
     * Every paged method takes pageSize and a 1-based pageNumber.
     */
    List<T> read(String payeRef, String period, int pageSize, int pageNumber, Class clazz, Map<String, Object> identifierMap);
    List<T> read(String payeRef, String period, Class clazz, Map<String, Object> identifierMap, TransactionManagerInt em);
    /**
     * Looks up one entity of the given type by key, where the read overloads above return lists.
     */
    T read(String payeRef, String period, Class type, Object key);
    boolean update(String payeRef, String period, T entity);
    boolean update(String payeRef, String period, T entity, TransactionManagerInt transaction);
    boolean persistAll(String payeRef, String period, List<T> entities);
    boolean mergeAll(String payeRef, String period, List<T> entities);
    boolean delete(String payeRef, String period, T entity);
    boolean delete(String payeRef, String period, T entity, TransactionManagerInt transaction);
    boolean deleteAll(String payeRef, String period, List<T> entity);
    /**
     * Takes the same clazz and identifierMap as read but answers only with a boolean.
     */
    boolean check(String payeRef, String period, Class clazz, Map<String, Object> identifierMap);
    /**
     * countField names the field counted, and the result is a boxed Long, while countSearch and
     * getMaximumValue return a primitive long.
     */
    Long count(String payeRef, String period, Class clazz, String countField, Map<String, Object> identifierMap);
    /**
     * Takes a paginatorMap instead of an identifierMap, plus an isSearch flag.
     */
    List<T> paginate(String payeRef, String period, int pageSize, int pageNumber, Class clazz, Map<String, Object> paginatorMap, boolean isSearch);
    /**
     * maxField names the field whose largest value, among rows matching identifierMap, comes back
     * as a long.
     */
    long getMaximumValue(String payeRef, String period, Class clazz, String maxField, Map<String, Object> identifierMap);
    List<T> findEntity(String payeRef, String period, Class clazz, Map<String, Object> identifierMap);
    List<T> findEntity(String payeRef, String period, Class clazz, Map<String, Object> identifierMap, TransactionManagerInt em);
    List<T> findEntity(String payeRef, String period, int pageSize, int pageNumber, Class clazz, Map<String, Object> identifierMap);
    long countSearch(String payeRef, String period, Class clazz, Map<String, Object> parameters);
    /**
     * The only method here that takes neither payeRef nor period; its parameters are an array
     * rather than a map, and its result is an untyped Object.
     */
    Object executeQuery(String jpql, Class resultClass, Object[] queryParams);
    <T> List<T> executeNativeQuery(String sql, Class<T> resultClass, Map<String, ? super Object> parameters, String payeRef, String period, int pageSize, int pageNumber);
    <T> List<T> executeNativeQuery(String sql, Class<T> resultClass, String resultMapping, Map<String, ? super Object> parameters, String payeRef, String period, int pageSize, int pageNumber);
    /**
     * Runs the native count query sql in the database picked by payeRef and period.
     */
    long executeCountQuery(String sql, Class<?> entityClass, Map<String, ?> parameters, String payeRef, String period);
    /**
     * clazz is passed along with payeRef and period, so a manager is built for one entity class in
     * one store.
     */
    TransactionManagerInt createManager(String payeRef, String period, Class clazz);
}
