package za.co.dorvilor.sars.easyfile.containerweb.activator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * Only logs on start and stop; no services are registered and no resources are held, so stop has
 * nothing to undo.
 */
public class Activator implements BundleActivator {
   /**
    * Called when this bundle is started so the Framework can perform the
    * bundle-specific activities necessary to start this bundle. This method can
    * be used to register services or to allocate any resources that this bundle
    * needs.
    *
    * This method must complete and return to its caller in a timely manner.
    *
    * @param context
    *           The execution context of the bundle being started.
    */
   @Override
   public void start(BundleContext context) {
      // Bundle-Name is an optional manifest header; when it is absent the lookup yields null and
      // the concatenation prints "null" rather than throwing.
      System.out.println("Starting bundle: "
            + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : "
            + context.getBundle().getVersion());

   }

   /**
    * Called when this bundle is stopped so the Framework can perform the
    * bundle-specific activities necessary to stop the bundle. In general, this
    * method should undo the work that the <code>BundleActivator.start</code>
    * method started. There should be no active threads that were started by
    * this bundle when this bundle returns. A stopped bundle must not call any
    * Framework objects.
    *
    * This method must complete and return to its caller in a timely manner.
    *
    * @param context
    *           The execution context of the bundle being stopped.
    */

   @Override
   public void stop(BundleContext context) {
      // Same format as start, so start and stop lines pair up by name and version.
      System.out.println("Stopping bundle: "
            + context.getBundle().getHeaders().get(Constants.BUNDLE_NAME) + " Version : "
            + context.getBundle().getVersion());

   }

}
