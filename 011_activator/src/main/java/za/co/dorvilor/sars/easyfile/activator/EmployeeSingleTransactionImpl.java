/*
 * Employee operations that run inside a caller-supplied TransactionManagerInt, which is obtained
 * from createManager for a payeRef and period and then passed to create, read, edit and
 * searchByCertificateNumber. Employees are normalised as in EmployeeImpl before writes and after
 * reads. Catalogue upkeep is split off: create only records the payeRef and period in
 * pendingCatalog, and a later addEmployeesToCatalog call for that pair writes the catalogue row
 * and clears the record. The pending set is the only state shared across calls, and it is a
 * concurrent set, so different threads can add and remove pairs.
 */
package za.co.dorvilor.sars.easyfile.activator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeSingleTransactionInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.TransactionManagerInt;
import za.co.dorvilor.sars.easyfile.localentities.PeriodWithEmployeesCatalogue;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.SourceCodeUtil;

public class EmployeeSingleTransactionImpl implements EmployeeSingleTransactionInt {

    /**
     * All three providers are constructed with LocalStorageInt.class; the type arguments only set
     * the entity type each is used with.
     */
    private final ServiceProvider<LocalStorageInt<Employee>> localStorageSP;
    private final ServiceProvider<LocalStorageInt<Certificate>> localStorageCertificateSP;
    private final ServiceProvider<LocalStorageInt<PeriodWithEmployeesCatalogue>> periodLocalStorage;
    /**
     * The payeRef and period pairs that create has added employees to and that still await a
     * catalogue entry from addEmployeesToCatalog.
     */
    private final Set<List<String>> pendingCatalog = ConcurrentHashMap.newKeySet();

    public EmployeeSingleTransactionImpl() {
        // Reads the context of the bundle that loaded EmployeeModuleActivator, so the constructor
        // must run while that bundle is starting or active.
        BundleContext context = FrameworkUtil.getBundle(EmployeeModuleActivator.class).getBundleContext();
        localStorageSP = new ServiceProvider<>(context, LocalStorageInt.class);
        localStorageCertificateSP = new ServiceProvider<>(context, LocalStorageInt.class);
        periodLocalStorage = new ServiceProvider<>(context, LocalStorageInt.class);
    }

    @Override
    public Employee create(String payeRef, String period, Employee entity, TransactionManagerInt tManager) {
        entity.setFaxNo3137(null);
        EmployeeUtils.getInstance().uppercaseStringFields(entity);
        EmployeeUtils.getInstance().clearBankDetails(entity);
        entity.updateUniqueId();
        localStorageSP.getService().create(payeRef, period, entity, tManager);
        // Recorded only after the storage create returns, so an exception from storage leaves
        // nothing pending for this call; no catalogue row is written here.
        pendingCatalog.add(Arrays.asList(payeRef, period));
        return entity;
    }

    @Override
    public List<Employee> read(String payeRef, String period, Map<String, Object> selectionCriteria, TransactionManagerInt manager) {
        List<Employee> employees = localStorageSP.getService().read(payeRef, period, Employee.class, selectionCriteria, manager);
        for (Employee employee : employees) {
            employee.setFaxNo3137(null);
            // The same post-processing as EmployeeImpl's reads, applied to the objects being
            // returned.
            SourceCodeUtil.splitSourceCodes(employee.getCertificates());
            EmployeeUtils.getInstance().clearBankDetails(employee);
            employee.updateUniqueId();
        }
        return employees;
    }

    @Override
    public String edit(String paye, String period, Employee entity, TransactionManagerInt manager) {
        entity.setFaxNo3137(null);
        EmployeeUtils.getInstance().uppercaseStringFields(entity);
        EmployeeUtils.getInstance().clearBankDetails(entity);
        entity.updateUniqueId();
        localStorageSP.getService().update(paye, period, entity, manager);
        return "Employee details updated successfully.";
    }

    @Override
    public TransactionManagerInt createManager(String payeRef, String period) {
        // The manager comes from the employee storage and is created for Employee.class, and
        // callers hand it back to the other methods.
        return localStorageSP.getService().createManager(payeRef, period, Employee.class);
    }

    @Override
    public List<Certificate> searchByCertificateNumber(String payeRef, String period, String certificateNumber, TransactionManagerInt manager) {
        Map<String, Object> map = new HashMap<>();
        // The number gets a trailing %, so ABC is sent as ABC%, under certificateNumber3010 in a
        // lookup of Certificate entities.
        map.put("certificateNumber3010", certificateNumber + "%");
        return localStorageCertificateSP.getService().findEntity(payeRef, period, Certificate.class, map, manager);
    }

    /**
     * Skipped until create has run on this instance for this payeRef and period. Otherwise it does the same find-or-create as
     * EmployeeImpl, with the catalogue read and written outside any transaction manager.
     */
    @Override
    public void addEmployeesToCatalog(String payeref, String period) {
        // A pair not recorded by create on this instance returns at once, so a second call for the
        // same pair does nothing until create records it again.
        if (!pendingCatalog.contains(Arrays.asList(payeref, period))) {
            return;
        }

        Map<String, Object> criteria = new HashMap<>();
        PeriodWithEmployeesCatalogue catalog = periodLocalStorage.getService().read(payeref, null, PeriodWithEmployeesCatalogue.class, criteria)
                .stream().filter((PeriodWithEmployeesCatalogue c) -> c.getPeriod().equals(period))
                .findFirst().orElse(null);
        if (catalog == null) {
            catalog = new PeriodWithEmployeesCatalogue(period);
            periodLocalStorage.getService().create(payeref, null, catalog);
        }
        // Removed only after the find-or-create finishes, so if storage throws, the pair stays
        // pending and a later call tries again.
        pendingCatalog.remove(Arrays.asList(payeref, period));
    }
}
