/*
 * Bundle lifecycle hook for local storage. start registers four services, one fresh instance each
 * under its interface with empty properties, and adds a CustomBundleListener that loads default
 * data once the needed bundles are active. It then prints the bundle name and version and clears
 * EntityManagerFactorySingleton's maps. The registration handles are kept in fields so stop can
 * unregister them after printing the same name and version.
 */
package za.co.dorvilor.sars.easyfile.localStorage.osgi;

import java.time.format.DateTimeFormatter;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.EntityManagerFactoryInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.interfaces.logging.LoggingInt;
import za.co.dorvilor.sars.easyfile.localStorage.LocalStorageImpl;
import za.co.dorvilor.sars.easyfile.localStorage.SpecifiedQueryProvider;
import za.co.dorvilor.sars.easyfile.localStorage.logging.LoggingImpl;
import za.co.dorvilor.sars.easyfile.localStorage.util.EntityManagerFactorySingleton;

public class LocalStorageBundleActivator implements BundleActivator {

    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SS");
    private ServiceRegistration<LocalStorageInt> serviceRegistration;
    private ServiceRegistration<SpecifiedQueryInt> serviceRegistrationSQ;
    private ServiceRegistration<EntityManagerFactoryInt> entityManagerFactorySR;
    private ServiceRegistration<LoggingInt> loggingSR;
    @Override
    @SuppressWarnings("Duplicates")
    public void start(BundleContext bundleContext) throws Exception {
        // The empty Hashtable gives no service properties, so consumers can find each service only
        // by its interface.
        serviceRegistration = bundleContext.registerService(
                LocalStorageInt.class, new LocalStorageImpl<>(),
                new Hashtable<>());

        serviceRegistrationSQ = bundleContext.registerService(
                SpecifiedQueryInt.class, new SpecifiedQueryProvider(),
                new Hashtable<>());

        // Though added inside start, the listener still gets this bundle's own STARTED event,
        // fired once start returns, so the check runs even when the other bundles started earlier.
        bundleContext.addBundleListener(new CustomBundleListener(
                FrameworkUtil.getBundle(LocalStorageInt.class), bundleContext.getBundle()));

        entityManagerFactorySR = bundleContext.registerService(
                EntityManagerFactoryInt.class, new EntityManagerFactorySingleton(),
                new Hashtable<>());

        loggingSR = bundleContext.registerService(LoggingInt.class, new LoggingImpl(), new Hashtable<>());

        System.out.println("Starting bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + bundleContext.getBundle().getVersion());


        try {
            // Failures here are only printed, so start still completes and the services above stay
            // registered.
            EntityManagerFactorySingleton.clearMaps();
        } catch (Exception e) {
            System.out.println("Error clearing Maps" + e.getMessage());
        }

    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        System.out.println("Stopping bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + bundleContext.getBundle().getVersion());

        // All four registrations are made together in start, so the first one being set stands
        // for all four. Listeners added through this context are removed by the framework when
        // the bundle stops.
        if(serviceRegistration != null) {
            serviceRegistration.unregister();
            serviceRegistrationSQ.unregister();
            entityManagerFactorySR.unregister();
            loggingSR.unregister();
        }
    }
}
