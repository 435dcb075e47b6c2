package za.co.dorvilor.sars.easyfile.model;

import java.util.Optional;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;

/**
 * Represents an identifier for an employee.
 *
 * This record class encapsulates the information used to identify an employee.
 *
 * @param identityNumber3060 The identity number of the employee.
 * @param incomeTaxReferenceNumber3100 The income tax reference number of the employee.
 * @param employeeNumber3160 The employee number assigned to the employee.
 * @param surnameOrTradingName3030 The surname of the employee, or trading name if applicable.
 * @param passportNumber3070 The passport number of the employee.
 */
public record EmployeeIdentifier(String identityNumber3060,
                                 String incomeTaxReferenceNumber3100,
                                 String employeeNumber3160,
                                 String surnameOrTradingName3030,
                                 String passportNumber3070) {

    /**
     * Builds an {@link EmployeeIdentifier} object given an {@link Employee} object.
     *
     * This method creates an {@link EmployeeIdentifier} by extracting identification details from the
     * provided {@link Employee}. If the {@link Employee} object or a detail is null, an empty string is used instead.
     *
     * @param employee The employee object from which to extract identification details.
     * @return An {@link EmployeeIdentifier} object populated with details extracted from the given {@link Employee}.
     */
    public static EmployeeIdentifier buildGivenEmployee(Employee employee) {
        // Each field falls back to "" on its own. A null employee gives five empty strings, and a
        // null getter result blanks only that field.
        String identityNumber3060 = Optional.ofNullable(employee).map(Employee::getIdentityNumber3060).orElse("");
        String incomeTaxReferenceNumber3100 = Optional.ofNullable(employee).map(Employee::getIncomeTaxReferenceNumber3100).orElse("");
        String employeeNumber3160 = Optional.ofNullable(employee).map(Employee::getEmployeeNumber3160).orElse("");
        String surnameOrTradingName3030 = Optional.ofNullable(employee).map(Employee::getSurnameOrTradingName3030).orElse("");
        String passportNumber3070 = Optional.ofNullable(employee).map(Employee::getPassportNumber3070).orElse("");
        // No field is ever null, so equality and hashing compare empty strings. Two null employees
        // therefore give equal identifiers.
        return new EmployeeIdentifier(identityNumber3060, incomeTaxReferenceNumber3100, employeeNumber3160, surnameOrTradingName3030, passportNumber3070);
    }
}
