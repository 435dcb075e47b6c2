/*
 * Reads and writes AuditCase records through the LocalStorageInt service that the OSGi framework
 * provides, looked up by a ServiceProvider built in the constructor. Listing by case number builds
 * a query string, lookup by id reads with a one-entry filter, and create and update hand the
 * record straight to storage. The data methods need a running framework, because the provider is
 * only created when the class belongs to a bundle.
 */
package za.co.dorvilor.sars.easyfile.actioncentre.impl;

import java.util.HashMap;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.actioncentre.ActionCentreModuleActivator;
import za.co.dorvilor.sars.easyfile.interfaces.actioncentre.ActionCentreInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCase;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class ActionCentreImpl implements ActionCentreInt {
    
    /**
     * Stays null when no bundle is found, for example when the class is used outside OSGi.
     */
    private ServiceProvider<LocalStorageInt<AuditCase>> localStorageIntServiceProvider = null;

   
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ActionCentreImpl() {
        
        // Only wire the local storage service when running inside an OSGi framework
        if(FrameworkUtil.getBundle(ActionCentreModuleActivator.class) != null){
                BundleContext bundleContext = FrameworkUtil.getBundle(ActionCentreModuleActivator.class).getBundleContext();
                localStorageIntServiceProvider = new ServiceProvider(bundleContext, LocalStorageInt.class);
        }
    }
    public List<AuditCase> getAllByCaseNumber(String caseNumber) {
        // Escape single quotes so the case number stays a literal inside the query
        String safeCaseNumber = caseNumber == null ? null : caseNumber.replace("'", "''");
        // A case number such as O'Brien becomes 'O''Brien' in the query; results come newest
        // period first, with equal periods ordered by descending id.
        String query = 
                String.format("select t from %s t ", AuditCase.class.getName()) +
                String.format("where t.caseNumber = '%s' ", safeCaseNumber) +
                "order by t.period desc, t.id desc ";
        
        return (List<AuditCase>) localStorageIntServiceProvider.getService().executeQuery(query, AuditCase.class, null);
        
    };
    
    public void createAuditCase(AuditCase auditCase){
        localStorageIntServiceProvider.getService().create(null, null, auditCase);
    };
    
    public AuditCase getById(long id) {
        HashMap<String, Object> filter = new HashMap<>();
        filter.put("id", id);
        List<AuditCase> results = localStorageIntServiceProvider.getService().read(null, null, AuditCase.class, filter);
        // Returns the first matching record, or null when no record has that id.
        return results.stream().findFirst().orElse(null);
    }
    public boolean updateAuditCase(AuditCase auditCase) {
        // Passes back whatever the storage service reports for the update.
        return localStorageIntServiceProvider.getService().update(null, null, auditCase);        
    }


}
