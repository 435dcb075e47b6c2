/*
 * Stores, reads, updates and deletes ITA88Recon rows per PAYE reference through the local storage
 * service found via the AA88 module's bundle context. Every call fetches the service from
 * localStorageSP and passes the same PERIOD constant. Saving a list uses persistAll for both
 * create and edit, single rows use create or update, and a lookup by id returns the first row from
 * a filtered read, or null.
 */
package za.co.dorvilor.sars.easyfile.aa88.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Recon;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ReconInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * AA88 Recon entities repository class
 * description: CRUD operations for AA88 Recon entities
 * data persistence: local storage service
 */
public class AA88ReconImpl implements AA88ReconInt {

    private final ServiceProvider<LocalStorageInt<ITA88Recon>> localStorageSP;
    private final String PERIOD = "";


    public AA88ReconImpl() {
        //get bundle context -- used for cross-bundle communication
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();

        //get local storage service for  data access
        localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
    }

    @Override
    public List<ITA88Recon> create(String payeRef, List<ITA88Recon> list) {
        Logger.getLogger(this.getClass().getName()).info("Create ITA88Recon for : " + payeRef);
        // The caller's list is returned as passed in.
        localStorageSP.getService().persistAll(payeRef, PERIOD, list);
        return list;
    }

    public ITA88Recon create(String payeRef, ITA88Recon ita88Recon)
    {
        localStorageSP.getService().create(payeRef, PERIOD, ita88Recon);
        return ita88Recon;
    }

    public List<ITA88Recon> read(String payeRef, Map<String, Object> map) {
        return localStorageSP.getService().read(payeRef, PERIOD, ITA88Recon.class, map);
    }

    public String edit(String payeRef, List<ITA88Recon> list) {
        localStorageSP.getService().persistAll(payeRef, PERIOD, list);
        return "updated";
    }

    public String edit(String payeRef, ITA88Recon ita88Recon){
        localStorageSP.getService().update(payeRef, PERIOD, ita88Recon);
        // The returned text is fixed and does not show whether any row was changed.
        return "updated";
    }

    public String delete(String payeRef, List<ITA88Recon> list)
    {
        localStorageSP.getService().deleteAll(payeRef, PERIOD, list);
        return "deleted";
    }

    public ITA88Recon getById(String payeRef, long id)
    {
        Map<String, Object> whereFilter = new HashMap<>();
        whereFilter.put("id", id);
        // Filters on id, while getMaxRecordId works on beID, so the two numbers come from
        // different fields.
        return localStorageSP.getService().read(payeRef, PERIOD, ITA88Recon.class, whereFilter).stream().findFirst().orElse(null);
    }

    public long getMaxRecordId(String payeRef)
    {
        // The maximum is taken over beID for all rows, with an empty filter map.
        return localStorageSP.getService().getMaximumValue(payeRef, PERIOD, ITA88Recon.class, "beID", new HashMap<>());
    }


}
