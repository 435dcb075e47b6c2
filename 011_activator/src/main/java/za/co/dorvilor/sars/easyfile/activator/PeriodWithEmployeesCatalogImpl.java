/*
 * Lists the periods that have a catalogue entry for a payeref by reading every
 * PeriodWithEmployeesCatalogue stored under it, with a null period and no criteria.
 */
package za.co.dorvilor.sars.easyfile.activator;

import java.util.HashMap;
import java.util.stream.Collectors;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.employee.PeriodWithEmployeesCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.localentities.PeriodWithEmployeesCatalogue;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class PeriodWithEmployeesCatalogImpl implements PeriodWithEmployeesCatalogueInt {

    private ServiceProvider<LocalStorageInt<PeriodWithEmployeesCatalogue>> localStoragePeriodCatalog;

    public PeriodWithEmployeesCatalogImpl() {
        // The context comes from the bundle that loaded EmployeeModuleActivator, which builds this
        // object during start.
        BundleContext bundleContext = FrameworkUtil.getBundle(EmployeeModuleActivator.class).getBundleContext();
        localStoragePeriodCatalog = new ServiceProvider<>(bundleContext, LocalStorageInt.class);
    }

    @Override
    public String[] getPeriodsWithEmployees(String payeref) {
        // Periods come back in the order storage returns them, with no sorting or removal of
        // duplicates, and an empty read gives an empty array.
        return localStoragePeriodCatalog.getService().read(payeref, null, PeriodWithEmployeesCatalogue.class, new HashMap<>())
                .stream()
                .map(e -> e.getPeriod())
                .collect(Collectors.toList())
                .toArray(new String[0]);
    }

}
