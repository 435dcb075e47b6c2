/*
 * Parses one space-separated line into a UserCredential wrapped in an Optional, returning an empty
 * Optional for a null or empty line and, with an info log entry, for a line with fewer than two
 * fields.
 */
package za.co.dorvilor.sars.easyfile.historicdata.impl;

import java.util.Optional;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;

import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IUserCredentialHandler;
import za.co.dorvilor.sars.easyfile.model.historicdata.UserCredential;

public class UserCredentialHandler implements IUserCredentialHandler {

    private static final Logger LOG = Logger.getLogger(UserCredentialHandler.class.getName());

    @Override
    public Optional<UserCredential> getCredentialsFromLILine(String line) {
        if (StringUtils.isEmpty(line)) return Optional.empty();

        try {
            // Splits on each single space, so "a  b" yields "a", "" and "b", making the second
            // field empty; trailing empty fields are dropped, so "a " has length 1 and is rejected
            // below.
            String[] credentials = line.split(" ");
            int length = credentials.length;

            if (length < 2) {
                LOG.info("LI line may be incorrect");
                return Optional.empty();
            }

            UserCredential userCredential = new UserCredential(credentials[0], credentials[1]);
            // A third field selects the three-argument constructor; any fields after the third are
            // ignored.
            if (length > 2) {
                userCredential = new UserCredential(credentials[0], credentials[1], credentials[2]);
            }
            return Optional.of(userCredential);
        } catch (PatternSyntaxException e) {
            LOG.severe("A PatternSyntaxException occurred: " + e.getMessage());
            e.printStackTrace();
            return Optional.empty();
        }
    }
}
