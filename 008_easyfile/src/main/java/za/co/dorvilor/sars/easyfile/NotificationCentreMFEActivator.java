/*
 * Logs this bundle's manifest name and version to standard output when the OSGi framework starts
 * or stops it.
 */
package za.co.dorvilor.sars.easyfile;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class NotificationCentreMFEActivator implements BundleActivator {

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        // Name comes from the Bundle-Name header; if absent, concatenation prints "null".
        System.out.println("Starting bundle: "
            + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
            + " Version : "+ bundleContext.getBundle().getVersion());
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // Mirrors the start message so the two console lines pair up.
        System.out.println("Stopping bundle: "
                                                                 + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                                                                 + " Version : "+ bundleContext.getBundle().getVersion());
    }
}
