package za.co.dorvilor.sars.easyfile.employer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.employer.PAYERefCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * Keeps the PAYE reference catalogue in local storage. The catalogue lives in the main database,
 * which local storage picks from the entity class alone, so every call passes null for the PAYE
 * reference and the period.
 */
public class PAYERefCatalogueImpl implements PAYERefCatalogueInt {

    private final ServiceProvider<LocalStorageInt<PAYERefCatalogue>> localStoragePAYERefSP;

    public PAYERefCatalogueImpl() {
        //get bundle context for interface LocalStorage
        BundleContext ctx = FrameworkUtil.getBundle(EmployerBundleActivator.class).getBundleContext();
        //initialise service provider for the LocalStorage Interface
        localStoragePAYERefSP = new ServiceProvider<>(ctx, LocalStorageInt.class);
    }

    @Override
    public List<PAYERefCatalogue> create(List<PAYERefCatalogue> employerCatalogue) {
        localStoragePAYERefSP.getService().persistAll(null, null, employerCatalogue);
        return employerCatalogue;
    }

    @Override
    public PAYERefCatalogue create(PAYERefCatalogue employerCatalogue) {
        boolean created = localStoragePAYERefSP.getService().create(null, null, employerCatalogue);
        // Null means the storage create reported failure, for example a PAYE reference that is
        // already in the catalogue.
        return (created ? employerCatalogue : null);
    }

    @Override
    public List<PAYERefCatalogue> read(String employerCode) {
        Map<String, Object> selectionCriteria = new HashMap<>();
        selectionCriteria.put("payeRef", employerCode);
        return localStoragePAYERefSP.getService().read(null, null, PAYERefCatalogue.class, selectionCriteria);
    }

    @Override
    public String edit(List<PAYERefCatalogue> employerCatalogue) {
        for (PAYERefCatalogue catalogue : employerCatalogue) {
            localStoragePAYERefSP.getService().update(null, null, catalogue);
        }
        return "updated";
    }

    @Override
    public String edit(PAYERefCatalogue employerCatalogue) {
        localStoragePAYERefSP.getService().update(null, null, employerCatalogue);
        return "updated";
    }

    @Override
    public String delete(List<PAYERefCatalogue> employerCatalogue) {
        localStoragePAYERefSP.getService().deleteAll(null, null, employerCatalogue);
        return "deleted";
    }

    @Override
    public PAYERefCatalogue getById(long id) {
        return localStoragePAYERefSP.getService().read(null, null, PAYERefCatalogue.class, id);
    }

    @Override
    public List<PAYERefCatalogue> readAll() {
        return localStoragePAYERefSP.getService().read(null, null, PAYERefCatalogue.class, new HashMap<>());
    }
}
