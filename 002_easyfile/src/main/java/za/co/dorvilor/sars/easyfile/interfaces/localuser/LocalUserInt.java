/*
 * Stores, finds and updates local users by id or username, and handles password hints, password
 * changes and admin accounts.
 */
package za.co.dorvilor.sars.easyfile.interfaces.localuser;

import java.util.List;

import za.co.dorvilor.sars.easyfile.localentities.LocalUser;

public interface LocalUserInt {
    List<LocalUser> storeLocalUsers(List<LocalUser> localUsers);
    LocalUser getById(long userId);
    List<LocalUser> getAll();
    long getMaxId();
    String getPasswordHint(String username);
    LocalUser getByUsername(String username);
    boolean hasUsers();
    LocalUser updateUser(LocalUser localUser);
    LocalUser changePassword(LocalUser localUser, String newPassword);
    LocalUser addAdmin(LocalUser localUser);
    /**
     * Unlike changePassword, which returns the LocalUser, this returns a String.
     */
    String changeAdminPassword(LocalUser localUser, String adminIdentifier, boolean encrypted);
}
