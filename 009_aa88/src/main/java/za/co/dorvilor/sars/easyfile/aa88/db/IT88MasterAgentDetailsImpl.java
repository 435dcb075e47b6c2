/*
 * Keeps IT88MasterAgentDetails rows per PAYE reference in the local storage service, reached
 * through the AA88 module's bundle context. Each method fetches the service from localStorageSP
 * when it is called and passes the same PERIOD constant, so all reads and writes use one period
 * key. List saves go through persistAll for both create and edit, single rows use create or
 * update, and getById reads with an id filter, keeping the first match or null.
 */
package za.co.dorvilor.sars.easyfile.aa88.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88enitities.IT88MasterAgentDetails;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.IT88MasterAgentDetailsInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * AA88 Master Agent entities repository class
 * description: CRUD operations for AA88 Master Agent entities
 * data persistence: local storage service
 */
public class IT88MasterAgentDetailsImpl implements IT88MasterAgentDetailsInt {

    /**
     * Holds the provider rather than the service itself, so getService is asked again on every
     * call.
     */
    private final ServiceProvider<LocalStorageInt<IT88MasterAgentDetails>> localStorageSP;
    private final String PERIOD = "";


    public IT88MasterAgentDetailsImpl() {
        //get bundle context -- used for cross-bundle communication
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();

        //get local storage service for  data access
        localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
    }

    public List<IT88MasterAgentDetails> create(String payeRef, List<IT88MasterAgentDetails> list) {
        // The log line is written before persistAll runs, so it appears even when storing the list
        // fails.
        Logger.getLogger(this.getClass().getName()).info("Create IT88MasterAgentDetailse for : " + payeRef);
        localStorageSP.getService().persistAll(payeRef, PERIOD, list);
        return list;
    }

    @Override
    public IT88MasterAgentDetails create(String payeRef, IT88MasterAgentDetails masterAgentDetails)
    {
        localStorageSP.getService().create(payeRef, PERIOD, masterAgentDetails);
        return masterAgentDetails;
    }

    public List<IT88MasterAgentDetails> read(String payeRef, Map<String, Object> map) {
        return localStorageSP.getService().read(payeRef, PERIOD, IT88MasterAgentDetails.class, map);
    }

    public String edit(String payeRef, List<IT88MasterAgentDetails> list) {
        localStorageSP.getService().persistAll(payeRef, PERIOD, list);
        return "updated";
    }

    public String edit(String payeRef, IT88MasterAgentDetails masterAgentDetails){
        localStorageSP.getService().update(payeRef, PERIOD, masterAgentDetails);
        // Returns fixed text whatever update did.
        return "updated";
    }

    public String delete(String payeRef, List<IT88MasterAgentDetails> list)
    {
        localStorageSP.getService().deleteAll(payeRef, PERIOD, list);
        return "deleted";
    }

    public IT88MasterAgentDetails getById(String payeRef, long masterAgentDetailID)
    {
        Map<String, Object> whereFilter = new HashMap<>();
        whereFilter.put("id", masterAgentDetailID);
        // When no row has this id, the empty result gives null, so callers must check for it.
        return localStorageSP.getService().read(payeRef, PERIOD, IT88MasterAgentDetails.class, whereFilter).stream().findFirst().orElse(null);
    }

    /**
     * The maximum is taken over the id field, with no filter.
     */
    public long getMaxRecordId(String payeRef)
    {
        return localStorageSP.getService().getMaximumValue(payeRef, PERIOD, IT88MasterAgentDetails.class, "id", new HashMap<>());
    }

}
