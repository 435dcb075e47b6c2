/*
 * Exposes tax payer records through the TaxPayerInt service by passing each operation to the
 * LocalStorageInt service, always with two empty strings as the first arguments. Lookups build a
 * map from field name to value as the filter, and single-result lookups return the first match or
 * null.
 */
package za.co.dorvilor.sars.easyfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.remote.TaxPayerInt;
import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class TaxPayerImpl implements TaxPayerInt {
    
    /**
     * Built from a raw ServiceProvider, so its type argument is unchecked.
     */
    private ServiceProvider<LocalStorageInt<TPayer>> localStorageSP;

    public TaxPayerImpl() {
        final BundleContext bundleContext = FrameworkUtil.getBundle(RemoteUserModuleActivator.class).getBundleContext();
        // The context belongs to the activator's bundle, so construction has to happen once that
        // bundle is starting, as it does in the activator's start.
        this.localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
    }

    @Override
    public List<TPayer> create(List<TPayer> list) {
        // Returns the input list itself, so the result does not show what the storage call did.
        localStorageSP.getService().persistAll("", "", list);
        return list;
    }

    @Override
    public TPayer create(TPayer tPayer) {
        localStorageSP.getService().create("", "", tPayer);
        return tPayer;
    }

    @Override
    public List<TPayer> read(Map<String, Object> map) {
        return localStorageSP.getService().read("", "", TPayer.class, map);
    }

    @Override
    public String edit(List<TPayer> list) {
        // Makes the same storage call as create(list), so bulk edits and bulk creates are not told
        // apart here.
        localStorageSP.getService().persistAll("", "", list);
        // A fixed status string, returned whatever storage did.
        return "updated";
    }

    @Override
    public String edit(TPayer tPayer) {
        localStorageSP.getService().update("", "", tPayer);
        return "updated";
    }

    @Override
    public String delete(List<TPayer> list) {
        localStorageSP.getService().deleteAll("", "", list);
        return "deleted";
    }

    @Override
    public TPayer getById(long id) {
        final Map<String, Object> map = new HashMap<>();
        // Filters on the TPID field, and orElse gives null when nothing matches.
        map.put("TPID", id);
        return localStorageSP.getService().read("", "", TPayer.class, map).stream().findFirst().orElse(null);
    }

    @Override
    public List<TPayer> getAllForReturnTypeID(String returnTypeId) {
        final Map<String, Object> map = new HashMap<>();
        map.put("returnTypeID", returnTypeId);
        return localStorageSP.getService().read("", "", TPayer.class, map);
    }

    @Override
    public TPayer getByTaxReferenceNumber(String taxReferenceNum) {
        final Map<String, Object> map = new HashMap<>();
        map.put("taxReferenceNum", taxReferenceNum);
        // Adding returnTypeID "1" means only records of that return type match, and among several
        // matches the first returned is used.
        map.put("returnTypeID", "1");
        return localStorageSP.getService().read("", "", TPayer.class, map).stream().findFirst().orElse(null);
    }
    
}
