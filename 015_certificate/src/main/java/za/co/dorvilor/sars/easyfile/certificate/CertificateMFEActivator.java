/*
 * OSGi bundle activator whose only work is printing the bundle's manifest name and version to
 * standard output when the framework starts or stops it.
 */
package za.co.dorvilor.sars.easyfile.certificate;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class CertificateMFEActivator implements BundleActivator {

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        // A manifest without a Bundle-Name header makes the lookup return null, so the message
        // prints "null".
        System.out.println("Starting bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        System.out.println("Stopping bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());
    }
}
