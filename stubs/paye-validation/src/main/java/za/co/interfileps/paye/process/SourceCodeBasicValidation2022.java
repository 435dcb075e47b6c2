// Stand-in for the outside PAYE validation library (za.co.interfileps.paye.process.SourceCodeBasicValidation2022),
// written from its callers: PayrollFileValidator here and AA88SourceCodeValidation2024 in
// 026_validation, which extends it and overrides getValue, getEmpValue and setEmployerCodes.
package za.co.interfileps.paye.process;

import java.util.HashMap;
import java.util.Map;

import za.co.interfileps.paye.bean.SourceCode;
import za.co.interfileps.paye.utils.Validator;
import za.co.ionize.paye.validators.AttributeValidator;
import za.co.ionize.paye.validators.ValDataTypeEnum;
import za.co.ionize.paye.validators.ValidationBean;

/**
 * Field checks for the employer record (2010) and the employee certificate record (3010 or 3015)
 * of a PAYE reconciliation import file. The values come from the code maps set before each record.
 */
public class SourceCodeBasicValidation2022 {

    private static final String[] NATURES_OF_PERSON = {"A", "B", "C", "D", "E", "F", "G", "H", "M", "N", "R"};
    private static final String[] CERTIFICATE_TYPES = {"IRP5", "IT3(a)", "ITREG"};

    private Map<String, SourceCode> employerCodes = new HashMap<>();
    private Map<String, SourceCode> sourceCodes = new HashMap<>();

    /** The value of a code in the current employee record; "" when absent. */
    public String getValue(String sourceCode) {
        SourceCode sc = sourceCodes.get(sourceCode);
        return sc == null ? "" : sc.getValue();
    }

    /** The value of a code in the employer record; "" when absent. */
    public String getEmpValue(String empSourceCode) {
        SourceCode sc = employerCodes.get(empSourceCode);
        return sc == null ? "" : sc.getValue();
    }

    public void setEmployerCodes(Map<String, SourceCode> employerCodes) {
        this.employerCodes = employerCodes;
    }

    public void setSourceCodes(Map<String, SourceCode> sourceCodes) {
        this.sourceCodes = sourceCodes;
    }

    public ValidationBean validateAllEmployerFields(ValidationBean valbean) {
        valbean = validateEmployerTradingOrOtherName2010(valbean);
        valbean = AttributeValidator.validate("Test or live indicator", "2015", getEmpValue("2015"), valbean, true, new String[] {"LIVE", "TEST"}, null, ValDataTypeEnum.ALPHA_NUMERIC, null, 4, 4, null);
        valbean = validatePAYEReferenceNumber2020(valbean);
        valbean = validatePayrollSoftwareProvider2028(valbean);
        valbean = AttributeValidator.validate("Payroll software package", "2029", getEmpValue("2029"), valbean, true, null, null, ValDataTypeEnum.FREE_TEXT, null, 1, 100, null);
        valbean = AttributeValidator.validate("Transaction year", "2030", getEmpValue("2030"), valbean, true, null, null, ValDataTypeEnum.NUMERIC, null, 4, 4, null);
        // The period of reconciliation is optional (the year plus "02" is used without it); when
        // given it is CCYYMM for February or August.
        valbean = AttributeValidator.validate("Period of reconciliation", "2031", getEmpValue("2031"), valbean, false, null, "\\d{4}(02|08)", ValDataTypeEnum.NUMERIC, null, 6, 6, null);
        return valbean;
    }

    public ValidationBean validateEmployerTradingOrOtherName2010(ValidationBean valbean) {
        return AttributeValidator.validate("Employer trading or other name", "2010", getEmpValue("2010"), valbean, true, null, null, ValDataTypeEnum.FREE_TEXT, null, 1, 90, null);
    }

    /** A PAYE reference number is 10 digits starting with 7. */
    public ValidationBean validatePAYEReferenceNumber2020(ValidationBean valbean) {
        return AttributeValidator.validate("PAYE reference number", "2020", getEmpValue("2020"), valbean, true, null, "7\\d{9}", ValDataTypeEnum.NUMERIC, null, 10, 10, null);
    }

    public ValidationBean validatePayrollSoftwareProvider2028(ValidationBean valbean) {
        return AttributeValidator.validate("Payroll software provider", "2028", getEmpValue("2028"), valbean, true, null, null, ValDataTypeEnum.FREE_TEXT, null, 1, 100, null);
    }

    /**
     * An ITREG record (income tax registration) carries no certificate number, year of assessment,
     * tax period dates or pay periods. Codes 3601-3999 and 4001-4599 are amounts.
     */
    public ValidationBean validateAllEmployeeFields(ValidationBean valbean) {
        boolean itReg = "ITREG".equalsIgnoreCase(getValue("3015"));
        String nature = getValue("3020");

        valbean = AttributeValidator.validate("Certificate number", "3010", getValue("3010"), valbean, !itReg, null, null, ValDataTypeEnum.ALPHA_NUMERIC, null, 1, 30, null);
        valbean = AttributeValidator.validate("Type of certificate", "3015", getValue("3015"), valbean, true, CERTIFICATE_TYPES, null, null, null, 0, 0, null);
        valbean = AttributeValidator.validate("Nature of person", "3020", nature, valbean, true, NATURES_OF_PERSON, null, null, null, 0, 0, null);
        valbean = AttributeValidator.validate("Year of assessment", "3025", getValue("3025"), valbean, !itReg, null, null, ValDataTypeEnum.NUMERIC, null, 4, 4, null);
        valbean = AttributeValidator.validate("Employee surname or trading name", "3030", getValue("3030"), valbean, true, null, null, ValDataTypeEnum.FREE_TEXT, null, 1, 120, null);
        valbean = AttributeValidator.validate("Employee first two names", "3040", getValue("3040"), valbean, false, null, null, ValDataTypeEnum.FREE_TEXT, null, 1, 90, null);
        valbean = AttributeValidator.validate("Employee initials", "3050", getValue("3050"), valbean, false, null, null, ValDataTypeEnum.ALPHA_NUMERIC, null, 1, 5, null);
        valbean = AttributeValidator.validate("Identity number", "3060", getValue("3060"), valbean, false, null, null, ValDataTypeEnum.NUMERIC, null, 13, 13, null);
        valbean = validateDate("Date of birth", "3080", false, valbean);
        valbean = AttributeValidator.validate("Income tax reference number", "3100", getValue("3100"), valbean, false, null, null, ValDataTypeEnum.NUMERIC, null, 10, 10, null);
        // Natural persons of nature A, C and N need an income tax reference number to be stored;
        // a missing one is only a warning here.
        if (getValue("3100").isEmpty() && ("A".equals(nature) || "C".equals(nature) || "N".equals(nature))) {
            valbean.addWarning("Income tax reference number (3100) has not been supplied.");
        }
        valbean = AttributeValidator.validate("Employee number", "3160", getValue("3160"), valbean, false, null, null, ValDataTypeEnum.FREE_TEXT, null, 0, 25, null);
        valbean = validateDate("Employee tax period start date", "3170", !itReg, valbean);
        valbean = validateDate("Employee tax period end date", "3180", !itReg, valbean);
        valbean = AttributeValidator.validate("Pay periods in year of assessment", "3200", getValue("3200"), valbean, !itReg, null, null, ValDataTypeEnum.NUMERIC, null, 1, 8, null);
        valbean = AttributeValidator.validate("Pay periods worked", "3210", getValue("3210"), valbean, !itReg, null, null, ValDataTypeEnum.NUMERIC, null, 1, 8, null);

        for (String code : sourceCodes.keySet()) {
            int icode = Integer.parseInt(code);
            if ((icode >= 3601 && icode <= 3999) || (icode >= 4001 && icode <= 4599)) {
                valbean = AttributeValidator.validate("Amount", code, getValue(code), valbean, false, null, null, ValDataTypeEnum.NUMERIC, ",", 1, 15, null);
            }
        }
        return valbean;
    }

    private ValidationBean validateDate(String name, String code, boolean mandatory, ValidationBean valbean) {
        String date = getValue(code);
        if (date.isEmpty() && mandatory) {
            valbean.addError("%s (%s) is mandatory and has not been supplied.", name, code);
        } else if (!date.isEmpty() && !Validator.isDateCCYYMMDD(date)) {
            valbean.addError("%s (%s) must be in the format CCYYMMDD '%s'.", name, code, date);
        }
        return valbean;
    }
}
