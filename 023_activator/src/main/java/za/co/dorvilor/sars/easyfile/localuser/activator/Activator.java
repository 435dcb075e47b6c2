package za.co.dorvilor.sars.easyfile.localuser.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class Activator implements BundleActivator {

  
    /**
     * The OSGi framework needs this public no-argument constructor to create the activator.
     */
    public Activator() {
    }

    public void start(BundleContext context) {
        // If the manifest has no Bundle-Name header, the lookup yields null and the message prints
        // "null".
        System.out.println("Starting bundle: " + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : " + context.getBundle().getVersion());
    }

    public void stop(BundleContext context) {
        System.out.println("Stopping bundle: " + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : " + context.getBundle().getVersion());
    }

}
