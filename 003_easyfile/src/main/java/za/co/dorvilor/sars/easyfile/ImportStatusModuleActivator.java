/*
 * Registers the two import-status services with the OSGi framework when the bundle starts and
 * withdraws them when it stops. start builds one PayrollImportStatusImpl and one
 * RecordImportStatusImpl and registers each under its interface with no properties. It keeps the
 * registrations in fields so that stop can unregister them. Both methods print the bundle name and
 * version to standard output.
 */
package za.co.dorvilor.sars.easyfile;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.importstatus.PayrollImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.importstatus.RecordImportStatusInt;

public class ImportStatusModuleActivator implements BundleActivator {
    /**
     * Each registration stays null until start registers that service, so stop can tell which ones
     * exist.
     */
    private ServiceRegistration<PayrollImportStatusInt> serviceRegistrationPIS;
    private ServiceRegistration<RecordImportStatusInt> serviceRegistrationRIS;

    /**
     * The implementations read this bundle's context in their constructors, so building them here,
     * while the bundle is starting, gives them a usable context.
     */
    @Override
    public void start(BundleContext context) throws Exception {

        //register PayrollImportStatusInt
        serviceRegistrationPIS = context.registerService(
                PayrollImportStatusInt.class,
                new PayrollImportStatusImpl(),
                new Hashtable<>());

        //register RecordImportStatusInt
        serviceRegistrationRIS = context.registerService(
                RecordImportStatusInt.class,
                new RecordImportStatusImpl(),
                new Hashtable<>());

        System.out.println("Starting bundle: " + context.getBundle().getHeaders().get("Bundle-Name") +
                " Version : " + context.getBundle().getVersion());
    }

    @Override
    public void stop(BundleContext context) throws Exception {

        //unregister services
        if (serviceRegistrationPIS != null) {
            serviceRegistrationPIS.unregister();
        }
        // The null checks let stop run even when start threw before one or both services were
        // registered.
        if (serviceRegistrationRIS != null) {
            serviceRegistrationRIS.unregister();
        }

        System.out.println("Stopping bundle: " + context.getBundle().getHeaders().get("Bundle-Name") +
                " Version : " + context.getBundle().getVersion());
    }
}
