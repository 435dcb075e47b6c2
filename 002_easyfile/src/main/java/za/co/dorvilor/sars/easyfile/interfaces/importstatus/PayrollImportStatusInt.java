package za.co.dorvilor.sars.easyfile.interfaces.importstatus;

import java.util.List;
import java.util.Set;

import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;

/**
 * Persistence operations for payroll import status records. Most calls take a dbName naming the
 * database to work on, but the validation-log getters and delete do not.
 */
public interface PayrollImportStatusInt {
    List<PayrollImportStatus> create(String dbName, List<PayrollImportStatus> payrollImportStatuses);
    PayrollImportStatus create(String dbName, PayrollImportStatus payrollImportStatus);
    List<PayrollImportStatus> read(String dbName, String[] statuses);
    List<PayrollImportStatus> getImportValidationLog();
    List<PayrollImportStatus> getImportValidationLogFailed();
    List<PayrollImportStatus> getAA88ImportValidationLog();
    List<PayrollImportStatus> getPreSubmissionValidationLog();
    String edit(String dbName, List<PayrollImportStatus> payrollImportStatuses);
    String edit(String dbName, PayrollImportStatus payrollImportStatus);
    boolean delete(Set<PayrollImportStatus> entities);
    PayrollImportStatus getLatestFile(String dbName);
    PayrollImportStatus getById(String dbName, long id);
}
