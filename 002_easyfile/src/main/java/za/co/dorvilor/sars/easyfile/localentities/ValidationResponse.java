/*
 * Immutable validation result: outcome text, import id, PAYE reference and employer.
 */
package za.co.dorvilor.sars.easyfile.localentities;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;

public record ValidationResponse(String result, int fileImportId, String payeRef, Employer employer) {
}
