/*
 * Registers one CertificateImpl as the CertificateInt OSGi service when the bundle starts, and
 * unregisters it when the bundle stops, printing the bundle's name and version each time. The
 * implementation is built inside start because its constructor reads this bundle's context.
 */
package za.co.dorvilor.sars.easyfile.certificate;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;

public class CertificationBundleActivator implements BundleActivator {

    private ServiceRegistration serviceRegistration;

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        serviceRegistration = bundleContext.registerService(CertificateInt.class, new CertificateImpl(), null);
        System.out.println("Starting bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());

    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // The null check covers a stop that comes without a registration having been made.
        if (serviceRegistration != null) {
            serviceRegistration.unregister();
        }
        System.out.println("Stopping bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());

    }
}
