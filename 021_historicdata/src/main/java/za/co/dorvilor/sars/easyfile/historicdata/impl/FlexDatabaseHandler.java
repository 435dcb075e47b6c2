package za.co.dorvilor.sars.easyfile.historicdata.impl;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import za.co.dorvilor.sars.easyfile.exceptions.historicdata.DatabaseException;
import za.co.dorvilor.sars.easyfile.historicdata.constant.GenericEnum;
import za.co.dorvilor.sars.easyfile.historicdata.model.MonthData;
import za.co.dorvilor.sars.easyfile.historicdata.util.HistoricDataHelper;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IDatabaseHandler;
import za.co.dorvilor.sars.easyfile.model.historicdata.CertificateDataDto;
import za.co.dorvilor.sars.easyfile.model.historicdata.Company2010;
import za.co.dorvilor.sars.easyfile.model.historicdata.EmployerDataDto;
import za.co.dorvilor.sars.easyfile.model.historicdata.UserCredential;
import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;

/**
 * Reads historic PAYE data from SQLite files, opening a connection for each public call.
 * Certificate data comes back as pipe-delimited rows whose field order must match the header built
 * alongside them.
 */
public class FlexDatabaseHandler implements IDatabaseHandler {

    private static final int REF_PERIOD = 200902;
    private static final String FEBRUARY_NUMBER = "02";
    private static final Logger LOG = Logger.getLogger(FlexDatabaseHandler.class.getName());
    /**
     * This is an SQL concatenation of a literal pipe. SQLite reads the double-quoted "|" as a
     * string because no column has that name. The surrounding spaces keep it apart from the
     * adjoining column names.
     */
    private static final String PIPE_SEPARATOR = " ||\"|\"|| ";

    /**
     * Prepares and returns a PreparedStatement for the given SQL string.
     *
     * @param connection The database connection
     * @param sqlString The SQL string to prepare
     * @return A PreparedStatement object
     * @throws SQLException If a database access error occurs
     */
    private PreparedStatement prepareStatement(final Connection connection, final String sqlString) throws SQLException {
        return connection.prepareStatement(sqlString);
    }

    /**
     * Extracts the transaction year from a period.
     *
     * @param period The period in yyyyMM format
     * @return The transaction year as a string
     */
    private String getTransactionYear(final String period) {
        // The period must be all digits, e.g. "202103", or BigInteger throws
        // NumberFormatException. Periods up to 200902 return their own year. After that, February
        // keeps its year and any other month moves to the next year: "202102" gives "2021" and
        // "202103" gives "2022".
        final int periodInt = new BigInteger(period).intValue();
        final String year = StringUtils.substring(period, 0, period.length() - 2);

        if (periodInt <= REF_PERIOD) {
            return year;
        }

        // year.length() equals period.length() - 2, so this takes the last two characters as the
        // month.
        final String month = StringUtils.substring(period, year.length(), period.length());
        if (month.equals(FEBRUARY_NUMBER)) {
            return year;
        }

        final int yearInt = new BigInteger(year).intValue() + 1;
        return "" + yearInt;
    }

    /**
     * Establishes and returns a connection to the SQLite database.
     *
     * @param databaseUrl The URL of the SQLite database
     * @return A Connection object
     * @throws ClassNotFoundException If the SQLite JDBC driver is not found
     * @throws SQLException If a database access error occurs
     */
    private Connection getSqliteConnection(final String databaseUrl) throws ClassNotFoundException, SQLException {
        // A null or empty URL throws an unchecked exception before the driver is loaded.
        if (StringUtils.isEmpty(databaseUrl)) {
            throw new RuntimeException("No database URL");
        }

        // This loads the SQLite JDBC driver so DriverManager can resolve jdbc:sqlite URLs.
        Class.forName("org.sqlite.JDBC");
        final String connectionString = String.format("jdbc:sqlite:%s", databaseUrl);
        final Connection connection = DriverManager.getConnection(connectionString);
        // With autocommit on, callers never commit, including after the SEZCODES batch.
        connection.setAutoCommit(true);
        return connection;
    }

    /**
     * Retrieves distinct source codes for a given reconciliation period.
     *
     * @param connection SQLite database connection
     * @param period The period for which codes are fetched
     * @return A set of distinct source codes
     * @throws DatabaseException If a database access error occurs
     */
    private Set<String> getCodes(final Connection connection, final String period) throws DatabaseException {
        final String selectSQL = "SELECT DISTINCT(Code) FROM EmployeeCodeValue WHERE CertificateNumber IN (SELECT CertificateNumber FROM Certificate2010 WHERE ReconPeriod = ?)";
        // The TreeSet sorts the codes, and that order fixes the column order in the header and in
        // getSCDetails.
        final Set<String> codes = new TreeSet<>();

        try (PreparedStatement preparedStatement = prepareStatement(connection, selectSQL)) {
            preparedStatement.setString(1, period);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                while (resultSet.next()) {
                    codes.add(resultSet.getString("Code"));
                }
            }
        } catch (SQLException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }

        if (codes.isEmpty()) {
            final String message = String.format("No source code(s) found for period: %s", period);
            throw new DatabaseException(message);
        }

        return codes;
    }

    /**
     * Retrieves directive details for a given reconciliation period.
     *
     * @param connection SQLite database connection
     * @param period The period for which directives are fetched
     * @return A map of directive details, keyed by certificate number
     * @throws DatabaseException If a database access error occurs
     */
    private Map<String, List<String>> getDirectiveDetails(final Connection connection, final String period)
            throws DatabaseException {
        final String selectSQL = "Select CertificateNumber, DirectiveType ||\"|\"||"
                + " DirectiveNumber ||\"|\"||"
                + " IssueDate ||\"|\"||"
                + " IncomeSourceCode ||\"|\"||"
                + " Amount as DirectiveDetails"
                + " FROM DirectiveNumber"
                + " WHERE CertificateNumber in"
                + " (Select c.CertificateNumber FROM Certificate2010 As c"
                + " LEFT JOIN Employee2010 AS e"
                + " ON c.EmployeeID=e.EmployeeID"
                + " WHERE ReconPeriod = ?)";

        final Map<String, List<String>> directiveDetailMap = new HashMap<>();

        try (PreparedStatement preparedStatement = prepareStatement(connection, selectSQL)) {
            preparedStatement.setString(1, period);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                while (resultSet.next()) {
                    final String certificateNumber = resultSet.getString("CertificateNumber");
                    // getOrDefault plus put groups the rows per certificate in query order. A
                    // certificate with no directive has no key at all rather than an empty list.
                    final List<String> directiveList = directiveDetailMap.getOrDefault(certificateNumber, new LinkedList<>());
                    final String directiveDetail = resultSet.getString("DirectiveDetails");
                    directiveList.add(directiveDetail);
                    directiveDetailMap.put(certificateNumber, directiveList);
                }
            }
        } catch (SQLException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }

        return directiveDetailMap;
    }

    /**
     * Retrieves source code details for a given set of codes and reconciliation period.
     *
     * @param connection SQLite database connection
     * @param codeList Set of source codes
     * @param period The period for which source code details are fetched
     * @return A map of source code details, keyed by certificate number
     * @throws DatabaseException If a database access error occurs
     */
    private Map<String, String> getSCDetails(final Connection connection, final Set<String> codeList, final String period)
            throws DatabaseException {
        final StringBuilder selectSQLBuilder = new StringBuilder();
        // An empty codeList yields a single column, CertificateNumber AS SCDetails.
        // getCertificateData never reaches this branch because getCodes throws on an empty set.
        if (codeList.isEmpty()) {
            selectSQLBuilder.append("SELECT CertificateNumber ");
        } else {
            // Each code becomes one SUM column, adding its matching values as DECIMAL and 0.00
            // otherwise. Columns are joined by a literal pipe, so two codes give "v1|v2" with no
            // trailing pipe.
            selectSQLBuilder.append("SELECT CertificateNumber, ");
            // codes are embedded as SQL literals, so single quotes are escaped
            final String buildCodeSQL = codeList.stream().map(code -> "SUM ((CASE WHEN code='" + code.replace("'", "''") + "' THEN CAST (value as DECIMAL) ELSE 0.00 END))").collect(
                    Collectors.joining(PIPE_SEPARATOR));
            selectSQLBuilder.append(buildCodeSQL);
        }
        selectSQLBuilder.append(" AS SCDetails  FROM EmployeeCodeValue GROUP BY CertificateNumber");

        final String selectSQL = selectSQLBuilder.toString();

        final Map<String, String> scDataMap = new HashMap<>();
        try (PreparedStatement preparedStatement = prepareStatement(connection, selectSQL);
                ResultSet resultSet = preparedStatement.executeQuery()) {
            while (resultSet.next()) {
                final String certificateNumber = resultSet.getString("CertificateNumber");
                final String scDetail = resultSet.getString("SCDetails");
                scDataMap.put(certificateNumber, scDetail);
            }
        } catch (SQLException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }

        // An empty result is treated as an error rather than returned.
        if (scDataMap.isEmpty()) {
            final String message = String.format("No source code(s) details found for period: %s", period);
            throw new DatabaseException(message);
        }

        return scDataMap;
    }

    /**
     * Checks if there are any ETI (Employment Tax Incentive) records for a given period.
     *
     * @param connection SQLite database connection
     * @param period The period to check for ETI records
     * @return true if ETI records exist, false otherwise
     * @throws DatabaseException If a database access error occurs
     */
    private boolean checkForETI(final Connection connection, final String period) throws DatabaseException {
        final String selectSQL = "SELECT COUNT(ID) AS C4ETI FROM TaxLiabilityEmployeeETI WHERE PERIOD = ?";
        boolean hasEti = false;
        try (PreparedStatement preparedStatement = prepareStatement(connection, selectSQL)) {
            preparedStatement.setString(1, period);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                // COUNT always returns one row, so hasEti is false only when the count is zero.
                if (resultSet.next()) {
                    final int c4ETI = resultSet.getInt("C4ETI");
                    hasEti = c4ETI > 0;
                }
            }
        } catch (SQLException e) {
            throw new DatabaseException(e.getMessage());
        }
        return hasEti;
    }

    /**
     * Ensures the SEZCODES (Special Economic Zone) table exists, creating and populating it when missing.
     *
     * @param connection SQLite database connection
     * @throws SQLException If a database access error occurs
     * @throws DatabaseException If the table creation or population fails
     */
    private void verifyPayeSEZRecord(final Connection connection) throws SQLException, DatabaseException {
        // This only checks existence. An existing SEZCODES table is left as it is and never
        // repopulated.
        final boolean hasSEZTable = isTableAvailable(connection, "SEZCODES");
        if (!hasSEZTable) {
            LOG.info("SEZCODES table not available in PAYE db. Creating table...");
            createSEZTable(connection);
            LOG.info("Table created. Populating table...");
            populateSEZTable(connection);
            LOG.info("Table populated.");
        }
    }

    /**
     * Populates the SEZCODES table with predefined data.
     *
     * @param connection SQLite database connection
     * @throws DatabaseException If a database access error occurs
     */
    private void populateSEZTable(final Connection connection) throws DatabaseException {
        final String insertSQL = "INSERT INTO SEZCODES (ID, CODE) VALUES (?, ?)";
        // Map.of has no fixed iteration order, but each row carries its own ID, so the insert
        // order does not matter. A duplicate ID would fail the batch on the primary key.
        final Map<Integer, String> sezData = Map.of(
                1, "COE",
                2, "DTP",
                3, "EAL",
                4, "MAP",
                5, "SLB",
                6, "RIB"
        );

        try (PreparedStatement preparedStatement = prepareStatement(connection, insertSQL)) {
            for (final Map.Entry<Integer, String> entry : sezData.entrySet()) {
                preparedStatement.setInt(1, entry.getKey());
                preparedStatement.setString(2, entry.getValue());
                preparedStatement.addBatch();
            }
            preparedStatement.executeBatch();
        } catch (SQLException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }
    }

    /**
     * Creates the SEZCODES table if it doesn't exist.
     *
     * @param connection SQLite database connection
     * @throws DatabaseException If a database access error occurs
     */
    private void createSEZTable(final Connection connection) throws DatabaseException {
        // IF NOT EXISTS keeps this from failing if the table appears between the existence check
        // and the creation.
        final String createSQL = "CREATE TABLE IF NOT EXISTS SEZCODES (ID INTEGER PRIMARY KEY, CODE TEXT)";
        try (Statement statement = connection.createStatement()) {
            statement.execute(createSQL);
        } catch (SQLException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }
    }

    /**
     * Checks if a specific table is available in the database.
     *
     * @param connection SQLite database connection
     * @param tableName The name of the table to check
     * @return true if the table exists, false otherwise
     * @throws DatabaseException If a database access error occurs
     * @throws SQLException If a SQL error occurs
     */
    private boolean isTableAvailable(final Connection connection, final String tableName) throws DatabaseException, SQLException {
        final DatabaseMetaData metaData = connection.getMetaData();
        // A non-empty result means a table matching tableName exists.
        try (ResultSet resultSet = metaData.getTables(null, null, tableName, new String[]{"TABLE"})) {
            return resultSet.next();
        } catch (SQLException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }
    }

    /**
     * Retrieves certificate details for a given period.
     *
     * @param connection SQLite database connection
     * @param period The period for which certificate details are fetched
     * @return A list of certificate detail strings
     * @throws DatabaseException If a database access error occurs
     */
    private List<String> getCertificateDetail(final Connection connection, final String period) throws DatabaseException {
        // CANCELLED-SUBMITTED is rewritten with an underscore; every other status passes through
        // as stored. The certificate number must stay the first field because getCertificateData
        // splits on it. The string ends with a pipe so the code values can be appended directly.
        // When PostalAddressType is '4', the postal lines come from UnstructuredAddresses instead
        // of the employee columns.
        final String selectSQL = "SELECT c.CertificateNumber ||\"|\"|| (CASE WHEN c.Status IS \"CANCELLED-SUBMITTED\" THEN \"CANCELLED_SUBMITTED\" "
                + "ELSE c.Status END) ||\"|\"|| c.CertificateType ||\"|\"|| e.Nature ||\"|\"|| c.AssessmentYear ||\"|\"|| c.SICIND"
                + " ||\"|\"|| e.SurnameOrTradingName ||\"|\"|| e.FirstNames ||\"|\"|| e.Initials"
                + " ||\"|\"|| " + wrapInCaseStatement("e.IdentiyNumber")
                + " ||\"|\"|| " + wrapInCaseStatement("e.PassportNumer")
                + " ||\"|\"|| " + wrapInCaseStatement("e.CountryOfIssue")
                + " ||\"|\"|| " + wrapInCaseStatement("e.AlternateIDType")
                + " ||\"|\"|| " + wrapInCaseStatement("e.AlternateIDNumber")
                + " ||\"|\"|| " + wrapInCaseStatement("e.DateOfBirth")
                + " ||\"|\"|| " + wrapInCaseStatement("e.TaxReferenceNumber")
                + " ||\"|\"|| " + wrapInCaseStatement("c.SIC7Code")
                + " ||\"|\"|| " + wrapInCaseStatement("c.SEZCode")
                + " ||\"|\"||  e.EmailAddress ||\"|\"|| e.HomeTelelphoneNo ||\"|\"|| e.BusinessTelephoneNo"
                + " ||\"|\"|| e.FaxNumber ||\"|\"|| e.CellNumber"
                + " ||\"|\"|| " + wrapInCaseStatement("e.EmployerAddressUnitNo")
                + " ||\"|\"|| " + wrapInCaseStatement("e.EmployerAddressComplex")
                + " ||\"|\"|| " + wrapInCaseStatement("e.EmployerAddressStreetNo")
                + " ||\"|\"|| " + wrapInCaseStatement("e.EmployerAddressStreetName")
                + " ||\"|\"|| " + wrapInCaseStatement("e.EmployerAddressSuburb")
                + " ||\"|\"|| " + wrapInCaseStatement("e.EmployerAddressCity")
                + " ||\"|\"|| " + wrapInCaseStatement("e.EmployerAddressPostalCode")
                + " ||\"|\"|| " + wrapInCaseStatement("e.EmployerAddressCountryCode")
                + " ||\"|\"|| " + wrapInCaseStatement("e.EmployeeNumber")
                + " ||\"|\"|| " + wrapInCaseStatement("c.DateEmployedFrom")
                + " ||\"|\"|| " + wrapInCaseStatement("c.DateEmployedTo")
                + " ||\"|\"|| " + wrapInCaseStatement("c.EmploymentDate")
                + " ||\"|\"|| " + wrapInCaseStatement("c.VoluntaryOverDeduction")
                + " ||\"|\"|| " + wrapInCaseStatement("c.PayPeriodInAssessmentYear")
                + " ||\"|\"|| " + wrapInCaseStatement("c.PayPeriodsWorked")
                + " ||\"|\"|| " + wrapInCaseStatement("c.FixedTaxRate")
                + " ||\"|\"|| " + wrapInCaseStatement("e.ResidentialAddressUnitNo")
                + " ||\"|\"|| " + wrapInCaseStatement("e.ResidentialAddressComplex")
                + " ||\"|\"|| " + wrapInCaseStatement("e.ResidentialAddressStreetNo")
                + " ||\"|\"|| " + wrapInCaseStatement("e.ResidentialAddressStreetName")
                + " ||\"|\"|| " + wrapInCaseStatement("e.ResidentialAddressSuburb")
                + " ||\"|\"|| " + wrapInCaseStatement("e.ResidentialAddressCity")
                + " ||\"|\"|| " + wrapInCaseStatement("e.ResidentialAddressPostalCode")
                + " ||\"|\"|| " + wrapInCaseStatement("e.ResidentialAddressCountryCode")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressCareOf")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressCareOfIntermediary")
                + " ||\"|\"|| " + wrapInCaseStatement("e.PostalAddressType")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPOBoxOrPrivateBagInd")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalOtherPOSpecial")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalNumber")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalAgencyOrSubUnit")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalPostOffice")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalPostCode")
                + " ||\"|\"|| " + wrapInCaseStatement("e.PhysPostalCountryCode")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressUnitNo")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressComplex")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressStreetNo")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressStreetName")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressSuburb")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressCity")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressPostalCode")
                + " ||\"|\"|| " + wrapInCaseStatement("e.physPostalStreetAddressCountryCode")
                + " ||\"|\"|| (CASE WHEN e.PostalAddressType IS '4' THEN ua.UA_Line1 ELSE " + wrapInCaseStatement("e.PostalAddressLine1") + " END) "
                + " ||\"|\"|| (CASE WHEN e.PostalAddressType IS '4' THEN ua.UA_Line2 ELSE " + wrapInCaseStatement("e.PostalAddressLine2")
                + " END) "
                + " ||\"|\"|| (CASE WHEN e.PostalAddressType IS '4' THEN ua.UA_Line3 ELSE " + wrapInCaseStatement("e.PostalAddressLine3")
                + " END) "
                + " ||\"|\"|| (CASE WHEN e.PostalAddressType IS '4' THEN ua.UA_Line4 ELSE " + wrapInCaseStatement("e.PostalAddressLine4")
                + " END) "
                + " ||\"|\"|| (CASE WHEN e.PostalAddressType IS '4' THEN ua.UA_PostalCode ELSE " + wrapInCaseStatement("e.PostalAddressCode")
                + " END) "
                + " ||\"|\"|| (CASE WHEN e.PostalAddressType IS '4' THEN ua.UA_CountryCode ELSE "
                + wrapInCaseStatement("e.PostalAddressCountryCode") + " END) "
                + " ||\"|\"|| c.DirectiveNumber1 ||\"|\"|| c.DirectiveNumber2 ||\"|\"|| c.DirectiveNumber3"
                + " ||\"|\"|| e.BankAccountType ||\"|\"|| e.BankAccountNo ||\"|\"|| e.BankBranchNo ||\"|\"|| e.BankName ||\"|\"|| e.BankBranchName "
                + "||\"|\"|| e.AccountHolderName ||\"|\"|| e.EmployeeAccountHolderRelationship"
                + " ||\"|\"|| " + wrapInCaseStatement("c.DateCreated")
                + " ||\"|\"|| " + wrapInCaseStatement("c.DateSubmitted")
                + "||\"|\" AS CertDetails"
                + " FROM (SELECT * FROM Certificate2010 WHERE ReconPeriod = ? AND Status != ?) AS c"
                + " LEFT JOIN (Employee2010 AS e"
                + " LEFT JOIN UnstructuredAddresses ua"
                + " ON e.EmployeeID = ua.UA_EmployeeID)"
                + " ON c.EmployeeID = e.EmployeeID";

        final List<String> data = new LinkedList<>();

        try (PreparedStatement preparedStatement = prepareStatement(connection, selectSQL)) {
            preparedStatement.setString(1, period);
            // The second placeholder excludes INCOMPLETE certificates from the result.
            preparedStatement.setString(2, CertificateStatusEnum.INCOMPLETE.name());

            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                while (resultSet.next()) {
                    final String certDetails = resultSet.getString("CertDetails");
                    // Blank rows are dropped. An empty result is only logged here, whereas
                    // getCodes and getSCDetails throw.
                    if (za.co.dorvilor.sars.easyfile.utils.StringUtils.isNotBlank(certDetails)) {
                        data.add(certDetails);
                    }
                }
            }
        } catch (SQLException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }

        if (data.isEmpty()) {
            final String message = String.format("No certificate details found for period: %s", period);
            LOG.info(message);
        }

        return data;
    }

    /**
     * Wraps a SQL statement in a CASE statement to handle NULL values.
     *
     * @param statement The SQL statement to wrap
     * @return The wrapped SQL statement
     */
    private String wrapInCaseStatement(final String statement) {
        // A NULL operand turns a whole || chain NULL, so nullable columns are replaced by an empty
        // string before concatenation. The surrounding spaces let the result sit directly between
        // operators.
        return " (CASE WHEN " + statement + " IS NOT NULL THEN " + statement + " ELSE " + "\"\" END) ";
    }

    /**
     * Retrieves ETI (Employment Tax Incentive) details for a given period.
     *
     * @param connection SQLite database connection
     * @param period The period for which ETI details are fetched
     * @return A map of ETI details, keyed by certificate number
     * @throws DatabaseException If a database access error occurs
     */
    private Map<String, String> getETIDetail(final Connection connection, final String period) throws DatabaseException {
        final StringBuilder selectSQLBuilder = new StringBuilder();

        // Month values are concatenated from March through February. This order must match the 12
        // ETI header repeats appended in getCertificateData.
        selectSQLBuilder.append("SELECT ").append(" sub.* FROM Certificate2010 AS c ")
                .append("LEFT OUTER JOIN (")
                .append("SELECT ss03.CERTIFICATENUMBER, ")
                .append("ss03.FK_ID, ")
                .append("ss03.etiMARCH || ")
                .append("ss04.etiAPRIL || ")
                .append("ss05.etiMAY || ")
                .append("ss06.etiJUNE || ")
                .append("ss07.etiJULY || ")
                .append("ss08.etiAUGUST || ")
                .append("ss09.etiSEPTEMBER || ")
                .append("ss10.etiOCTOBER || ")
                .append("ss11.etiNOVEMBER || ")
                .append("ss12.etiDECEMBER || ")
                .append("ss01.etiJANUARY || ")
                .append("ss02.etiFEBRUARY AS etiDetails FROM ");
        appendRepeatSQL(selectSQLBuilder);
        // Certificate2010 drives this join, so certificates without ETI rows come back with NULL
        // sub columns. The null check on CERTIFICATENUMBER below drops them.
        selectSQLBuilder.append(") AS sub ON c.CertificateNumber = sub.CERTIFICATENUMBER");

        final String selectSQL = selectSQLBuilder.toString();

        final Map<String, String> data = new HashMap<>();

        try (PreparedStatement preparedStatement = prepareStatement(connection, selectSQL)) {
            // The built SQL holds exactly one placeholder per month block, each in that block's
            // PERIOD filter, so the same period is bound twelve times. Changing the number of
            // month blocks means changing this bound.
            for (int i = 1; i <= 12; i++) {
                preparedStatement.setString(i, period);
            }
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                while (resultSet.next()) {
                    // A NULL etiDetails means some month block concatenated a NULL. It is replaced
                    // by 96 pipes (12 months x 8 fields), the same empty shape getCertificateData
                    // uses for certificates with no ETI entry.
                    final String etiDetails = Optional.ofNullable(resultSet.getString("etiDetails"))
                            .orElse("|".repeat(96));
                    Optional.ofNullable(resultSet.getString("CERTIFICATENUMBER"))
                            .ifPresent(certificateNumber -> data.put(certificateNumber, etiDetails));
                }
            }
        } catch (SQLException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }

        return data;
    }

    /**
     * Appends repeated SQL for each month to the given StringBuilder.
     *
     * @param selectSQLBuilder StringBuilder to append SQL to
     */
    private void appendRepeatSQL(final StringBuilder selectSQLBuilder) {
        final String repeatSQL = "(SELECT s1.FK_ID, "
                + "s1.Month7006 ||\"|\"|| "
                + "s1.PI7005 ||\"|\"|| "
                + "(CASE WHEN s2.SEZ7009 IS NOT NULL THEN s2.SEZ7009 ELSE \"\" END) ||\"|\"|| "
                + "s3.HRS7007 ||\"|\"|| "
                + "s4.RP7002 ||\"|\"|| "
                + "s5.MW7003 ||\"|\"|| "
                + "s6.WP7008 ||\"|\"|| "
                + "s7.ETI7004||\"|\" AS eti%MONTH%, "
                + "s.CERTIFICATENUMBER FROM ("
                + "SELECT ID, CERTIFICATENUMBER FROM TaxLiabilityEmployeeETI WHERE PERIOD = ? ORDER BY CERTIFICATENUMBER) AS s "
                + "LEFT JOIN (SELECT FK_ID, \"%MONTH_NO%\" AS Month7006, %MONTH% AS PI7005 FROM TaxLiabilityEmployeeETIData WHERE TYPE = \"EPI\") AS s1 "
                + "ON s.ID=S1.FK_ID "
                + "LEFT JOIN (SELECT d.FK_ID, d.%MONTH%, sez.CODE AS SEZ7009 FROM TaxLiabilityEmployeeETIData AS d "
                + "LEFT JOIN SEZCodes AS sez ON d.%MONTH%=sez.ID WHERE TYPE = \"SEZ\") AS s2 ON s1.FK_ID=s2.FK_ID "
                + "LEFT JOIN (SELECT FK_ID, %MONTH% AS HRS7007 FROM TaxLiabilityEmployeeETIData WHERE TYPE = \"EHS\") AS s3 ON s1.FK_ID=s3.FK_ID "
                + "LEFT JOIN (SELECT FK_ID, %MONTH% AS RP7002 FROM TaxLiabilityEmployeeETIData WHERE TYPE = \"EMR\") AS s4 ON s1.FK_ID=s4.FK_ID "
                + "LEFT JOIN (SELECT FK_ID, %MONTH% AS MW7003 FROM TaxLiabilityEmployeeETIData WHERE TYPE = \"EMW\") AS s5 ON s1.FK_ID=s5.FK_ID "
                + "LEFT JOIN (SELECT FK_ID, %MONTH% AS WP7008 FROM TaxLiabilityEmployeeETIData WHERE TYPE = \"EWP\") AS s6 ON s1.FK_ID=s6.FK_ID "
                + "LEFT JOIN (SELECT FK_ID, %MONTH% AS ETI7004 FROM TaxLiabilityEmployeeETIData WHERE TYPE = \"EETI\") AS s7 ON s1.FK_ID=s7.FK_ID) AS ss%MONTH_NO% ";

        // This loop relies on SARS_MONTH starting with MARCH. March is the only block not preceded
        // by LEFT JOIN, and every later block joins on ss03.FK_ID. The outer select reads ss01 to
        // ss12, so number() must return two-digit values.
        for (final MonthData monthData : HistoricDataHelper.SARS_MONTH) {
            final boolean isNotMarch = !monthData.name().equals("MARCH");
            if (isNotMarch) {
                selectSQLBuilder.append("LEFT JOIN ");
            }
            // %MONTH% never matches inside %MONTH_NO%, so the replacement order does not matter.
            // name() becomes a column of TaxLiabilityEmployeeETIData, and number() becomes both
            // the ss alias suffix and the literal month value.
            String replace = repeatSQL.replaceAll("%MONTH%", monthData.name());
            replace = replace.replaceAll("%MONTH_NO%", monthData.number());
            selectSQLBuilder.append(replace);

            if (isNotMarch) {
                selectSQLBuilder
                        .append("ON ss03.FK_ID=ss")
                        .append(monthData.number())
                        .append(".FK_ID ");
            }
        }

    }

    /**
     * Converts raw source code values into a list of maps, each representing a certificate.
     *
     * @param codeSet A set of source codes
     * @param scDetails A list of source code details as strings
     * @return A list of maps, each representing a certificate's source code values
     */
    private List<Map<String, String>> getCodeDetails(final Set<String> codeSet, final List<String> scDetails) {
        final List<Map<String, String>> retData = new LinkedList<>();

        for (int i = 0; i < scDetails.size(); i++) {
            final String scDetail = scDetails.get(i);
            // split drops trailing empty strings, so empty trailing values leave the last codes
            // out of the map. Codes and values pair by position and stop at the shorter list.
            final String[] codeValueArr = scDetail.split("\\|");
            final List<String> codeValueList = Arrays.asList(codeValueArr);

            final Iterator<String> codeSetIterator = codeSet.iterator();
            final Iterator<String> codeValueListIterator = codeValueList.iterator();
            final Map<String, String> codeValueMap = new LinkedHashMap<>();

            while (codeSetIterator.hasNext() && codeValueListIterator.hasNext()) {
                codeValueMap.put(codeSetIterator.next(), codeValueListIterator.next());
            }

            retData.add(codeValueMap);
        }
        return retData;
    }

    /**
     * Converts employer details string into an EmployerDataDto object.
     *
     * @param empDetails Employer details string from the database
     * @return An EmployerDataDto object
     */
    private EmployerDataDto buildEmployerDataDto(final String empDetails) {
        // The list holds the employer header first and the data row second.
        final List<String> employerData = List.of(GenericEnum.EMPLOYER_HEADER.value(), empDetails);
        return new EmployerDataDto(employerData, empDetails);
    }

    /**
     * Retrieves source codes and their values for a given certificate number.
     *
     * @param connection SQLite database connection
     * @param certificateNumber The certificate number to fetch source codes for
     * @return A list of SourceCode objects
     * @throws DatabaseException If a database access error occurs
     */
    private List<SourceCode> getSourceCodesByCertNumber(final Connection connection, final String certificateNumber) throws DatabaseException {
        final String selectSQL = "SELECT Code, Value FROM EmployeeCodeValue WHERE CertificateNumber = ?";

        final List<SourceCode> sourceCodes = new ArrayList<>();
        // Failures while running the query become DatabaseException, while failures preparing the
        // statement are wrapped in RuntimeException by the outer catch. An empty list is only
        // logged, not thrown.
        try (PreparedStatement preparedStatement = prepareStatement(connection, selectSQL)) {
            preparedStatement.setString(1, certificateNumber);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                while (resultSet.next()) {
                    final String code = resultSet.getString("Code");
                    final String value = resultSet.getString("Value");
                    sourceCodes.add(new SourceCode(code, value));
                }
            } catch (SQLException e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
                throw new DatabaseException(e.getMessage());
            }
            if (sourceCodes.isEmpty()) {
                final String message = String.format("No source code(s) details found for certificateNumber: %s", certificateNumber);
                LOG.info(message);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return sourceCodes;
    }

    /**
     * Retrieves user credentials from the Flex EasyFile database.
     *
     * @param databaseUrl The URL of the Flex EasyFile database
     * @param username The username to look up
     * @return An Optional containing UserCredential if found, empty otherwise
     * @throws DatabaseException If a database access error occurs
     */
    @Override
    public Optional<UserCredential> getUserFromFlexEasyFileDB(final String databaseUrl, final String username) throws DatabaseException {
        if (StringUtils.isEmpty(databaseUrl) || StringUtils.isEmpty(username)) {
            throw new IllegalArgumentException("Database URL and/or username cannot be empty/null.");
        }

        Optional<UserCredential> userCredential = Optional.empty();
        final String selectSQL = "SELECT * FROM LOCALLOGIN WHERE UserName = ?";

        try (Connection connection = getSqliteConnection(databaseUrl);
                PreparedStatement preparedStatement = prepareStatement(connection, selectSQL)) {
            preparedStatement.setString(1, username);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                // Only the first matching row is used.
                if (resultSet.next()) {
                    final String password = resultSet.getString("Password");
                    final String passwordHint = resultSet.getString("PasswordHint");
                    userCredential = Optional.of(new UserCredential(username, password, passwordHint));
                }
            }
        } catch (SQLException | ClassNotFoundException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }

        return userCredential;
    }

    /**
     * Retrieves Company2010 information for a given PAYE reference.
     *
     * @param databaseUrl The URL of the database
     * @param payeReference The PAYE reference to look up
     * @return An Optional containing Company2010 if found, empty otherwise
     * @throws DatabaseException If a database access error occurs
     */
    @Override
    public Optional<Company2010> getCompany2010ForPayeRef(final String databaseUrl, final String payeReference)
            throws DatabaseException {
        if (StringUtils.isEmpty(databaseUrl) || StringUtils.isEmpty(payeReference)) {
            throw new IllegalArgumentException("Database URL and/or PAYE reference cannot be empty/null.");
        }

        Optional<Company2010> company2010 = Optional.empty();
        final String selectSQL = "SELECT SIC7Code, SEZCode FROM COMPANY2010 WHERE PAYERefNumber = ?";

        try (Connection connection = getSqliteConnection(databaseUrl);
                PreparedStatement preparedStatement = prepareStatement(connection, selectSQL)) {
            preparedStatement.setString(1, payeReference);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                // Only the first matching row is used.
                if (resultSet.next()) {
                    final String sic7Code = resultSet.getString("SIC7Code");
                    final String sezCode = resultSet.getString("SEZCode");
                    company2010 = Optional.of(new Company2010(sic7Code, sezCode));
                }
            }
        } catch (SQLException | ClassNotFoundException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }

        return company2010;
    }

    /**
     * Retrieves employer data for a given PAYE reference and period.
     *
     * @param databaseUrl The URL of the database
     * @param payeReference The PAYE reference to look up
     * @param period The reconciliation period
     * @param company2010 The Company2010 object containing SIC and SEZ codes
     * @return An Optional containing EmployerDataDto if found, empty otherwise
     * @throws DatabaseException If a database access error occurs
     */
    @Override
    public Optional<EmployerDataDto> getEmployerData(final String databaseUrl, final String payeReference, final String period, final Company2010 company2010)
            throws DatabaseException {
        if (StringUtils.isEmpty(databaseUrl) || StringUtils.isEmpty(payeReference) || StringUtils.isEmpty(period)) {
            throw new IllegalArgumentException("Database URL and/or PAYE reference and/or period cannot be empty/null.");
        }

        // PIPE_SEPARATOR puts a literal pipe between fields, so EmpDetails is one pipe-delimited
        // string ending in 9999.
        final String selectSQL = "SELECT EmployerName"
                + PIPE_SEPARATOR
                + "PAYERefNumber"
                + PIPE_SEPARATOR
                + "SDLRefNumber"
                + PIPE_SEPARATOR
                + "UIFRefNumber"
                + PIPE_SEPARATOR
                + "(CASE WHEN ConFirstName IS NOT NULL THEN ConFirstName ELSE \"\" END)"
                + PIPE_SEPARATOR
                + "(CASE WHEN ConSurname IS NOT NULL THEN ConSurname ELSE \"\" END)"
                + PIPE_SEPARATOR
                + "(CASE WHEN ConBusinessPosistion IS NOT NULL THEN ConBusinessPosistion ELSE \"\" END)"
                + PIPE_SEPARATOR
                + "BusTelNumber"
                + PIPE_SEPARATOR
                + "BusFaxNumber"
                + PIPE_SEPARATOR
                + "BusCellNumber"
                + PIPE_SEPARATOR
                + "EmailAddress"
                + PIPE_SEPARATOR
                + "PayrollSoftwareProvider"
                + PIPE_SEPARATOR
                + "PayrollSoftwarePackage"
                + PIPE_SEPARATOR
                + "?"
                + PIPE_SEPARATOR
                + "?"
                + PIPE_SEPARATOR
                + "?"
                + PIPE_SEPARATOR
                + "?"
                + PIPE_SEPARATOR
                + "TradeClassification"
                + PIPE_SEPARATOR
                + "DiplomaticIndemnity"
                + PIPE_SEPARATOR
                + "PhysAddressUnitNo"
                + PIPE_SEPARATOR
                + "PhysAddressComplex"
                + PIPE_SEPARATOR
                + "PhysAddressStreetNo"
                + PIPE_SEPARATOR
                + "PhysAddressStreetName"
                + PIPE_SEPARATOR
                + "PhysAddressSuburb"
                + PIPE_SEPARATOR
                + "PhysAddressCity"
                + PIPE_SEPARATOR
                + "PhysAddressPostalCode"
                + PIPE_SEPARATOR
                + "PhysAddressCountryCode"
                + PIPE_SEPARATOR
                + "\"9999\" AS EmpDetails FROM MasterCompanyTable WHERE PAYERefNumber = ?";

        final String transactionYear = getTransactionYear(period);

        Optional<EmployerDataDto> employerDataDtoOptional = Optional.empty();

        try (Connection connection = getSqliteConnection(databaseUrl);
                PreparedStatement preparedStatement = prepareStatement(connection, selectSQL)) {
            // Indexes 1 to 4 fill the four ? columns in the select list in order, and index 5
            // fills the WHERE clause. Reordering fields in the SQL requires renumbering these.
            // company2010 must be non-null, since its accessors are called directly.
            preparedStatement.setString(1, transactionYear);
            preparedStatement.setString(2, period);
            preparedStatement.setString(3, company2010.sic7Code());
            preparedStatement.setString(4, company2010.sezCode());
            preparedStatement.setString(5, payeReference);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                if (resultSet.next()) {
                    // A NULL in any column not wrapped in CASE makes the whole concatenation NULL.
                    // ofNullable then yields an empty result instead of a DTO.
                    employerDataDtoOptional = Optional.ofNullable(resultSet.getString("EmpDetails")).map(this::buildEmployerDataDto);
                }
            }
        } catch (SQLException | ClassNotFoundException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }

        return employerDataDtoOptional;
    }

    /**
     * Retrieves all certificate data for a given period.
     *
     * @param databaseUrl The URL of the database
     * @param period The reconciliation period
     * @return A CertificateDataDto containing all certificate-related data
     * @throws DatabaseException If a database access error occurs
     */
    @Override
    public CertificateDataDto getCertificateData(final String databaseUrl, final String period)
            throws DatabaseException {
        // Only a null URL is rejected here. An empty URL reaches getSqliteConnection, which throws
        // a RuntimeException instead of IllegalArgumentException.
        if (Objects.isNull(databaseUrl) || StringUtils.isEmpty(period)) {
            throw new IllegalArgumentException("Database URL and/or period cannot be empty/null.");
        }

        final List<String> certificateDataRowList = new LinkedList<>();
        Map<String, List<SourceCode>> sourceCodesMap;
        Map<String, String> scDetailMap;
        String emptyCodeValues;
        Map<String, String> etiDetailMap;
        Map<String, List<String>> directiveDetailMap;
        List<String> certificateDetailList;
        boolean hasETI;

        try (Connection connection = getSqliteConnection(databaseUrl)) {
            final StringBuilder certificateHeaderBuilder = new StringBuilder(GenericEnum.CERTIFICATE_HEADER_PREFIX.value());

            // getCodes throws when the period has no codes, so the empty-code branch of
            // getSCDetails is never reached from here. A period without codes fails instead of
            // returning a header-only result.
            final Set<String> codeSet = getCodes(connection, period);
            LOG.info("Code size: " + codeSet.size());

            // codeSet is a TreeSet, so the header code names and the SUM columns built in
            // getSCDetails come out in the same sorted order. Each code is followed by a pipe,
            // e.g. {"A", "B"} gives "A|B|".
            final String codes = String.join("|", codeSet) + "|";
            certificateHeaderBuilder.append(codes);
            emptyCodeValues = "|".repeat(codeSet.size() - 1);

            scDetailMap = getSCDetails(connection, codeSet, period);
            LOG.info("SCDataList size: " + scDetailMap.size());

            directiveDetailMap = getDirectiveDetails(connection, period);

            // This must run before getETIDetail, whose SQL joins SEZCodes to turn stored IDs into
            // codes.
            verifyPayeSEZRecord(connection);

            certificateDetailList = getCertificateDetail(connection, period);
            LOG.info("CertificateDetailList size: " + certificateDetailList.size());

            hasETI = checkForETI(connection, period);
            // The 12 ETI header repeats are added only when ETI rows exist for the period. Rows
            // get ETI columns under the same hasETI flag, so header and rows stay the same width.
            if (hasETI) {
                LOG.info("ETI is applicable.");
                certificateHeaderBuilder.append(GenericEnum.ETI_CERTIFICATE_HEADER.value().repeat(12));
                etiDetailMap = getETIDetail(connection, period);
                LOG.info("ETIDetail size: " + etiDetailMap.size());
            } else {
                etiDetailMap = Collections.emptyMap();
            }
            certificateHeaderBuilder.append(GenericEnum.CERTIFICATE_HEADER_SUFFIX.value());
            certificateDataRowList.add(certificateHeaderBuilder.toString());

        } catch (SQLException | ClassNotFoundException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new DatabaseException(e.getMessage());
        }

        // etiDetailList gets one entry per emitted row, in row order, and only when hasETI is
        // true; otherwise it stays empty.
        final List<String> etiDetailList = new LinkedList<>();
        sourceCodesMap = new HashMap<>();

        for (String certificateEmpDetail : certificateDetailList) {
            if (!za.co.dorvilor.sars.easyfile.utils.StringUtils.isNotBlank(certificateEmpDetail)) {
                continue;
            }
            // The certificate number is the first pipe-separated field of the CertDetails string
            // built in getCertificateDetail.
            final String certificateNumber = certificateEmpDetail.split("\\|")[0];
            final String certificateDetail = scDetailMap.getOrDefault(certificateNumber, emptyCodeValues);
            // A row is the certificate fields (already pipe-terminated), then the code values with
            // a closing pipe, then the ETI columns, then the constant 9999. If scDetailMap has no
            // entry for the certificate, each code gets an empty value here.
            final StringBuilder rowDataBuilder = new StringBuilder(certificateEmpDetail)
                    .append(certificateDetail)
                    .append("|");

            if (hasETI) {
                // Certificates without ETI data get 96 pipes, which is 12 months times the 8
                // pipe-terminated fields each month block yields in appendRepeatSQL. Every row
                // therefore keeps the width of the 12 repeated ETI headers.
                final String etiDetails = etiDetailMap.getOrDefault(certificateNumber, "|".repeat(96));
                etiDetailList.add(etiDetails);
                rowDataBuilder.append(etiDetails);
            }

            rowDataBuilder.append("9999");
            certificateDataRowList.add(rowDataBuilder.toString());

            // The connection opened above is already closed at this point, so each certificate
            // opens its own connection for its source-code lookup.
            try (Connection connection = getSqliteConnection(databaseUrl)) {
                final List<SourceCode> sourceCodes = getSourceCodesByCertNumber(connection, certificateNumber);
                sourceCodesMap.put(certificateNumber, sourceCodes);
            } catch (SQLException | ClassNotFoundException e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
                throw new DatabaseException(e.getMessage());
            }
        }
        LOG.info("CodeValueMap recode size: " + sourceCodesMap.size());

        return new CertificateDataDto(certificateDataRowList, certificateDetailList, sourceCodesMap, etiDetailList, directiveDetailMap);
    }

}
