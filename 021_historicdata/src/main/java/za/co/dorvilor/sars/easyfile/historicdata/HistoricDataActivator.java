/*
 * Registers one instance each of five historic-data handlers as OSGi services when the bundle
 * starts, and unregisters them when it stops. The registration handles kept in the fields are the
 * only state shared between start and stop. Stop relies on start having filled them in and skips
 * any that are still null. No service properties are attached to any registration.
 */
package za.co.dorvilor.sars.easyfile.historicdata;

import java.util.Objects;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.historicdata.impl.FileHandler;
import za.co.dorvilor.sars.easyfile.historicdata.impl.FlexDatabaseHandler;
import za.co.dorvilor.sars.easyfile.historicdata.impl.HistoricDataHandler;
import za.co.dorvilor.sars.easyfile.historicdata.impl.SecurityHandler;
import za.co.dorvilor.sars.easyfile.historicdata.impl.UserCredentialHandler;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IDatabaseHandler;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IFileHandler;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IHistoricDataHandler;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.ISecurityHandler;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IUserCredentialHandler;

public class HistoricDataActivator implements BundleActivator {
	private ServiceRegistration<IFileHandler> fileHandlerServiceRegistration;
	private ServiceRegistration<ISecurityHandler> securityHandlerServiceRegistration;
	private ServiceRegistration<IUserCredentialHandler> userCredentialHandlerServiceRegistration;
	private ServiceRegistration<IDatabaseHandler> databaseHandlerServiceRegistration;
	private ServiceRegistration<IHistoricDataHandler> historicDataHandlerServiceRegistration;

	/**
	 * Guards against a handle that was never set, so stop can run over all five fields even if a
	 * registration did not happen.
	 */
	private void unregisterService(ServiceRegistration service) {
		if (Objects.nonNull(service)) {
			service.unregister();
		}
	}

	/**
	 * Prints the bundle's Bundle-Name manifest header and version, then registers each handler
	 * under its interface type. The null properties argument means no extra service properties are
	 * attached.
	 */
	public void start(BundleContext bundleContext) throws Exception {
		System.out.println("Starting bundle: "
				+ bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : "
				+ bundleContext.getBundle().getVersion());
		
		fileHandlerServiceRegistration = bundleContext
				.registerService(IFileHandler.class, new FileHandler(), null);
		
		securityHandlerServiceRegistration = bundleContext
				.registerService(ISecurityHandler.class, new SecurityHandler(), null);
		
		userCredentialHandlerServiceRegistration = bundleContext
				.registerService(IUserCredentialHandler.class, new UserCredentialHandler(), null);
		
		databaseHandlerServiceRegistration = bundleContext
				.registerService(IDatabaseHandler.class, new FlexDatabaseHandler(), null);
		
		historicDataHandlerServiceRegistration = bundleContext
				.registerService(IHistoricDataHandler.class, new HistoricDataHandler(), null);		
	}

	/**
	 * Unregisters in the same order the services were registered, using the handles that start
	 * stored in the fields.
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		System.out.println("Stopping bundle: "
				+ bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : "
				+ bundleContext.getBundle().getVersion());
			
		unregisterService(fileHandlerServiceRegistration);
		unregisterService(securityHandlerServiceRegistration);
		unregisterService(userCredentialHandlerServiceRegistration);
		unregisterService(databaseHandlerServiceRegistration);
		unregisterService(historicDataHandlerServiceRegistration);
	}	
}
