/*
 * Registers one service instance for each of the eleven AA88 interfaces when the OSGi framework
 * starts the bundle, and unregisters them when it stops. start logs a timestamped line with the
 * bundle's name header and version. It then constructs each implementation and publishes it under
 * its interface with no service properties, keeping each ServiceRegistration in a field. stop logs
 * the same kind of line and calls unregister on every stored registration, so it needs start to
 * have completed and filled all eleven fields.
 */
package za.co.dorvilor.sars.easyfile.aa88.activator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.aa88.appointments.AA88AppointmentImpl;
import za.co.dorvilor.sars.easyfile.aa88.appointments.SubmitBulkPaymentsImpl;
import za.co.dorvilor.sars.easyfile.aa88.db.AA88EmployeeImpl;
import za.co.dorvilor.sars.easyfile.aa88.db.AA88LastSyncImpl;
import za.co.dorvilor.sars.easyfile.aa88.db.AA88ListImpl;
import za.co.dorvilor.sars.easyfile.aa88.db.AA88ReconImpl;
import za.co.dorvilor.sars.easyfile.aa88.db.BulkPaymentImpl;
import za.co.dorvilor.sars.easyfile.aa88.db.IT88MasterAgentDetailsImpl;
import za.co.dorvilor.sars.easyfile.aa88.export.AA88ExportImpl;
import za.co.dorvilor.sars.easyfile.aa88.imports.AA88ImportImpl;
import za.co.dorvilor.sars.easyfile.aa88.sync.AA88NoticeSyncImpl;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88AppointmentInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ExportInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ImportInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88LastSyncInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ListInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88NoticeSyncInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ReconInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.BulkPaymentInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.IT88MasterAgentDetailsInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.SubmitBulkPaymentsInt;

public class AA88ModuleActivator implements BundleActivator{
  /**
   * Prints the date, then hours, minutes, seconds and two fraction-of-second digits (hundredths),
   * with the time parts separated by colons; it is used only for the start and stop log lines.
   */
  DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SS");

  /**
   * Each handle is kept so stop can withdraw exactly the service that start published; the handles
   * stay null until start runs.
   */
  private ServiceRegistration<AA88NoticeSyncInt> noticeSyncIntServiceRegistration;
  private ServiceRegistration<AA88ReconInt> reconIntServiceRegistration;
  private ServiceRegistration<AA88EmployeeInt> employeeIntServiceRegistration;
  private ServiceRegistration<AA88ListInt> listIntServiceRegistration;
  private ServiceRegistration<IT88MasterAgentDetailsInt> agentDetailsIntServiceRegistration;
  private ServiceRegistration<AA88LastSyncInt> lastSyncIntServiceRegistration;
  private ServiceRegistration<AA88ExportInt> exportIntServiceRegistration;
  private ServiceRegistration<AA88ImportInt> importIntServiceRegistration;
  private ServiceRegistration<AA88AppointmentInt> appointmentIntServiceRegistration;
  private ServiceRegistration<SubmitBulkPaymentsInt> submitBulkPaymentsIntServiceRegistration;
  private ServiceRegistration<BulkPaymentInt> bulkPaymentIntServiceRegistration;

  @Override
  public void start(BundleContext bundleContext) throws Exception {
    // Bundle-Name is read from the manifest headers; if the manifest has no such header, the
    // lookup returns null and the log line prints null.
    System.out.println(dtf.format(LocalDateTime.now()) + " - Starting bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());

    // Implementations are built here rather than in field initialisers because
    // SubmitBulkPaymentsImpl's constructor asks the framework for this bundle's context, and OSGi
    // supplies that context only while the bundle is starting, active or stopping.
    noticeSyncIntServiceRegistration = bundleContext.registerService(AA88NoticeSyncInt.class, new AA88NoticeSyncImpl(), null);
    employeeIntServiceRegistration = bundleContext.registerService(AA88EmployeeInt.class, new AA88EmployeeImpl(), null);
    listIntServiceRegistration = bundleContext.registerService(AA88ListInt.class, new AA88ListImpl(), null);
    reconIntServiceRegistration = bundleContext.registerService(AA88ReconInt.class, new AA88ReconImpl(), null);
    agentDetailsIntServiceRegistration = bundleContext.registerService(IT88MasterAgentDetailsInt.class, new IT88MasterAgentDetailsImpl(), null);
    lastSyncIntServiceRegistration = bundleContext.registerService(AA88LastSyncInt.class, new AA88LastSyncImpl(), null);
    exportIntServiceRegistration = bundleContext.registerService(AA88ExportInt.class, new AA88ExportImpl(), null);
    importIntServiceRegistration = bundleContext.registerService(AA88ImportInt.class, new AA88ImportImpl(), null);
    appointmentIntServiceRegistration = bundleContext.registerService(AA88AppointmentInt.class, new AA88AppointmentImpl(), null);
    // Registered one line before BulkPaymentInt, which is the service this implementation looks up
    // through its ServiceProvider.
    submitBulkPaymentsIntServiceRegistration = bundleContext.registerService(SubmitBulkPaymentsInt.class, new SubmitBulkPaymentsImpl(), null);
    bulkPaymentIntServiceRegistration = bundleContext.registerService(BulkPaymentInt.class, new BulkPaymentImpl(), null);
  }

  @Override
  public void stop(BundleContext bundleContext) throws Exception {
    System.out.println(dtf.format(LocalDateTime.now()) + " - Stopping bundle: " + bundleContext.getBundle().getHeaders().get("Bundle-Name") + " Version : " + bundleContext.getBundle().getVersion());

    // Services are withdrawn in the same order they were registered, not in reverse, and any
    // consumer lookups stop finding them once each one is unregistered.
    noticeSyncIntServiceRegistration.unregister();
    employeeIntServiceRegistration.unregister();
    listIntServiceRegistration.unregister();
    reconIntServiceRegistration.unregister();
    agentDetailsIntServiceRegistration.unregister();
    lastSyncIntServiceRegistration.unregister();
    exportIntServiceRegistration.unregister();
    importIntServiceRegistration.unregister();
    appointmentIntServiceRegistration.unregister();
    submitBulkPaymentsIntServiceRegistration.unregister();
    bulkPaymentIntServiceRegistration.unregister();
  }
}
