/*
 * Stores and fetches CompanyPayeBeanV2 packets for one employer PAYE reference and financial year
 * by handing each call to the LocalStorageInt service. The service is found through the employer
 * bundle's context. Every method asks the provider for the service at the moment of the call
 * instead of keeping a storage handle. Creates and edits never look at what storage reports, so
 * callers learn nothing of a failed save from their results.
 */
package za.co.dorvilor.sars.easyfile.employer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501BulkSubmissionPacketsInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CompanyPAYEBeanStatus;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class Emp501BulkSubmissionPacketsImpl implements Emp501BulkSubmissionPacketsInt{

    /**
     * Typed for CompanyPayeBeanV2 but looked up by the raw LocalStorageInt class, as the other
     * classes in this bundle do for their own entity types.
     */
    ServiceProvider<LocalStorageInt<CompanyPayeBeanV2>> localStorageSP;
    
    public Emp501BulkSubmissionPacketsImpl() {
        //get bundle context for interface LocalStorage
        BundleContext ctx = FrameworkUtil.getBundle(EmployerBundleActivator.class).getBundleContext();
        //initialise service provider for the LocalStorage Interface
        localStorageSP = new ServiceProvider<>(ctx, LocalStorageInt.class);
    }    
    @Override
    public List<CompanyPayeBeanV2> create(String newEmployerPayeRef, String newFinancialYear, List<CompanyPayeBeanV2> newInstances) {
        // The packets are saved as one batch under the given reference and year, and the same list
        // object is handed back whatever persistAll returns.
        localStorageSP.getService().persistAll(newEmployerPayeRef, newFinancialYear, newInstances);
        return newInstances;
    }

    @Override
    public CompanyPayeBeanV2 create(String newEmployerPayeRef, String newFinancialYear, CompanyPayeBeanV2 newInstance) {
        localStorageSP.getService().create(newEmployerPayeRef, newFinancialYear, newInstance);
        return newInstance; 
    }

    @Override
    public List<CompanyPayeBeanV2> read(String employerPayeRef, String financialYear, Map<String, Object> selectionCriteria) {
        return localStorageSP.getService().read(employerPayeRef, financialYear, CompanyPayeBeanV2.class, selectionCriteria);
    }

    @Override
    public List<CompanyPayeBeanV2> getAll(String employerPayeRef, String financialYear) {
        // An empty criteria map puts no extra condition on the read, so every packet under the
        // reference and year is asked for.
        return localStorageSP.getService().read(employerPayeRef, financialYear, CompanyPayeBeanV2.class, new HashMap<String, Object>());
     }

    @Override
    public String edit(String employerPayeRef, String financialYear, List<CompanyPayeBeanV2> existingInstances) {
        // A batch edit reuses persistAll, the call that create also uses, while the single-item
        // edit below goes through update instead.
        localStorageSP.getService().persistAll(employerPayeRef, financialYear, existingInstances);
        return "updated";
    }

    @Override
    public String edit(String employerPayeRef, String financialYear, CompanyPayeBeanV2 existingInstance) {
        localStorageSP.getService().update(employerPayeRef, financialYear, existingInstance);
        return "updated";
    }

    @Override
    public List<CompanyPayeBeanV2> getAllInSentStatus(String employerPayeRef, String financialYear) {      
        Map<String,Object> selectionCriteria=new HashMap<>();
        // Looked up through findEntity rather than read.
        selectionCriteria.put("processStatus",CompanyPAYEBeanStatus.SENT_PROCESSED.getStatus());
        // Only packets whose processStatus equals the status string of SENT_PROCESSED are
        // selected.
        return localStorageSP.getService().findEntity(employerPayeRef, financialYear, CompanyPayeBeanV2.class,selectionCriteria);
    }
     
}
