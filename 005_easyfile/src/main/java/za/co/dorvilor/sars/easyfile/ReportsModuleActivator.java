/*
 * Registers the reports, ETV and tax directive services with the OSGi framework when the bundle
 * starts, and withdraws them when it stops. start keeps each ServiceRegistration in a field so
 * that stop can unregister the same three. Both methods print the bundle name and version to
 * standard output.
 */
package za.co.dorvilor.sars.easyfile;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.etv.EmpTaxValImpl;
import za.co.dorvilor.sars.easyfile.interfaces.etv.EmpTaxValInt;
import za.co.dorvilor.sars.easyfile.interfaces.reports.ReportsInt;
import za.co.dorvilor.sars.easyfile.interfaces.taxdirective.TaxDirectiveInt;
import za.co.dorvilor.sars.easyfile.taxdirective.TaxDirectiveImpl;

public class ReportsModuleActivator implements BundleActivator {

    private ServiceRegistration<ReportsInt> serviceRegistrationReports;

    private ServiceRegistration<EmpTaxValInt> serviceRegistrationETV;

    private ServiceRegistration<TaxDirectiveInt> serviceRegistrationTD;

    @Override
    public void start(BundleContext bundleContext) throws Exception {

        // ReportsImpl is built inside this bundle, so its constructor finds the bundle through
        // FrameworkUtil and creates its service providers; an empty Hashtable registers each
        // service with no extra properties.
        serviceRegistrationReports
                = bundleContext.registerService(ReportsInt.class, new ReportsImpl(), new Hashtable<>());

        serviceRegistrationETV
                = bundleContext.registerService(EmpTaxValInt.class, new EmpTaxValImpl(), new Hashtable<>());
        
        serviceRegistrationTD
                = bundleContext.registerService(TaxDirectiveInt.class, new TaxDirectiveImpl(), new Hashtable<>());

        System.out.println("Starting bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + bundleContext.getBundle().getVersion());
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // These fields are set only by start, so stop relies on start having completed.
        serviceRegistrationReports.unregister();
        serviceRegistrationETV.unregister();
        serviceRegistrationTD.unregister();
        System.out.println("Stopping bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + bundleContext.getBundle().getVersion());
    }
}
