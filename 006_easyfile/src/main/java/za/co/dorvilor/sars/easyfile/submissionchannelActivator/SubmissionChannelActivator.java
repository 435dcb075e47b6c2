/*
 * OSGi bundle activator that publishes one EasyFileCacheImpl as the EasyFileCache service while
 * the bundle runs, with no service properties. start logs the bundle name and version, sets the
 * thread context class loader to this bundle's loader, then registers. stop logs and unregisters
 * the handle kept from start.
 */
package za.co.dorvilor.sars.easyfile.submissionchannelActivator;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.cache.EasyFileCacheImpl;

public class SubmissionChannelActivator implements BundleActivator {

    private ServiceRegistration<EasyFileCache> serviceRegistration;

    @Override
    public void start(BundleContext bundleContext) {
        System.out.println("Starting bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + bundleContext.getBundle().getVersion());
        /*
         * Use this bundle's class loader as the thread's context class loader
         */
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        serviceRegistration = bundleContext.registerService(EasyFileCache.class,
                new EasyFileCacheImpl(), new Hashtable<>());
    }

    @Override
    public void stop(BundleContext bundleContext) {
        System.out.println("Stopping bundle: " + bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
                + " Version : " + bundleContext.getBundle().getVersion());
        // Relies on start having run, since the registration handle is set only there.
        serviceRegistration.unregister();
    }

}
