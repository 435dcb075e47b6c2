package za.co.dorvilor.sars.easyfile.localuser.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localuser.LocalUserInt;
import za.co.dorvilor.sars.easyfile.localentities.LocalUser;
import za.co.dorvilor.sars.easyfile.localentities.LocalUserGroup;
import za.co.dorvilor.sars.easyfile.localuser.activator.Activator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * Local users in the main database. Passwords are kept exactly as the front end sends them in
 * hashedPassword (or newPassword): nothing is hashed or encrypted here, and login compares the
 * stored value with the one given.
 */
public class LocalUserImpl implements LocalUserInt {

    /**
     * The group the first user gets from addAdmin; import.sql seeds it with all access.
     */
    static final String ADMIN_GROUP = "PayrollAdmin";

    private final ServiceProvider<LocalStorageInt<LocalUser>> localStorageSP;
    private final ServiceProvider<LocalStorageInt<LocalUserGroup>> groupStorageSP;

    public LocalUserImpl() {
        final BundleContext bundleContext = FrameworkUtil.getBundle(Activator.class).getBundleContext();
        this.localStorageSP = new ServiceProvider<>(bundleContext, LocalStorageInt.class);
        this.groupStorageSP = new ServiceProvider<>(bundleContext, LocalStorageInt.class);
    }

    @Override
    public List<LocalUser> storeLocalUsers(List<LocalUser> localUsers) {
        // persist fills in the generated ids on the given instances, so the list is returned as is.
        localStorageSP.getService().persistAll("", "", localUsers);
        return localUsers;
    }

    @Override
    public LocalUser getById(long userId) {
        return localStorageSP.getService().read("", "", LocalUser.class, (Object) userId);
    }

    @Override
    public List<LocalUser> getAll() {
        return localStorageSP.getService().read("", "", LocalUser.class, new HashMap<>());
    }

    @Override
    public long getMaxId() {
        return localStorageSP.getService().getMaximumValue("", "", LocalUser.class, "id", new HashMap<>());
    }

    @Override
    public String getPasswordHint(String username) {
        LocalUser localUser = getByUsername(username);
        return localUser == null ? null : localUser.getPasswordHint();
    }

    @Override
    public LocalUser getByUsername(String username) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        return localStorageSP.getService().read("", "", LocalUser.class, map).stream().findFirst().orElse(null);
    }

    @Override
    public boolean hasUsers() {
        return localStorageSP.getService().count("", "", LocalUser.class, "id", new HashMap<>()) > 0;
    }

    @Override
    public LocalUser updateUser(LocalUser localUser) {
        localStorageSP.getService().update("", "", localUser);
        return getById(localUser.getId());
    }

    /**
     * Only the stored password changes; the rest of the stored user is kept. Returns null for an
     * unknown username.
     */
    @Override
    public LocalUser changePassword(LocalUser localUser, String newPassword) {
        LocalUser stored = getByUsername(localUser.getUsername());
        if (stored == null) {
            return null;
        }
        stored.setHashedPassword(newPassword);
        localStorageSP.getService().update("", "", stored);
        return stored;
    }

    /**
     * Creates the first user of the installation as a member of the PayrollAdmin group. The
     * endpoint needs no login, so once any user exists nothing is stored and null is returned.
     */
    @Override
    public LocalUser addAdmin(LocalUser localUser) {
        if (hasUsers()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("name", ADMIN_GROUP);
        localUser.setLocalUserGroups(new HashSet<>(groupStorageSP.getService().read("", "", LocalUserGroup.class, map)));
        localStorageSP.getService().create("", "", localUser);
        return localUser;
    }

    /**
     * Sets the password of a PayrollAdmin user (found by username) to adminIdentifier, the new
     * password the controller passes, stored as given like every other password here; encrypted
     * does not change that. Returns "updated", or null when the user is unknown or not an admin.
     */
    @Override
    public String changeAdminPassword(LocalUser localUser, String adminIdentifier, boolean encrypted) {
        LocalUser stored = getByUsername(localUser.getUsername());
        if (stored == null || stored.getLocalUserGroups() == null
                || stored.getLocalUserGroups().stream().noneMatch(group -> ADMIN_GROUP.equals(group.getName()))) {
            return null;
        }
        stored.setHashedPassword(adminIdentifier);
        localStorageSP.getService().update("", "", stored);
        return "updated";
    }
}
