// Stand-in for the outside PAYE validation library (za.co.ionize.paye.dao.RecordImportDAOInterface),
// written from its callers and implementor (RecordDaoImpl) in 026_validation.
package za.co.ionize.paye.dao;

import java.sql.Connection;
import java.util.ArrayList;

import za.co.interfileps.paye.bean.RecordImportStatus;

/**
 * Stores the error and warning messages found in a validated file, against its file import status.
 */
public interface RecordImportDAOInterface {

    int insertRecordImportStatusRecordString(String data, int lineNumber, int importStatusId, int showMessages, Connection connection);

    void insertRecordImportStatusRecordMultiple(ArrayList<RecordImportStatus> arrayList, boolean showMessages);
}
