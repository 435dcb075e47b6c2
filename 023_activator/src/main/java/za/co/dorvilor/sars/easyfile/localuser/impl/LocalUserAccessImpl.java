package za.co.dorvilor.sars.easyfile.localuser.impl;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import za.co.dorvilor.sars.easyfile.exceptions.InvalidCredentialsException;
import za.co.dorvilor.sars.easyfile.interfaces.localuser.LocalUserAccessInt;
import za.co.dorvilor.sars.easyfile.localentities.LocalUser;
import za.co.dorvilor.sars.easyfile.localentities.enums.AccessLevel;
import za.co.dorvilor.sars.easyfile.localentities.enums.Component;

/**
 * Login against the stored local users. Sessions are the signed tokens the controller issues, so
 * nothing is kept here: userSessionId is the username the token carries.
 */
public class LocalUserAccessImpl implements LocalUserAccessInt {

    private final LocalUserImpl localUserService = new LocalUserImpl();

    /**
     * The password is compared with the stored hashedPassword as given. An unknown username and a
     * wrong password get the same exception and message.
     */
    @Override
    public LocalUser login(String username, String password) throws InvalidCredentialsException {
        LocalUser localUser = localUserService.getByUsername(username);
        if (localUser == null || password == null || !Objects.equals(localUser.getHashedPassword(), password)) {
            throw new InvalidCredentialsException();
        }
        return localUser;
    }

    /**
     * No server-side session exists to end, so this completes at once with true.
     */
    @Override
    public Future<Boolean> currentUserLogOff(String userSessionId) {
        return CompletableFuture.completedFuture(Boolean.TRUE);
    }

    /**
     * True when one of the user's groups has an access row for the component at the asked level or
     * a higher one (levels rank READ, WRITE, DELETE, SUBMIT), so the seeded SUBMIT rows of
     * PayrollAdmin allow everything.
     */
    @Override
    public Boolean isCurrentUserAuthorisedToDo(String userSessionId, Component component, AccessLevel accessLevel) {
        LocalUser localUser = localUserService.getByUsername(userSessionId);
        if (localUser == null || localUser.getLocalUserGroups() == null) {
            return false;
        }
        return localUser.getLocalUserGroups().stream()
                .filter(group -> group.getLocalAccesses() != null)
                .flatMap(group -> group.getLocalAccesses().stream())
                .anyMatch(access -> access.getComponent() == component
                        && access.getAccessLevel() != null
                        && access.getAccessLevel().ordinal() >= accessLevel.ordinal());
    }
}
