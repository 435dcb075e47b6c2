/*
 * Declares storage for tax validation files and their records, with every call scoped by PAYE
 * reference and period. Files can be fetched by transaction id or by file id, and records by the
 * id of their owning file. A caller can therefore read a file and then pass its id to list its
 * records.
 */
package za.co.dorvilor.sars.easyfile.interfaces.etv;

import java.util.List;

import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValFile;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValRecord;

public interface EmpTaxValInt {

	public abstract long getMaxRecordId(String payeRef, String period);

	public abstract EmpTaxValFile createEmpTaxValFile(String payeRef, String period, EmpTaxValFile empTaxValFile);

	public abstract List<EmpTaxValFile> createEmpTaxValFiles(String payeRef, String period, List<EmpTaxValFile> empTaxValFileList);

	public abstract List<EmpTaxValFile> readAllEmpTaxValFiles(String payeRef, String period);

	/**
	 * One transaction id can map to several files, hence a list. The lookup by file id returns a
	 * single file.
	 */
	public abstract List<EmpTaxValFile> getEmpTaxValFilesByTxId(String payeRef, String period, String txId);

	public abstract EmpTaxValFile getEmpTaxValFilesByFileId(String payeRef, String period, long fileId);

	public abstract EmpTaxValRecord createEmpTaxValRecord(String payeRef, String period, EmpTaxValRecord empTaxValRecord);

	public abstract List<EmpTaxValRecord> createEmpTaxValRecords(String payeRef, String period, List<EmpTaxValRecord> empTaxValRecordList);

	public abstract List<EmpTaxValRecord> readAllEmpTaxValRecords(String payeRef, String period);

	/**
	 * Takes the id of the owning EmpTaxValFile, not a record id.
	 */
	public abstract List<EmpTaxValRecord> getEmpTaxValRecordsByFileId(String payeRef, String period, long empTaxValFileId);

}
