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
     * @param dbName the identifier for a database that this work will be done on
     * @param recordImportStatuses the list of records to create
     */
    List<RecordImportStatus> create(String dbName, List<RecordImportStatus> recordImportStatuses);
    RecordImportStatus create(String dbName, RecordImportStatus recordImportStatus);
    List<RecordImportStatus> readByImportStatus(PayrollImportStatus payrollImportStatus);
    /**
     * Paged read in which startIndex and limit select one window of records. count takes the same
     * import status and gives the total to set against these windows.
     */
    List<RecordImportStatus> readByImportStatus(String dbName, PayrollImportStatus payrollImportStatus, int startIndex, int limit);
    long count(String dbName, PayrollImportStatus payrollImportStatus);
    String edit(String dbName, List<RecordImportStatus> recordImportStatuses);
    String edit(String dbName, RecordImportStatus recordImportStatus);
    String delete(String dbName, List<RecordImportStatus> recordImportStatuses);
    RecordImportStatus getById(String dbName, long id);
}
