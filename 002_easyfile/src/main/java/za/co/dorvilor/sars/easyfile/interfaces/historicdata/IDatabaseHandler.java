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
     * Retrieves a user from FlexEasyFile DB using provided credentials.
     *
     * @param username  The username.
     * @param password  The password.
     * @return          Optional containing the UserCredential, or empty if not found.
     * @throws DatabaseException If a database access error occurs.
     */
    Optional<UserCredential> getUserFromFlexEasyFileDB(String username, String password) throws DatabaseException;

    /**
     * Fetches company data from FlexSource DB for the given PAYE and SDL reference numbers.
     *
     * @param payeRef  The PAYE reference.
     * @param sdlRef  The SDL reference.
     * @return          Optional containing the Company2010, or empty if not found.
     * @throws DatabaseException If a database access error occurs.
     */
    Optional<Company2010> getCompany2010ForPayeRef(String payeRef, String sdlRef) throws DatabaseException;

    /**
     * Retrieves employer data from the database based on the given references and company information.
     *
     * @param payeReference   The PAYE reference.
     * @param sdlReference    The SDL reference.
     * @param uifReference    The UIF reference.
     * @param company2010     The company information. It contains info of company we need for retrieving the data from employer
     * @return                An Optional containing the employer data if found, or an empty Optional if not found.
     * @throws DatabaseException If there's an issue accessing the database.
     */
    Optional<EmployerDataDto> getEmployerData(String payeReference, String sdlReference,
            String uifReference, Company2010 company2010) throws DatabaseException;

    /**
     * Retrieves certificate data from FlexSource DB based on the provided PAYE reference and certificate number.
     *
     * @param payeRef             The PAYE reference.
     * @param certificateNumberLi   The certificate number.
     * @return                    The certificate data.
     * @throws DatabaseException If a database access error occurs.
     */
    CertificateDataDto getCertificateData(String payeRef, String certificateNumberLi) throws DatabaseException;
}
