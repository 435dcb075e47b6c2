package za.co.dorvilor.sars.easyfile.interfaces.localstorage;

import javax.persistence.EntityManagerFactory;

public interface EntityManagerFactoryInt {
    void disconnectDB(String dbUrl);
    void closeAllEMFs();
    void isDatabaseEncrypted(String dbUrl);
    /**
     * Connects by persistence unit and database URL, while disconnectDB takes only the database URL.
     */
    EntityManagerFactory connectToDB(String persistenceUnit, String dbUrl);
}
