/*
 * Stores and looks up ITA88Employee records per PAYE reference by passing each call on to the
 * local storage service, which is found through the OSGi bundle context. Every method fetches the
 * service from localStorageSP at call time and passes the same PERIOD constant, so employee rows
 * are always written and read under one period key. Lookups build a field-to-value filter map and
 * keep only the first row returned, or null when nothing matches.
 */
package za.co.dorvilor.sars.easyfile.aa88.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Employee;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * AA88 Employee entities repository class
 * description: CRUD operations for AA88 Employee entities
 * data persistence: local storage service
 */
public class AA88EmployeeImpl implements AA88EmployeeInt{

    /**
     * Set once in the constructor from the bundle that holds AA88ModuleActivator; it holds the
     * provider rather than the service, so getService is asked again on each call.
     */
    private final ServiceProvider<LocalStorageInt<ITA88Employee>> localStorageSP;
    private final String PERIOD = "";


    public AA88EmployeeImpl() {
        //get bundle context -- used for cross-bundle communication
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();

        //get local storage service for  data access
        localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
    }



    @Override
    public List<ITA88Employee> create(String payeRef, List<ITA88Employee> list) {
        // Lists go through persistAll, the same call the list form of edit makes, so both save a
        // list the same way; the caller's list is handed back as passed in.
        localStorageSP.getService().persistAll(payeRef, PERIOD, list);
        return list;
    }

    public ITA88Employee create(String payeRef, ITA88Employee ita88Employee)
    {
        localStorageSP.getService().create(payeRef, PERIOD, ita88Employee);
        return ita88Employee;
    }

    @Override
    public List<ITA88Employee> read(String payeRef, Map<String, Object> map) {
        return localStorageSP.getService().read(payeRef, PERIOD, ITA88Employee.class, map);      }

    public String edit(String payeRef, List<ITA88Employee> list) {
        localStorageSP.getService().persistAll(payeRef, PERIOD, list);
        // The returned text is fixed and does not tell how many rows were changed.
        return "updated";
    }

    public String edit(String payeRef, ITA88Employee ita88Employee){
        localStorageSP.getService().update(payeRef, PERIOD, ita88Employee);
        return "updated";
    }

    public String delete(String payeRef, List<ITA88Employee> list)
    {
        localStorageSP.getService().deleteAll(payeRef, PERIOD, list);
        return "deleted";
    }

    public ITA88Employee getById(String payeRef, long empID)
    {
        Map<String, Object> whereFilter = new HashMap<>();
        // Filters on the id field only; if several rows match, which one comes back depends on the
        // order that read returns them in.
        whereFilter.put("id", empID);
        return localStorageSP.getService().read(payeRef, PERIOD, ITA88Employee.class, whereFilter).stream().findFirst().orElse(null);
    }

    public ITA88Employee getByIdNumTaxRef(String payeRef, String IDNumber, String taxRefNum)
    {
        Map<String, Object> whereFilter = new HashMap<>();
        // Both values go into one filter map for a single read; the first row returned is used, or
        // null when the result is empty.
        whereFilter.put("IDNumber", IDNumber);
        whereFilter.put("taxRefNum", taxRefNum);
        return localStorageSP.getService().read(payeRef, PERIOD, ITA88Employee.class, whereFilter).stream().findFirst().orElse(null);
    }

    /**
     * The maximum is taken over the id field, with no filter.
     */
    public long getMaxRecordId(String payeRef){
        return localStorageSP.getService().getMaximumValue(payeRef, PERIOD, ITA88Employee.class, "id", new HashMap<>());
    }
}
