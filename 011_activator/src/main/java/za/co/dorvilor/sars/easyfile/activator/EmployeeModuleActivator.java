/*
 * Bundle activator that, on start, creates and registers this module's three services: the period
 * catalogue, the employee service and the single-transaction employee service. On stop it
 * unregisters each one that was registered. The service objects are built inside start because
 * their constructors read this bundle's context. The period catalogue is registered with an empty
 * property table, and the other two with null properties.
 */
package za.co.dorvilor.sars.easyfile.activator;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeSingleTransactionInt;
import za.co.dorvilor.sars.easyfile.interfaces.employee.PeriodWithEmployeesCatalogueInt;

public class EmployeeModuleActivator implements BundleActivator {

    /**
     * Registration of EmployeeImpl under EmployeeInt; null until start reaches that step.
     */
    private ServiceRegistration serviceRegistration;
    private ServiceRegistration serviceRegistrationPeriodEmployees;
    private ServiceRegistration serviceRegistrationSingleTransaction;

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        // Registered first, so if a later registration throws, this one stays in place until stop
        // runs or the framework removes it.
        serviceRegistrationPeriodEmployees = bundleContext.registerService(PeriodWithEmployeesCatalogueInt.class, new PeriodWithEmployeesCatalogImpl(), new Hashtable<>());
        serviceRegistration = bundleContext.registerService(EmployeeInt.class, new EmployeeImpl(), null);
        // The start message is printed after the employee service and again after the
        // single-transaction service, so a complete start prints it twice.
        System.out.println("Starting bundle: "
                + bundleContext.getBundle().getHeaders().get("Bundle-Name")
                + " Version : "
                + bundleContext.getBundle().getVersion());

        serviceRegistrationSingleTransaction = bundleContext.registerService(EmployeeSingleTransactionInt.class, new EmployeeSingleTransactionImpl(), null);
        System.out.println("Starting bundle: "
                + bundleContext.getBundle().getHeaders().get("Bundle-Name")
                + " Version : "
                + bundleContext.getBundle().getVersion());
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // The null checks cover a start that threw before all registrations were made. The
        // framework also unregisters a stopping bundle's remaining services.
        if (serviceRegistration != null) {
            serviceRegistration.unregister();
        }
        if (serviceRegistrationPeriodEmployees != null) {
            serviceRegistrationPeriodEmployees.unregister();
        }
        if (serviceRegistrationSingleTransaction != null) {
            serviceRegistrationSingleTransaction.unregister();
        }
        System.out.println("Stopping bundle: "
                + bundleContext.getBundle().getHeaders().get("Bundle-Name")
                + " Version : "
                + bundleContext.getBundle().getVersion());
    }
}
