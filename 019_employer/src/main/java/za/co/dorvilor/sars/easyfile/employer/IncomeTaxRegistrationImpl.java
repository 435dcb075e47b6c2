/*
 * Creates, updates and looks up Registration records for an employer through the LocalStorageInt
 * service, always passing null as the financial year. A lookup for one person tries the SA
 * identity number first and falls back to the passport number. Pending registrations are selected
 * by a status of PENDING.
 */
package za.co.dorvilor.sars.easyfile.employer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.itreg.IncomeTaxRegistrationInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Registration;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class IncomeTaxRegistrationImpl implements IncomeTaxRegistrationInt {

     private final ServiceProvider<LocalStorageInt<Registration>> localStorageRegistrationSP;

    public IncomeTaxRegistrationImpl() {
        //get bundle context for interface LocalStorage
        BundleContext ctx = FrameworkUtil.getBundle(EmployerBundleActivator.class).getBundleContext();
        //initialise service provider for the LocalStorage Interface
        localStorageRegistrationSP = new ServiceProvider<>(ctx, LocalStorageInt.class);
       
    }
    
    
    @Override
    public Registration create(String employerPayeRef, Registration registration) {
        // The storage result is not checked; the registration passed in is always returned.
        localStorageRegistrationSP.getService().create(employerPayeRef, null, registration);
        return registration;
    }

    @Override
    public Registration edit(String employerPayeRef, Registration registration) {
        // As in create, the result of update is ignored and the input is returned.
        localStorageRegistrationSP.getService().update(employerPayeRef, null, registration);
        return registration;
    }
    
    /**
     * Returns the first registration matching the identity number under payeRef, or else the first
     * matching the passport number, or else null. A null or blank number skips that search.
     */
    public Registration read(String payeRef, String identityNumber, String passportNumber) {
        Map<String, Object> selectionCriteria;
        List<Registration> registrations;
        
        //read by SA id number
        selectionCriteria = new HashMap<>();
        if (identityNumber != null && !identityNumber.isBlank()) {
            selectionCriteria.put("idNo", identityNumber);
            registrations = localStorageRegistrationSP.getService().read(payeRef, null, Registration.class, selectionCriteria);
            if (!registrations.isEmpty()) {
                // When several registrations share the number, the first one the read returns is
                // used.
                return registrations.get(0);
            }
        }
        
        //read by passport 
        selectionCriteria = new HashMap<>();
        // The map was replaced just above, so this search matches on passport number alone, not on
        // both numbers.
        if (passportNumber != null && !passportNumber.isBlank()) {
            selectionCriteria.put("passportNumber", passportNumber);
            registrations = localStorageRegistrationSP.getService().read(payeRef, null, Registration.class, selectionCriteria);
            if (!registrations.isEmpty()) {
                return registrations.get(0);
            }
        }
        
        return null;
    }

    @Override
    public List<Registration> readPendingRegistrations(String payeRefNumber) {
        // Any exception is passed on to the caller, so a failure is not mistaken for having no
        // pending registrations.
        try {
            Map<String, Object> selectionCriteria = new HashMap<>();
            // Status is matched against the literal string PENDING.
            selectionCriteria.put("status", "PENDING");

            return localStorageRegistrationSP.getService().read(payeRefNumber, null, Registration.class, selectionCriteria);
        } catch (Exception e) {
            // The message names the PAYE reference, and the original exception is kept as the
            // cause.
            throw new IllegalStateException("Could not read pending registrations for " + payeRefNumber, e);
        }
    }
    
}
