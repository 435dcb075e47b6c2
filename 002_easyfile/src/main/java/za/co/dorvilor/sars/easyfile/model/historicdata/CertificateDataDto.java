/*
 * Groups the pieces of certificate data: lists of file, certificate and ETI record strings, plus
 * maps from a string key to source codes and to directive detail strings.
 */
package za.co.dorvilor.sars.easyfile.model.historicdata;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;

public record CertificateDataDto(
	List<String> fileRecords,
	List<String> certificateRecords,
	Map<String, List<SourceCode>> certificateCodeValueMapRecords,
	List<String> etiRecords,
	Map<String, List<String>> directiveDetailMap
) {
	/**
	 * A null component throws NullPointerException; empty lists and empty maps are accepted.
	 */
	public CertificateDataDto{
		Objects.requireNonNull(fileRecords);
		Objects.requireNonNull(certificateRecords);
		Objects.requireNonNull(certificateCodeValueMapRecords);
		Objects.requireNonNull(etiRecords);
		Objects.requireNonNull(directiveDetailMap);
	}
}
