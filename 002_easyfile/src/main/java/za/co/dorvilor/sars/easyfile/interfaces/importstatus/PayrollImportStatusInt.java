package za.co.dorvilor.sars.easyfile.interfaces.importstatus;

import java.util.List;
import java.util.Set;

import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;

/**
 * Persistence operations for payroll import status records. Most calls take the PAYE reference
 * whose database they work on, but the validation-log getters and delete do not.
 */
public interface PayrollImportStatusInt {
    List<PayrollImportStatus> create(String payeRef, List<PayrollImportStatus> payrollImportStatuses);
    PayrollImportStatus create(String payeRef, PayrollImportStatus payrollImportStatus);
    List<PayrollImportStatus> read(String payeRef, String[] statuses);
    List<PayrollImportStatus> getImportValidationLog();
    List<PayrollImportStatus> getImportValidationLogFailed();
    List<PayrollImportStatus> getAA88ImportValidationLog();
    List<PayrollImportStatus> getPreSubmissionValidationLog();
    String edit(String payeRef, List<PayrollImportStatus> payrollImportStatuses);
    String edit(String payeRef, PayrollImportStatus payrollImportStatus);
    boolean delete(Set<PayrollImportStatus> entities);
    PayrollImportStatus getLatestFile(String payeRef);
    PayrollImportStatus getById(String payeRef, long id);
}
