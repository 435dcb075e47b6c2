/*
 * Prints this bundle's name and version to standard output whenever the OSGi framework starts or
 * stops it.
 */
package za.co.dorvilor.sars.easyfile.employer.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class Activator implements BundleActivator {

	public void start(BundleContext bundleContext) {
		// The name is read from the Bundle-Name manifest header, so the text "null" is printed if
		// the manifest has no such header.
		System.out.println("Starting bundle: "
				+ bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
			+ " Version : " + bundleContext.getBundle().getVersion());
	}

	public void stop(BundleContext bundleContext) {
		System.out.println("Stopping bundle: "
				+ bundleContext.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
			+ " Version : " + bundleContext.getBundle().getVersion());
	}

}
