/*
 * Registers an ActionCentreImpl as the OSGi ActionCentreInt service when the bundle starts and
 * unregisters it when the bundle stops, logging the bundle name and version each time.
 */
package za.co.dorvilor.sars.easyfile.actioncentre;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.actioncentre.impl.ActionCentreImpl;
import za.co.dorvilor.sars.easyfile.interfaces.actioncentre.ActionCentreInt;

public class ActionCentreModuleActivator implements BundleActivator{

	private ServiceRegistration<ActionCentreInt> actionCentreSyncIntServiceRegistration;

	public void start(BundleContext bundleContext) {
		System.out.println("Starting bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());
		// The registration handle is kept so that stop can withdraw this exact service; null
		// properties register it with no extra attributes.
		actionCentreSyncIntServiceRegistration = bundleContext.registerService(ActionCentreInt.class,  new ActionCentreImpl(), null);

	}

	public void stop(BundleContext bundleContext) {
		System.out.println("Stopping bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());
		// Depends on start having run first, since the field is only set there.
		actionCentreSyncIntServiceRegistration.unregister();

	}

}
