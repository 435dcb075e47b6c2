/*
 * Wraps one JPA entity manager and its current transaction, for the persistence unit PunitNameEnum
 * picks from an entity class, using a factory EntityManagerFactorySingleton supplies for a PAYE
 * reference and period. createManager builds an instance through init; callers then begin, commit
 * or roll back, and close. getEntityManager swaps in a new manager and transaction whenever the
 * current one is closed, which lets begin work again after close. With manual commit enabled,
 * commit and close do nothing, so the transaction stays open across calls until doManualCommit.
 */
package za.co.dorvilor.sars.easyfile.localStorage;

import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.TransactionManagerInt;
import za.co.dorvilor.sars.easyfile.localStorage.util.EntityManagerFactorySingleton;
import za.co.dorvilor.sars.easyfile.localentities.enums.PunitNameEnum;

public class TransactionManager implements TransactionManagerInt {

    Logger logger = Logger.getLogger(TransactionManager.class.getName());

    /**
     * Set only by enableManualCommit and never cleared here, so for the rest of this manager's
     * life commit and close return at once.
     */
    private boolean manualCommit = false;
    private EntityManagerFactory emf;
    private EntityManager em;
    private EntityTransaction tx;

    /**
     * Returns this so that createManager can build and initialise in a single expression.
     */
    private TransactionManager init(String payeRef, String period, Class entity) {
        this.emf = EntityManagerFactorySingleton.getEntityManagerFactory(
                PunitNameEnum.getEnumForClass(entity), payeRef, period);
        this.em = this.emf.createEntityManager();
        tx = em.getTransaction();
        return this;
    }

    @Override
    public void begin() {
        // A closed manager is replaced first, so the transaction begun below belongs to an open one.
        getEntityManager();
        // begin is skipped while a transaction is still active; after a commit or rollback a new
        // transaction is begun.
        if (!isActive()) {
            tx.begin();
        }
    }

    @Override
    public void commit() {

        if (manualCommit)
            return;


        // Throws IllegalStateException when no transaction is active, for example a commit with no
        // begin before it.
        tx.commit();
    }

    @Override
    public boolean isActive() {
        return tx.isActive();
    }

    @Override
    public void rollback() {
        tx.rollback();
    }

    @Override
    public void close() {
        if (manualCommit)
            return;


        this.em.close();
    }

    @Override
    public EntityManager getEntityManager() {
        if (this.em == null || !this.em.isOpen()) {
            this.em= this.emf.createEntityManager();
            // The old transaction object belongs to the closed manager, so tx is fetched again
            // from the new one.
            tx = this.em.getTransaction();
        }
        return this.em;
    }

    @Override
    public boolean isOpen() {
        return this.em.isOpen();
    }

    @Override
    public EntityTransaction getTransaction() {
        return this.tx;
    }


    public static TransactionManagerInt createManager(String payeRef, String period, Class entity) {
        return new TransactionManager().init(payeRef, period, entity);
    }

    @Override
    public TransactionManagerInt enableManualCommit() {
        manualCommit = true;
        return this;
    }

    @Override
    public void doManualCommit() {

        // With no active transaction, nothing is committed, but the entity manager is still closed.
        if (tx.isActive())
            tx.commit();

        if (this.em.isOpen())
            this.em.close();
    }
}
