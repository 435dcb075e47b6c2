/*
 * Exposes tax user records through the TaxUserInt service by passing each call to the
 * LocalStorageInt service, with two empty strings as the first arguments. The activator registers
 * it, and RemoteUserImpl also uses its own instance directly. Each instance finds storage through
 * the activator bundle's context when it is constructed.
 */
package za.co.dorvilor.sars.easyfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.remote.TaxUserInt;
import za.co.dorvilor.sars.easyfile.remoteentities.TaxUser;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class TaxUserImpl implements TaxUserInt {

    private final ServiceProvider<LocalStorageInt<TaxUser>> localStorageSP;

    public TaxUserImpl() {
        final BundleContext bundleContext = FrameworkUtil.getBundle(RemoteUserModuleActivator.class).getBundleContext();
        this.localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
    }

    @Override
    public List<TaxUser> create(List<TaxUser> list) {
        localStorageSP.getService().persistAll("", "", list);
        // Returns the caller's list, which RemoteUserImpl relies on: a non-empty input yields a
        // non-empty result.
        return list;
    }

    @Override
    public TaxUser create(TaxUser taxUser) {
        localStorageSP.getService().create("", "", taxUser);
        return taxUser;
    }

    @Override
    public List<TaxUser> read(Map<String, Object> map) {
        // The map filters by field name and value, and an empty map reads every stored tax user,
        // which persistTaxUser depends on.
        return localStorageSP.getService().read("", "", TaxUser.class, map);
    }

    @Override
    public String edit(List<TaxUser> list) {
        // Uses persistAll like create(list), and the status string does not reflect the storage
        // result.
        localStorageSP.getService().persistAll("", "", list);
        return "updated";
    }

    @Override
    public String edit(TaxUser taxUser) {
        localStorageSP.getService().update("", "", taxUser);
        return "updated";
    }

    @Override
    public String delete(List<TaxUser> list) {
        localStorageSP.getService().deleteAll("", "", list);
        return "deleted";
    }

    @Override
    public TaxUser getById(long id) {
        final Map<String, Object> map = new HashMap<>();
        // Looks up by the TUID field and returns the first match, or null when there is none.
        map.put("TUID", id);
        return localStorageSP.getService().read("", "", TaxUser.class, map).stream().findFirst().orElse(null);
    }

}
