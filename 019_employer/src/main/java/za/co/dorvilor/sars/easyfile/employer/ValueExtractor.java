package za.co.dorvilor.sars.easyfile.employer;

import za.co.dorvilor.sars.easyfile.sars2021.entities.EmploymentTaxIncentive;

/**
 * Picks one value out of a month's ETI entry. PSVGeneration passes one of these to its month loops
 * so each loop can write a different ETI field.
 */
@FunctionalInterface
public interface ValueExtractor {

    String extractValue(EmploymentTaxIncentive employmentTaxIncentive);
}
