/*
 * Turns a list of Certificate entities into a CertificateSearchResult. The public method loops
 * over the list and calls the private per-certificate mapper for each one, stamping every row with
 * the same period. Only the results list is set, so the paging fields keep their defaults.
 */
package za.co.dorvilor.sars.easyfile.dto;

import java.util.ArrayList;
import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;

public class CertificateSearchResultMapper {

	/**
	 * Copies number, status and id from the certificate and employee number, initials, surname and
	 * id from grabEmployee(). A certificate with a null status or employee throws
	 * NullPointerException.
	 */
	private static CertificateSearchResultItem mapDto(Certificate certificate, String periodOfRecon) {
		CertificateSearchResultItem certificateSearchResult = new CertificateSearchResultItem();
		certificateSearchResult.setCertificateNumber(certificate.getCertificateNumber3010());
		// Stores the enum constant's name, so the row shows the status as its constant name, not a
		// display label.
		certificateSearchResult.setStatus(certificate.getStatus().name());
		certificateSearchResult.setEmployeeNumber(certificate.grabEmployee().getEmployeeNumber3160());
		certificateSearchResult.setInitials(certificate.grabEmployee().getInitials3050());
		certificateSearchResult.setSurname(certificate.grabEmployee().getSurnameOrTradingName3030());
		certificateSearchResult.setPeriodOfRecon(periodOfRecon);
		certificateSearchResult.setEmployeeId(certificate.grabEmployee().getId());
		certificateSearchResult.setId(certificate.getId());
		return certificateSearchResult;

	}

	/**
	 * Keeps input order, one row per certificate. An empty list gives an empty results list, and a
	 * null list throws NullPointerException at the for-each.
	 */
	public static CertificateSearchResult mapDto(List<Certificate> certificates, String period) {
		CertificateSearchResult certificateSearchResult = new CertificateSearchResult();
		List<CertificateSearchResultItem> results = new ArrayList<>();
		for (Certificate certificate : certificates) {
			results.add(mapDto(certificate, period));
		}
		certificateSearchResult.setResults(results);
		return certificateSearchResult;
	}

}
