/*
 * When the OSGi framework starts this bundle, it registers a new PayrollImportImpl under the
 * PayrollImportInt interface with no service properties and prints the bundle's name and version;
 * stopping prints the same line.
 */
package za.co.dorvilor.sars.easyfile;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.payrollImport.PayrollImportInt;

public class PayrollImportActivator implements BundleActivator {


    private ServiceRegistration serviceRegistrationPayroll;


    @Override
    public void start(BundleContext bundleContext) throws Exception {
        serviceRegistrationPayroll = bundleContext.registerService(PayrollImportInt.class,
                new PayrollImportImpl(), new Hashtable<>());

        System.out.println("Starting bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // The framework itself unregisters the service held in serviceRegistrationPayroll when the
        // bundle stops.
        System.out.println("Stopping bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());
    }
}
