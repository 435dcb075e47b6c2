/*
 * Declares certificate storage for one PAYE reference and period: create or update, reads, paging,
 * counts, cancelling and reviving, status changes and moving certificates between employees. Range
 * cancelling and reviving work through CertificateLog entries rather than certificates, and
 * getCertificateTransferLog pages a log whose size countCertificateTransferLog reports. New
 * numbers come from generateCertificateNumber, while getCertificateNumbers lists those already
 * held.
 */
package za.co.dorvilor.sars.easyfile.interfaces.certificate;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.CertificateLog;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;

/**
 * Most methods take the PAYE reference and period first; incrementCertificateNumber takes neither.
 */
public interface CertificateInt {

	/**
	 * Creates new certificates and updates existing ones in a single call, and returns the
	 * resulting list.
	 */
	public abstract List<Certificate> createOrUpdate(String payeRef, String period, List<Certificate> certificates);

	public abstract List<Certificate> read(String payeRef, String period, String[] ids);

	/**
	 * pageSize and pageNumber select one page of the result rather than the whole set.
	 */
	public abstract List<Certificate> read(String payeRef, String period, String[] ids, int pageSize, int pageNumber);

	public abstract List<Certificate> readNotCancelled(String payeRef, String period, int pageSize, int pageNumber);

	public abstract String edit(String payeRef, String period, List<Certificate> certificates);

	/**
	 * The list overload returns a String, while the single-certificate overload further down
	 * returns the Certificate.
	 */
	public abstract String cancel(String payeRef, String period, List<Certificate> certificates);

	/**
	 * A range is described by CertificateLog entries, and the same log type comes back, as with
	 * reviveRange.
	 */
	public abstract List<CertificateLog> cancelRange(String payeRef, String period, List<CertificateLog> certificateLogs);

	public abstract List<CertificateLog> reviveRange(String payeRef, String period, List<CertificateLog> certificateLogs);

	public abstract Certificate cancel(String payeRef, String period, Certificate certificate);

	/**
	 * Matches on both number and status and returns one Certificate. searchByCertificateNumber
	 * returns a list instead.
	 */
	public abstract Certificate findByCertificateNumberAndStatus(String payeRef, String period, String search, CertificateStatusEnum certStatus);

	public abstract List<Certificate> searchByCertificateNumber(String payeRef, String period, String search);

	public abstract List<CertificateLog> getCertificateLog(String payeRef, String period);

	public abstract List<CertificateLog> getCertificateTransferLog(String payeRef, String period, int pageSize, int pageNumber);

	public abstract long countCertificateTransferLog(String payeRef, String period);

	public abstract long countCertificates(String payeRef, String period);

	/**
	 * Pass the same filters map that the filtered getCertificates takes so the count lines up with
	 * the pages it returns.
	 */
	public abstract long countCertificates(String payeRef, String period, Map<String, Object> filters);

	public abstract long countCreatedCertificates(String payeRef, String period);

	public abstract List<Certificate> getCertificates(String payeRef, String period, int pageSize, int pageNumber);

	public abstract List<Certificate> getCertificates(String payeRef, String period, int pageSize, int pageNumber, Map<String, Object> filter);

	public abstract long countCancelledCertificates(String payeRef, String period);

	/**
	 * Takes the certificates together with both the source and the target employee, and an
	 * isMerged flag.
	 */
	public abstract void moveToEmployee(String payeRef, String period, List<Certificate> certificateList, Employee oldEmployeeFrom, Employee oldEmployeeTo, boolean isMerged);

	/**
	 * Returns a double for the range that one log entry describes.
	 */
	public abstract double calculateValueForRange(String payeRef, String period, CertificateLog log);

	public abstract String generateCertificateNumber(String payeRef, String period);

	/**
	 * Needs no PAYE reference or period; it works only from the number passed in.
	 */
	public abstract String incrementCertificateNumber(String certNumber);

	public abstract List<String> getCertificateNumbers(String payeRef, String period);

	public abstract void remove(String payeRef, String period, Certificate certificate);

	public abstract Certificate findByCertificateNumber(String payeRef, String period, String certificateNumber);

	public abstract Certificate getCertificateById(String payeRef, String period, long id);

	public abstract List<Certificate> getCertificatesByStatus(String payeRef, String period, CertificateStatusEnum status);

	/**
	 * Applies one status to every certificate in the list. getCertificatesByStatus reads them back
	 * by that status.
	 */
	public abstract void setCertificatesToStatus(String payeRef, String period, List<Certificate> certificates, CertificateStatusEnum status);





}
