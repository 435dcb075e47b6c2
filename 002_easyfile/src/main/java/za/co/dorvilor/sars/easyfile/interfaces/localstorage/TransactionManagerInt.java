/*
 * Exposes a JPA EntityManager and its EntityTransaction alongside begin, commit, rollback and
 * close, plus a manual-commit mode.
 */
package za.co.dorvilor.sars.easyfile.interfaces.localstorage;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

public interface TransactionManagerInt {
    void begin();
    void commit();
    TransactionManagerInt enableManualCommit();
    void doManualCommit();
    boolean isActive();
    boolean isOpen();
    void rollback();
    void close();
    EntityManager getEntityManager();
    EntityTransaction getTransaction();
}
