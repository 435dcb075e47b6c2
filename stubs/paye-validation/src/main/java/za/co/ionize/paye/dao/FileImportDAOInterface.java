// Stand-in for the outside PAYE validation library (za.co.ionize.paye.dao.FileImportDAOInterface),
// written from its callers and implementor (FileDaoImpl) in 026_validation.
package za.co.ionize.paye.dao;

/**
 * Stores the status of one validated file.
 */
public interface FileImportDAOInterface {

    /**
     * @param date the validation date as CCYYMMDD
     * @return the id of the stored file import status
     */
    int insertFileImportStatusRecord(String fileName, String status, String date, int statusId);

    void updateFileImportStatus(String status, int statusId);
}
