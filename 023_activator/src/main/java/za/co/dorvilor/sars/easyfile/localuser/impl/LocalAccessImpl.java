package za.co.dorvilor.sars.easyfile.localuser.impl;

import java.util.HashMap;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.permissions.LocalAccessInt;
import za.co.dorvilor.sars.easyfile.localentities.LocalAccess;
import za.co.dorvilor.sars.easyfile.localuser.activator.Activator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * Access rows in the main database. On create the group comes from the localUserGroup the caller
 * set; limiters are stored through LimiterInt.
 */
public class LocalAccessImpl implements LocalAccessInt {

    private final ServiceProvider<LocalStorageInt<LocalAccess>> localStorageSP;

    public LocalAccessImpl() {
        final BundleContext bundleContext = FrameworkUtil.getBundle(Activator.class).getBundleContext();
        this.localStorageSP = new ServiceProvider<>(bundleContext, LocalStorageInt.class);
    }

    @Override
    public List<LocalAccess> create(List<LocalAccess> accesses) {
        localStorageSP.getService().persistAll("", "", accesses);
        return accesses;
    }

    /**
     * Returns every access row; criteria are not used (the callers pass an empty array).
     */
    @Override
    public List<LocalAccess> read(String[] criteria) {
        return localStorageSP.getService().read("", "", LocalAccess.class, new HashMap<>());
    }

    /**
     * Copies component and accessLevel onto the stored rows and saves those. The group link has no
     * getter, so it never reaches the front end and would be lost if the incoming row were merged
     * as it is. False when a row is not found or the save fails.
     */
    @Override
    public boolean edit(List<LocalAccess> accesses) {
        LocalStorageInt<LocalAccess> localStorage = localStorageSP.getService();
        boolean edited = true;
        for (LocalAccess access : accesses) {
            LocalAccess stored = localStorage.read("", "", LocalAccess.class, (Object) access.getId());
            if (stored == null) {
                edited = false;
                continue;
            }
            stored.setComponent(access.getComponent());
            stored.setAccessLevel(access.getAccessLevel());
            edited &= localStorage.update("", "", stored);
        }
        return edited;
    }

    @Override
    public boolean delete(List<LocalAccess> accesses) {
        return localStorageSP.getService().deleteAll("", "", accesses);
    }
}
