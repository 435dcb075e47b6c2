/*
 * Records sync entries per PAYE reference in local storage and finds the latest one by its highest
 * id. getLastSyncDate depends on getMaxRecordId: it first asks the storage service for the largest
 * id across all AA88LastSync rows, then reads the row with that id. All calls go through the
 * storage service found via the module's bundle context and pass one PERIOD constant.
 */
package za.co.dorvilor.sars.easyfile.aa88.db;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88enitities.AA88LastSync;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88LastSyncInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * AA88 Last Sync date entities repository class
 * description: CRUD operations for AA88 Sync date entities
 * data persistence: local storage service
 */
public class AA88LastSyncImpl implements AA88LastSyncInt {

    private final ServiceProvider<LocalStorageInt<AA88LastSync>> localStorageSP;
    private final String PERIOD = "";

    public AA88LastSyncImpl() {
        //get bundle context -- used for cross-bundle communication
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();

        //get local storage service for  data access
        localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
    }

    public AA88LastSync create(String payeRef, AA88LastSync aa88LastSyncDate) {
        localStorageSP.getService().create(payeRef, PERIOD, aa88LastSyncDate);
        return aa88LastSyncDate;
    }

    public AA88LastSync getLastSyncDate(String payeRef) {
        // The maximum is taken with no filter, so the newest entry is the one with the largest id;
        // for example, ids 3, 7 and 5 give 7. The result is null when no row has that id.
        long maxID = getMaxRecordId(payeRef);
        Map<String, Object> whereFilter = new HashMap<>();
        whereFilter.put("id", maxID);

        return localStorageSP.getService().read(payeRef, PERIOD, AA88LastSync.class, whereFilter).stream().findFirst().orElse(null);
    }


    public long getMaxRecordId(String payeRef) {
        return localStorageSP.getService().getMaximumValue(payeRef, PERIOD, AA88LastSync.class, "id", new HashMap<>());
    }

    public long getCount(String payeRef)
    {
        // Counts over the id field with an empty filter map, so no field narrows the count.
        return localStorageSP.getService().count(payeRef, PERIOD, AA88LastSync.class, "id", new HashMap<>());
    }

}
