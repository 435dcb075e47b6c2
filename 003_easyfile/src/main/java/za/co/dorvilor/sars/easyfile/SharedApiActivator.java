/*
 * Prints a timestamped line with the bundle's name and version to standard output when the bundle
 * starts and again when it stops. No services are registered.
 */
package za.co.dorvilor.sars.easyfile;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class SharedApiActivator implements BundleActivator {

    /**
     * SS gives the fraction of a second to two digits, so a time prints as, for example,
     * 14:03:07:45.
     */
    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SS");

    @Override
    public void start(BundleContext context) {
        System.out.println(dtf.format(LocalDateTime.now()) + " - Starting bundle: " + context.getBundle().getHeaders().get("Bundle-Name") +
                " Version : " + context.getBundle().getVersion());
    }

    @Override
    public void stop(BundleContext context) {
        System.out.println(dtf.format(LocalDateTime.now()) + " - Stopping bundle: " + context.getBundle().getHeaders().get("Bundle-Name") +
                " Version : " + context.getBundle().getVersion());
    }
}
