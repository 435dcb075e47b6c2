/*
 * Turns employer, employee and certificate entities into form XML text, and reads two employee
 * fields back out of that text. Each generate call builds its own XMLUtil from a root element
 * literal, the namespace and the prefix, writes each value at a prefix-free slash path, then
 * returns the document from getXml, so no state is kept between calls. The readers getInitials and
 * getSurname wrap a finished certificate in a new XMLUtil and use the same EMPLOYEE_PATH, so a
 * renamed element or path under EMPLOYEE_DETAILS must change on both sides. Both generators derive
 * TRANSACTION_YEAR from the period with the private getCurrentTaxYear.
 */
package za.co.dorvilor.sars.easyfile.employer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import za.co.dorvilor.sars.easyfile.employer.utils.XMLUtil;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.XMLGenerationInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.DirectiveNumber;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

/**
 * Builds the form XML that the PDF generator renders: one IRP5/IT3(a) certificate, or one EMP601
 * certificate cancellation declaration. Both are in the forms namespace with the sars prefix, like
 * the EMP501 form, and reuse the EMP501 element names where the fields are the same
 * (EMPL_MASTER_DATA, CONTACT_PERSON, the address and bank account fields). Elements are written
 * in the order below, one per field, empty when the entity's value is null.
 * <p>
 * IRP5IT3: FORM_INFORMATION (FORM_ID, SOURCE_ID), EMPLOYER_DETAILS, CERTIFICATE_INFO,
 * EMPLOYEE_DETAILS (with EMPLOYEE_RES_ADDR, EMPLOYEE_POST_ADDR, EMPLOYEE_BUS_ADDR,
 * EMP_BANK_ACC_DET), INCOME, DEDUCTIONS and EMPLOYEE_TAX (each a list of SourceCode with Code and
 * Amount), DIRECTIVES (a list of Directive).
 * <p>
 * EMP601: FORM_INFORMATION (FORM_ID, SOURCE_ID), EMPL_MASTER_DATA, CONTACT_DETAILS/CONTACT_PERSON,
 * CANCELLED_CERTIFICATES (CERTIFICATE_NO per single certificate, then CERTIFICATE_RANGE with FROM
 * and TO per range) and DECLARATION/DATE. The EMP601 PSV record (FlattenedEMP601PSVBBDv0_22) names
 * the same fields.
 */
public class XMLGeneration implements XMLGenerationInt {

    /**
     * This URI must match the xmlns declared in both root literals below, since the root text and
     * the XMLUtil are given it separately.
     */
    private static final String NAMESPACE = "http://www.sars.gov.za/forms/";
    private static final String PREFIX = "sars";
    /**
     * The root is passed as text with the sars prefix already declared, so a change to NAMESPACE
     * or PREFIX has to be repeated in this literal and the next one.
     */
    private static final String IRP5IT3_ROOT = "<sars:IRP5IT3 xmlns:sars=\"http://www.sars.gov.za/forms/\"/>";
    private static final String EMP601_ROOT = "<sars:EMP601 xmlns:sars=\"http://www.sars.gov.za/forms/\"/>";
    /**
     * Ends in a slash so field names append directly; the two readers build their XPaths from it
     * too, so it must stay in step with the writer.
     */
    private static final String EMPLOYEE_PATH = "/IRP5IT3/EMPLOYEE_DETAILS/";
    /**
     * Only the value 1 picks EASYFILE_EMPLOYER; any other source, 0 or negative included, gives
     * EASYFILE_EMPLOYER_ED.
     */
    private static final int ONLINE_SUBMISSION = 1;
    private static final String EASYFILE_EMPLOYER = "EASYFILE_EMPLOYER";
    private static final String EASYFILE_EMPLOYER_ED = "EASYFILE_EMPLOYER_ED";

    /**
     * period is the reconciliation period (yyyyMM) and source is 1 for an online submission, as
     * for the PSV.
     */
    @Override
    public String generateIRP5IT3AXML(String payeRef, String period, Employer employer, Employee employee, Certificate certificate, int source) throws Exception {
        // A fresh XMLUtil per call, so two certificates never share a document even when generated
        // one after the other.
        XMLUtil xml = new XMLUtil(IRP5IT3_ROOT, NAMESPACE, PREFIX);

        String path = "/IRP5IT3/FORM_INFORMATION/";
        xml.writeValue(path + "FORM_ID", "IRP5IT3");
        // For example source 1 writes EASYFILE_EMPLOYER here and source 2 writes
        // EASYFILE_EMPLOYER_ED.
        xml.writeValue(path + "SOURCE_ID", (source == ONLINE_SUBMISSION) ? EASYFILE_EMPLOYER : EASYFILE_EMPLOYER_ED);

        path = "/IRP5IT3/EMPLOYER_DETAILS/";
        xml.writeValue(path + "TRADING_NAME", employer.getTradingOrOtherName2010());
        xml.writeValue(path + "PAYE_REF_NO", payeRef);
        xml.writeValue(path + "SDL_REF_NO", employer.getSdlReferenceNumber2022());
        xml.writeValue(path + "UIF_REF_NO", employer.getUifReferenceNumber2024());
        // With period "202402" this writes 2024 and with "202308" it writes 2024; a period shorter
        // than four characters throws StringIndexOutOfBoundsException, and non-digits in the first
        // four throw NumberFormatException.
        xml.writeValue(path + "TRANSACTION_YEAR", String.valueOf(getCurrentTaxYear(period)));
        // The period is written exactly as given, while TRANSACTION_YEAR above is derived from it.
        xml.writeValue(path + "PERIOD_OF_REC", period);
        xml.writeValue(path + "TradeClassification", employer.getTradeClassification2035());
        xml.writeValue(path + "DiplomaticIndemnityInd", employer.getDiplomaticIndemnityInd2037());
        // The employer's physical address sits inside EMPLOYER_DETAILS, so it is written after the
        // employer's own fields under a longer path.
        path = "/IRP5IT3/EMPLOYER_DETAILS/EMPLOYER_PHY_ADDR/";
        xml.writeValue(path + "UNIT_NO", employer.getPhysicalAddressUnitNumber2061());
        xml.writeValue(path + "COMPLEX_NAME", employer.getPhysicalAddressComplex2062());
        xml.writeValue(path + "STREET_NO", employer.getPhysicalAddressStreetNumber2063());
        xml.writeValue(path + "STREET_NAME", employer.getPhysicalAddressStreetOrNameOfFarm2064());
        xml.writeValue(path + "SUBURB", employer.getPhysicalAddressSuburbDistrict2065());
        xml.writeValue(path + "CITY", employer.getPhysicalAddressCityTown2066());
        xml.writeValue(path + "POSTAL_CODE", employer.getPhysicalAddressPostalCode2080());
        xml.writeValue(path + "CountryCode", employer.getPhysicalAddressCountryCode2081());

        path = "/IRP5IT3/CERTIFICATE_INFO/";
        xml.writeValue(path + "CERT_NO", certificate.getCertificateNumber3010());
        xml.writeValue(path + "CERT_TYPE", certificate.getTypeOfCertificate3015());
        xml.writeValue(path + "YEAR_OF_ASSESSMENT", certificate.getYearOfAssessment3025());
        xml.writeValue(path + "ETI_IND", certificate.getEmploymentTaxIncentiveInd3026());
        xml.writeValue(path + "StandardIndustrialClassification", certificate.getSic7Code3263());
        xml.writeValue(path + "SpecialEconomicZone", certificate.getSezCode3264());
        xml.writeValue(path + "TAX_PERIOD_START", certificate.getTaxPeriodStartDate3170());
        xml.writeValue(path + "TAX_PERIOD_END", certificate.getTaxPeriodEndDate3180());
        xml.writeValue(path + "ETI_EMPLOYMENT_DATE", certificate.getEtiEmploymentDate3190());
        xml.writeValue(path + "PAY_PERIODS_IN_YOA", certificate.getPayPeriodsInYoA3200());
        xml.writeValue(path + "PAY_PERIODS_WORKED", certificate.getPayPeriodsWorked3210());
        xml.writeValue(path + "VoluntaryOverDeductionInd", certificate.getVoluntaryOverDeduction3195());
        xml.writeValue(path + "FixedRateTaxationInd", certificate.getFixedRateTaxationInd3220());

        // Every employee path below starts from EMPLOYEE_PATH, the same prefix getInitials and
        // getSurname read from.
        path = EMPLOYEE_PATH;
        xml.writeValue(path + "NATURE_OF_PERSON", employee.getNatureOfPerson3020());
        xml.writeValue(path + "SURNAME", employee.getSurnameOrTradingName3030());
        xml.writeValue(path + "FIRST_TWO_NAMES", employee.getFirstTwoNames3040());
        xml.writeValue(path + "INITIALS", employee.getInitials3050());
        xml.writeValue(path + "ID_NO", employee.getIdentityNumber3060());
        xml.writeValue(path + "PASSPORT_NO", employee.getPassportNumber3070());
        xml.writeValue(path + "COUNTRY_OF_ISSUE", employee.getCountryOfIssue3075());
        xml.writeValue(path + "ALT_ID_TYPE", employee.getAlternateIdentificationType3065());
        xml.writeValue(path + "ALT_ID_NO", employee.getAlternateIdentificationNumber3066());
        xml.writeValue(path + "DOB", employee.getDateOfBirth3080());
        xml.writeValue(path + "TAX_REF_NO", employee.getIncomeTaxReferenceNumber3100());
        xml.writeValue(path + "EMPLOYEE_NO", employee.getEmployeeNumber3160());
        xml.writeValue(path + "CONTACT_EMAIL", employee.getEmail3125());
        xml.writeValue(path + "HOME_TEL_NO", employee.getHomeTelNo3135());
        xml.writeValue(path + "BUS_TEL_NO", employee.getBusTelNo3136());
        xml.writeValue(path + "CELL_NO", employee.getCellNo3138());

        path = EMPLOYEE_PATH + "EMPLOYEE_RES_ADDR/";
        xml.writeValue(path + "UNIT_NO", employee.getResAddUnitNumber3211());
        xml.writeValue(path + "COMPLEX_NAME", employee.getResAddComplex3212());
        xml.writeValue(path + "STREET_NO", employee.getResAddStreetNumber3213());
        xml.writeValue(path + "STREET_NAME", employee.getResAddStreetOrNameOfFarm3214());
        xml.writeValue(path + "SUBURB", employee.getResAddSuburbDistrict3215());
        xml.writeValue(path + "CITY", employee.getResAddCityTown3216());
        xml.writeValue(path + "POSTAL_CODE", employee.getResAddPostalCode3217());
        xml.writeValue(path + "CountryCode", employee.getResAddCountryCode3285());

        // Three postal forms are written side by side: four free address lines, a PostalAddress
        // block for a box or bag, and a PhysicalAddress block for a street-style postal address;
        // the ones the employee does not use come out empty.
        path = EMPLOYEE_PATH + "EMPLOYEE_POST_ADDR/";
        xml.writeValue(path + "CareOfInd", employee.getCareOfAddressIND3279());
        xml.writeValue(path + "CareOfIntermediary", employee.getCareOfIntermediary3283());
        xml.writeValue(path + "StructureInd", employee.getPostalAddStructureInd3288());
        xml.writeValue(path + "ADDRESS1", employee.getPostAddLine1_3289());
        xml.writeValue(path + "ADDRESS2", employee.getPostAddLine2_3290());
        xml.writeValue(path + "ADDRESS3", employee.getPostAddLine3_3291());
        xml.writeValue(path + "ADDRESS4", employee.getPostAddLine4_3292());
        xml.writeValue(path + "POSTAL_CODE", employee.getPostAddPostalCode3293());
        xml.writeValue(path + "CountryCode", employee.getPostAddCountryCode3294());
        xml.writeValue(path + "PostalAddress/PostalType", employee.getPoBoxOrPrivateBagInd3249());
        xml.writeValue(path + "PostalAddress/OtherPostOfficeAddressType", employee.getOtherPOSpecialService3280());
        xml.writeValue(path + "PostalAddress/PostOfficeNo", employee.getPostalAddNumber3262());
        xml.writeValue(path + "PostalAddress/PostalAgency", employee.getPostAddPostalAgencyOrSubUnit3251());
        xml.writeValue(path + "PostalAddress/PostOffice", employee.getPostAddPostOffice3253());
        xml.writeValue(path + "PostalAddress/PostalCode", employee.getPostAddPostalCode3254());
        xml.writeValue(path + "PostalAddress/CountryCode", employee.getPostAddCountryCode3286());
        xml.writeValue(path + "PhysicalAddress/UnitNo", employee.getPostAddUnitNumber3255());
        xml.writeValue(path + "PhysicalAddress/Complex", employee.getPostAddComplex3256());
        xml.writeValue(path + "PhysicalAddress/StreetNo", employee.getPostAddStreetNumber3257());
        xml.writeValue(path + "PhysicalAddress/StreetName", employee.getPostAddStreetOrNameOfFarm3258());
        xml.writeValue(path + "PhysicalAddress/Suburb", employee.getPostAddSuburbDistrict3259());
        xml.writeValue(path + "PhysicalAddress/City", employee.getPostAddCityTown3260());
        xml.writeValue(path + "PhysicalAddress/PostalCode", employee.getPostAddPostalCode3261());
        xml.writeValue(path + "PhysicalAddress/CountryCode", employee.getPostAddCountryCode3287());

        path = EMPLOYEE_PATH + "EMPLOYEE_BUS_ADDR/";
        xml.writeValue(path + "UNIT_NO", employee.getPhysWorkAddUnitNumber3144());
        xml.writeValue(path + "COMPLEX_NAME", employee.getPhysWorkAddComplex3145());
        xml.writeValue(path + "STREET_NO", employee.getPhysWorkAddStreetNumber3146());
        xml.writeValue(path + "STREET_NAME", employee.getPhysWorkAddStreetOrNameOfFarm3147());
        xml.writeValue(path + "SUBURB", employee.getPhysWorkAddSuburbDistrict3148());
        xml.writeValue(path + "CITY", employee.getPhysWorkAddCityTown3149());
        xml.writeValue(path + "POSTAL_CODE", employee.getPhysWorkAddPostalCode3150());
        xml.writeValue(path + "CountryCode", employee.getPhysWorkAddCountryCode3151());

        path = EMPLOYEE_PATH + "EMP_BANK_ACC_DET/";
        xml.writeValue(path + "ACC_TYPE", employee.getBankAccountType3240());
        xml.writeValue(path + "ACC_NO", employee.getBankAccountNumber3241());
        xml.writeValue(path + "BRANCH_NO", employee.getBankBranchNumber3242());
        xml.writeValue(path + "BankName", employee.getBankName3243());
        xml.writeValue(path + "BranchName", employee.getBankBranchName3244());
        xml.writeValue(path + "HOLDER_NAME", employee.getBankAccountHolderName3245());
        xml.writeValue(path + "HOLDER_RELATION", employee.getBankAccountHolderRelationship3246());

        // Income codes are the 3xxx codes, employee tax the 41xx codes and every other 4xxx code a
        // deduction or contribution. The group elements are always written, even when empty.
        xml.writeValue("/IRP5IT3/INCOME", null);
        // Created before the loop, so each group element exists before any SourceCode child is
        // added under it.
        xml.writeValue("/IRP5IT3/DEDUCTIONS", null);
        xml.writeValue("/IRP5IT3/EMPLOYEE_TAX", null);
        // Separate counters give each group its own 1-based XPath positions; pre-increment makes
        // the first entry of a group [1].
        int income = 0;
        int deductions = 0;
        int tax = 0;
        // An empty list leaves only the three empty group elements.
        for (SourceCode sourceCode : certificate.getSourceCodes()) {
            String code = sourceCode.getCode();
            // A null code throws NullPointerException here; a code starting with 3 cannot start
            // with 41, so only the else branch depends on the order of the checks.
            if (code.startsWith("3")) {
                // For codes 3601, 4102, 3605 in that order the paths are INCOME/SourceCode[1],
                // EMPLOYEE_TAX/SourceCode[1] and INCOME/SourceCode[2].
                path = "/IRP5IT3/INCOME/SourceCode[" + (++income) + "]/";
            } else if (code.startsWith("41")) {
                path = "/IRP5IT3/EMPLOYEE_TAX/SourceCode[" + (++tax) + "]/";
            } else {
                // Everything not matched above lands here, so any code outside the 3xxx and 41xx
                // ranges is written as a deduction.
                path = "/IRP5IT3/DEDUCTIONS/SourceCode[" + (++deductions) + "]/";
            }
            xml.writeValue(path + "Code", code);
            // The amount is written as the entity returns it, with no rounding or formatting here.
            xml.writeValue(path + "Amount", sourceCode.getValue());
        }

        // Like the source code groups, DIRECTIVES is written even when the certificate has none.
        xml.writeValue("/IRP5IT3/DIRECTIVES", null);
        int directive = 0;
        // Directives are numbered from 1 in list order, one Directive element each.
        for (DirectiveNumber directiveNumber : certificate.getDirectiveNumbers()) {
            path = "/IRP5IT3/DIRECTIVES/Directive[" + (++directive) + "]/";
            xml.writeValue(path + "DirectiveNumber", directiveNumber.getDirectiveNumber3230());
            xml.writeValue(path + "IssuedDate", directiveNumber.getIssuedDate3231());
            xml.writeValue(path + "IncomeSourceCode", directiveNumber.getIncomeSourcecode3232());
            xml.writeValue(path + "Amount", directiveNumber.getAmount3233());
            xml.writeValue(path + "DirectiveType", directiveNumber.getDirectiveType3234());
        }

        // Everything added above is in this one returned text; nothing is kept on the instance.
        return xml.getXml();
    }

    /**
     * Each entry of certificateRanges is one run of certificate numbers; only its first and last
     * are written, as FROM and TO.
     */
    @Override
    public String generateEMP601XML(String payeRef, String period, Employer employer, List<String> singleCertificates, List<List<String>> certificateRanges, int source) throws Exception {
        // Same construction as the certificate, with the EMP601 root literal instead.
        XMLUtil xml = new XMLUtil(EMP601_ROOT, NAMESPACE, PREFIX);

        String path = "/EMP601/FORM_INFORMATION/";
        xml.writeValue(path + "FORM_ID", "EMP601");
        xml.writeValue(path + "SOURCE_ID", (source == ONLINE_SUBMISSION) ? EASYFILE_EMPLOYER : EASYFILE_EMPLOYER_ED);

        path = "/EMP601/EMPL_MASTER_DATA/";
        xml.writeValue(path + "TRADING_NAME", employer.getTradingOrOtherName2010());
        // Here TRANSACTION_YEAR comes before PAYE_REF_NO, unlike the certificate's employer block.
        xml.writeValue(path + "TRANSACTION_YEAR", String.valueOf(getCurrentTaxYear(period)));
        xml.writeValue(path + "PAYE_REF_NO", payeRef);
        xml.writeValue(path + "SDL_REF_NO", employer.getSdlReferenceNumber2022());
        xml.writeValue(path + "UIF_REF_NO", employer.getUifReferenceNumber2024());
        xml.writeValue(path + "PERIOD_OF_REC", period);

        // The contact person comes from the employer entity, so the declaration always names the
        // employer's recorded contact.
        path = "/EMP601/CONTACT_DETAILS/CONTACT_PERSON/";
        xml.writeValue(path + "SURNAME", employer.getContactPersonSurname2036());
        xml.writeValue(path + "FullNames", employer.getContactPersonFirstName2025());
        xml.writeValue(path + "BUS_TEL_NO", employer.getContactPersonBusTelNo2026());
        xml.writeValue(path + "CELL_NO", employer.getContactPersonCellNo2040());
        xml.writeValue(path + "CONTACT_EMAIL", employer.getContactPersonEmail2027());
        xml.writeValue(path + "PositionHeld", employer.getContactPersonPositionAtBusiness2038());

        // Written first so the element exists even when both certificate lists are empty.
        xml.writeValue("/EMP601/CANCELLED_CERTIFICATES", null);
        int index = 0;
        for (String certificateNumber : singleCertificates) {
            // Single certificates ["100", "105"] give CERTIFICATE_NO[1] = 100 and
            // CERTIFICATE_NO[2] = 105.
            xml.writeValue("/EMP601/CANCELLED_CERTIFICATES/CERTIFICATE_NO[" + (++index) + "]", certificateNumber);
        }
        // Reset because CERTIFICATE_RANGE has its own element name, so its positions start again
        // at 1 after the singles.
        index = 0;
        for (List<String> range : certificateRanges) {
            path = "/EMP601/CANCELLED_CERTIFICATES/CERTIFICATE_RANGE[" + (++index) + "]/";
            // A range ["200", "201", "202"] gives FROM 200 and TO 202; a one-entry range gives
            // FROM equal to TO, and an empty range throws IndexOutOfBoundsException at get(0).
            xml.writeValue(path + "FROM", range.get(0));
            xml.writeValue(path + "TO", range.get(range.size() - 1));
        }

        // The declaration date is today by the system clock in the default time zone, not a date
        // derived from the period.
        xml.writeValue("/EMP601/DECLARATION/DATE", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));

        return xml.getXml();
    }

    /**
     * Takes a certificate XML from generateIRP5IT3AXML and returns the employee's initials. When
     * the INITIALS element is blank they are made from the first letter of each of the employee's
     * first names. A text that is not such XML gives a RuntimeException.
     */
    @Override
    public String getInitials(String certificateXml) throws RuntimeException {
        // Wraps an existing certificate rather than a bare root, so the paths below read what
        // generateIRP5IT3AXML wrote.
        XMLUtil xml = new XMLUtil(certificateXml, NAMESPACE, PREFIX);
        try {
            String initials = xml.extractValue(EMPLOYEE_PATH + "INITIALS");
            // A blank INITIALS element, empty or whitespace only, falls through to building
            // initials from the names.
            if (StringUtils.isNotBlank(initials)) {
                return initials;
            }
            StringBuilder sb = new StringBuilder();
            // Names "  Anna   Beth " trim and split to ["Anna", "Beth"], giving "AB"; an empty
            // FIRST_TWO_NAMES splits to a single empty string.
            for (String name : xml.extractValue(EMPLOYEE_PATH + "FIRST_TWO_NAMES").trim().split("\\s+")) {
                // Skips that single empty string, so no names give an empty result rather than an
                // exception from charAt.
                if (!name.isEmpty()) {
                    sb.append(name.charAt(0));
                }
            }
            return sb.toString();
        } catch (XPathExpressionException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Takes a certificate XML from generateIRP5IT3AXML and returns the employee's surname or
     * trading name. A text that is not such XML gives a RuntimeException.
     */
    @Override
    public String getSurname(String certificateXml) throws RuntimeException {
        try {
            // Reads the SURNAME element the certificate writer filled from
            // getSurnameOrTradingName3030.
            return new XMLUtil(certificateXml, NAMESPACE, PREFIX).extractValue(EMPLOYEE_PATH + "SURNAME");
        } catch (XPathExpressionException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The tax year a period belongs to, as PSVGeneration.getCurrentTaxYear works it out: the
     * period's year for a February period ("202402" gives 2024), the next year otherwise
     * ("202408" gives 2025).
     */
    private int getCurrentTaxYear(String period) {
        // A period shorter than four characters or with non-digits in its first four throws here,
        // before the month is checked.
        int year = Integer.parseInt(period.substring(0, 4));
        // Only a remainder of exactly "02" keeps the year: "202402" gives 2024, while "202403" and
        // "202308" give 2025 and 2024.
        return (period.substring(4).equals("02")) ? year : year + 1;
    }
}
