/*
 * Loads default data from import.sql once, when three bundles are all ACTIVE: the API bundle, this
 * storage bundle and the bundle holding EmSupplier. A STARTED event from any of the three triggers
 * a check of all their states, so whichever starts last causes the load. The initialized flag
 * keeps it to one load per listener.
 */
package za.co.dorvilor.sars.easyfile.localStorage.osgi;

import org.apache.aries.jpa.supplier.EmSupplier;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.localStorage.SpecifiedQueryProvider;

public class CustomBundleListener implements BundleListener {


    private boolean initialized;
    private final Bundle apiBundle;
    private final Bundle localStorageBundle;
    private final Bundle jpaApiBundle;

    public CustomBundleListener(Bundle apiBundle, Bundle localStorageBundle) {
        this.apiBundle = apiBundle;
        this.localStorageBundle = localStorageBundle;
        this.jpaApiBundle = FrameworkUtil.getBundle(EmSupplier.class);
    }

    @Override
    public void bundleChanged(BundleEvent bundleEvent) {

        long id = bundleEvent.getBundle().getBundleId();

        if (initialized)
            return;

        if (bundleEvent.getType() != BundleEvent.STARTED)
            return;

        if (id != apiBundle.getBundleId() && id != localStorageBundle.getBundleId()
                && id != jpaApiBundle.getBundleId())
            return;

        if (apiBundle.getState() != Bundle.ACTIVE || localStorageBundle.getState() != Bundle.ACTIVE
                || jpaApiBundle.getState() != Bundle.ACTIVE)
            return;
        // Set before loading, so if initializeDefaultData throws, later events still return early
        // and the load is not retried.
        initialized = true;

        SpecifiedQueryProvider specifiedQueryProvider = new SpecifiedQueryProvider();
        // getResourceAsStream returns null when import.sql is not visible to this class loader,
        // and that null is passed on.
        specifiedQueryProvider.initializeDefaultData(this.getClass()
                .getClassLoader().getResourceAsStream("import.sql"));
    }
}
