/*
 * Stores and queries RecordImportStatus rows through the local storage service, reached via a
 * ServiceProvider built from this bundle's context. Each row is tied to a PayrollImportStatus, and
 * that link is the filter for the plain read, the paged read and the count. Unlike the payroll
 * service, create does not stamp a payeRef on the rows, and edit returns null instead of a
 * message. The constructor needs the bundle holding ImportStatusModuleActivator to be starting or
 * active.
 */
package za.co.dorvilor.sars.easyfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.importstatus.RecordImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class RecordImportStatusImpl implements RecordImportStatusInt {

    private ServiceProvider<LocalStorageInt<RecordImportStatus>> localStorageSP;

    public RecordImportStatusImpl() {
        final BundleContext ctx = FrameworkUtil.getBundle(ImportStatusModuleActivator.class).getBundleContext();
        this.localStorageSP = new ServiceProvider(ctx, LocalStorageInt.class);
    }

    @Override
    public List<RecordImportStatus> create(String payeRef, List<RecordImportStatus> entityList) {
        // The list is handed to persistAll as given, with no change to its entries.
        System.out.println("creating list of records");
        localStorageSP.getService().persistAll(payeRef, "", entityList);
        return entityList;
    }

    @Override
    public RecordImportStatus create(String payeRef, RecordImportStatus entity) {
        System.out.println("creating record");
        // The line number and data of each created row are printed to standard output.
        System.out.println(entity.getLineNumber());
        System.out.println(entity.getData());
        localStorageSP.getService().create(payeRef, "", entity);
        return entity;
    }

    @Override
    public List<RecordImportStatus> readByImportStatus(PayrollImportStatus payrollImportStatus) {
        Map<String, Object> readWhere = new HashMap<>();
        readWhere.put("payrollImportStatus", payrollImportStatus);
        // This overload reads with an empty payeRef, while the paged overload below passes the
        // caller's payeRef.
        return localStorageSP.getService().read("", "", RecordImportStatus.class, readWhere);
    }

    @Override
    public List<RecordImportStatus> readByImportStatus(String payeRef, PayrollImportStatus payrollImportStatus, int pageSize, int pageNumber) {
        Map<String, Object> readWhere = new HashMap<>();
        readWhere.put("payrollImportStatus", payrollImportStatus);

        // pageSize and pageNumber go to paginate unchanged.
        return localStorageSP.getService().paginate(payeRef, "",
                pageSize, pageNumber, RecordImportStatus.class, readWhere, false);
    }

    @Override
    public long count(String payeRef, PayrollImportStatus payrollImportStatus) {
        Map<String, Object> readWhere = new HashMap<>();
        readWhere.put("payrollImportStatus", payrollImportStatus);

        // Counts matching rows on the id column for the given import status.
        return localStorageSP.getService().count(payeRef, "", RecordImportStatus.class, "id", readWhere);
    }

    @Override
    public String edit(String payeRef, List<RecordImportStatus> editList) {
        // Each row goes through the single-row edit, so both overloads update the same way and
        // return null.
        for (final RecordImportStatus e : editList) {
            edit(payeRef, e);
        }
        return null;
    }

    @Override
    public String edit(String payeRef, RecordImportStatus entity) {
        localStorageSP.getService().update(payeRef, "", entity);
        return null;
    }

    @Override
    public String delete(String payeRef, List<RecordImportStatus> editList) {
        return null;
    }

    @Override
    public RecordImportStatus getById(String payeRef, long id) {
        Map<String, Object> readWhere = new HashMap<>();
        readWhere.put("id", id);
        // Returns the first row with that id, or null when none matches.
        return localStorageSP.getService().read(payeRef, "", RecordImportStatus.class, readWhere)
                .stream().findFirst().orElse(null);
    }
}
