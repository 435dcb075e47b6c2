/*
 * Runs a Liquibase update on one Derby database, reading "changelog_<dbType>.xml" from the
 * classpath with changeLogSchema as the default schema. run calls doRun and turns any failure into
 * a RuntimeException, except Derby's shutdown report. doRun opens Liquibase in try-with-resources
 * and, whatever happens, closes a connection and a Database in its finally block. Each connection
 * comes from getConnection, which reads only the "url" property.
 */
package za.co.dorvilor.sars.easyfile.localStorage.liquibase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import liquibase.Contexts;
import liquibase.LabelExpression;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.DatabaseException;
import liquibase.resource.ClassLoaderResourceAccessor;

import org.apache.derby.jdbc.EmbeddedDriver;

public class LiquibaseRunner {

    private final Properties properties;
    private final String changeLogSchema;
    private final String dbType;

    public LiquibaseRunner(Properties properties, String changeLogSchema, String dbType) {
        this.properties = properties;
        this.changeLogSchema = changeLogSchema;
        this.dbType = dbType;
    }

    public void run() {
        SQLException throwables;



        try {
            doRun();
        } catch (SQLException e) {
            throwables = e;
            StringBuilder errorMessage = new StringBuilder(throwables + "");
            // getNextException walks the SQLException chain, so the message lists the first error
            // and then each linked one on its own line.
            while ((throwables = throwables.getNextException()) != null) {
                errorMessage.append("\n").append(throwables);
            }
            throw new RuntimeException("Error running Liquibase changelog:\n" + errorMessage);
        } catch (Exception e) {

            // Only a DatabaseException carrying that text is swallowed; any other exception, or a
            // DatabaseException with other text, is wrapped and rethrown.
            if (e instanceof DatabaseException && e.getMessage().contains("Error closing derby cleanly")) {
                // Derby reports its shutdown as an error; ignore it
            } else throw new RuntimeException("Error running Liquibase changelog:\n" + e);
        }
    }

    private void doRun() throws Exception {

        try (Liquibase liquibase = getLiquibase()) {
            liquibase.update(new Contexts(), new LabelExpression());
        }
        finally {
            // getConnection opens a new DriverManager connection on every call, so the connection
            // closed here and the one behind getDatabase below are each freshly opened.
            Connection connection = getConnection();
            if (!connection.isClosed())
                connection.close();
            getDatabase().close();
        }
    }

    Connection getConnection() throws SQLException, ClassNotFoundException {
        // Loads and registers Derby's embedded driver on every call before connecting.
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        DriverManager.registerDriver(new EmbeddedDriver());
        String dbUrl = properties.getProperty("url");

        return DriverManager.getConnection(dbUrl);
    }

    private Database getDatabase()
            throws SQLException, DatabaseException, ClassNotFoundException {
        Connection connection = getConnection();
        DatabaseFactory databaseFactory = DatabaseFactory.getInstance();
        JdbcConnection jdbcConnection = new JdbcConnection(connection);
        // DatabaseFactory picks the Liquibase Database implementation that matches the product
        // behind the connection.
        Database database = databaseFactory.findCorrectDatabaseImplementation(jdbcConnection);
        database.setDefaultSchemaName(changeLogSchema);
        return database;
    }

    private Liquibase getLiquibase()
            throws DatabaseException, SQLException, ClassNotFoundException {
        ClassLoaderResourceAccessor accessor = new ClassLoaderResourceAccessor(getClass().getClassLoader());
        Database database = getDatabase();
        // For dbType "main" this loads "changelog_main.xml" through this class's class loader.
        return new Liquibase("changelog_" + dbType + ".xml", accessor, database);

    }


}
