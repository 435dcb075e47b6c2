package za.co.dorvilor.sars.easyfile.interfaces.importstatus;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus;

/**
 * Per-record import statuses, each read in relation to a PayrollImportStatus.
 */
public interface RecordImportStatusInt {
    /**
     * Creates multiple records.
     *
     * @param payeRef the PAYE reference whose database this work is done on
     * @param recordImportStatuses the list of records to create
     */
    List<RecordImportStatus> create(String payeRef, List<RecordImportStatus> recordImportStatuses);
    RecordImportStatus create(String payeRef, RecordImportStatus recordImportStatus);
    List<RecordImportStatus> readByImportStatus(PayrollImportStatus payrollImportStatus);
    /**
     * Paged read in which pageSize and pageNumber select one page of records. count takes the same
     * import status and gives the total to set against these pages.
     */
    List<RecordImportStatus> readByImportStatus(String payeRef, PayrollImportStatus payrollImportStatus, int pageSize, int pageNumber);
    long count(String payeRef, PayrollImportStatus payrollImportStatus);
    String edit(String payeRef, List<RecordImportStatus> recordImportStatuses);
    String edit(String payeRef, RecordImportStatus recordImportStatus);
    String delete(String payeRef, List<RecordImportStatus> recordImportStatuses);
    RecordImportStatus getById(String payeRef, long id);
}
