/*
 * Prints the bundle's name and version to standard output when the OSGi framework starts or stops
 * this bundle, and keeps no state between the two calls.
 */
package za.co.dorvilor.sars.easyfile.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class EmployeeMFEActivator implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		// Bundle-Name comes from the manifest headers, so if that header is absent, get returns
		// null and the message prints "null".
		System.out.println("Starting bundle: "+ context.getBundle().getHeaders().get("Bundle-Name")+" Version : "+context.getBundle().getVersion());
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		System.out.println("Stopping bundle: "+ context.getBundle().getHeaders().get("Bundle-Name")+" Version : "+context.getBundle().getVersion());
	}
}
