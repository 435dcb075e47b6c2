/*
 * Pairs a list of file record strings with one employer record string, and neither may be null.
 */
package za.co.dorvilor.sars.easyfile.model.historicdata;

import java.util.List;
import java.util.Objects;

public record EmployerDataDto(
	List<String> fileRecords,
	String employerRecord
) {
	public EmployerDataDto{
		Objects.requireNonNull(fileRecords);
		Objects.requireNonNull(employerRecord);
	}
}
