/*
 * Declares storage and lookup of tax directive files and their records, with each call scoped by a
 * PAYE reference; records are fetched by the id of their file.
 */
package za.co.dorvilor.sars.easyfile.interfaces.taxdirective;

import java.util.List;

import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveFile;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveRecord;

public interface TaxDirectiveInt {
    List<TaxDirectiveFile> getTaxDirectiveFilesForPayeRef(String payeeRef);

    TaxDirectiveFile getTaxDirectiveFileById(String payeRef, long tdFileId);

    List<TaxDirectiveRecord> getTaxDirectiveRecordsByFileId(String payeeRef, long tdFileId);

    long getMaxRecordId(String payeRef);

    /**
     * Both create methods return nothing, so callers get no generated ids back.
     */
    void createTaxDirectiveFiles(String payeRef, List<TaxDirectiveFile> taxDirectiveFilesList);

    void createTaxDirectiveRecords(String payeRef, List<TaxDirectiveRecord> taxDirectiveRecordsList);
}
