/*
 * Logs a local user in by username and password, then uses a session id for log-off and for access
 * checks.
 */
package za.co.dorvilor.sars.easyfile.interfaces.localuser;

import java.util.concurrent.Future;

import za.co.dorvilor.sars.easyfile.exceptions.InvalidCredentialsException;
import za.co.dorvilor.sars.easyfile.localentities.LocalUser;
import za.co.dorvilor.sars.easyfile.localentities.enums.AccessLevel;
import za.co.dorvilor.sars.easyfile.localentities.enums.Component;

public interface LocalUserAccessInt {
    LocalUser login(String username, String password) throws InvalidCredentialsException;
    /**
     * Log-off returns a Future, so it may finish after this call returns.
     */
    Future<Boolean> currentUserLogOff(String userSessionId);
    Boolean isCurrentUserAuthorisedToDo(String userSessionId, Component component, AccessLevel accessLevel);
}
