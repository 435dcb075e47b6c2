/*
 * Implements the employee service on top of local storage services that are looked up through the
 * OSGi bundle context, with every call keyed by payeRef and period. Before storing, the write
 * paths (create and edit) set the fax field to null, then call uppercaseStringFields,
 * clearBankDetails and updateUniqueId. The read paths apply the same clearing and updateUniqueId
 * to each returned employee, and the read and searchEmployees paths also split certificate source
 * codes. Each create also makes sure a PeriodWithEmployeesCatalogue row exists for the period.
 * Search and count methods turn employee fields into a criteria map through buildMap and
 * addToMapIfNotNull, which leave out null and blank values.
 */
package za.co.dorvilor.sars.easyfile.activator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.Transactional;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.localentities.PeriodWithEmployeesCatalogue;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.SourceCodeUtil;

public class EmployeeImpl implements EmployeeInt {

    /**
     * localStorageSP and periodLocalStorage are both constructed with LocalStorageInt.class, so
     * their different type arguments only fix which entity type the calls on each are written
     * against.
     */
    private ServiceProvider<LocalStorageInt<Employee>> localStorageSP;
    private ServiceProvider<LocalStorageInt<PeriodWithEmployeesCatalogue>> periodLocalStorage;
    private ServiceProvider<SpecifiedQueryInt> specifiedQuerySP;

    /**
     * Uses the bundle context of the bundle that loaded EmployeeModuleActivator, so the instance
     * must be built while that bundle is starting or active; EmployeeModuleActivator.start builds
     * it at that point.
     */
    public EmployeeImpl() {
        BundleContext context = FrameworkUtil.getBundle(EmployeeModuleActivator.class).getBundleContext();
        localStorageSP = new ServiceProvider<>(context, LocalStorageInt.class);
        periodLocalStorage = new ServiceProvider<LocalStorageInt<PeriodWithEmployeesCatalogue>>(context, LocalStorageInt.class);
        specifiedQuerySP = new ServiceProvider<>(context, SpecifiedQueryInt.class);
    }

    /**
     * Find-or-create of the catalogue row for a period. It reads every
     * PeriodWithEmployeesCatalogue stored for payeref, with a null period and an empty criteria
     * map, and keeps the first one whose period equals the argument. It creates a new row only
     * when none matches, so sequential calls for the same payeref and period leave one row from
     * this path.
     */
    private void addEmployeeToCatalog(String payeref, String period) {
        Map<String, Object> criteria = new HashMap<>();
        PeriodWithEmployeesCatalogue catalog = periodLocalStorage.getService().read(payeref, null, PeriodWithEmployeesCatalogue.class, criteria)
                .stream().filter((PeriodWithEmployeesCatalogue c) -> c.getPeriod().equals(period))
                .findFirst().orElse(null);
        if (catalog == null) {
            catalog = new PeriodWithEmployeesCatalogue(period);
            periodLocalStorage.getService().create(payeref, null, catalog);
        }
    }

    @Override
    public List<Employee> create(String payeRef, String period, List<Employee> entities) {
        // Each employee is changed in place before anything is stored, so the returned list is the
        // caller's list holding the normalised objects.
        entities.forEach((Employee employee) -> {
            employee.setFaxNo3137(null);
            EmployeeUtils.getInstance().uppercaseStringFields(employee);
            EmployeeUtils.getInstance().clearBankDetails(employee);
            employee.updateUniqueId();
        });
        // persistAll takes its database from the first element, so an empty list skips it.
        if (!entities.isEmpty()) {
            localStorageSP.getService().persistAll(payeRef, period, entities);
        }
        // Runs even when the list is empty, so the period gets a catalogue row although this call
        // stored no employees.
        addEmployeeToCatalog(payeRef, period);
        return entities;
    }

    @Override
    public Employee create(String payeRef, String period, Employee entity) {
        // The same normalisation as the list create, then a single-entity create and the same
        // catalogue step.
        entity.setFaxNo3137(null);
        EmployeeUtils.getInstance().uppercaseStringFields(entity);
        EmployeeUtils.getInstance().clearBankDetails(entity);
        entity.updateUniqueId();
        localStorageSP.getService().create(payeRef, period, entity);
        addEmployeeToCatalog(payeRef, period);
        return entity;
    }

    @Transactional
    @Override
    public List<Employee> read(String payeRef, String period, String[] names) {
        // An empty criteria map is passed, so storage applies no selection criteria for this read.
        List<Employee> employees = localStorageSP.getService().read(payeRef, period, Employee.class, new HashMap<>());
        // The post-processing shared by the read methods: clear the fax field, split certificate
        // source codes, call clearBankDetails, then updateUniqueId, all on the objects being
        // returned.
        for (Employee employee : employees) {
            employee.setFaxNo3137(null);
            SourceCodeUtil.splitSourceCodes(employee.getCertificates());
            EmployeeUtils.getInstance().clearBankDetails(employee);
            employee.updateUniqueId();
        }
        return employees;
    }

    @Override
    public List<Employee> read(String payeRef, String period, Map<String, Object> selectionCriteria) {
        List<Employee> employees = localStorageSP.getService().read(payeRef, period, Employee.class, selectionCriteria);
        for (Employee employee : employees) {
            employee.setFaxNo3137(null);
            SourceCodeUtil.splitSourceCodes(employee.getCertificates());
            EmployeeUtils.getInstance().clearBankDetails(employee);
            employee.updateUniqueId();
        }
        return employees;
    }

    @Override
    public Employee read(String payeRef, String period, long id) {
        Employee employee = localStorageSP.getService().read(payeRef, period, Employee.class, id);
        // Storage can return null here; the null is passed back without post-processing.
        if (employee != null) {
            employee.setFaxNo3137(null);
            SourceCodeUtil.splitSourceCodes(employee.getCertificates());
            EmployeeUtils.getInstance().clearBankDetails(employee);
            employee.updateUniqueId();
        }
        return employee;
    }

    @Override
    public List<Employee> read(String payeRef, String period, int pageSize, int pageNumber, Map<String, Object> selectionCriteria) {
        List<Employee> employees = localStorageSP.getService().paginate(payeRef, period, pageSize, pageNumber, Employee.class, selectionCriteria, false);
        for (Employee employee : employees) {
            employee.setFaxNo3137(null);
            SourceCodeUtil.splitSourceCodes(employee.getCertificates());
            EmployeeUtils.getInstance().clearBankDetails(employee);
            employee.updateUniqueId();
        }
        return employees;
    }

    @Override
    public String edit(String paye, String period, List<Employee> entities) {
        // Each employee goes through the single edit, so each one is normalised and updated in a
        // separate storage call. An exception from one update stops the rest, and otherwise the
        // same message is returned whatever was updated.
        entities.forEach((Employee entity) -> {
            edit(paye, period, entity);
        });
        return "Employee details updated successfully.";
    }

    @Override
    public String edit(String paye, String period, Employee entity) {
        entity.setFaxNo3137(null);
        EmployeeUtils.getInstance().uppercaseStringFields(entity);
        EmployeeUtils.getInstance().clearBankDetails(entity);
        entity.updateUniqueId();
        localStorageSP.getService().update(paye, period, entity);
        return "Employee details updated successfully.";
    }

    @Override
    public String delete(String payeRef, String period, List<Employee> entities) {
        // Entities go to deleteAll as given, with no normalisation.
        localStorageSP.getService().deleteAll(payeRef, period, entities);
        return "deleted";
    }

    @Override
    public long getMaxId(String payeRef, String period) {
        // Largest stored value of the id column for payeRef and period, with no criteria.
        return localStorageSP.getService().getMaximumValue(payeRef, period, Employee.class, "id", new HashMap<>());
    }

    @Override
    public Employee findEmployee(String payeRef, String period, String surnameOrTradingName3030, String identityNumber3060, String incomeTaxReferenceNumber3100, String employeeNumber3160, String passportNumber3070) {
        // Unlike buildMap, all five keys are put here even when their values are null or blank, so
        // storage receives them exactly as passed.
        Map<String, Object> pairs = new HashMap<>();
        pairs.put("surnameOrTradingName3030", surnameOrTradingName3030);
        pairs.put("identityNumber3060", identityNumber3060);
        pairs.put("incomeTaxReferenceNumber3100", incomeTaxReferenceNumber3100);
        pairs.put("employeeNumber3160", employeeNumber3160);
        pairs.put("passportNumber3070", passportNumber3070);

        List<Employee> employees = localStorageSP.getService().read(payeRef, period, Employee.class, pairs);
        // Employees are checked in the order storage returns them, and the first one whose
        // identity number, else passport number, else employee number equals the argument is
        // returned. Example: an employee with a null identity number and passport P1, searched
        // with passport P1, matches on the second test. Only employees up to the returned one are
        // post-processed, and null comes back when nothing matches.
        if (employees.size() >= 1) {
            for (Employee employee : employees) {
                employee.setFaxNo3137(null);
                EmployeeUtils.getInstance().clearBankDetails(employee);
                employee.updateUniqueId();
                if (employee.getIdentityNumber3060() != null && employee.getIdentityNumber3060().equals(identityNumber3060)) {
                    return employee;
                } else if (employee.getPassportNumber3070() != null && employee.getPassportNumber3070().equals(passportNumber3070)) {
                    return employee;
                } else if (employee.getEmployeeNumber3160() != null && employee.getEmployeeNumber3160().equals(employeeNumber3160)) {
                    return employee;
                }
            }
        }
        return null;
    }

    @Override
    public List<Employee> findEmployees(String payeRef, String period, String surnameOrTradingName3030, String identityNumber3060, String incomeTaxReferenceNumber3100, String employeeNumber3160, String passportNumber3070, String status) {
        // Null and blank arguments are left out, so all-empty arguments send an empty map to
        // findEntity; the results skip splitSourceCodes, unlike the read methods.
        Map<String, Object> pairs = buildMap(surnameOrTradingName3030, identityNumber3060, incomeTaxReferenceNumber3100, employeeNumber3160, passportNumber3070, status);
        List<Employee> employees = localStorageSP.getService().findEntity(payeRef, period, Employee.class, pairs);
        employees.forEach((employee) -> {
            employee.setFaxNo3137(null);
            EmployeeUtils.getInstance().clearBankDetails(employee);
            employee.updateUniqueId();
        });
        return employees;
    }

    @Override
    public List<Employee> findEmployees(String payeRef, String period, int pageSize, int pageNumber, Employee employee) {
        // The criteria are taken from the sample employee's fields, with text uppercased by
        // buildMap.
        Map<String, Object> pairs = buildMap(employee);
        List<Employee> employees = localStorageSP.getService().findEntity(payeRef, period, pageSize, pageNumber, Employee.class, pairs);
        employees.forEach((_employee) -> {
            _employee.setFaxNo3137(null);
            EmployeeUtils.getInstance().clearBankDetails(_employee);
            _employee.updateUniqueId();
        });
        return employees;
    }

    @Override
    public long countEmployees(String payeRef, String period) {
        return localStorageSP.getService().count(payeRef, period, Employee.class, "id", new HashMap<>());
    }

    @Override
    public long countSearchedEmployees(String payeRef, String period, Employee employee) {
        // Builds the criteria the same way as the paged findEmployees, so the count and the search
        // receive the same filter.
        Map<String, Object> pairs = buildMap(employee);
        return localStorageSP.getService().countSearch(payeRef, period, Employee.class, pairs);
    }

    /**
     * Collects the certificates of the employee from the given period and
     * from the period before it.
     */
    @Deprecated
    @Override
    public Set<Certificate> getAnnualCertificatesForEmployee(String payeRef, String currentPeriod, Employee employee) {

        // A HashSet drops certificates that are equal under Certificate's equals and hashCode when
        // both periods hold them.
        Set<Certificate> certificates = new HashSet<>();

        Map<String, Object> pairs = new HashMap<>();
        pairs.put("surnameOrTradingName3030", employee.getSurnameOrTradingName3030());
        pairs.put("identityNumber3060", employee.getIdentityNumber3060());
        pairs.put("incomeTaxReferenceNumber3100", employee.getIncomeTaxReferenceNumber3100());
        pairs.put("employeeNumber3160", employee.getEmployeeNumber3160());
        pairs.put("passportNumber3070", employee.getPassportNumber3070());
        // The previous period is derived from the characters after the fourth. For 02 it is the
        // prior year with 08, so 202102 gives 202008. Any other suffix gives the same year with
        // 02, so 202108 gives 202102. When the suffix is 02, the first four characters must parse
        // as an integer.
        String previousPeriod = currentPeriod.substring(4).equals("02") ? (Integer.parseInt(currentPeriod.substring(0, 4)) - 1) + "08" : currentPeriod.substring(0, 4) + "02";
        // Only the first employee found in each period contributes certificates, and when none is
        // found a new Employee is used in its place. Going through read applies the usual
        // post-processing, including splitSourceCodes.
        certificates.addAll(read(payeRef, previousPeriod, pairs).stream().findFirst().orElse(new Employee()).getCertificates());
        certificates.addAll(read(payeRef, currentPeriod, pairs).stream().findFirst().orElse(new Employee()).getCertificates());
        return certificates;
    }

    @Override
    public List<Employee> searchEmployees(String payeRef, String period, int pageSize, int pageNumber, Employee employee, String certificateNumber3010) {
        Map<String, Object> pairs = buildMap(employee);
        // The certificate number joins the criteria only when it is non-blank.
        addToMapIfNotNull("certificateNumber3010", certificateNumber3010, pairs);

        List<Employee> employees = specifiedQuerySP.getService().findByCertificateNumberAndEmployeeDetails(payeRef, period, pageSize, pageNumber, pairs);
        for (Employee emp : employees) {
            emp.setFaxNo3137(null);
            SourceCodeUtil.splitSourceCodes(emp.getCertificates());
            EmployeeUtils.getInstance().clearBankDetails(emp);
            emp.updateUniqueId();
        }
        return employees;
    }

    @Override
    public long countEmployees(String payeRef, String period, Employee employee, String certificateNumber3010) {
        Map<String, Object> pairs = buildMap(employee);
        addToMapIfNotNull("certificateNumber3010", certificateNumber3010, pairs);
        // Uses the same criteria as searchEmployees, so the count covers the same filter as the
        // paged search.
        return specifiedQuerySP.getService().countByCertificateNumberAndEmployeeDetails(payeRef, period, pairs);
    }

    private Map<String, Object> buildMap(String surnameOrTradingName3030, String identityNumber3060, String incomeTaxReferenceNumber3100, String employeeNumber3160, String passportNumber3070, String status) {
        Map<String, Object> pairs = new HashMap<>();
        addToMapIfNotNull("surnameOrTradingName3030", surnameOrTradingName3030, pairs);
        addToMapIfNotNull("identityNumber3060", identityNumber3060, pairs);
        addToMapIfNotNull("incomeTaxReferenceNumber3100", incomeTaxReferenceNumber3100, pairs);
        addToMapIfNotNull("employeeNumber3160", employeeNumber3160, pairs);
        addToMapIfNotNull("passportNumber3070", passportNumber3070, pairs);
        addToMapIfNotNull("status", status, pairs);
        return pairs;
    }

    /**
     * Text fields are passed through toUpperCase before they are added; the write paths call
     * uppercaseStringFields. Status and active are added as their getters return them.
     */
    private Map<String, Object> buildMap(Employee employee) {
        Map<String, Object> pairs = new HashMap<>();
        addToMapIfNotNull("surnameOrTradingName3030", EmployeeUtils.getInstance().toUpperCase(employee.getSurnameOrTradingName3030()), pairs);
        addToMapIfNotNull("identityNumber3060", EmployeeUtils.getInstance().toUpperCase(employee.getIdentityNumber3060()), pairs);
        addToMapIfNotNull("incomeTaxReferenceNumber3100", EmployeeUtils.getInstance().toUpperCase(employee.getIncomeTaxReferenceNumber3100()), pairs);
        addToMapIfNotNull("employeeNumber3160", EmployeeUtils.getInstance().toUpperCase(employee.getEmployeeNumber3160()), pairs);
        addToMapIfNotNull("passportNumber3070", EmployeeUtils.getInstance().toUpperCase(employee.getPassportNumber3070()), pairs);
        addToMapIfNotNull("firstTwoNames3040", EmployeeUtils.getInstance().toUpperCase(employee.getFirstTwoNames3040()), pairs);
        addToMapIfNotNull("status", employee.getStatus(), pairs);
        addToMapIfNotNull("active", employee.isActive(), pairs);
        return pairs;
    }

    /**
     * Skips the entry when the map, key or value is null, and skips strings that are empty after
     * trimming. A non-blank string is stored untrimmed: "  " is skipped, while " ab " is stored as
     * " ab ".
     */
    private void addToMapIfNotNull(String key, Object value, Map<String, Object> map) {
        if (map != null && key != null && value != null) {
            if (value instanceof String) {
                if (!((String) value).trim().isEmpty()) {
                    map.put(key, value);
                }
            } else {
                map.put(key, value);
            }
        }
    }
}
