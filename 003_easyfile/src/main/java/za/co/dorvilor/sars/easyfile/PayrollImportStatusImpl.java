/*
 * Stores and queries PayrollImportStatus records through a local storage service and a
 * specified-query service. Both are reached through ServiceProvider objects built from this
 * bundle's context, and getService() is called at each use. Create and edit pass the payeRef
 * through to storage and hand back the caller's own objects. Reads build a map of field names to
 * wanted values and pass it as the filter. Delete first removes a record's certificates with the
 * query service, then marks the record DELETED and updates it.
 */
package za.co.dorvilor.sars.easyfile;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.importstatus.PayrollImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.ValidationType;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

public class PayrollImportStatusImpl implements PayrollImportStatusInt {

    private ServiceProvider<LocalStorageInt<PayrollImportStatus>> localStorageSP;
    private ServiceProvider<SpecifiedQueryInt> specifiedQuerySP;

    public PayrollImportStatusImpl() {
        // The context comes from the bundle holding ImportStatusModuleActivator, so this
        // constructor needs that bundle to be starting or active.
        final BundleContext ctx = FrameworkUtil.getBundle(ImportStatusModuleActivator.class).getBundleContext();
        // The raw ServiceProvider is assigned to the typed field through an unchecked conversion.
        this.localStorageSP = new ServiceProvider(ctx, LocalStorageInt.class);
        this.specifiedQuerySP = new ServiceProvider(ctx, SpecifiedQueryInt.class);
    }

    @Override
    public List<PayrollImportStatus> create(String payeRef, List<PayrollImportStatus> entityList) {
        // Every entity is given the payeRef before it is persisted, so the caller's objects are
        // changed and then returned as they are.
        entityList.forEach(e -> e.setPayeRef(payeRef));
        localStorageSP.getService().persistAll(payeRef, "", entityList);
        return entityList;
    }

    @Override
    public PayrollImportStatus create(String payeRef, PayrollImportStatus entity) {
        entity.setPayeRef(payeRef);
        localStorageSP.getService().create(payeRef, "", entity);
        return entity;
    }

    @Override
    public List<PayrollImportStatus> read(String payeRef, String[] statuses) {
        Map<String, Object> readWhere = new HashMap<>();
        readWhere.put("payeRef", payeRef);

        // Reads the records stored under payeRef, keeping those whose status is in statuses.
        // A null or empty statuses array keeps every record.
        List<PayrollImportStatus> records = localStorageSP.getService().read(payeRef, "", PayrollImportStatus.class, readWhere);
        if (statuses == null || statuses.length == 0) {
            return records;
        }
        final List<String> wanted = Arrays.asList(statuses);
        // Statuses are compared with equals. For example, records with statuses FAILED, DELETED
        // and SUCCESS, filtered with {"FAILED"}, give a list of one.
        return records.stream().filter(r -> wanted.contains(r.getStatus())).collect(Collectors.toList());
    }

    @Override
    public List<PayrollImportStatus> getImportValidationLog() {
        return getPayrollImportStatusByType(ValidationType.IMPORT);
    }

    @Override
    public List<PayrollImportStatus> getImportValidationLogFailed() {
        Map<String, Object> readWhere = new HashMap<>();
        // Unlike the typed logs below, this read does not filter on the active flag.
        readWhere.put("status", "FAILED");
        readWhere.put("type", ValidationType.IMPORT);
        return localStorageSP.getService().read("", "", PayrollImportStatus.class, readWhere);
    }

    public List<PayrollImportStatus> getAA88ImportValidationLog() {
        return getPayrollImportStatusByType(ValidationType.AA88);
    }

    public List<PayrollImportStatus> getPreSubmissionValidationLog() {
        return getPayrollImportStatusByType(ValidationType.PRE_SUBMISSION);
    }

    /**
     * Shared by the import, AA88 and pre-submission logs: it keeps only active records of the
     * given validation type.
     */
    private List<PayrollImportStatus> getPayrollImportStatusByType(final ValidationType pType) {
        Map<String, Object> readWhere = new HashMap<>();
        readWhere.put("type", pType);
        readWhere.put("active", true);

        return localStorageSP.getService().read("", null, PayrollImportStatus.class, readWhere);
    }

    @Override
    public String edit(String payeRef, List<PayrollImportStatus> entityList) {

        // Each entity is updated on its own, and the fixed string "updated" is returned whatever
        // each update reports.
        for (final PayrollImportStatus e : entityList) {
            localStorageSP.getService().update(payeRef, "", e);
        }

        return "updated";
    }

    @Override
    public String edit(String payeRef, PayrollImportStatus entity) {
        localStorageSP.getService().update(payeRef, "", entity);
        return "updated";
    }

    @Override
    public boolean delete(Set<PayrollImportStatus> entityList) {
        // A record whose payeRef or period is blank is skipped and still counts as success. The
        // first failure returns false, and records handled before it stay deleted.
        for (PayrollImportStatus payrollImportStatus : entityList) {
            String payeRef = payrollImportStatus.getPayeRef();
            String period = payrollImportStatus.getPeriod();
            if (StringUtils.isNotBlank(payeRef) && StringUtils.isNotBlank(period)) {
                // Certificates go first, so a record is only marked DELETED once its certificates
                // have been removed.
                boolean isDeleted = specifiedQuerySP.getService().deleteCertificatesByCertNumbers(payeRef, period, payrollImportStatus.getCertificateNumbers());
                if (!isDeleted) {
                    return false;
                }
                payrollImportStatus.setStatus("DELETED");
                payrollImportStatus.setDateProcessed(new Date(System.currentTimeMillis()));
                if (!localStorageSP.getService().update(payeRef, "", payrollImportStatus)) {
                    return false;
                }
            }
        }
        // An empty set also gives true.
        return true;
    }

    @Override
    public PayrollImportStatus getLatestFile(String payeRef) {
        return specifiedQuerySP.getService().getLatestPayrollImportStatus(payeRef);
    }

    @Override
    public PayrollImportStatus getById(String payeRef, long id) {
        // The payeRef argument is not used: the read is filtered by id alone, and the first match
        // or null is returned.
        Map<String, Object> readWhere = new HashMap<>();
        readWhere.put("id", id);
        List<PayrollImportStatus> payrollImportStatuses = localStorageSP.getService().read("", "",
                PayrollImportStatus.class, readWhere);
        return payrollImportStatuses.stream().findFirst().orElse(null);
    }
}
