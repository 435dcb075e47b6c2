/*
 * Registers the bundle's eight service implementations with the OSGi framework when the bundle
 * starts and withdraws them when it stops. Each implementation is created inside start. Several of
 * their constructors ask FrameworkUtil for this activator's bundle context, so they must be built
 * while that context exists. The registrations are kept in fields so that stop can undo each one.
 */
package za.co.dorvilor.sars.easyfile.employer;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501BulkSubmissionPacketsInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501SubmissionInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.PSVGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.XMLGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.FormDataInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.PAYERefCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.itreg.IncomeTaxRegistrationInt;

public class EmployerBundleActivator implements BundleActivator {

    /**
     * One field per service registered in start; a field stays null if start never reached that
     * registration.
     */
    private ServiceRegistration serviceRegistrationEmployer;
    private ServiceRegistration serviceRegistrationPAYERef;
    private ServiceRegistration serviceRegistrationFormData;
    private ServiceRegistration serviceRegistrationPSV;
    private ServiceRegistration serviceRegistrationXML;
    private ServiceRegistration serviceRegistrationSubmissionPackets; 
    private ServiceRegistration incomeTaxRegistration;
    private ServiceRegistration serviceRegistrationEmp501Submission;
     
    @Override
    public void start(BundleContext context) {
        //register Employerservice
        serviceRegistrationEmployer = context.registerService(EmployerInt.class, new EmployerImpl(), new Hashtable());
        
        //register PAYERef Service
        serviceRegistrationPAYERef = context.registerService(PAYERefCatalogueInt.class, new PAYERefCatalogueImpl(), new Hashtable());
        
        //register Form Data Service
        serviceRegistrationFormData = context.registerService(FormDataInt.class, new FormDataImpl(), new Hashtable());
        
        //register PSV Service
        serviceRegistrationPSV = context.registerService(PSVGenerationInt.class, new PSVGeneration(), new Hashtable());   
        
        //register XML Service
        serviceRegistrationXML = context.registerService(XMLGenerationInt.class, new XMLGeneration(), new Hashtable());
        
        //register BulkSubmissionPackets Service
        serviceRegistrationSubmissionPackets = context.registerService(Emp501BulkSubmissionPacketsInt.class, new Emp501BulkSubmissionPacketsImpl(), new Hashtable());
        
        //register Income Tax Registration Service.
        incomeTaxRegistration = context.registerService(IncomeTaxRegistrationInt.class, new IncomeTaxRegistrationImpl(), new Hashtable());
        
        //register EMp501 Submission Service
        serviceRegistrationEmp501Submission = context.registerService(Emp501SubmissionInt.class, new Emp501SubmissionImpl(), new Hashtable());
        
        // Reads the Bundle-Name manifest header and the bundle version for the start message; a
        // bundle without that header prints null in its place.
        System.out.println("Starting bundle: " + context.getBundle().getHeaders().get("Bundle-Name") + " Version : " + context.getBundle().getVersion());
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Each registration is checked for null, so one that was never made is skipped instead of
        // throwing a NullPointerException.
        if (serviceRegistrationEmployer != null) {
             serviceRegistrationEmployer.unregister();
        }
        if (serviceRegistrationPAYERef != null){
            serviceRegistrationPAYERef.unregister();
        }
        if (serviceRegistrationFormData != null){
            serviceRegistrationFormData.unregister();
        }
        if (serviceRegistrationPSV != null){
            serviceRegistrationPSV.unregister();
        }
        if (serviceRegistrationXML != null){
            serviceRegistrationXML.unregister();
        }
        if (serviceRegistrationSubmissionPackets != null){
            serviceRegistrationSubmissionPackets.unregister();
        }
        if(incomeTaxRegistration !=null){
            incomeTaxRegistration.unregister();
        }
        
        if(serviceRegistrationEmp501Submission !=null){
            serviceRegistrationEmp501Submission.unregister();
        }
        System.out.println("Stopping bundle: " + context.getBundle().getHeaders().get("Bundle-Name") + " Version : " + context.getBundle().getVersion());
    }
}
