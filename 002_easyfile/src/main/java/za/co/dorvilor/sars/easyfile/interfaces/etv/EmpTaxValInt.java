package za.co.dorvilor.sars.easyfile.interfaces.etv;

import java.util.List;

import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValFile;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValRecord;

/**
 * Files hold records; files are found by file id or transaction id, records by file id.
 */
public interface EmpTaxValInt {

	public abstract long getMaxRecordId(String userId, String token);

	public abstract EmpTaxValFile createEmpTaxValFile(String userId, String token, EmpTaxValFile empTaxValFile);

	public abstract List<EmpTaxValFile> createEmpTaxValFiles(String userId, String token, List<EmpTaxValFile> empTaxValFileList);

	public abstract List<EmpTaxValFile> readAllEmpTaxValFiles(String userId, String token);

	/**
	 * One transaction id can map to several files, so a list is returned.
	 */
	public abstract List<EmpTaxValFile> getEmpTaxValFilesByTxId(String userId, String token, String txId);

	/**
	 * Despite the plural name, this returns a single file for one file id.
	 */
	public abstract EmpTaxValFile getEmpTaxValFilesByFileId(String userId, String token, long fileId);

	public abstract EmpTaxValRecord createEmpTaxValRecord(String userId, String token, EmpTaxValRecord empTaxValRecord);

	public abstract List<EmpTaxValRecord> createEmpTaxValRecords(String userId, String token, List<EmpTaxValRecord> empTaxValRecordList);

	public abstract List<EmpTaxValRecord> readAllEmpTaxValRecords(String userId, String token);

	public abstract List<EmpTaxValRecord> getEmpTaxValRecordsByFileId(String userId, String token, long empTaxValFileId);

}
