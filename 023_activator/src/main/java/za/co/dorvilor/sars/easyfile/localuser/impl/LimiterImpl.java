package za.co.dorvilor.sars.easyfile.localuser.impl;

import java.util.HashMap;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.permissions.LimiterInt;
import za.co.dorvilor.sars.easyfile.localentities.Limiter;
import za.co.dorvilor.sars.easyfile.localuser.activator.Activator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * Limiters in the main database. On create the access row comes from the localAccess the caller
 * set.
 */
public class LimiterImpl implements LimiterInt {

    private final ServiceProvider<LocalStorageInt<Limiter>> localStorageSP;

    public LimiterImpl() {
        final BundleContext bundleContext = FrameworkUtil.getBundle(Activator.class).getBundleContext();
        this.localStorageSP = new ServiceProvider<>(bundleContext, LocalStorageInt.class);
    }

    @Override
    public List<Limiter> create(List<Limiter> limiters) {
        localStorageSP.getService().persistAll("", "", limiters);
        return limiters;
    }

    /**
     * Returns every limiter; criteria are not used (the callers pass an empty array).
     */
    @Override
    public List<Limiter> read(String[] criteria) {
        return localStorageSP.getService().read("", "", Limiter.class, new HashMap<>());
    }

    /**
     * Copies identifier and limiterValue onto the stored limiters and saves those, for the same
     * reason as LocalAccessImpl.edit: the access link has no getter and would otherwise be lost.
     * False when a limiter is not found or the save fails.
     */
    @Override
    public boolean edit(List<Limiter> limiters) {
        LocalStorageInt<Limiter> localStorage = localStorageSP.getService();
        boolean edited = true;
        for (Limiter limiter : limiters) {
            Limiter stored = localStorage.read("", "", Limiter.class, (Object) limiter.getId());
            if (stored == null) {
                edited = false;
                continue;
            }
            stored.setIdentifier(limiter.getIdentifier());
            stored.setLimiterValue(limiter.getLimiterValue());
            edited &= localStorage.update("", "", stored);
        }
        return edited;
    }

    @Override
    public boolean delete(List<Limiter> limiters) {
        return localStorageSP.getService().deleteAll("", "", limiters);
    }
}
