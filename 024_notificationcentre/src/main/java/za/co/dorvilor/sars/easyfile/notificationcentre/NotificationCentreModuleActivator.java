/*
 * Registers one NotificationCentreSyncImpl as the NotificationCentreSyncInt service when the OSGi
 * bundle starts, and unregisters it when the bundle stops, logging the bundle name and version
 * each time. The registration handle kept in the field is what stop uses, so stop relies on start
 * having run first.
 */
package za.co.dorvilor.sars.easyfile.notificationcentre;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.notificationcentre.NotificationCentreSyncInt;
import za.co.dorvilor.sars.easyfile.notificationcentre.sync.NotificationCentreSyncImpl;

public class NotificationCentreModuleActivator implements BundleActivator {

    private ServiceRegistration<NotificationCentreSyncInt> notificationCentreSyncIntServiceRegistration;

    @Override
    public void start(BundleContext bundleContext) {
        System.out.println("Starting bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + bundleContext.getBundle().getVersion());
        // No service properties are passed; the implementation's constructor looks up its own
        // dependencies from this bundle's context.
        notificationCentreSyncIntServiceRegistration = bundleContext.registerService(NotificationCentreSyncInt.class, new NotificationCentreSyncImpl(), null);
    }

    @Override
    public void stop(BundleContext bundleContext) {
        System.out.println("Stopping bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + bundleContext.getBundle().getVersion());
        notificationCentreSyncIntServiceRegistration.unregister();
    }


}
