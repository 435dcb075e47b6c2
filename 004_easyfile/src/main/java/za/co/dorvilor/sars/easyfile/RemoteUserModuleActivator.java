/*
 * Registers the remote user, tax user and tax payer services with the OSGi framework when the
 * bundle starts, and unregisters them when it stops, printing the bundle name and version each
 * time. The three registrations are kept in fields so that stop withdraws exactly what start
 * published.
 */
package za.co.dorvilor.sars.easyfile;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.remote.RemoteUserInt;
import za.co.dorvilor.sars.easyfile.interfaces.remote.TaxPayerInt;
import za.co.dorvilor.sars.easyfile.interfaces.remote.TaxUserInt;

public class RemoteUserModuleActivator implements BundleActivator {

    private ServiceRegistration<RemoteUserInt> serviceRegistrationRemoteUser;
    private ServiceRegistration<TaxUserInt> serviceRegistrationTaxUser;
    private ServiceRegistration<TaxPayerInt> serviceRegistrationTaxPayer;
    
    @Override
    public void start(BundleContext bundleContext) throws Exception {
        // Each implementation looks up its dependencies from this bundle's context while it is
        // constructed, so it is built here, after that context exists. The registrations carry no
        // properties.
        serviceRegistrationRemoteUser = bundleContext.registerService(RemoteUserInt.class, new RemoteUserImpl(), new Hashtable<>());
        serviceRegistrationTaxUser = bundleContext.registerService(TaxUserInt.class, new TaxUserImpl(), new Hashtable<>());
        serviceRegistrationTaxPayer = bundleContext.registerService(TaxPayerInt.class, new TaxPayerImpl(), new Hashtable<>());
        System.out.println("Starting bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : " + bundleContext.getBundle().getVersion());    
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // Each handle is checked for null because start may have failed before assigning it.
        if (serviceRegistrationRemoteUser != null) {
            serviceRegistrationRemoteUser.unregister();
        }
        if (serviceRegistrationTaxUser != null) {
            serviceRegistrationTaxUser.unregister();
        }
        if (serviceRegistrationTaxPayer != null) {
            serviceRegistrationTaxPayer.unregister();
        }

        System.out.println("Stopping bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : " + bundleContext.getBundle().getVersion());
    }
    
}
