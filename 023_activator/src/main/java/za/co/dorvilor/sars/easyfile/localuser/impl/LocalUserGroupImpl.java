package za.co.dorvilor.sars.easyfile.localuser.impl;

import java.util.HashMap;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.permissions.LocalUserGroupInt;
import za.co.dorvilor.sars.easyfile.localentities.LocalUserGroup;
import za.co.dorvilor.sars.easyfile.localuser.activator.Activator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * User groups in the main database. A group's localAccesses are the inverse side, so they are
 * neither stored nor changed through here; LocalAccessInt does that.
 */
public class LocalUserGroupImpl implements LocalUserGroupInt {

    private final ServiceProvider<LocalStorageInt<LocalUserGroup>> localStorageSP;

    public LocalUserGroupImpl() {
        final BundleContext bundleContext = FrameworkUtil.getBundle(Activator.class).getBundleContext();
        this.localStorageSP = new ServiceProvider<>(bundleContext, LocalStorageInt.class);
    }

    @Override
    public List<LocalUserGroup> create(List<LocalUserGroup> localUserGroups) {
        localStorageSP.getService().persistAll("", "", localUserGroups);
        return localUserGroups;
    }

    /**
     * Returns every group; criteria are not used (the callers pass null or an empty array).
     */
    @Override
    public List<LocalUserGroup> read(String[] criteria) {
        return localStorageSP.getService().read("", "", LocalUserGroup.class, new HashMap<>());
    }

    @Override
    public List<LocalUserGroup> edit(List<LocalUserGroup> localUserGroups) {
        localStorageSP.getService().mergeAll("", "", localUserGroups);
        return localUserGroups;
    }

    @Override
    public boolean delete(List<LocalUserGroup> localUserGroups) {
        return localStorageSP.getService().deleteAll("", "", localUserGroups);
    }
}
