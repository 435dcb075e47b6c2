/*
 * Acts as the OSGi activator for the validation bundle. On start it registers a ValidationImpl as
 * the ValidationInt service and prints a timestamped start line. On stop it unregisters that
 * service and prints a matching stop line. The framework calls start before stop, and the
 * serviceRegistration field carries the handle between the two calls.
 */
package za.co.dorvilor.sars.easyfile.validation;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.validation.ValidationInt;

public class ValidationBundleActivator implements BundleActivator {
    /**
     * In this pattern, SS prints the first two digits of the fraction of a second.
     */
    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SS");
    private ServiceRegistration<ValidationInt> serviceRegistration;
 
    public void start(BundleContext bundleContext) throws Exception {
        // The registration is stored so that stop can withdraw the service; passing null registers
        // it with no service properties.
        serviceRegistration = bundleContext.registerService(ValidationInt.class, new ValidationImpl(), null);
         // The line includes the Bundle-Name manifest header and the bundle version.
         System.out.println(dtf.format(LocalDateTime.now())
                        + " - Starting bundle: "
                        + bundleContext.getBundle().getHeaders().get("Bundle-Name")
                        + " Version : "
                        + bundleContext.getBundle().getVersion());
    }
 
    public void stop(BundleContext bundleContext) throws Exception {
        // The null check covers a stop that follows a start that failed before registering the
        // service.
        if (serviceRegistration != null) {
            serviceRegistration.unregister();
        }
        System.out.println(dtf.format(LocalDateTime.now())
                        + " - Stopping bundle: "
                        + bundleContext.getBundle().getHeaders().get("Bundle-Name")
                        + " Version : "
                        + bundleContext.getBundle().getVersion());
    }
         
}
