/*
 * OSGi activator that prints the bundle's Bundle-Name manifest header and its version to standard
 * output when the framework starts or stops the bundle. It registers and releases nothing.
 */
package za.co.dorvilor.sars.easyfile;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class SharedApiActivator implements BundleActivator {

    @Override
    public void start(BundleContext ctx) {
        // The header comes from the bundle manifest, so a manifest without Bundle-Name prints the
        // word null here.
        System.out.println("Starting bundle: " + ctx.getBundle().getHeaders().get("Bundle-Name") +
                " Version : " + ctx.getBundle().getVersion());


    }

    @Override
    public void stop(BundleContext ctx) {
        System.out.println("Stopping bundle: " + ctx.getBundle().getHeaders().get("Bundle-Name") +
                " Version : " + ctx.getBundle().getVersion());

    }
}
