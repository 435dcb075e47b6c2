package za.co.dorvilor.sars.easyfile.interfaces.certificate;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.CertificateLog;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;

/**
 * Most methods take the user id and token first; incrementCertificateNumber takes neither.
 */
public interface CertificateInt {

	public abstract List<Certificate> createOrUpdate(String userId, String token, List<Certificate> certificates);

	public abstract List<Certificate> read(String userId, String token, String[] ids);

	/**
	 * fromRecord and toRecord select one page of the result rather than the whole set.
	 */
	public abstract List<Certificate> read(String userId, String token, String[] ids, int fromRecord, int toRecord);

	public abstract List<Certificate> readNotCancelled(String userId, String token, int fromRecord, int toRecord);

	public abstract String edit(String userId, String token, List<Certificate> certificates);

	/**
	 * The list form returns a String, while the single-certificate overload below returns a
	 * Certificate.
	 */
	public abstract String cancel(String userId, String token, List<Certificate> certificate);

	/**
	 * Range operations take and return CertificateLog entries, not certificates.
	 */
	public abstract List<CertificateLog> cancelRange(String userId, String token, List<CertificateLog> certificateLogs);

	public abstract List<CertificateLog> reviveRange(String userId, String token, List<CertificateLog> certificateLogs);

	public abstract Certificate cancel(String userId, String token, Certificate certificate);

	/**
	 * Matches on both number and status; findByCertificateNumber below matches on the number
	 * alone.
	 */
	public abstract Certificate findByCertificateNumberAndStatus(String userId, String token, String search, CertificateStatusEnum certStatus);

	public abstract List<Certificate> searchByCertificateNumber(String userId, String token, String search);

	public abstract List<CertificateLog> getCertificateLog(String userId, String token);

	public abstract List<CertificateLog> getCertificateTransferLog(String userId, String token, int from, int to);

	public abstract long countCertificateTransferLog(String userId, String token);

	public abstract long countCertificates(String userId, String token);

	/**
	 * Pass the same filter map as the matching getCertificates call so the count agrees with the
	 * pages.
	 */
	public abstract long countCertificates(String userId, String token, Map<String, Object> filters);

	public abstract long countCreatedCertificates(String userId, String token);

	public abstract List<Certificate> getCertificates(String userId, String token, int fromRecord, int toRecord);

	public abstract List<Certificate> getCertificates(String userId, String token, int fromRecord, int toRecord, Map<String, Object> filter);

	public abstract long countCancelledCertificates(String userId, String token);

	public abstract void moveToEmployee(String userId, String token, List<Certificate> certificateList, Employee oldEmployeeFrom, Employee oldEmployeeTo, boolean isNotify);

	public abstract double calculateValueForRange(String userId, String token, CertificateLog log);

	/**
	 * Takes a client id, not a user id, alongside the token.
	 */
	public abstract String generateCertificateNumber(String clientId, String token);

	/**
	 * Needs no user id or token; it works only from the number passed in.
	 */
	public abstract String incrementCertificateNumber(String certNumber);

	public abstract List<String> getCertificateNumbers(String userId, String token);

	public abstract void remove(String userId, String token, Certificate certificate);

	public abstract Certificate findByCertificateNumber(String userId, String token, String certificateNumber);

	public abstract Certificate getCertificateById(String userId, String token, long id);

	public abstract List<Certificate> getCertificatesByStatus(String userId, String token, CertificateStatusEnum status);

	public abstract void setCertificatesToStatus(String userId, String token, List<Certificate> certificates, CertificateStatusEnum status);





}
