/*
 * Declares one call that turns a single text line into an optional user credential.
 */
package za.co.dorvilor.sars.easyfile.interfaces.historicdata;

import java.util.Optional;

import za.co.dorvilor.sars.easyfile.model.historicdata.UserCredential;

public interface IUserCredentialHandler {
    Optional<UserCredential> getCredentialsFromLILine(String line);
}
