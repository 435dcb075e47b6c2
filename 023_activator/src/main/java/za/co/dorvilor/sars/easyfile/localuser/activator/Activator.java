/*
 * Registers five service implementations with the OSGi framework while the bundle runs, and
 * withdraws them when it stops. start builds each implementation and registers it under its
 * interface with empty properties, keeping each returned registration in a field. stop reads those
 * same fields to unregister each service, so the fields are the only state the two calls share.
 */
package za.co.dorvilor.sars.easyfile.localuser.activator;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.localuser.LocalUserAccessInt;
import za.co.dorvilor.sars.easyfile.interfaces.localuser.LocalUserInt;
import za.co.dorvilor.sars.easyfile.interfaces.permissions.LimiterInt;
import za.co.dorvilor.sars.easyfile.interfaces.permissions.LocalAccessInt;
import za.co.dorvilor.sars.easyfile.interfaces.permissions.LocalUserGroupInt;
import za.co.dorvilor.sars.easyfile.localuser.impl.LimiterImpl;
import za.co.dorvilor.sars.easyfile.localuser.impl.LocalAccessImpl;
import za.co.dorvilor.sars.easyfile.localuser.impl.LocalUserAccessImpl;
import za.co.dorvilor.sars.easyfile.localuser.impl.LocalUserGroupImpl;
import za.co.dorvilor.sars.easyfile.localuser.impl.LocalUserImpl;

public class Activator implements BundleActivator {

    /**
     * Registration handles set in order by start and read only by stop; any still null means start
     * threw before reaching that registration.
     */
    private ServiceRegistration<LocalUserInt> localUserSR;
    private ServiceRegistration<LocalUserAccessInt> localUserAccessSR;
    private ServiceRegistration<LocalUserGroupInt> localUserGroupSR;
    private ServiceRegistration<LocalAccessInt> localAccessSR;
    private ServiceRegistration<LimiterInt> limiterSR;

    public Activator() {
    }

    public void start(BundleContext context) {
        // The implementations are built here because their constructors look up this bundle's
        // context, which exists only while the bundle is starting, active or stopping.
        localUserSR = context.registerService(LocalUserInt.class, new LocalUserImpl(), new Hashtable<>());
        // Registration is sequential, so an exception here leaves the service from the line above
        // already registered and its field set.
        localUserAccessSR = context.registerService(LocalUserAccessInt.class, new LocalUserAccessImpl(), new Hashtable<>());
        localUserGroupSR = context.registerService(LocalUserGroupInt.class, new LocalUserGroupImpl(), new Hashtable<>());
        localAccessSR = context.registerService(LocalAccessInt.class, new LocalAccessImpl(), new Hashtable<>());
        limiterSR = context.registerService(LimiterInt.class, new LimiterImpl(), new Hashtable<>());
        // The name comes from the Bundle-Name manifest header; when the header is absent the
        // lookup yields null and "null" is printed.
        System.out.println("Starting bundle: " + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : " + context.getBundle().getVersion());
    }

    public void stop(BundleContext context) {
        // The null checks cover a stop after start failed before every registration was made.
        if (localUserSR != null) {
            // Unregistering withdraws the service from the registry, so other bundles looking it
            // up after this point no longer find it.
            localUserSR.unregister();
        }
        if (localUserAccessSR != null) {
            localUserAccessSR.unregister();
        }
        if (localUserGroupSR != null) {
            localUserGroupSR.unregister();
        }
        if (localAccessSR != null) {
            localAccessSR.unregister();
        }
        if (limiterSR != null) {
            limiterSR.unregister();
        }
        // Reached only once every unregister call above has returned without throwing.
        System.out.println("Stopping bundle: " + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : " + context.getBundle().getVersion());
    }

}
