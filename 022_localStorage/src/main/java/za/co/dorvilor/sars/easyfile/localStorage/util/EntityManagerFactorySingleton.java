/*
 * Builds and caches Hibernate JPA EntityManagerFactory instances over embedded Derby databases,
 * one per JDBC URL, and picks the entity class list from the persistence unit name (MainDB,
 * PeriodDB, PAYEREF_DB, AA88DB). Before a factory is built, the URL goes through encryptDatabase,
 * which tries plain and then encrypted connections and returns the URL that opened. Derby
 * authentication properties are then written once per URL, and for non-main units Liquibase runs
 * once per database folder. Three static maps hold the shared state (factories, URLs already set
 * up, folders already migrated). closeAllEMFs and clearMaps reset all three maps, while
 * disconnectDB shuts one database down and removes its entries.
 */
package za.co.dorvilor.sars.easyfile.localStorage.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.persistence.SharedCacheMode;
import javax.persistence.ValidationMode;
import javax.persistence.spi.ClassTransformer;
import javax.persistence.spi.PersistenceUnitInfo;
import javax.persistence.spi.PersistenceUnitTransactionType;
import javax.sql.DataSource;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.hibernate.jpa.HibernatePersistenceProvider;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.EntityManagerFactoryInt;
import za.co.dorvilor.sars.easyfile.localStorage.liquibase.LiquibaseIT;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

public class EntityManagerFactorySingleton implements EntityManagerFactoryInt {

    /**
     * Removed from payeRef and period when folder names are formed; replaceAll treats the single
     * space as a regex that matches only a literal space.
     */
    public static final String SPACE = " ";
    /**
     * Keys are full JDBC URLs compared as exact strings, so two spellings of the same database
     * (for example with and without a trailing ';') are separate entries.
     */
    private static Map<String, EntityManagerFactory> emfMap = new HashMap<>();
    /**
     * Holds TRUE for each URL whose four authentication calls all succeeded, and no entry
     * otherwise. Keys are the URL returned by encryptDatabase, so they may carry encryption
     * attributes.
     */
    private static Map<String, Boolean> propertiesAddedMap = new HashMap<>();
    /**
     * Keyed by database folder, which is the URL without the 11-character "jdbc:derby:" prefix and
     * cut off at ";create=true". An entry means Liquibase already ran for that folder since the
     * last reset.
     */
    private static Map<String, Boolean> liquibaseRunMap = new HashMap<>();
    /**
     * The four unit names switched on by buildEMF and getDbPathForPersistentUnit; in both, any
     * other name falls to the PAYEREF_DB branch.
     */
    private static final String MainDB = "MainDB";
    private static final String PeriodDB = "PeriodDB";
    private static final String PAYEREF_DB = "PAYEREF_DB";
    private static final String AA88DB = "AA88DB";

    /**
     * Synchronized on the class, so concurrent callers of this method cannot both build a factory
     * for the same path. Example: ("PeriodDB", "7123 456", "P 1") gives the key
     * "jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/7123456_P1;create=true;".
     */
    public static synchronized EntityManagerFactory getEntityManagerFactory(String persistenceUnit, String payeRef, String period) {
        try {
            // Registers the embedded driver before any connection is tried; a missing Derby jar
            // becomes an unchecked RuntimeException here.
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
            DriverManager.registerDriver(new org.apache.derby.jdbc.EmbeddedDriver());
        } catch (ClassNotFoundException | SQLException e) {
            throw new RuntimeException(e);
        }

        String dbPath = getDbPathForPersistentUnit(persistenceUnit, payeRef, period);

        EntityManagerFactory entityManagerFactory;
        // A cached factory is reused only while it is open and answers "VALUES 1"; otherwise a new
        // one is built and replaces it under the same key.
        if (emfMap.containsKey(dbPath)) {
            entityManagerFactory = emfMap.get(dbPath);
            if (!entityManagerFactory.isOpen() || !isConnectionValid(entityManagerFactory)) {
                entityManagerFactory = buildEMF(persistenceUnit, dbPath);
                emfMap.put(dbPath, entityManagerFactory);
            }
        } else {
            entityManagerFactory = buildEMF(persistenceUnit, dbPath);
            emfMap.put(dbPath, entityManagerFactory);
        }

        return entityManagerFactory;
    }

    /**
     * A blank URL falls back to the default MainDB folder. Order matters here: encryptDatabase
     * fixes the working URL first, and both the Hibernate properties and the authentication setup
     * then use that same URL.
     */
    private static EntityManagerFactory connectMainDB(String persistenceUnit, String dbUrl) {

        loadDriver();

        if (StringUtils.isBlank(dbUrl)) {
            dbUrl = "jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/MainDB;create=true";
        }

        dbUrl = encryptDatabase(dbUrl);

        Properties props = getHibernateProperties(dbUrl);

        setupDatabaseProperties(dbUrl);

        List<String> classes = new ArrayList<>();

        // The enum types are listed here as managed classes together with the entities of the main
        // database.
        classes.add("za.co.dorvilor.sars.easyfile.localentities.LocalUser");
        classes.add("za.co.dorvilor.sars.easyfile.localentities.Limiter");
        classes.add("za.co.dorvilor.sars.easyfile.localentities.LocalAccess");
        classes.add("za.co.dorvilor.sars.easyfile.localentities.LocalUserGroup");
        classes.add("za.co.dorvilor.sars.easyfile.localentities.enums.AccessLevel");
        classes.add("za.co.dorvilor.sars.easyfile.localentities.enums.Component");
        classes.add("za.co.dorvilor.sars.easyfile.localentities.enums.AccessIdentifier");
        classes.add("za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue");
        classes.add("za.co.dorvilor.sars.easyfile.remoteentities.TaxUser");
        classes.add("za.co.dorvilor.sars.easyfile.remoteentities.ReturnType");
        classes.add("za.co.dorvilor.sars.easyfile.remoteentities.TPayer");
        classes.add("za.co.dorvilor.sars.easyfile.tdentities.TaxDirectives");
        classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence");
        classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCase");
        classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCaseSupportingDocs");
        classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus");
        classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus");

        return new HibernatePersistenceProvider()
                .createContainerEntityManagerFactory(
                        archiverPersistenceUnitInfo(persistenceUnit, classes), props
                );
    }

    /**
     * Liquibase runs before Hibernate builds the factory, so its changes are in place before
     * hbm2ddl "update" compares the schema against the listed classes.
     */
    private static EntityManagerFactory connectPAYERefOrPeriodDB(String persistenceUnit, String dbPath) {

        loadDriver();

        dbPath = encryptDatabase(dbPath);

        setupDatabaseProperties(dbPath);

        runLiquibaseForDb(dbPath);

        List<String> classes = new ArrayList<>();

        // When called from buildEMF the unit is exactly PAYEREF_DB or PeriodDB. The prefix test
        // sends PAYEREF_DB to the employer-level tables, and every other name gets the employee
        // and certificate tables.
        if (persistenceUnit.startsWith(PAYEREF_DB)) {
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.Employer");
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.Registration");
            classes.add("za.co.dorvilor.sars.easyfile.localentities.PeriodWithEmployeesCatalogue");
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.PAYESubmission");
            classes.add("za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveFile");
            classes.add("za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveRecord");
        } else {
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.Employee");
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate");
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.DirectiveNumber");
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.EmploymentTaxIncentive");
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode");
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.CertificateLog");
            classes.add("za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2");
            classes.add("za.co.dorvilor.sars.easyfile.remoteentities.EmployeePayeBean");
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.FormData");
            classes.add("za.co.dorvilor.sars.easyfile.sars2021.entities.EmployeePAYEFailures");
            classes.add("za.co.dorvilor.sars.easyfile.etventities.EmpTaxValRecord");
            classes.add("za.co.dorvilor.sars.easyfile.etventities.EmpTaxValFile");
        }

        Properties props = getHibernateProperties(dbPath);

        return new HibernatePersistenceProvider()
                .createContainerEntityManagerFactory(
                        archiverPersistenceUnitInfo(persistenceUnit, classes), props
                );
    }

    /**
     * Follows the same steps in the same order as connectPAYERefOrPeriodDB, with the AA88 entity
     * list.
     */
    private static EntityManagerFactory connectAA88DB(String persistenceUnit, String dbPath) {

        loadDriver();

        dbPath = encryptDatabase(dbPath);

        setupDatabaseProperties(dbPath);

        runLiquibaseForDb(dbPath);

        List<String> classes = new ArrayList<>();

        classes.add("za.co.dorvilor.sars.easyfile.aa88enitities.IT88MasterAgentDetails");
        classes.add("za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Employee");
        classes.add("za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List");
        classes.add("za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Recon");
        classes.add("za.co.dorvilor.sars.easyfile.aa88enitities.AA88LastSync");
        classes.add("za.co.dorvilor.sars.easyfile.aa88enitities.BulkPaymentSeq");
        classes.add("za.co.dorvilor.sars.easyfile.aa88enitities.dto.ITA88EmployeeList");

        // The lock-timeout attribute is added only to the URL handed to Hibernate. Setup and
        // Liquibase above used the URL without it.
        Properties props = getHibernateProperties(dbPath + ";derby.locks.waitTimeout=600");

        return new HibernatePersistenceProvider().createContainerEntityManagerFactory(
                archiverPersistenceUnitInfo(persistenceUnit, classes), props
        );

    }

    /**
     * Puts the same URL under both the javax and hibernate keys and the user "root" with the
     * password decrypted from EncryptionUtil.DB_PASSWORD under each credential key. Hibernate
     * connects through these values alone, because the persistence unit info supplies no
     * DataSource.
     */
    private static Properties getHibernateProperties(String dbUrl) {
        Properties props = new Properties();
        props.put("javax.persistence.jdbc.url", dbUrl);
        props.put("hibernate.connection.url", dbUrl);
        props.put("javax.persistence.jdbc.driver", "org.apache.derby.jdbc.EmbeddedDriver");
        props.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        props.put("hibernate.connection.username", "root");
        props.put("hibernate.connection.password",
                EncryptionUtil.decrypt(EncryptionUtil.DB_PASSWORD));
        // "update" lets Hibernate add missing tables and columns for the listed classes on each
        // build.
        props.put("hibernate.hbm2ddl.auto", "update");
        props.put("hibernate.dialect", "org.hibernate.dialect.DerbyTenSevenDialect");
        props.put("hibernate.show_sql", "false");
        props.put("hibernate.enable_lazy_load_no_trans", "true");
        props.put("hibernate.connection.pool_size", "50");
        props.put("hibernate.connection.initial_pool_size", "50");
        props.put("hibernate.connection.handling_mode", "delayed_acquisition_and_release_after_transaction");
        // The c3p0 pool starts at 5 connections, grows 5 at a time up to 50, and drops idle
        // connections after 1800 seconds.
        props.put("hibernate.connection.provider_class", "org.hibernate.c3p0.internal.C3P0ConnectionProvider");
        props.put("hibernate.jdbc.batch_size", "50");
        props.put("hibernate.c3p0.min_size", "5");
        props.put("hibernate.c3p0.acquire_increment", "5");
        props.put("hibernate.c3p0.max_size", "50");
        props.put("hibernate.c3p0.timeout", "1800");

        // The Derby encryption boot attributes are passed as plain properties alongside the URL.
        props.put("dataEncryption", "true");
        props.put("bootPassword", EncryptionUtil.getBoot());
        props.put("encryptionAlgorithm", "AES/CBC/NoPadding");

        props.put("jakarta.persistence.jdbc.user", "root");
        props.put("jakarta.persistence.jdbc.password",
                EncryptionUtil.decrypt(EncryptionUtil.DB_PASSWORD));
        props.put("javax.persistence.jdbc.user", "root");
        props.put("javax.persistence.jdbc.password",
                EncryptionUtil.decrypt(EncryptionUtil.DB_PASSWORD));

        // These mirror the values that setupDatabaseProperties and loadDBProps write into the
        // database itself.
        props.put("derby.connection.requireAuthentication", true);
        props.put("derby.authentication.provider", "BUILTIN");
        props.put("derby.user.root",
                EncryptionUtil.decrypt(EncryptionUtil.DB_PASSWORD));
        props.put("derby.database.propertiesOnly", true);
        props.put("derby.locks.waitTimeout", 1200);

        return props;
    }

    /**
     * Opens a temporary factory for the unit and brings six database properties to their required
     * values, then always closes the factory. Errors are printed and not rethrown. dbPath is
     * ignored for MainDB. Any name other than MainDB, PeriodDB and PAYEREF_DB goes to the AA88
     * branch, unlike buildEMF, whose default is PAYEREF_DB.
     */
    public static void loadDBProps(String persistenceUnit, String dbPath) {

        EntityManagerFactory emf = null;
        try {
            if (persistenceUnit.equals(MainDB)) {
                emf = connectMainDB(persistenceUnit, "");
            } else {
                if (persistenceUnit.equals(PeriodDB) || persistenceUnit.equals(PAYEREF_DB)) {
                    emf = connectPAYERefOrPeriodDB(persistenceUnit, dbPath);
                } else {
                    emf = connectAA88DB(persistenceUnit, dbPath);
                }
            }

            // Each check writes only on a mismatch. A stored "TRUE" against true compares equal
            // ignoring case, so nothing is written.
            checkDBProperties(emf, "derby.storage.pageCacheSize", 1000);
            checkDBProperties(emf, "derby.locks.waitTimeout", 1200);
            checkDBProperties(emf, "derby.storage.logBufferSize", 1000);
            checkDBProperties(emf, "derby.connection.requireAuthentication", true);
            checkDBProperties(emf, "derby.user.root", EncryptionUtil.decrypt(EncryptionUtil.DB_PASSWORD));
            checkDBProperties(emf, "derby.database.propertiesOnly", true);

        } catch (Exception ex) {
            System.out.println("Error loading db properties: " + ex.getMessage());
        } finally {
            if (emf != null) {
                emf.close();
            }
        }
    }

    /**
     * Runs at most once per exact URL and only if the database folder already exists relative to
     * the working directory. If the folder is missing or any SQLException occurs, nothing is
     * recorded and the next call tries again.
     */
    private static void setupDatabaseProperties(String url) {

        if (StringUtils.isBlank(url)) {
            return;
        }

        // The folder is cut at ";create=true"; a URL without it makes indexOf return -1 and
        // substring throws. For example,
        // "jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/MainDB;create=true" gives
        // "EasyFileEmployer/EasyFileEmployerDB/MainDB".
        if (propertiesAddedMap.get(url) == null) {

            // strip the "jdbc:derby:" prefix to get the database folder
            Path path = Path.of(url.substring(11, url.indexOf(";create=true")));
            if (Files.exists(path)) {

                try (Connection conn = DriverManager.getConnection(url)) {
                    for (String sql : getDataBasePropertySettings()) {
                        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
                            // The root user's password is the one parameter
                            if (stmt.getParameterMetaData().getParameterCount() > 0) {
                                stmt.setString(1, EncryptionUtil.decrypt(EncryptionUtil.DB_PASSWORD));
                            }
                            stmt.execute();
                        }
                    }

                    // The URL is marked only after all four calls ran, so a failure partway leaves
                    // it to be retried in full.
                    propertiesAddedMap.put(url, Boolean.TRUE);
                    Logger.getLogger(EntityManagerFactorySingleton.class.getName()).info("User authentication set up successfully.");
                } catch (SQLException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    /**
     * The four calls set, in order, the authentication requirement, the built-in provider, the
     * root password and propertiesOnly. Only the third uses a placeholder.
     */
    private static List<String> getDataBasePropertySettings() {

        List<String> props = new ArrayList<>();

        props.add("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.connection.requireAuthentication', 'true')");
        props.add("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.authentication.provider', 'BUILTIN')");
        props.add("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.root', ?)");
        props.add("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.database.propertiesOnly', 'true')");

        return props;
    }

    /**
     * Seed rows: two user groups, four access rows for group 1 (components 0 to 3, level 3), and
     * one limiter tied to access row 1. Every ID is fixed in the SQL text.
     */
    private static List<String> addLocalUserAccess() {

        List<String> props = new ArrayList<>();

        props.add("insert into root.LOCALUSERGROUP (ID, NAME, DISPLAYNAME, DESCRIPTION) values(1, 'PayrollAdmin', 'Payroll Administrator', 'All Access'),(2, 'DataCapturer', 'Data Capturer', 'Capture employer, employees and certificates')");
        props.add("insert into root.LOCALACCESS (ID, fk_localUserGroup, COMPONENT, ACCESSLEVEL) values (1, 1, 0, 3), (2, 1, 1, 3),(3, 1, 2, 3), (4, 1, 3, 3)");
        props.add("insert into root.LIMITER (ID, IDENTIFIER, LIMITERVALUE, fk_localAccess) values (1, 1, '2022', 1)");

        return props;
    }

    /**
     * A null from getDBProperty means the property is unset, and it is then always written.
     */
    private static void checkDBProperties(EntityManagerFactory emf, String propertyName, Object propertyValue) {
        String propSet = getDBProperty(emf, propertyName);
        if (propSet == null || !propSet.equalsIgnoreCase(propertyValue.toString())) {
            setDBProperty(emf, propertyName, propertyValue);
        }
    }

    /**
     * Runs the Derby procedure inside a resource-local transaction. Exceptions reach the caller,
     * and the EntityManager is closed either way.
     */
    private static void setDBProperty(EntityManagerFactory emf, String propertyName, Object propertyValue) {
        EntityManager em = emf.createEntityManager();
        try {

            em.getTransaction().begin();

            em.createNativeQuery("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)")
                    .setParameter(1, propertyName)
                    .setParameter(2, propertyValue)
                    .executeUpdate();

            em.getTransaction().commit();

        } finally {
            em.close();
        }
    }

    /**
     * VALUES yields one row whose first column is the stored value, or null when the property was
     * never set.
     */
    private static String getDBProperty(EntityManagerFactory emf, String propertyName) {
        EntityManager em = emf.createEntityManager();
        try {
            Query query = em.createNativeQuery("VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY(?)");
            query.setParameter(1, propertyName);
            List<?> result = query.getResultList();
            return result != null && result.get(0) != null ? result.get(0).toString() : null;
        } finally {
            em.close();
        }
    }

    /**
     * Examples with payeRef "7123 456" and period "P 1": MainDB gives ".../MainDB;create=true",
     * AA88DB gives ".../7123456_AA88DB;create=true", PeriodDB gives ".../7123456_P1;create=true;"
     * and other names give ".../7123456;create=true;". Only the last two end in ';'. A null
     * payeRef throws for every unit except MainDB.
     */
    private static String getDbPathForPersistentUnit(String persistenceUnit, String payeRef, String period) {
        return switch (persistenceUnit) {
            case MainDB ->
                String.format("jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/%s;create=true", persistenceUnit);
            case AA88DB ->
                String.format("jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/%s;create=true", payeRef.replaceAll(SPACE, "") + "_" + AA88DB);
            case PeriodDB ->
                String.format("jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/%s;create=true;", String.format("%s_%s", payeRef.replaceAll(SPACE, ""), period.replaceAll(SPACE, "")));
            default -> // PAYEREF_DB
                String.format("jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/%s;create=true;", payeRef.replaceAll(SPACE, ""));
        };
    }

    /**
     * The folder is the cache key, so URLs for the same folder that differ only in attributes
     * share one Liquibase run. If runLiquibase throws, the folder stays unmarked and is retried
     * next time.
     */
    private static void runLiquibaseForDb(String dbUrl) {

        if (StringUtils.isBlank(dbUrl)) {
            return;
        }

        String dbFolder = dbUrl.substring(11, dbUrl.indexOf(";create=true"));

        if (liquibaseRunMap.get(dbFolder) == null) {
            if (StringUtils.isNotBlank(dbFolder)) {

                LiquibaseIT.runLiquibase(dbFolder);

                liquibaseRunMap.put(dbFolder, Boolean.TRUE);
            }
        }
    }

    /**
     * Calls encryptDatabase only for its side effects and discards the URL it returns.
     */
    @Override
    public void isDatabaseEncrypted(String dbUrl) {
        encryptDatabase(dbUrl);
    }

    /**
     * Returns the URL the caller should connect with and never throws SQLException; a null dbUrl
     * throws NullPointerException. A bare name such as "7123456;create=true" becomes
     * "jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/7123456;create=true", and a path that
     * already holds that folder only gets the "jdbc:derby:" prefix.
     */
    public static String encryptDatabase(String dbUrl) {
        Connection conn = null;
        try {

            if (!dbUrl.startsWith("jdbc:derby:")) {
                if (!dbUrl.contains("EasyFileEmployer/EasyFileEmployerDB/")) {
                    dbUrl = "jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/" + dbUrl;
                } else {
                    dbUrl = "jdbc:derby:" + dbUrl;
                }
            }

            // First tries to open the database without encryption attributes. If that fails, the
            // database is taken to be encrypted already and the encrypted URL is tried and
            // returned; an error from that attempt goes to the outer catch.
            try {
                dbUrl = dbUrl.endsWith(";create=true") ? dbUrl : dbUrl + ";create=true";
                conn = DriverManager.getConnection(dbUrl);
                conn.close();
            } catch (SQLException se) {
                dbUrl = EncryptionUtil.getDBEncryptedURL(dbUrl);
                conn = DriverManager.getConnection(dbUrl);
                conn.close();
                return dbUrl;
            }

            // Reached only after a plain connection opened. Connecting with the attributes from
            // getDBEncryptedURL applies them to that database, and the encrypted URL is returned
            // on success.
            try {
                String encryptedDbUrl = EncryptionUtil.getDBEncryptedURL(dbUrl);

                Connection encryptedConn = DriverManager.getConnection(encryptedDbUrl);

                System.out.println("Database '" + dbUrl + "' " + "encrypted successfully.");

                encryptedConn.close();
                return encryptedDbUrl;

            } catch (SQLException se) {
                // XJ040 is Derby's failed-to-start-database state; on it the URL from
                // getNewDBEncryptedURL is tried instead. Any other state returns the plain URL, so
                // the caller goes on without encryption attributes.
                if ("XJ040".equals(se.getSQLState())) {
                    String encryptedDbUrl = EncryptionUtil.getNewDBEncryptedURL(dbUrl);
                    Connection encryptedConn = DriverManager.getConnection(encryptedDbUrl);
                    System.out.println("Database '" + dbUrl + "' " + "encrypted successfully.");
                    encryptedConn.close();
                    return encryptedDbUrl;
                }

                return dbUrl;
            }
        } catch (SQLException e) {
            // Only the part before the first ';' is logged, so the encryption attributes after it
            // do not appear in the log.
            Logger.getLogger(EntityManagerFactorySingleton.class.getName()).log(Level.WARNING,
                    "Could not connect to database '" + dbUrl.split(";", 2)[0] + "' (" + e.getSQLState() + "): " + e.getMessage(), e);
            // Both branches return dbUrl as it stands at this point. If the connection at 413
            // failed, that is already the encrypted URL assigned at 412.
            if ("XJ040".equals(e.getSQLState())) {
                try {
                    if (conn != null) {
                        if (!conn.isClosed()) {
                            conn.close();
                        }
                    }

                    return dbUrl;
                } catch (SQLException ex) {
                    System.out.println(ex.getMessage());
                    return dbUrl;
                }
            } else {
                return dbUrl;
            }
        }
    }

    /**
     * After the reset, the next request for any database builds a new factory, sets properties
     * again and reruns Liquibase. If a close throws, forEach stops and the maps are not replaced.
     */
    @Override
    public void closeAllEMFs() {
        emfMap.values().forEach(EntityManagerFactory::close);
        emfMap = new HashMap<>();
        propertiesAddedMap = new HashMap<>();
        liquibaseRunMap = new HashMap<>();
    }

    /**
     * Static equivalent of closeAllEMFs for callers without an instance.
     */
    public static void clearMaps() {
        emfMap.values().forEach(EntityManagerFactory::close);
        emfMap = new HashMap<>();
        propertiesAddedMap = new HashMap<>();
        liquibaseRunMap = new HashMap<>();
    }

    /**
     * Adds the prefix and create=true as needed; for example,
     * "EasyFileEmployer/EasyFileEmployerDB/7123456;" becomes
     * "jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/7123456;create=true". Cleanup in finally
     * runs whether or not the shutdown succeeded.
     */
    @Override
    public void disconnectDB(String dbUrl) {

        dbUrl = dbUrl.startsWith("jdbc:derby:") ? dbUrl : "jdbc:derby:" + dbUrl;

        if (!dbUrl.contains("create=true")) {
            if (!dbUrl.endsWith(";")) {
                dbUrl = dbUrl + ";create=true";
            } else {
                dbUrl = dbUrl + "create=true";
            }
        }

        try {
            //close the db gracefully
            Logger.getLogger(EntityManagerFactorySingleton.class.getName()).info("Shutting down DB:" + dbUrl);
            shutdownDB(EncryptionUtil.getDBEncryptedURL(dbUrl));
            Logger.getLogger(EntityManagerFactorySingleton.class.getName()).info("DB shutdown normally." + dbUrl);

        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);

        } finally {
            //cleanup
            if (emfMap != null && emfMap.containsKey(dbUrl)) {
                EntityManagerFactory emf = emfMap.get(dbUrl);
                if (emf.isOpen()) {
                    emf.close();
                }
                emfMap.put(dbUrl, null);
                emfMap.remove(dbUrl);
            }

            String dbFolder = dbUrl.substring(11, dbUrl.indexOf(";create=true"));
            String propsKeyPrefix = "jdbc:derby:" + dbFolder + ";create=true";
            // Removal here is by prefix, because stored keys may carry encryption attributes after
            // ";create=true".
            propertiesAddedMap.keySet().removeIf(key -> key.startsWith(propsKeyPrefix));

            if ((!liquibaseRunMap.isEmpty()) && liquibaseRunMap.containsKey(dbFolder)) {
                liquibaseRunMap.put(dbFolder, null);
                liquibaseRunMap.remove(dbFolder);
            }
        }

    }

    /**
     * Returns null for a blank unit, and for a blank URL unless the unit is MainDB, which gets the
     * default main URL. The cache key is trimmed and prefixed, while buildEMF gets dbURL unchanged
     * and encryptDatabase adds any missing prefix.
     */
    @Override
    public EntityManagerFactory connectToDB(String persistenceUnit, String dbURL) {

        if (StringUtils.isBlank(persistenceUnit)) {
            return null;
        }

        if (StringUtils.isBlank(dbURL)) {
            if (persistenceUnit.equals((MainDB))) {
                dbURL = "jdbc:derby:EasyFileEmployer/EasyFileEmployerDB/MainDB;create=true";
            } else {
                return null;
            }
        }

        String key = dbURL.startsWith("jdbc:derby:") ? dbURL.trim() : "jdbc:derby:" + dbURL.trim();

        EntityManagerFactory emf;
        if (emfMap.containsKey(key)) {
            emf = emfMap.get(key);
            if (!emf.isOpen() || !isConnectionValid(emf)) {
                emf = buildEMF(persistenceUnit, dbURL); // rebuild only if closed or invalid
                emfMap.put(key, emf);
            }
        } else {
            emf = buildEMF(persistenceUnit, dbURL);
            emfMap.put(key, emf);
        }
        return emf;
    }

    /**
     * Any exception, including one from createEntityManager, counts as an invalid connection;
     * "VALUES 1" is the cheapest query Derby accepts.
     */
    private static boolean isConnectionValid(EntityManagerFactory emf) {
        try {
            EntityManager em = emf.createEntityManager();
            try {
                em.createNativeQuery("VALUES 1").getSingleResult();
            } finally {
                em.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unknown unit names are built as PAYEREF_DB, and the constant, not the caller's string,
     * becomes the persistence unit name.
     */
    private static EntityManagerFactory buildEMF(String persistenceUnit, String dbURL) {
        EntityManagerFactory factory;
        switch (persistenceUnit) {
            case MainDB -> factory = connectMainDB(MainDB, dbURL);
            case AA88DB -> factory = connectAA88DB(AA88DB, dbURL);
            case PeriodDB -> factory = connectPAYERefOrPeriodDB(PeriodDB, dbURL);
            default -> factory = connectPAYERefOrPeriodDB(PAYEREF_DB, dbURL);
        }
        return factory;
    }

    /**
     * Registers a new driver instance on every call; failure becomes a RuntimeException so that
     * callers need no checked handling.
     */
    private static void loadDriver() {
        try {
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
            DriverManager.registerDriver(new org.apache.derby.jdbc.EmbeddedDriver());
        } catch (ClassNotFoundException | SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * First opens the database with the given URL and reads one property, swallowing SQLExceptions
     * and rethrowing only a missing driver class. The shutdown attempt in finally runs in every
     * case.
     */
    private void shutdownDB(String dbURL) throws ClassNotFoundException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
            DriverManager.registerDriver(new org.apache.derby.jdbc.EmbeddedDriver());

            connection = DriverManager.getConnection(dbURL);
            System.out.println("Database connected successfully.");

            statement = connection.createStatement();

            // Check if authentication is required
            String sql = "VALUES SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('derby.connection.requireAuthentication')";
            resultSet = statement.executeQuery(sql);

            while (resultSet.next()) {
                System.out.println("resultSet type: " + resultSet.getType());
            }
        } catch (ClassNotFoundException | SQLException e) {
            if (e.getClass().getName().equals(ClassNotFoundException.class.getName())) {
                throw new ClassNotFoundException(e.getMessage());
            }
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }

                if (statement != null) {
                    statement.close();
                }

                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                // Nothing we can do
            }

            try {
                // Example: ".../7123456;create=true" becomes ".../7123456;shutdown=true", with any
                // encryption attributes kept. Derby reports a successful shutdown by throwing an
                // SQLException, with 08006 for one database and XJ015 for the whole system.
                String url = dbURL.replace("create=true", "shutdown=true");
                DriverManager.getConnection(url);

            } catch (SQLException e) {
                if ("XJ015".equals(e.getSQLState()) || "08006".equals(e.getSQLState())) {
                    // we got the expected exception
                    System.out.println("Database shutdown normally.");
                } else {
                    // if the error code or SQLState is different, we have unexpected exception (shutdown failed)
                    Logger.getLogger(EntityManagerFactorySingleton.class.getName()).warning("Error occurred shutting down DB: "
                            + e.getMessage());
                    e.printStackTrace(System.out);
                }
            }

        }
    }

    /**
     * Builds the persistence unit in code, so Hibernate needs no persistence.xml. No DataSource is
     * returned, so connections come from the URL and driver properties passed beside this object.
     */
    private static PersistenceUnitInfo archiverPersistenceUnitInfo(String pUnit, List<String> classes) {
        return new PersistenceUnitInfo() {
            @Override
            public String getPersistenceUnitName() {
                return pUnit;
            }

            @Override
            public String getPersistenceProviderClassName() {
                return "org.hibernate.jpa.HibernatePersistenceProvider";
            }

            @Override
            public PersistenceUnitTransactionType getTransactionType() {
                return PersistenceUnitTransactionType.RESOURCE_LOCAL;
            }

            @Override
            public DataSource getJtaDataSource() {
                return null;
            }

            @Override
            public DataSource getNonJtaDataSource() {
                return null;
            }

            @Override
            public List<String> getMappingFileNames() {
                return Collections.emptyList();
            }

            // getResources("") returns the class path roots of this class loader. Because
            // excludeUnlistedClasses is false, Hibernate may scan these roots for entities beyond
            // the listed names.
            @Override
            public List<URL> getJarFileUrls() {
                try {
                    return Collections.list(this.getClass()
                            .getClassLoader()
                            .getResources(""));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            @Override
            public URL getPersistenceUnitRootUrl() {
                return null;
            }

            @Override
            public List<String> getManagedClassNames() {
                return classes;
            }

            @Override
            public boolean excludeUnlistedClasses() {
                return false;
            }

            @Override
            public SharedCacheMode getSharedCacheMode() {
                return null;
            }

            @Override
            public ValidationMode getValidationMode() {
                return null;
            }

            // Empty on purpose, since every setting arrives through the map passed to
            // createContainerEntityManagerFactory.
            @Override
            public Properties getProperties() {
                return new Properties();
            }

            @Override
            public String getPersistenceXMLSchemaVersion() {
                return null;
            }

            @Override
            public ClassLoader getClassLoader() {
                return this.getClass().getClassLoader();
            }

            // No-op, so no bytecode enhancement is applied to the entity classes.
            @Override
            public void addTransformer(ClassTransformer transformer) {

            }

            @Override
            public ClassLoader getNewTempClassLoader() {
                return null;
            }
        };
    }

}
