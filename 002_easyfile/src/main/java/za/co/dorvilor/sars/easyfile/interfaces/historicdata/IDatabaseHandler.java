package za.co.dorvilor.sars.easyfile.interfaces.historicdata;

import java.util.Optional;

import za.co.dorvilor.sars.easyfile.exceptions.historicdata.DatabaseException;
import za.co.dorvilor.sars.easyfile.model.historicdata.CertificateDataDto;
import za.co.dorvilor.sars.easyfile.model.historicdata.Company2010;
import za.co.dorvilor.sars.easyfile.model.historicdata.EmployerDataDto;
import za.co.dorvilor.sars.easyfile.model.historicdata.UserCredential;

/**
 * Interface for database handler.
 * Defines operations to query and retrieve data from the database.
 */
public interface IDatabaseHandler {
    /**
     * Retrieves a user by username from the FlexEasyFile database at databaseUrl.
     *
     * @param databaseUrl  Path of the FlexEasyFile database.
     * @param username  The username.
     * @return          Optional containing the UserCredential, or empty if not found.
     * @throws DatabaseException If a database access error occurs.
     */
    Optional<UserCredential> getUserFromFlexEasyFileDB(String databaseUrl, String username) throws DatabaseException;

    /**
     * Fetches company data from FlexSource DB for the given PAYE reference.
     *
     * @param databaseUrl  Path of the FlexSource database.
     * @param payeRef  The PAYE reference.
     * @return          Optional containing the Company2010, or empty if not found.
     * @throws DatabaseException If a database access error occurs.
     */
    Optional<Company2010> getCompany2010ForPayeRef(String databaseUrl, String payeRef) throws DatabaseException;

    /**
     * Retrieves employer data from the database based on the given references and company information.
     *
     * @param databaseUrl     Path of the FlexSource database.
     * @param payeReference   The PAYE reference.
     * @param period          The period.
     * @param company2010     The company information. It contains info of company we need for retrieving the data from employer
     * @return                An Optional containing the employer data if found, or an empty Optional if not found.
     * @throws DatabaseException If there's an issue accessing the database.
     */
    Optional<EmployerDataDto> getEmployerData(String databaseUrl, String payeReference,
            String period, Company2010 company2010) throws DatabaseException;

    /**
     * Retrieves certificate data from FlexSource DB for the given period.
     *
     * @param databaseUrl  Path of the FlexSource database.
     * @param period       The period.
     * @return                    The certificate data.
     * @throws DatabaseException If a database access error occurs.
     */
    CertificateDataDto getCertificateData(String databaseUrl, String period) throws DatabaseException;
}
