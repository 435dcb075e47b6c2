/*
 * Wraps an OSGi BundleContext to fetch the registered service of one class on each call.
 */
package za.co.dorvilor.sars.easyfile.util;

import org.osgi.framework.BundleContext;

public class ServiceProvider<Service> {

    private final BundleContext bundleContext;
    private final Class<Service> serviceClass;

    public ServiceProvider(BundleContext bundleContext, Class serviceClass) {
        this.bundleContext = bundleContext;
        this.serviceClass = serviceClass;
    }

    /**
     * Any NullPointerException raised while looking up the reference or the service is rethrown as
     * ServiceUnavailableException carrying the class name.
     */
    public Service getService() {
        try {
            return bundleContext
                    .getService(
                            bundleContext
                                    .getServiceReference(serviceClass));
        } catch (NullPointerException nullPointerException) {
            throw new ServiceUnavailableException(serviceClass);
        }
    }

}
