/*
 * OSGi bundle activator whose start and stop callbacks only print the bundle's name and version to
 * standard output.
 */
package za.co.dorvilor.sars.easyfile.reports;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class ReportsActivator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		// The name comes from the Bundle-Name manifest header, so "null" is printed if the
		// manifest lacks it.
		System.out.println("Starting bundle: "
				+ context.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
				+ " Version : " + context.getBundle().getVersion());
	}

	public void stop(BundleContext context) throws Exception {
		System.out.println("Stopping bundle: "
				+ context.getBundle().getHeaders().get(Constants.BUNDLE_NAME)
				+ " Version : " + context.getBundle().getVersion());
	}
	
}
