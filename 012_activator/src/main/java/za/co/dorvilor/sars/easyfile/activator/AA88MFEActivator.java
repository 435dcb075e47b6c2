/*
 * Logs a timestamped line to standard output when the OSGi framework starts or stops this bundle,
 * naming the bundle and its version.
 */
package za.co.dorvilor.sars.easyfile.activator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class AA88MFEActivator implements BundleActivator {

	/**
	 * SS prints the first two fraction-of-second digits after a colon, so 12:30:05.678 becomes
	 * 12:30:05:67.
	 */
	DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SS");
	
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		
        // A bundle without a Bundle-Name manifest header prints null here.
        System.out.println(dtf.format(LocalDateTime.now())+" - Starting bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());

	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {

        System.out.println(dtf.format(LocalDateTime.now())+" - Stopping bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());

	}
	
}
