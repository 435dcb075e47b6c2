package za.co.dorvilor.sars.easyfile;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * Only logs to the console on start and stop; it registers nothing.
 */
public class ActionCentreMFEActivator implements BundleActivator {

    /*
     * Called when the OSGi framework starts our bundle
     */
    public void start(BundleContext bc) throws Exception {
        // Without a Bundle-Name manifest header, the lookup returns null and is printed as "null".
        System.out.println("Starting bundle: " +
                bc.getBundle().getHeaders().get(Constants.BUNDLE_NAME) +
                " Version : " + bc.getBundle().getVersion());
    }

    /*
     * Called when the OSGi framework stops our bundle
     */
    public void stop(BundleContext bc) throws Exception {
        System.out.println("Stopping bundle: " +
                bc.getBundle().getHeaders().get(Constants.BUNDLE_NAME) +
                " Version : " + bc.getBundle().getVersion());
    }
}
