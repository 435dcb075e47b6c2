package za.co.dorvilor.sars.easyfile.interfaces.localstorage;

import javax.persistence.EntityManagerFactory;

public interface EntityManagerFactoryInt {
    void disconnectDB(String dbName);
    void closeAllEMFs();
    void isDatabaseEncrypted(String dbName);
    /**
     * Connects by database and persistence unit, while disconnectDB takes only the database name.
     */
    EntityManagerFactory connectToDB(String dbName, String persistenceUnit);
}
