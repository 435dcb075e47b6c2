/*
 * Prints a console line whenever the OSGi framework starts or stops this bundle, showing the
 * bundle's name and version. It keeps no state and registers nothing.
 */
package za.co.dorvilor.sars.easyfile.emp501.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class Activator implements BundleActivator {

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) {
        // The name is read from the manifest's Bundle-Name header; if that header is absent, get
        // returns null and the text "null" is printed.
        System.out.println("Starting bundle: "
                + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + context.getBundle().getVersion());

    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) {
        // Uses the same format as start.
        System.out.println("Stopping bundle: "
                + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + context.getBundle().getVersion());
    }
}
