/*
 * Logs each start and stop of this OSGi bundle to standard output, giving the bundle's manifest
 * name and its version; nothing else is set up or released.
 */
package za.co.dorvilor.sars.easyfile.emp501.wrapper.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class Activator implements BundleActivator {

    public void start(BundleContext context) {
        // If the manifest has no Bundle-Name header, the lookup returns null, which the
        // concatenation prints as "null".
        System.out.println("Starting bundle: " + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : " + context.getBundle().getVersion());
    }

    public void stop(BundleContext context) {
        System.out.println("Stopping bundle: " + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : " + context.getBundle().getVersion());
    }

}
