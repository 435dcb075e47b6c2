/*
 * Builds the pipe-separated records of an employer reconciliation submission and packages the
 * finished file. The header (EH), footer (ET), per-certificate employee record (EI), EMP501 (E5)
 * and EMP601 (E6) records and the summary-report lines each go into a fresh StringBuilder, with
 * values appended in a fixed column order and almost every value followed by "|". genIRP5IT3APSV
 * runs a chain of private appenders over one shared builder. It passes them an
 * EmployeeTaxCertificateInfo so that amounts captured while scanning source codes can be written
 * by later sections. Several steps upper-case or default fields on the caller's objects in place.
 * The E5 and E6 records walk a list of XPaths over the form XML, while encryptFile rewrites a file
 * with CRLF line ends, zips it under a name taken from its first line, encrypts the zip with
 * DESede and deletes the intermediate files.
 */
package za.co.dorvilor.sars.easyfile.employer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPathExpressionException;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import za.co.dorvilor.sars.easyfile.employer.utils.FlattenedEMP501PSVBBDv0_30;
import za.co.dorvilor.sars.easyfile.employer.utils.FlattenedEMP601PSVBBDv0_22;
import za.co.dorvilor.sars.easyfile.employer.utils.XMLUtil;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.PSVGenerationInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.EmploymentTaxIncentive;
import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.ETIMonths;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

/**
 * Holds no per-call state, since every field is a constant, so one instance can build many
 * records. The appenders do change the Employer, Employee, Certificate and ETI objects handed to
 * them (upper-casing, blank defaults, normalised reason codes), and later calls on the same
 * objects see those changes.
 */
public class PSVGeneration implements PSVGenerationInt {

    /**
     * Nearly every field is followed by this separator, so the columns are purely positional:
     * adding, removing or reordering any append shifts every later column of the record.
     */
    private final String columnSeparator = "|";
    /**
     * Ends each summary line and each EI record. encryptFile also re-terminates every copied line
     * with it, so the packaged file uses CRLF whatever line ends its input had.
     */
    private final String certEnd = "\r\n";
    /**
     * Source identifier written when source equals ONLINE_SUBMISSION; any other source value
     * selects EASYFILE_EMPLOYER_ED on the next line.
     */
    final String EASYFILE_EMPLOYER = "EASYFILE_EMPLOYER";
    final String EASYFILE_EMPLOYER_ED = "EASYFILE_EMPLOYER_ED";
    static final Logger LOGGER = Logger.getLogger(PSVGeneration.class.getName());
    /**
     * Only the value 1 counts as online. It selects EASYFILE_EMPLOYER as source id and Y for the
     * EMP501 signed field, while 0, 2 or any other value gives the ED identifier and N.
     */
    private static final int ONLINE_SUBMISSION = 1;
    // 3DES key, hex encoded
    private static final String hexKey = "YOUR_TRIPLE_DES_KEY_HEX";

    // Check for null in returned string from the getter objects
    private String checkNull(String value) {
        // StringBuilder.append(null) writes the four letters null, so getters that may return null
        // are wrapped here to write an empty field instead. Non-null values, including empty
        // strings, pass through unchanged.
        return value == null ? "" : value;
    }

    /**
     * Writes seven fields: the tag EH, a new random UUID per call, the source id, the PAYE
     * reference, the employer's transaction year, the period and the version. No CRLF is appended,
     * so the caller ends the line. The year is read from the Employer as it stands, and
     * genIRP5IT3APSV overwrites it from the period, so on a shared Employer the header year
     * depends on whether that method ran first. Example: source 1 and period 202402 give
     * EH|<uuid>|EASYFILE_EMPLOYER|<payeref>|<year>|202402|<version>|.
     */
    @Override
    public String genHeader(String payeref, String period, Employer employer, int source, String version) {
        StringBuilder data = new StringBuilder();
        data.append("EH").append(columnSeparator) // Append EH
                .append(UUID.randomUUID()).append(columnSeparator) // Append Unique ID
                .append((source == PSVGeneration.ONLINE_SUBMISSION) ? EASYFILE_EMPLOYER : EASYFILE_EMPLOYER_ED).append(columnSeparator) // Append
                                                                                                                                        // Source
                                                                                                                                        // ID
                .append(payeref).append(columnSeparator) // Append PayRef
                .append(employer.getTransactionYear2030()).append(columnSeparator) // Append Tax
                                                                                   // Year
                .append(period).append(columnSeparator) // Append PeriodEnd
                .append(version).append(columnSeparator); // Append Version
        return data.toString();
    }

    /**
     * Writes six counts and the checksum, each followed by a separator, with no line end. The IRP5
     * slot is fixed at 0, the irp5 argument lands in the fifth field right after it, and IT3B is
     * fixed at 0. Example: genFooter(1, 0, 25, "abc") returns ET|1|0|0|25|0|abc|.
     */
    @Override
    public String genFooter(int emp501, int emp601, int irp5, String checkSum) {
        StringBuilder data = new StringBuilder();
        data.append("ET").append(columnSeparator) // Append ET
                .append(emp501).append(columnSeparator) // Append count of EMP501
                                                        // Forms
                .append(emp601).append(columnSeparator) // Append count of EMP601
                                                        // Forms
                .append("0").append(columnSeparator) // Append count of IRP5 Forms
                .append(irp5).append(columnSeparator) // Append count of IT3A Forms
                .append("0").append(columnSeparator) // Append count of IT3B Forms
                .append(checkSum).append(columnSeparator); // Append checkSUM
        return data.toString();
    }

    /**
     * Take the Certificate, Employer amd Employee details and add it to the data
     * 
     * @param certificate
     * @param employer
     * @param employee
     */
    @Override
    public String genSummaryReportCertiDetails(Employer employer, Employee employee,
            Certificate certificate) {
        // Canonical label for the IT3A certificate type: IT3A and IT3(a), in any letter case, are
        // both written as IT3(a), and every other type is upper-cased.
        String IT3A = "IT3(a)";
        // Builds one summary-report line for a certificate from raw getter values. Only the SIC7
        // and SEZ columns are null-checked, so any other null getter shows up as the text null.
        // The line ends with the 9999 marker and CRLF, not a separator.
        StringBuilder data = new StringBuilder();

        // The column order here follows the summary layout and differs from the EI record built by
        // genIRP5IT3APSV, so changes to one layout do not carry over to the other.
        data.append(certificate.getCertificateNumber3010()).append(columnSeparator); // Append
                                                                                                                                     // Certificate
                                                                                                                                     // Number
        data.append(certificate.getStatus()).append(columnSeparator); // Append
                                                                                                                                     // Certificate
                                                                                                                                     // Status
        data.append(
                (certificate.getTypeOfCertificate3015().equalsIgnoreCase("IT3A") || certificate.getTypeOfCertificate3015().equalsIgnoreCase(IT3A))
                        ? IT3A
                        : certificate.getTypeOfCertificate3015().toUpperCase()) // Append Certificate
                                                                                // Type
                .append(columnSeparator);
        data.append(employee.getNatureOfPerson3020()).append(columnSeparator); // Append Nature Of Person
        data.append(certificate.getYearOfAssessment3025()).append(columnSeparator); // Append Year Of
                                                                                    // Assessment
        data.append(employee.getSurnameOrTradingName3030()).append(columnSeparator); // Append Surname Of Trading
                                                                                     // Name
        data.append(employee.getFirstTwoNames3040()).append(columnSeparator); // Append FirstNames
        data.append(employee.getInitials3050()).append(columnSeparator); // Append Initials
        data.append(employee.getIdentityNumber3060()).append(columnSeparator); // Append Identity Number
        data.append(employee.getPassportNumber3070()).append(columnSeparator); // Append PassportNumber
        data.append(employee.getCountryOfIssue3075()).append(columnSeparator); // Append CountryOfIssue
        data.append(employee.getAlternateIdentificationType3065()).append(columnSeparator); // Append Alternate
                                                                                            // Identification Type
        data.append(employee.getAlternateIdentificationNumber3066()).append(columnSeparator); // Append Alternate
                                                                                              // ID Number
        data.append(employee.getDateOfBirth3080()).append(columnSeparator); // Append - Date Of Birth
        data.append(employee.getIncomeTaxReferenceNumber3100()).append(columnSeparator); // Append Tax Reference
        // A SIC7 code of exactly 0 counts as absent. Objects.equals tolerates null, and checkNull
        // then turns both null and the dropped 0 into an empty field: 0 gives an empty column,
        // while 4711 is written as is.
        data.append(checkNull((!Objects.equals(certificate.getSic7Code3263(), "0")) ? certificate.getSic7Code3263() : "")).append(columnSeparator); // Append
                                                                                                                                                    // Sic7
        data.append(checkNull(certificate.getSezCode3264())).append(columnSeparator); // Append SEZ Code
        data.append(employee.getEmail3125()).append(columnSeparator); // Append Email Address
        data.append(employee.getHomeTelNo3135()).append(columnSeparator); // Append Home Telephone Number
        data.append(employee.getBusTelNo3136()).append(columnSeparator); // Append Business Telephone Number
        data.append(employee.getFaxNo3137()).append(columnSeparator); // Append FAX Number
        data.append(employee.getCellNo3138()).append(columnSeparator); // Cell Number
        data.append(employee.getPhysWorkAddUnitNumber3144()).append(columnSeparator); // Append
                                                                                      // Physical
                                                                                      // Work
                                                                                      // Address
                                                                                      // Unit
                                                                                      // Number
        data.append(employee.getPhysWorkAddComplex3145()).append(columnSeparator); // Append
                                                                                   // Physical
                                                                                   // Work
                                                                                   // Address
                                                                                   // Complex
        data.append(employee.getPhysWorkAddStreetOrNameOfFarm3147()).append(columnSeparator); // Street Number
                                                                                              // or Name of
                                                                                              // Farm
        data.append(employee.getPhysWorkAddSuburbDistrict3148()).append(columnSeparator); // Suburb or
                                                                                          // District
        data.append(employee.getPhysWorkAddCityTown3149()).append(columnSeparator); // City or town, RSA
                                                                                    // Only
        data.append(employee.getPhysWorkAddPostalCode3150()).append(columnSeparator); // Postal Code, RSA
                                                                                      // only
        data.append(employee.getEmployeeNumber3160()).append(columnSeparator); // Employee Number
        data.append(certificate.getTaxPeriodStartDate3170()).append(columnSeparator); // Date Assessment
                                                                                      // Commences
        data.append(certificate.getTaxPeriodEndDate3180()).append(columnSeparator); // Date Assessment
                                                                                    // Ends
        data.append(certificate.getEtiEmploymentDate3190()).append(columnSeparator); // ETI Employment Date
        data.append(certificate.getVoluntaryOverDeduction3195()).append(columnSeparator); // Voluntary
                                                                                          // Overdeduction
                                                                                          // Ind
        data.append(certificate.getPayPeriodsInYoA3200()).append(columnSeparator); // Pay Periods in
                                                                                   // Year of assessment
        data.append(certificate.getPayPeriodsWorked3210()).append(columnSeparator); // Pay periods worked
        data.append(certificate.getFixedRateTaxationInd3220()).append(columnSeparator); // Fixed Rate taxation
        data.append(employee.getResAddUnitNumber3211()).append(columnSeparator); // Unit number
        data.append(employee.getResAddComplex3212()).append(columnSeparator); // Complex
        data.append(employee.getResAddStreetNumber3213()).append(columnSeparator); // Street Number
        data.append(employee.getResAddStreetOrNameOfFarm3214()).append(columnSeparator); // Street Name
        data.append(employee.getResAddSuburbDistrict3215()).append(columnSeparator); // Suburb or district
        data.append(employee.getResAddCityTown3216()).append(columnSeparator); // City or Town
        data.append(employee.getResAddPostalCode3217()).append(columnSeparator); // Postal Code
        data.append(employee.getResAddCountryCode3285()).append(columnSeparator); // Country Code
        data.append(employee.getCareOfAddressIND3279()).append(columnSeparator); // Care of address
                                                                                 // indicator
        data.append(employee.getCareOfIntermediary3283()).append(columnSeparator); // Name of intermediary
        data.append(employee.getPostalAddStructureInd3288()).append(columnSeparator);
        data.append(employee.getPoBoxOrPrivateBagInd3249()).append(columnSeparator);
        data.append(employee.getOtherPOSpecialService3280()).append(columnSeparator);
        data.append(employee.getPostalAddNumber3262()).append(columnSeparator);
        data.append(employee.getPostAddPostalAgencyOrSubUnit3251()).append(columnSeparator);
        data.append(employee.getPostAddPostOffice3253()).append(columnSeparator);
        data.append(employee.getPostAddPostalCode3254()).append(columnSeparator);
        data.append(employee.getPostAddCountryCode3286()).append(columnSeparator);
        data.append(employee.getPostAddUnitNumber3255()).append(columnSeparator);
        data.append(employee.getPostAddComplex3256()).append(columnSeparator);
        data.append(employee.getPostAddStreetNumber3257()).append(columnSeparator);
        data.append(employee.getPostAddStreetOrNameOfFarm3258()).append(columnSeparator);
        data.append(employee.getPostAddSuburbDistrict3259()).append(columnSeparator);
        data.append(employee.getPostAddCityTown3260()).append(columnSeparator);
        data.append(employee.getPostAddPostalCode3261()).append(columnSeparator);
        data.append(employee.getPostAddCountryCode3287()).append(columnSeparator);
        data.append(employee.getPostAddLine1_3289()).append(columnSeparator);
        data.append(employee.getPostAddLine2_3290()).append(columnSeparator);
        data.append(employee.getPostAddLine3_3291()).append(columnSeparator);
        data.append(employee.getPostAddLine4_3292()).append(columnSeparator);
        data.append(employee.getPostAddPostalCode3293()).append(columnSeparator);
        data.append(employee.getPostAddCountryCode3294()).append(columnSeparator);

        // append the directive number here
        for (int i = 0; i < certificate.getDirectiveNumbers().size(); i++) {
            // Adds one column per directive number, so the width of this line grows with the
            // directive count, and an empty list adds none. Every column after this point shifts
            // accordingly.
            data.append(certificate.getDirectiveNumbers().get(i).getDirectiveNumber3230()).append(columnSeparator);
        }

        data.append(employee.getBankAccountType3240()).append(columnSeparator); // Account Type
        data.append(employee.getBankAccountNumber3241()).append(columnSeparator); // Bank Account
                                                                                  // Number
        data.append(employee.getBankBranchNumber3242()).append(columnSeparator); // Bank Branch Number
        data.append(employee.getBankName3243()).append(columnSeparator); // Name of Bank
        data.append(employee.getBankBranchName3244()).append(columnSeparator); // Name of Branch
        data.append(employee.getBankAccountHolderName3245()).append(columnSeparator); // Account Holder
                                                                                      // Name
        data.append(employee.getBankAccountHolderRelationship3246()).append(columnSeparator); // Bank
                                                                                              // Account Holder
                                                                                              // Relationship

        String grossEmploymentIncomeAmount = "0";
        // Summed as a double, so StringBuilder writes it with a decimal point: deductions of 500
        // and 1000 give 1500.0, and no deductions give 0.0.
        double totalDeduction = 0;
        String pension = "";
        String paye = "";
        String totalTaxSDLUIF = "";
        String reasonForNonDeduction = "";

        // Makes one pass over the certificate's source codes. For the single-value codes, a later
        // entry with the same code overwrites an earlier one, while deduction codes accumulate.
        // When a code is absent its field keeps the default: 0 for gross income and empty for the
        // rest.
        for (int i = 0; i < certificate.getSourceCodes().size(); i++) {
            SourceCode cv = certificate.getSourceCodes().get(i);

            if (cv.getCode().equals("3603")) {
                pension = cv.getValue();
            } else if (cv.getCode().equals("3699")) {
                grossEmploymentIncomeAmount = cv.getValue();
            } else if (cv.getCode().equals("4102")) {
                paye = cv.getValue();
            } else if (cv.getCode().equals("4149")) {
                totalTaxSDLUIF = cv.getValue();
            } else if (cv.getCode().equals("4150")) {
                // The reason code is forced to two characters and written back into the
                // SourceCode, so the certificate keeps the normalised value for any later reader.
                // For example, 5 becomes 05, 123 becomes 23 (the last two characters are kept),
                // and an empty value becomes 0.
                if (cv.getValue().length() < 2) {
                    cv.setValue("0" + cv.getValue());
                } else if (cv.getValue().length() > 2) {
                    cv.setValue(cv.getValue().substring(cv.getValue().length() - 2));
                }

                reasonForNonDeduction = cv.getValue();
            } else if (((Integer.parseInt(cv.getCode()) > 4000) && (Integer.parseInt(cv.getCode()) < 4027))
                    || (cv.getCode().equals("4497")) || (cv.getCode().equals("4493"))) {
                // Deduction codes are 4001 to 4026 (both bounds exclusive) plus 4493 and 4497.
                // Code and value both go through Integer.parseInt. A non-numeric code reaching
                // this test, or a value with decimals such as 12.50, throws NumberFormatException
                // and aborts the line.
                totalDeduction += Integer.parseInt(cv.getValue());
            }
        }
        data.append(pension).append(columnSeparator); // append Pension
        data.append(grossEmploymentIncomeAmount).append(columnSeparator);
        data.append(paye).append(columnSeparator); // PAYE
        data.append(totalTaxSDLUIF).append(columnSeparator); // SDL and UIF
        data.append(reasonForNonDeduction).append(columnSeparator); // Reason for no
                                                                    // deduction
        data.append(totalDeduction).append(columnSeparator);
        data.append(totalDeduction).append(columnSeparator);
        // 9999 closes the data with no separator after it, followed by the line end.
        data.append("9999");
        data.append(certEnd);
        return data.toString();
    }

    /**
     * Take the Employer details and add it to the data
     * 
     * @param employer
     */
    @Override
    public String genSummaryReportEmployerDetails(Employer employer) {
        // Upper-cases the Employer's string fields in place, so the caller's object stays
        // upper-cased after this method returns.
        XMLUtil.uppercaseStringFields(employer);
        // Builds the employer summary line: raw getter values in fixed order, an empty fax column
        // after the business telephone, then the physical address, the 9999 marker and CRLF. Null
        // getters print as null.
        StringBuilder data = new StringBuilder();

        data.append(employer.getTradingOrOtherName2010()).append(columnSeparator); // Append Trading
                                                                                   // Name
        data.append(employer.getPayeReferenceNumber2020()).append(columnSeparator); // Append PAYE
                                                                                    // Reference Number
        data.append(employer.getSdlReferenceNumber2022()).append(columnSeparator); // Append SDL
                                                                                   // Reference Number
        data.append(employer.getUifReferenceNumber2024()).append(columnSeparator); // Append UIF
                                                                                   // Refernce Number
        data.append(employer.getContactPersonFirstName2025()).append(columnSeparator); // Append First
                                                                                       // Name
        data.append(employer.getContactPersonSurname2036()).append(columnSeparator); // Append
                                                                                     // Surname
        data.append(employer.getContactPersonPositionAtBusiness2038()).append(columnSeparator); // Append
                                                                                               // Position
                                                                                               // At
                                                                                               // Business
        data.append(employer.getContactPersonBusTelNo2026()).append(columnSeparator); // Append Phone
                                                                                     // Number
        data.append(columnSeparator); // Append Fax Number
        data.append(employer.getContactPersonCellNo2040()).append(columnSeparator); // Append Cell
                                                                                    // Number
        data.append(employer.getContactPersonEmail2027()).append(columnSeparator); // Append Email
                                                                                   // Address
        data.append(employer.getPayrollSoftwareProvider2028()).append(columnSeparator); // Append
                                                                                        // Payroll
                                                                                        // Software
                                                                                        // Provider
        data.append(employer.getPayrollSoftwarePackage2029()).append(columnSeparator); // Append
                                                                                       // Payroll
                                                                                       // Software
                                                                                       // Package
        data.append(employer.getTransactionYear2030()).append(columnSeparator); // Append
                                                                                // Transaction
                                                                                // Year
        data.append(employer.getPeriodOfReconciliation2031()).append(columnSeparator); // Append
                                                                                       // Period Of
                                                                                       // Reconsiliation
        data.append(employer.getSic7Code2082()).append(columnSeparator); // Sic7 Code
        data.append(employer.getSezCode2083()).append(columnSeparator); // SEZ Code
        data.append(employer.getTradeClassification2035()).append(columnSeparator); // Append
                                                                                    // Trade
                                                                                    // Classification
        data.append(employer.getDiplomaticIndemnityInd2037()).append(columnSeparator); // Append
                                                                                       // Dipomatic
                                                                                       // Indemnity
        data.append(employer.getPhysicalAddressUnitNumber2061()).append(columnSeparator);
        data.append(employer.getPhysicalAddressComplex2062()).append(columnSeparator);
        data.append(employer.getPhysicalAddressStreetNumber2063()).append(columnSeparator);
        data.append(employer.getPhysicalAddressStreetOrNameOfFarm2064()).append(columnSeparator);
        data.append(employer.getPhysicalAddressSuburbDistrict2065()).append(columnSeparator);
        data.append(employer.getPhysicalAddressCityTown2066()).append(columnSeparator);
        data.append(employer.getPhysicalAddressPostalCode2080()).append(columnSeparator);
        data.append(employer.getPhysicalAddressCountryCode2081()).append(columnSeparator);
        data.append("9999"); // Append Info from IRP5/IT3a File
        data.append(certEnd);
        return data.toString();
    }

    /**
     * - Important
     *
     * 1) This generate form information data
     *
     * ONLINE_SUBMISSION = 1
     *
     * @param data
     *                                        - The StringBuilder Object to append the
     *                                        form information
     * @param businessInformation
     *                                        - The businessInformation Object
     *                                        containing the data
     * @param period
     *                                        - The tax period
     * @param source
     *                                        - The source
     * @param certificate
     *                                        - The certificate Object
     * @param employmentTaxIncentiveInd
     */
    private void generateFormInformation(StringBuilder data, Employer businessInformation, String period, int source,
            Certificate certificate, String employmentTaxIncentiveInd) {
        // Same IT3(a) normalisation as the summary line, applied to the last field of this
        // section.
        String IT3A = "IT3(a)";
        // Both objects are upper-cased in place before any value is read; genIRP5IT3APSV has
        // already done this, so here it runs a second time on the same objects.
        XMLUtil.uppercaseStringFields(businessInformation);
        XMLUtil.uppercaseStringFields(certificate);
        // In the genIRP5IT3APSV flow the transaction year has just been set from the period, so it
        // equals currentTaxYear below, yet the two are written in separate columns.
        String taxYear2030 = businessInformation.getTransactionYear2030();
        int currentTaxYear = getCurrentTaxYear(period);
        String payeReferenceNumber2020 = checkNull(businessInformation.getPayeReferenceNumber2020());
        // Only the reference and the year of assessment get checkNull. A null certificate type or
        // ETI indicator throws NullPointerException inside the chain below.
        String yearOfAssessment3025 = checkNull(certificate.getYearOfAssessment3025());

        String typeOfCertificate3015 = certificate.getTypeOfCertificate3015();

        // Field layout after the caller's EI tag: IRP5IT3, five empty fields, transaction year,
        // current tax year, two empty fields, source id, fifteen empty fields, PAYE reference,
        // year of assessment, transaction year again, period, ETI indicator and certificate type.
        // The empty runs are positional and must keep their exact counts.
        data.append("IRP5IT3").append(columnSeparator).append(columnSeparator).append(columnSeparator)
                .append(columnSeparator)
                .append(columnSeparator).append(columnSeparator).append(taxYear2030).append(columnSeparator)
                .append(currentTaxYear)
                .append(columnSeparator).append(columnSeparator).append(columnSeparator)
                .append((source == ONLINE_SUBMISSION) ? EASYFILE_EMPLOYER : EASYFILE_EMPLOYER_ED).append(columnSeparator)
                .append(columnSeparator)
                .append(columnSeparator).append(columnSeparator).append(columnSeparator).append(columnSeparator)
                .append(columnSeparator)
                .append(columnSeparator).append(columnSeparator).append(columnSeparator).append(columnSeparator)
                .append(columnSeparator)
                .append(columnSeparator).append(columnSeparator).append(columnSeparator).append(columnSeparator)
                .append(payeReferenceNumber2020).append(columnSeparator).append(yearOfAssessment3025)
                .append(columnSeparator)
                .append(taxYear2030).append(columnSeparator).append(period).append(columnSeparator)
                .append(employmentTaxIncentiveInd.toUpperCase()).append(columnSeparator)
                .append((typeOfCertificate3015.equalsIgnoreCase("IT3A") || typeOfCertificate3015.equalsIgnoreCase(IT3A))
                        ? IT3A
                        : typeOfCertificate3015.toUpperCase())
                .append(columnSeparator);
    }

    /**
     * 2) This generate Employer Details
     *
     * @param data
     *                                 - The StringBuilder Object to append the
     *                                 Employer information
     * @param businessInformation
     *                                 - The businessInformation Object containing
     *                                 the data
     * @param certificate
     *                                 - The certificate Object
     */
    private void generateEmployerDetails(StringBuilder data, Employer businessInformation, Certificate certificate) {
        // Writes three fields: the upper-cased trading name, the certificate number and the trade
        // classification.
        String EMPTY_STRING = "";
        String tradingOrOtherName2010 = checkNull(businessInformation.getTradingOrOtherName2010()).toUpperCase();
        String certificateNumber3010 = checkNull(certificate.getCertificateNumber3010());
        String tradeClassification2035 = checkNull(businessInformation.getTradeClassification2035());
        // Three dots mark an unset choice and are written as an empty field. The same rule applies
        // to the country of issue and the account holder relationship.
        if (tradeClassification2035.equals("...")) {
            tradeClassification2035 = EMPTY_STRING;
        }

        data.append(tradingOrOtherName2010).append(columnSeparator)
                .append(certificateNumber3010).append(columnSeparator)
                .append(tradeClassification2035).append(columnSeparator);

    }

    /**
     * 3) This generate Personal Details
     *
     * @param data
     *                               - The StringBuilder Object to append the
     *                               personal information
     * @param employee
     *                               - The employee Object containing the data
     */
    private void generatePersonalDetails(StringBuilder data, Employee employee) {
        // Writes seventeen fields in EI order: surname, initials, first names, nature, alternate
        // ID type and number, ID, passport, birth date, country, tax reference, email and four
        // phone numbers. Null becomes empty. Names, nature, alternate ID number, passport and
        // email are also upper-cased, while numbers, dates and codes are written unchanged.
        String surnameOrTradingName3030 = checkNull(employee.getSurnameOrTradingName3030()).toUpperCase();
        String initials3050 = checkNull(employee.getInitials3050()).toUpperCase();
        String firstTwoNames3040 = checkNull(employee.getFirstTwoNames3040()).toUpperCase();
        String natureOfPerson3020 = checkNull(employee.getNatureOfPerson3020()).toUpperCase();
        String alternateIdentificationType3065 = checkNull(employee.getAlternateIdentificationType3065());
        String alternateIdentificationNumber3066 = checkNull(employee.getAlternateIdentificationNumber3066())
                .toUpperCase();
        String identityNumber3060 = checkNull(employee.getIdentityNumber3060());

        String passportNumber3070 = checkNull(employee.getPassportNumber3070()).toUpperCase();
        String dateOfBirth3080 = checkNull(employee.getDateOfBirth3080());
        // The country of issue is not upper-cased, and a value of three dots is blanked when it is
        // appended.
        String countryOfIssue3075 = checkNull(employee.getCountryOfIssue3075());
        String incomeTaxReferenceNumber3100 = checkNull(employee.getIncomeTaxReferenceNumber3100());
        String email3125 = checkNull(employee.getEmail3125()).toUpperCase();
        String homeTelNo3135 = checkNull(employee.getHomeTelNo3135());
        String busTelNo3136 = checkNull(employee.getBusTelNo3136());
        String faxNo3137 = checkNull(employee.getFaxNo3137());
        String cellNo3138 = checkNull(employee.getCellNo3138());

        data.append(surnameOrTradingName3030).append(columnSeparator) // Append Surname Of Trading
                                                                     // Name
                .append(initials3050).append(columnSeparator) // Append Initials
                .append(firstTwoNames3040).append(columnSeparator) // Append FirstNames
                .append(natureOfPerson3020).append(columnSeparator) // Append Nature Of Person
                .append(alternateIdentificationType3065).append(columnSeparator) // Append Alternate
                                                                                 // Identification
                                                                                 // Type
                .append(alternateIdentificationNumber3066).append(columnSeparator) // Append Alternate
                                                                                   // ID Number
                .append(identityNumber3060).append(columnSeparator) // Append Identity Number
                .append(passportNumber3070).append(columnSeparator) // Append PassportNumber
                .append(dateOfBirth3080).append(columnSeparator) // Append - Date Of Birth
                .append((countryOfIssue3075.equals("...")) ? "" : countryOfIssue3075).append(columnSeparator) // Append
                                                                                                              // CountryOfIssue
                .append(incomeTaxReferenceNumber3100).append(columnSeparator) // Append Tax
                                                                              // Reference
                .append(email3125).append(columnSeparator) // Append Email Address
                .append(homeTelNo3135).append(columnSeparator) // Append Home Telephone
                                                               // Number
                .append(busTelNo3136).append(columnSeparator) // Append Business Telephone
                                                              // Number
                .append(faxNo3137).append(columnSeparator) // Append FAX Number
                .append(cellNo3138).append(columnSeparator); // Cell Number

    }

    /**
     * 4) This generated 2014 SIC Code, SEZ Code and Employee Number
     *
     * @param data
     *                               - The StringBuilder Object to append the information
     * @param employee
     *                               - The employee Object containing the data
     * @param certificate
     *                               - The certificate Object
     */
    private void generate2014SICAndSEZ(StringBuilder data, Employee employee, Certificate certificate) {
        String sic7Code3263 = checkNull(certificate.getSic7Code3263());
        String sezCode3264 = checkNull(certificate.getSezCode3264());
        String employeeNumber3160 = checkNull(employee.getEmployeeNumber3160());

        // Writes three fields. A SIC7 code of 0 or null is written empty, while the SEZ code and
        // employee number only pass through checkNull.
        data.append((sic7Code3263.equals("0")) ? "" : sic7Code3263).append(columnSeparator) // Append
                                                                                           // Sic7
                .append(sezCode3264).append(columnSeparator) // Append SEZ Code
                .append(employeeNumber3160).append(columnSeparator); // Append Employee Number

    }

    /**
     * 5) This generates Employee Address Details Residential
     *
     * @param data
     *                               - The String Builder Object to append the value
     * @param employee
     *                               - An employee Object
     */
    private void generateEmployeeAddrDetailsResidential(StringBuilder data, Employee employee) {

        // Eight residential address fields, each null-checked and upper-cased, in the order unit,
        // complex, street number, street, suburb, city, postal code, country.
        String resAddUnitNumber3211 = checkNull(employee.getResAddUnitNumber3211()).toUpperCase();
        String resAddComplex3212 = checkNull(employee.getResAddComplex3212()).toUpperCase();
        String resAddStreetNumber3213 = checkNull(employee.getResAddStreetNumber3213()).toUpperCase();
        String resAddStreetOrNameOfFarm3214 = checkNull(employee.getResAddStreetOrNameOfFarm3214()).toUpperCase();
        String resAddSuburbDistrict3215 = checkNull(employee.getResAddSuburbDistrict3215()).toUpperCase();
        String resAddCityTown3216 = checkNull(employee.getResAddCityTown3216()).toUpperCase();
        String resAddPostalCode3217 = checkNull(employee.getResAddPostalCode3217()).toUpperCase();
        String resAddCountryCode3285 = checkNull(employee.getResAddCountryCode3285()).toUpperCase();

        data.append(resAddUnitNumber3211).append(columnSeparator) // unit number
                .append(resAddComplex3212).append(columnSeparator) // complex
                .append(resAddStreetNumber3213).append(columnSeparator) // street number
                .append(resAddStreetOrNameOfFarm3214).append(columnSeparator) // name of farm
                .append(resAddSuburbDistrict3215).append(columnSeparator) // suburb district
                .append(resAddCityTown3216).append(columnSeparator) // city town
                .append(resAddPostalCode3217).append(columnSeparator) // postal code
                .append(resAddCountryCode3285).append(columnSeparator); // country code

    }

    /**
     * 6.) This generates the Employee Address Details Postal
     *
     * @param employee
     */
    private void generateEmployeeAddrDetailsPostal(StringBuilder data, Employee employee) {
        // Writes eleven fields in total. The structure indicator is compared as text against 1 and
        // 4, and a null indicator becomes empty, which takes the N branch and the blank-lines
        // branch.
        String postalAddStructureInd = checkNull(employee.getPostalAddStructureInd3288());
        String careOfAddressIND3279 = checkNull(employee.getCareOfAddressIND3279());
        String careOfIntermediary3283 = checkNull(employee.getCareOfIntermediary3283());
        // Writes Y only for indicator 1; 2, 3, 4, empty or anything else give N.
        data.append(postalAddStructureInd.equals("1")? "Y": "N").append(columnSeparator);// Postal Address Structure Indicator

        // Indicator 4 writes the six free-form postal lines. Any other indicator writes six empty
        // fields so the following columns stay in place.
        if (postalAddStructureInd.equals("4")) { // Check Postal Address Structure indicator
            String postAddLine1_3289 = checkNull(employee.getPostAddLine1_3289()).toUpperCase();
            String postAddLine2_3290 = checkNull(employee.getPostAddLine2_3290()).toUpperCase();
            String postAddLine3_3291 = checkNull(employee.getPostAddLine3_3291()).toUpperCase();
            String postAddLine4_3292 = checkNull(employee.getPostAddLine4_3292()).toUpperCase();
            String postAddPostalCode3293 = checkNull(employee.getPostAddPostalCode3293()).toUpperCase();
            String postAddCountryCode3294 = checkNull(employee.getPostAddCountryCode3294()).toUpperCase();

            data.append(postAddLine1_3289).append(columnSeparator)
                    .append(postAddLine2_3290).append(columnSeparator)
                    .append(postAddLine3_3291).append(columnSeparator)
                    .append(postAddLine4_3292).append(columnSeparator)
                    .append(postAddPostalCode3293).append(columnSeparator)
                    .append(postAddCountryCode3294).append(columnSeparator);
        } else { // Else Append ColumnSeparators
            data.append(columnSeparator).append(columnSeparator).append(columnSeparator)
                    .append(columnSeparator).append(columnSeparator).append(columnSeparator);
        }

        // Writes one empty field, then the care-of indicator, the intermediary name and the raw
        // indicator value. The indicator therefore appears twice in this section: once as Y or N,
        // and once as given, for example 2.
        data.append(columnSeparator)
                .append(careOfAddressIND3279).append(columnSeparator)
                .append(careOfIntermediary3283).append(columnSeparator)
                .append(postalAddStructureInd).append(columnSeparator);

    }

    /**
     * 7) This generates the 2014 PostalAddressChanges
     *
     * @param data
     *                           - The StringBuilder object used for appending the postal
     *                           address changes
     * @param employee
     *                               - The employee object
     */
    private void generate2014PostalAddressChanges(StringBuilder data, Employee employee) {

        // Writes exactly fifteen fields on every branch. Indicator 2 gives seven PO box fields
        // then eight blanks, 3 gives seven blanks then eight street fields, and anything else
        // gives fifteen blanks.
        String postalAddStructureInd = checkNull(employee.getPostalAddStructureInd3288());
        // 1. Po Box
        if (postalAddStructureInd.equals("2")) {
            String postAddPostalAgencyOrSubUnit3251 = checkNull(employee.getPostAddPostalAgencyOrSubUnit3251())
                    .toUpperCase();
            String poBoxOrPrivateBagInd3249 = checkNull(employee.getPoBoxOrPrivateBagInd3249()).toUpperCase();
            String otherPOSpecialService3280 = checkNull(employee.getOtherPOSpecialService3280()).toUpperCase();
            String postalAddNumber3262 = checkNull(employee.getPostalAddNumber3262()).toUpperCase();
            String postAddPostOffice3253 = checkNull(employee.getPostAddPostOffice3253()).toUpperCase();
            String postAddPostalCode3254 = checkNull(employee.getPostAddPostalCode3254());
            String postAddCountryCode3286 = checkNull(employee.getPostAddCountryCode3286());

            data.append(postAddPostalAgencyOrSubUnit3251).append(columnSeparator) // Postal
                                                                                  // agency/sub
                                                                                  // unit
                    .append(poBoxOrPrivateBagInd3249).append(columnSeparator) // Po box/private
                                                                              // bag (PBC 32)
                    .append(otherPOSpecialService3280).append(columnSeparator) // I have other PO
                                                                               // Special Service (PBC
                                                                               // 33)
                    .append(postalAddNumber3262).append(columnSeparator) // Postal Number
                    .append(postAddPostOffice3253).append(columnSeparator) // Post office (PBC64)
                    .append(postAddPostalCode3254).append(columnSeparator) // Postal Code
                    .append(postAddCountryCode3286).append(columnSeparator); // Country Code

            // Eight blanks stand in for the street-address block used by the 3 branch.
            data.append(columnSeparator.repeat(8));
        }
        // 2. Physical Street Number
        else if (postalAddStructureInd.equals("3")) {
            // Seven blanks stand in for the PO box block of the 2 branch, keeping the street
            // fields in their own columns.
            data.append(columnSeparator.repeat(7));

            String postAddUnitNumber3255 = checkNull(employee.getPostAddUnitNumber3255()).toUpperCase();
            String postAddComplex3256 = checkNull(employee.getPostAddComplex3256()).toUpperCase();
            String postAddStreetNumber3257 = checkNull(employee.getPostAddStreetNumber3257()).toUpperCase();
            String postAddStreetOrNameOfFarm3258 = checkNull(employee.getPostAddStreetOrNameOfFarm3258())
                    .toUpperCase();
            String postAddSuburbDistrict3259 = checkNull(employee.getPostAddSuburbDistrict3259()).toUpperCase();
            String postAddCityTown3260 = checkNull(employee.getPostAddCityTown3260()).toUpperCase();
            String postAddPostalCode3261 = checkNull(employee.getPostAddPostalCode3261());
            String postAddCountryCode3287 = checkNull(employee.getPostAddCountryCode3287());

            data.append(postAddUnitNumber3255).append(columnSeparator) // Unit Number
                    .append(postAddComplex3256).append(columnSeparator) // Complex
                    .append(postAddStreetNumber3257).append(columnSeparator) // Postal Street Number
                    .append(postAddStreetOrNameOfFarm3258).append(columnSeparator) // Postal Street Name
                    .append(postAddSuburbDistrict3259).append(columnSeparator) // Suburb or District
                    .append(postAddCityTown3260).append(columnSeparator) // City or Town
                    .append(postAddPostalCode3261).append(columnSeparator) // Postal Code
                    .append(postAddCountryCode3287).append(columnSeparator); // Country Code

        } else {
            // Neither block applies, so both are left blank.
            data.append(columnSeparator.repeat(15));
        }
    }

    /**
     * 8) This generates the SDL, UIF reference numbers
     *
     * @param data
     *                           - The StringBuilder object used for appending the
     *                           reference numbers
     * @param businessInformation
     *                               - The businessInformation object
     */
    private void generateEmployeeReferenceNumbers(StringBuilder data, Employer businessInformation) {
        // Both numbers are read without checkNull, so they must be non-null. Only an empty string
        // triggers derivation from the PAYE reference.
        String sdlNumber = businessInformation.getSdlReferenceNumber2022();
        String uifNumber = businessInformation.getUifReferenceNumber2024();
        // if empty derive the sdl number from the paye reference number
        if (sdlNumber.isEmpty()) {
            // The PAYE reference's first character is replaced, so 7123456789 gives L123456789
            // here and U123456789 below. An empty PAYE reference makes substring(1) throw
            // StringIndexOutOfBoundsException.
            sdlNumber = "L" + businessInformation.getPayeReferenceNumber2020().substring(1);
        }
        // if empty derive the uif number from the paye reference number
        if (uifNumber.isEmpty()) {
            uifNumber = "U" + businessInformation.getPayeReferenceNumber2020().substring(1);
        }
        data.append(sdlNumber).append(columnSeparator) // SDL Reference Number
                .append(uifNumber).append(columnSeparator); // UIF Reference Number

    }

    /**
     * Writes eight bank fields: a Y/N flag, account number, branch number, holder name, account
     * type, bank name, branch name and holder relationship.
     */
    private void generateEmployeeRemunerationBankAccDetails(StringBuilder data,
            Employee employee) {
        // Read without checkNull, so a null account type throws NullPointerException at the
        // isEmpty test below.
        String bankAccountType3240 = employee.getBankAccountType3240();
        // we are making sure we no nulls are found
        String bankAccountNumber3241 = checkNull(employee.getBankAccountNumber3241());
        String bankBranchNumber3242 = checkNull(employee.getBankBranchNumber3242());
        String bankAccountHolderName3245 = checkNull(employee.getBankAccountHolderName3245()).toUpperCase();
        String bankName3243 = checkNull(employee.getBankName3243()).toUpperCase();
        String bankBranchName3244 = checkNull(employee.getBankBranchName3244()).toUpperCase();
        // Three dots become an empty relationship; every other value, including empty, passes
        // through.
        String bankAccountHolderRelationship3246 = translateAccountHolderRelationship(
                checkNull(employee.getBankAccountHolderRelationship3246()));

        // check if account type is blank
        boolean hasBankDetails = (bankAccountType3240.isEmpty() || bankAccountType3240.equals("0")
                || bankAccountType3240.equals("7"));

        // The flag is true for an empty type, 0 or 7, and then the first field is Y and the type
        // column is blank. Any other type writes N and the type itself. For example, type 1 gives
        // N|<number>|<branch>|<holder>|1|... and type 0 gives Y|<number>|<branch>|<holder>||...
        data.append(hasBankDetails? "Y" : "N").append(columnSeparator)
                .append(bankAccountNumber3241).append(columnSeparator)
                .append(bankBranchNumber3242).append(columnSeparator)
                .append(bankAccountHolderName3245).append(columnSeparator)
                .append(hasBankDetails ? "" : bankAccountType3240).append(columnSeparator)
                .append(bankName3243).append(columnSeparator)
                .append(bankBranchName3244).append(columnSeparator)
                .append(bankAccountHolderRelationship3246).append(columnSeparator);
    }

    /**
     * Eight business address fields, each null-checked and upper-cased, including the street
     * number and country code columns.
     */
    private void generateEmployeeAddressDetailsBusiness(StringBuilder data, Employee employee) {
        String physWorkAddUnitNumber3144 = checkNull(employee.getPhysWorkAddUnitNumber3144()).toUpperCase();
        String physWorkAddComplex3145 = checkNull(employee.getPhysWorkAddComplex3145()).toUpperCase();
        String physWorkAddStreetNumber3146 = checkNull(employee.getPhysWorkAddStreetNumber3146()).toUpperCase();
        String physWorkAddStreetOrNameOfFarm3147 = checkNull(employee.getPhysWorkAddStreetOrNameOfFarm3147())
                .toUpperCase();
        String physWorkAddSuburbDistrict3148 = checkNull(employee.getPhysWorkAddSuburbDistrict3148()).toUpperCase();
        String physWorkAddCityTown3149 = checkNull(employee.getPhysWorkAddCityTown3149()).toUpperCase();
        String physWorkAddPostalCode3150 = checkNull(employee.getPhysWorkAddPostalCode3150()).toUpperCase();
        String physWorkAddCountryCode3151 = checkNull(employee.getPhysWorkAddCountryCode3151()).toUpperCase();
        data.append(physWorkAddUnitNumber3144).append(columnSeparator) // Unit
                .append(physWorkAddComplex3145).append(columnSeparator) // Complex
                .append(physWorkAddStreetNumber3146).append(columnSeparator) // Street Number
                .append(physWorkAddStreetOrNameOfFarm3147).append(columnSeparator) // Street Name or Name
                                                                                   // of Farm
                .append(physWorkAddSuburbDistrict3148).append(columnSeparator) // Suburb or
                                                                               // District
                .append(physWorkAddCityTown3149).append(columnSeparator) // City Town
                .append(physWorkAddPostalCode3150).append(columnSeparator) // Postal Code
                .append(physWorkAddCountryCode3151).append(columnSeparator); // Country Code

    }

    /**
     * Certificate level data including PAYE, ETI, APM, Reasons for no deduction etc.
     *
     * @param data
     *                       - The StringBuilder object used for appending the data
     * @param certificate
     *                       - The certificate object
     * @exception Exception
     *                       when there are more than 20 income codes or more than 12
     *                       deductions/contributions.
     */
    private void generateEmployeeTaxCertificateInfo(StringBuilder data, Certificate certificate,
            EmployeeTaxCertificateInfo taxInfo) throws Exception {
        // A single pass over the source codes feeds three outputs. Named codes are stored in
        // taxInfo for the tax-withheld, ETI and totals sections; income codes 3601 to 3957 are
        // written inline as value|code pairs; and deduction codes are summed into
        // taxInfo.totalDeduction. Afterwards the income pairs are padded to twenty, four income
        // totals follow, the deductions-contributions list is padded to twelve pairs, and the
        // deduction total closes the section.
        String code;
        String value;
        for (SourceCode cv : certificate.getSourceCodes()) {
            code = cv.getCode();
            value = cv.getValue();

            switch (code) {
                // Code 3695 produces no pair and is not stored anywhere.
                case "3695":
                    // skipped so that it is not appended with the other income codes
                    break;
                case "3699":
                    taxInfo.grossEmploymentIncomeAmount = value;
                    break;
                case "4101":
                    taxInfo.site = value;
                    break;
                case "4102":
                    taxInfo.paye = value;
                    break;
                case "4115":
                    taxInfo.payeOnLumpSum = value;
                    break;
                case "4116":
                    taxInfo.medical4116 = value;
                    break;
                case "4120":
                    taxInfo.medical4120 = value;
                    break;
                case "4118":
                    taxInfo.etiAmount = value;
                    break;
                case "4141":
                    taxInfo.uifContribution = value;
                    break;
                case "4142":
                    taxInfo.sdlContribution = value;
                    break;
                case "3696":
                    taxInfo.nonTax = value;
                    break;
                case "3697":
                    taxInfo.grsRetirement = value;
                    break;
                case "3698":
                    taxInfo.grsNonRetirement = value;
                    break;
                // Produces a two-character reason code as in the summary line: 5 gives 05, 123
                // gives 23 and empty gives 0. Only the local copy changes here; the SourceCode
                // itself is untouched.
                case "4150":
                    if (value.length() < 2) {
                        value = "0" + value;
                    } else if (value.length() > 2) {
                        value = value.substring(value.length() - 2);
                    }
                    taxInfo.reasonForNonDeduction = value;
                    break;
                // Every code not handled above must be numeric, because Integer.parseInt throws
                // NumberFormatException otherwise and the record is abandoned.
                default:
                    int codeValue = Integer.parseInt(code);
                    // Add all the data in to the Stringbuilder object data
                    if ((codeValue >= 3601 && codeValue <= 3957) && codeValue != 3699) {
                        // Writes the value, then the code, and each pair counts toward the
                        // twenty-pair limit. For example, 3601=25000 and 3605=1200 append
                        // 25000|3601|1200|3605| and leave indCount at 2.
                        data.append(value).append(columnSeparator);
                        data.append(code).append(columnSeparator);
                        taxInfo.indCount++;

                    } // Check if it is part of the group 40+ codes (deductions)
                    else if ((codeValue >= 4000 && codeValue <= 4026) || codeValue == 4030 || codeValue == 4042
                            || codeValue == 4055 || codeValue == 4058 || codeValue == 4059
                            || (codeValue >= 4472 && codeValue <= 4476) || (codeValue >= 4485 && codeValue <= 4487)
                            || codeValue == 4493 || codeValue >= 4582 && codeValue <= 4587) {
                        // Deduction values are parsed as integers, so a value such as 350.75
                        // throws NumberFormatException. Codes outside both sets are skipped
                        // without any output.
                        taxInfo.totalDeduction += Integer.parseInt(value);
                    }
            }
        }

        // If the indCount is less than 20 ( Include the trailing '|' ), add empty
        // strings until it is
        while (taxInfo.indCount < 20) {
            // Pads with empty pairs until there are twenty. After two income pairs, eighteen empty
            // pairs (thirty-six separators) follow, giving forty fields in all.
            data
                    .append(columnSeparator)
                    .append(columnSeparator);

            taxInfo.indCount += 1;
        }

        // if the indCount is now greater than 20, throw exception for this
        // certificate.
        if (taxInfo.indCount > 20) {
            // More than twenty pairs cannot fit. The exception propagates out of genIRP5IT3APSV,
            // so no record is returned for this certificate even though the builder already holds
            // part of it.
            throw new Exception("Certificate " + certificate.getCertificateNumber3010()
                    + " could not be included in your submission to SARS. Please cancel the certificate and capture a replacement before completing a resubmission to SARS.\nCertificate not included for technical reasons");
        }

        // Writes the amounts captured from codes 3696, 3697, 3698 and 3699 as stored in taxInfo. A
        // code missing from the certificate leaves the EmployeeTaxCertificateInfo default.
        data.append(taxInfo.nonTax).append(columnSeparator);
        data.append(taxInfo.grsRetirement).append(columnSeparator);
        data.append(taxInfo.grsNonRetirement).append(columnSeparator);
        data.append(taxInfo.grossEmploymentIncomeAmount).append(columnSeparator);

        // Declared outside the loop so its final value can be tested after padding.
        int deCount;
        // These pairs come from the certificate's separate deductions-contributions list and are
        // written value first, then code, unchanged.
        for (SourceCode dec : certificate.getDeductionsContributions()) {
            data.append(dec.getValue()).append(columnSeparator);
            data.append(dec.getCode()).append(columnSeparator);
        }
        // If total number of DeductionsContributions is less than 12, then fill
        // with empty strings.
        for (deCount = certificate.getDeductionsContributions().size(); deCount < 12; deCount++) {
            // Padding starts at the list size: three entries give nine empty pairs and deCount
            // ends at 12. With twelve or more entries the loop does not run, and deCount keeps the
            // list size.
            data.append(columnSeparator);
            data.append(columnSeparator);

        }
        // Only a list longer than twelve reaches this. Its pairs are already in the builder, but
        // the exception discards the whole record, as with the income limit.
        if (deCount > 12) {
            throw new Exception("Certificate " + certificate.getCertificateNumber3010()
                    + " could not be included in your submission to SARS. Please cancel the certificate and capture a replacement before completing a resubmission to SARS.\nCertificate not included for technical reasons");
        }
        // Totals.
        data.append(taxInfo.totalDeduction).append(columnSeparator);
    }

    /**
     * This generates the pay periods data - etiEmployementDate, payPeriodsInYearOfAssessment,
     * payPeriodsWorked
     *
     * @param data
     *         - The StringBuilder Object to append the data
     * @param taxCertificate
     *         - The certificate object
     */
    private void generatePayPeriods(StringBuilder data, Certificate taxCertificate) {
        // Writes five fields from raw getters, so null prints as null: ETI employment date, pay
        // periods in the year, pay periods worked, and the tax period start and end dates.
        data.append(taxCertificate.getEtiEmploymentDate3190()).append(columnSeparator)
                .append(taxCertificate.getPayPeriodsInYoA3200()).append(columnSeparator) // Append
                                                                                         // Pay
                                                                                         // Periods
                                                                                         // in
                                                                                         // Year
                                                                                         // of
                                                                                         // Assesment
                .append(taxCertificate.getPayPeriodsWorked3210()).append(columnSeparator) // Append
                                                                                          // Pay
                                                                                          // Periods
                                                                                          // Worked
                .append(taxCertificate.getTaxPeriodStartDate3170()).append(columnSeparator) // Tax
                                                                                            // Period
                                                                                            // Start
                                                                                            // Date
                .append(taxCertificate.getTaxPeriodEndDate3180()).append(columnSeparator); // Tax
                                                                                           // Period
                                                                                           // End
                                                                                           // Date

    }

    /**
     * This generates the 2019 fields: VoluntaryOverDeductionInd and FixedRateTaxationInd.
     *
     * @param data
     * @param certificate
     */
    public void generate2019Changes(StringBuilder data, Certificate certificate) {
        // Writes two fields, with null written as empty: the voluntary over-deduction indicator,
        // then the fixed-rate taxation indicator.
        data.append(checkNull(certificate.getVoluntaryOverDeduction3195())).append(columnSeparator);
        data.append(checkNull(certificate.getFixedRateTaxationInd3220())).append(columnSeparator);
    }

    /**
     * This generates the tax that handles when the PAYE layout is out with SITE, PAYE, LumpSum,
     * Medical Scheme Contribution, UIF, sdl
     *
     * @param data
     *                - The StringBuilder object used for appending tax data
     * @param taxInfo
     */
    public void generateTaxWithheld(StringBuilder data, EmployeeTaxCertificateInfo taxInfo) {
        // Total tax is SITE + PAYE + lump-sum PAYE + UIF + SDL, with null or empty amounts counted
        // as 0.00; the two medical amounts are written but not added. For example, SITE 100 and
        // PAYE 2500.50 with the rest blank give 2600.50. Any non-numeric amount throws
        // NumberFormatException.
        double totalTaxPaid = Double.parseDouble(checkEmptyDouble(taxInfo.site)) //
                + Double.parseDouble(checkEmptyDouble(taxInfo.paye))
                + Double.parseDouble(checkEmptyDouble(taxInfo.payeOnLumpSum))
                + Double.parseDouble(checkEmptyDouble(taxInfo.uifContribution))
                + Double.parseDouble(checkEmptyDouble(taxInfo.sdlContribution));
        // Writes nine fields. The captured strings are written as stored and only the total is
        // reformatted; Locale.US keeps a decimal point in the total whatever the default locale.
        data.append(taxInfo.site).append(columnSeparator) // SITE
                .append(taxInfo.paye).append(columnSeparator) // PAYE
                .append(taxInfo.payeOnLumpSum).append(columnSeparator) // Lump Sum
                .append(taxInfo.medical4116).append(columnSeparator) // Medical
                                                                     // Contribution
                .append(taxInfo.uifContribution).append(columnSeparator) // UIF
                .append(taxInfo.sdlContribution).append(columnSeparator) // SDL
                .append(String.format(Locale.US, "%.2f", totalTaxPaid)).append(columnSeparator) // Total
                .append(taxInfo.medical4120).append(columnSeparator) // Append Medical Tax Credit
                .append(taxInfo.reasonForNonDeduction).append(columnSeparator); // Append Reason
                                                                                       // for
                                                                                       // non-deduction

    }

    /**
     * Generates the ETI amount.
     * 
     * @param data
     * @param taxInfo
     */
    private void generateEtiAmount(StringBuilder data, EmployeeTaxCertificateInfo taxInfo) {
        // Writes one field: the amount captured from code 4118.
        data.append(taxInfo.etiAmount).append(columnSeparator);
    }

    /**
     * Iterates through ETI Months. The last six members are left empty if the tax period month is
     * not February.
     * 
     * @param data
     * @param employmentTaxIncentive
     * @param taxPeriodMonth
     * @param valueExtractor
     */
    private void generateData(
            StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive,
            String taxPeriodMonth,
            ValueExtractor valueExtractor,
            String decimalFormat) {

        // A null or blank format falls back to two decimals.
        if (StringUtils.isBlank(decimalFormat)) {
            decimalFormat = "%.2f";
        }

        // March to August are written in every case.
        String[] months = {
                ETIMonths.MARCH.getDescription(), ETIMonths.APRIL.getDescription(),
                ETIMonths.MAY.getDescription(), ETIMonths.JUNE.getDescription(),
                ETIMonths.JULY.getDescription(), ETIMonths.AUGUST.getDescription(),
        };

        for (String month : months) {
            // Each value is parsed as a double and reformatted, so 1000 becomes 1000.00 under
            // %.2f, and Locale.US keeps the decimal point. The map must hold every month key,
            // which getOrderedETIMap provides, and the extractor must return numeric text.
            data.append(String.format(Locale.US
                    ,decimalFormat,
                    Double.parseDouble(
                            valueExtractor.extractValue(employmentTaxIncentive.get(month)))))
                    .append(columnSeparator);

        }

        // The period is YYYYMM. Only a February period end such as 202402 writes September to
        // February, giving twelve values; any other month, such as 202408, writes six empty fields
        // instead. Either way the section is twelve columns wide.
        if (taxPeriodMonth.substring(4).equals("02")) {
            String[] remainingMonths = {
                    ETIMonths.SEPTEMBER.getDescription(), ETIMonths.OCTOBER.getDescription(),
                    ETIMonths.NOVEMBER.getDescription(), ETIMonths.DECEMBER.getDescription(),
                    ETIMonths.JANUARY.getDescription(), ETIMonths.FEBRUARY.getDescription()
            };

            for (String month : remainingMonths) {
                data.append(String.format(Locale.US, decimalFormat,
                        Double.parseDouble(
                                valueExtractor.extractValue(employmentTaxIncentive.get(month)))))
                        .append(columnSeparator);

            }
        } else {
            data.append(columnSeparator.repeat(6));
        }
    }

    /**
     * Iterates through ETI Months without number formatting. The last six members are left empty if
     * the tax period month is not February.
     *
     * @param data
     * @param employmentTaxIncentive
     * @param taxPeriodMonth
     * @param valueExtractor
     */
    private void generateIntData(
            StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive,
            String taxPeriodMonth,
            ValueExtractor valueExtractor) {
        // Uses the same month order and February rule as generateData, but writes the extractor's
        // text unformatted, for indicators and codes.
        String[] months = {
                ETIMonths.MARCH.getDescription(), ETIMonths.APRIL.getDescription(),
                ETIMonths.MAY.getDescription(), ETIMonths.JUNE.getDescription(),
                ETIMonths.JULY.getDescription(), ETIMonths.AUGUST.getDescription(),
        };

        for (String month : months) {
            // A null from the extractor prints as null here, so the extractors passed in supply
            // their own defaults for blank values.
            data.append(valueExtractor.extractValue(employmentTaxIncentive.get(month)))
                    .append(columnSeparator);
        }

        if (taxPeriodMonth.substring(4).equals("02")) {
            String[] remainingMonths = {
                    ETIMonths.SEPTEMBER.getDescription(), ETIMonths.OCTOBER.getDescription(),
                    ETIMonths.NOVEMBER.getDescription(), ETIMonths.DECEMBER.getDescription(),
                    ETIMonths.JANUARY.getDescription(), ETIMonths.FEBRUARY.getDescription()
            };

            for (String month : remainingMonths) {
                data.append(valueExtractor.extractValue(employmentTaxIncentive.get(month)))
                        .append(columnSeparator);
            }
        } else {
            data.append(columnSeparator.repeat(6));
        }
    }

    /**
     * This generates the monthly ETI remuneration. The last six members are left empty if the tax
     * period month is not February.
     * <p>
     * TOTAL: 12 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending ETI month details
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     * @param taxPeriodMonth
     *                               - The end of the tax period month
     */
    private void generateMonthlyRemunerationDetails(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive, String taxPeriodMonth) {

        // The extractor writes 0.00 into blank remuneration fields of the ETI objects, which are
        // the certificate's own objects where it supplied them. generateRemunerationTotal later
        // parses the same fields, so it relies on this running first for the months this step
        // visits.
        generateData(data, employmentTaxIncentive, taxPeriodMonth,
                (eti) -> {
                    // default blank values so they can be parsed
                    if (StringUtils.isBlank(eti.getRemunerationPaid7002())) {
                        eti.setRemunerationPaid7002("0.00");
                    }

                    return eti.getRemunerationPaid7002();
                },
                "%.2f"

        );

    }

    /**
     * This generates the ETI remuneration totals.
     * <p>
     * TOTAL: 2 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending ETI remuneration
     *                               total details
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     */
    private void generateRemunerationTotal(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive) {

        // The first total covers September to February and the second March to August, and both
        // are written even when the period is not February. Each sum is turned into text and
        // parsed again before formatting: six months of 1000.00 give 6000.0, then 6000.00. A blank
        // value in any month not already defaulted makes Double.parseDouble throw.
        String remunerationTotal08_02 = String
                .valueOf(Double.parseDouble(employmentTaxIncentive
                        .get(ETIMonths.SEPTEMBER.getDescription()).getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.OCTOBER.getDescription())
                                        .getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.NOVEMBER.getDescription())
                                        .getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.DECEMBER.getDescription())
                                        .getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.JANUARY.getDescription())
                                        .getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.FEBRUARY.getDescription())
                                        .getRemunerationPaid7002()));

        String remunerationTotal02_08 = String
                .valueOf(Double.parseDouble(employmentTaxIncentive
                        .get(ETIMonths.MARCH.getDescription()).getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.APRIL.getDescription())
                                        .getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.MAY.getDescription())
                                        .getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.JUNE.getDescription())
                                        .getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.JULY.getDescription())
                                        .getRemunerationPaid7002())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.AUGUST.getDescription())
                                        .getRemunerationPaid7002()));

        // Formatted with Locale.US, so the decimal separator is a point.
        data.append(String.format(Locale.US, "%.2f", Double.parseDouble(remunerationTotal08_02)))
                .append(columnSeparator)

                .append(String.format(Locale.US, "%.2f", Double.parseDouble(remunerationTotal02_08)))
                .append(columnSeparator);

    }

    /**
     * This generates minimum wage details. The last six members are left empty if the tax period
     * month is not February.
     * <p>
     * NOTE: Elements are generic, can be encapsulated and called by reference
     * <p>
     * TOTAL: 12 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending minimum wage
     *                               details
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     * @param taxPeriodMonth
     *                               - The end of the tax period month
     */
    private void generateMonthlyMinimumWageDetails(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive, String taxPeriodMonth) {

        // Follows the same pattern as remuneration, defaulting a blank minimum wage to 0.00 on the
        // ETI objects.
        generateData(data, employmentTaxIncentive, taxPeriodMonth,
                (eti) -> {
                    if (StringUtils.isBlank(eti.getMinimumWage7003())) {
                        eti.setMinimumWage7003("0.00");
                    }

                    return eti.getMinimumWage7003();
                },
                "%.2f"

        );
    }

    /**
     * This generates a 'buffer' area.
     *
     * TOTAL: 2 MEMBERS
     *
     * @param data
     */
    private void generateTotals(StringBuilder data) {
        // Two empty fields sit where totals for the minimum-wage block would go, keeping the
        // following blocks aligned.
        data.append(columnSeparator).append(columnSeparator);
    }

    /**
     * This generates ETI calculated details. The last six members are left empty if the tax period
     * month is not February.
     * <p>
     * TOTAL: 12 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending ETI details
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     * @param taxPeriodMonth
     *                               - The end of the tax period month
     */
    private void generateEmploymentTaxIncentiveCalculatedDetails(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive, String taxPeriodMonth) {

        // Blank calculated ETI values are set to 0.00 on the objects, and generateEtiTotals then
        // parses those same fields.
        generateData(data, employmentTaxIncentive, taxPeriodMonth,
                (eti) -> {
                    if (StringUtils.isBlank(eti.getMonthlyCalculatedETI7004())) {
                        eti.setMonthlyCalculatedETI7004("0.00");
                    }

                    return eti.getMonthlyCalculatedETI7004();
                },
                "%.2f"

        );
    }

    /**
     * This generates ETI calculated totals.
     * <p>
     * TOTAL: 2 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending ETI calculated
     *                               totals
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     */
    private void generateEtiTotals(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive) {

        // The same two totals as for remuneration, September to February first, then March to
        // August, taken over the calculated ETI values.
        String etiCalcTotal08_02 = String
                .valueOf(Double.parseDouble(employmentTaxIncentive
                        .get(ETIMonths.SEPTEMBER.getDescription()).getMonthlyCalculatedETI7004())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.OCTOBER.getDescription())
                                        .getMonthlyCalculatedETI7004())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.NOVEMBER.getDescription())
                                        .getMonthlyCalculatedETI7004())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.DECEMBER.getDescription())
                                        .getMonthlyCalculatedETI7004())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.JANUARY.getDescription())
                                        .getMonthlyCalculatedETI7004())
                        + Double.parseDouble(
                                employmentTaxIncentive.get(ETIMonths.FEBRUARY.getDescription())
                                        .getMonthlyCalculatedETI7004()));

        String etiCalcTotal02_08 = String
                .valueOf(Double.parseDouble(employmentTaxIncentive
                        .get(ETIMonths.MARCH.getDescription()).getMonthlyCalculatedETI7004())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.APRIL.getDescription())
                                .getMonthlyCalculatedETI7004())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.MAY.getDescription())
                                .getMonthlyCalculatedETI7004())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.JUNE.getDescription())
                                .getMonthlyCalculatedETI7004())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.JULY.getDescription())
                                .getMonthlyCalculatedETI7004())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.AUGUST.getDescription())
                                .getMonthlyCalculatedETI7004()));

        data.append(String.format(Locale.US, "%.2f", Double.parseDouble(etiCalcTotal08_02)))
                .append(columnSeparator)

                .append(String.format(Locale.US, "%.2f", Double.parseDouble(etiCalcTotal02_08)))
                .append(columnSeparator);

    }

    /**
     * This generates ETI hours details. Type is QTY (HoursWorked). The last six members are left
     * empty if the tax period month is not February.
     * <p>
     * TOTAL: 12 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending ETI 2014 details
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     * @param period
     *                               - The end of the tax period month
     */
    private void generateETIHoursDetails(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive, String period) {

        // Hours use four decimals and a default of 0.0000, so 160 becomes 160.0000.
        generateData(
                data,
                employmentTaxIncentive,
                period,
                (eti) -> {
                    if (StringUtils.isBlank(eti.getHours7007())) {
                        eti.setHours7007("0.0000");
                    }

                    return eti.getHours7007();
                },
                "%.4f"
        );
    }

    /**
     * This generates ETI qualifying period details. The last six members are left empty if the tax
     * period month is not February.
     * <p>
     * TOTAL: 12 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending ETI qualifying
     *                               period details
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     * @param taxPeriodMonth
     *                               - The end of the tax period month
     */
    private void generateETIQualifyingPeriodIndDetails(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive, String taxPeriodMonth) {

        // The qualifying indicator is written as text, and a blank value is defaulted to 0.
        generateIntData(
                data,
                employmentTaxIncentive,
                taxPeriodMonth,
                (eti) -> {
                    if (StringUtils.isBlank(eti.getQualifying12MonthCycleInd7005())) {
                        eti.setQualifying12MonthCycleInd7005("0");
                    }

                    return eti.getQualifying12MonthCycleInd7005();
                }
        );
    }

    /**
     * This generates wage paid details. Type is N11.2. The last six members are left empty if the
     * tax period month is not February.
     * <p>
     * 'WagePaid' will be defaulted to 0.00 if empty.
     * <p>
     * TOTAL: 12 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending ETI 2014 details
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     * @param period
     *                               - The end of the tax period month
     */
    private void generateWagePaidDetails(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive, String period) {

        // Only an exact empty string is defaulted to 0.00. A null wage is not replaced, and
        // Double.parseDouble then throws NullPointerException.
        generateData(
                data,
                employmentTaxIncentive,
                period,
                (eti) -> {
                    if (Objects.equals(eti.getWagePaid7008(), "")) {
                        eti.setWagePaid7008("0.00");
                    }

                    return eti.getWagePaid7008();
                },
                "%.2f"
        );
    }

    /**
     * This generates ETI wage paid totals.
     * <p>
     * TOTAL: 2 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending ETI 2014 details
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     */
    private void generateWagePaidTotals(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive) {

        // Wage-paid totals in the same order; they parse the values left behind by
        // generateWagePaidDetails.
        String wpTotal08_02 = String
                .valueOf(Double.parseDouble(employmentTaxIncentive
                        .get(ETIMonths.SEPTEMBER.getDescription()).getWagePaid7008())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.OCTOBER.getDescription())
                                .getWagePaid7008())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.NOVEMBER.getDescription())
                                .getWagePaid7008())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.DECEMBER.getDescription())
                                .getWagePaid7008())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.JANUARY.getDescription())
                                .getWagePaid7008())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.FEBRUARY.getDescription())
                                .getWagePaid7008()));

        String wpTotal02_08 = String
                .valueOf(Double.parseDouble(employmentTaxIncentive.get(ETIMonths.MARCH.getDescription())
                        .getWagePaid7008())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.APRIL.getDescription())
                                .getWagePaid7008())
                        + Double.parseDouble(employmentTaxIncentive.get(ETIMonths.MAY.getDescription())
                                .getWagePaid7008())
                        + Double
                                .parseDouble(employmentTaxIncentive.get(ETIMonths.JUNE.getDescription())
                                        .getWagePaid7008())
                        + Double
                                .parseDouble(employmentTaxIncentive.get(ETIMonths.JULY.getDescription())
                                        .getWagePaid7008())
                        + Double
                                .parseDouble(employmentTaxIncentive.get(ETIMonths.AUGUST.getDescription())
                                        .getWagePaid7008()));

        data.append(String.format(Locale.US, "%.2f", Double.parseDouble(wpTotal08_02)))
                .append(columnSeparator)

                .append(String.format(Locale.US, "%.2f", Double.parseDouble(wpTotal02_08)))
                .append(columnSeparator);

    }

    /**
     * This generates ETI SEZ codes. Type is MUV. The last six members are left empty if the tax
     * period month is not February.
     * <p>
     * NOTE: 'SezCode' will be defaulted to an empty string if not supplied.
     * <p>
     * TOTAL: 12 MEMBERS
     * <p>
     *
     * @param data
     *                               - The StringBuilder object used for appending ETI 2014 details
     * @param employmentTaxIncentive
     *                               - List of EmploymentTaxIncentive objects
     * @param period
     *                               - The end of the tax period month
     */
    private void generateEmployeeSEZCodes(StringBuilder data,
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentive, String period) {

        // SEZ codes are written as text; null becomes empty, and a blank value is not defaulted.
        generateIntData(
                data,
                employmentTaxIncentive,
                period,
                (eti) -> checkNull(eti.getSezCode7009()));
    }

    /**
     * Writes exactly 92 fields either way. The seven twelve-column month blocks (remuneration,
     * minimum wage, calculated ETI, hours, qualifying indicator, wage paid, SEZ) and four
     * two-column totals make 84 + 8 = 92, which matches the 92 blanks of the N branch.
     */
    private void generate2014AugustEti(StringBuilder data, Certificate cert,
            String employmentTaxIncentiveInd, String period) {
        // The caller passes only Y or N, having already mapped X to Y.
        if (employmentTaxIncentiveInd.equals("Y")) {
            // ETI is applicable generate below fields
            TreeMap<String, EmploymentTaxIncentive> employmentTaxIncentives =
                    getOrderedETIMap(cert.getEmploymentTaxIncentives());
            // The call order sets column positions, and it also lets each totals step parse values
            // that its details step has just defaulted.
            generateMonthlyRemunerationDetails(data, employmentTaxIncentives, period);
            generateRemunerationTotal(data, employmentTaxIncentives);
            generateMonthlyMinimumWageDetails(data, employmentTaxIncentives, period);
            generateTotals(data);
            generateEmploymentTaxIncentiveCalculatedDetails(data, employmentTaxIncentives, period);
            generateEtiTotals(data, employmentTaxIncentives);
            generateETIHoursDetails(data, employmentTaxIncentives, period);
            generateETIQualifyingPeriodIndDetails(data, employmentTaxIncentives, period);
            generateWagePaidDetails(data, employmentTaxIncentives, period);
            generateWagePaidTotals(data, employmentTaxIncentives);
            generateEmployeeSEZCodes(data, employmentTaxIncentives, period);
        } else {
            // ETI is not applicable append empty strings
            IntStream.range(0, 92).forEach((i) -> data.append(columnSeparator));
        }
    }

    /**
     * Returns a map with an entry for all twelve month descriptions, so every lookup in the month
     * and total generators finds an object. Lookups are by key, so the TreeMap's alphabetical
     * ordering has no effect on column order.
     */
    private TreeMap<String, EmploymentTaxIncentive> getOrderedETIMap(
            List<EmploymentTaxIncentive> employmentTaxIncentives) {
        TreeMap<String, EmploymentTaxIncentive> orderedMap = new TreeMap<>();
        // Each month is seeded with a new EmploymentTaxIncentive from initializeEmptyValues, which
        // covers months the certificate does not supply.
        orderedMap.put(ETIMonths.JANUARY.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.FEBRUARY.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.MARCH.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.APRIL.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.MAY.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.JUNE.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.JULY.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.AUGUST.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.SEPTEMBER.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.OCTOBER.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.NOVEMBER.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());
        orderedMap.put(ETIMonths.DECEMBER.getDescription(),
                new EmploymentTaxIncentive().initializeEmptyValues());

        // Supplied entries replace the seeds under the description of their month code, and two
        // entries for the same month leave the later one. These are the certificate's own objects,
        // so the generators' blank defaults are written into them.
        for (EmploymentTaxIncentive eti : employmentTaxIncentives) {
            String monthDesc = ETIMonths.getDescriptionForCode(eti.getMonth7006());
            orderedMap.put(monthDesc, eti);
        }

        return orderedMap;
    }


    /**
     * This generates the directive values via string concatenation within DirectiveNumber objects.
     * Before 2022 the pre-2022 layout is used followed by empty columns.
     *
     * @param data
     */
    private void generateDirectiveNumbers(StringBuilder data, Certificate certificate,
            int transactionYear2030) {
        // Upper-cases the certificate in place again before the directive strings are built.
        XMLUtil.uppercaseStringFields(certificate);

        // The layout depends on the transaction year. Before 2022, the pre-2022 directive text is
        // followed by five groups of five empty fields, twenty-five columns in all. From 2022,
        // three empty fields come before the 2022 text. For example, year 2021 takes the first
        // branch and 2025 the second.
        if (transactionYear2030 < 2022) {
            data.append(certificate.directiveNumberToStringPre2022(columnSeparator));

            for (int count = 0; count < 5; count++) {
                data.append(columnSeparator) // Tax Directive Number
                        .append(columnSeparator) // Exemption Reason Code
                        .append(columnSeparator) // X
                        .append(columnSeparator) // Withholding Rate
                        .append(columnSeparator); // Appropriate Income Tax
            }
        } else {
            data.append(columnSeparator).append(columnSeparator).append(columnSeparator);
            data.append(certificate.directiveNumberToString2022(columnSeparator));
        }
    }

    /**
     * Builds one EI record for a certificate, with the appenders below running in fixed column
     * order over one builder. Any exception from the tax-certificate section (more than twenty
     * income pairs, more than twelve deductions, non-numeric codes) propagates, and no record is
     * returned.
     */
    @Override
    public String genIRP5IT3APSV(String period, Employer businessInformation, Employee personalInformation,
            Certificate certificate, int source) throws Exception {
        // Upper-cases all three caller objects in place before any value is read.
        XMLUtil.uppercaseStringFields(businessInformation);
        XMLUtil.uppercaseStringFields(personalInformation);
        XMLUtil.uppercaseStringFields(certificate);

        // Overwrites the employer's transaction year from the period: 202402 sets 2024 and 202408
        // sets 2025. genHeader and the employer summary read this field, so after this call they
        // see the derived year.
        businessInformation.setTransactionYear2030(String.valueOf(getCurrentTaxYear(period)));
        // X and Y both become Y and anything else becomes N; a null indicator throws
        // NullPointerException here.
        String employmentTaxIncentiveInd = (certificate.getEmploymentTaxIncentiveInd3026().equals("X")
                || (certificate.getEmploymentTaxIncentiveInd3026().equals("Y")) ? "Y" : "N");
        StringBuilder data = new StringBuilder();
        // Record tag; the form-information section then begins with IRP5IT3.
        data.append("EI|");
        generateFormInformation(data, businessInformation, period, source, certificate, employmentTaxIncentiveInd);
        generateEmployerDetails(data, businessInformation, certificate);
        generatePersonalDetails(data, personalInformation);
        generate2014SICAndSEZ(data, personalInformation, certificate);
        generateEmployeeAddrDetailsResidential(data, personalInformation);
        generateEmployeeAddrDetailsPostal(data, personalInformation);
        generate2014PostalAddressChanges(data, personalInformation);
        generateEmployeeReferenceNumbers(data, businessInformation);
        generateEmployeeRemunerationBankAccDetails(data, personalInformation);
        generateEmployeeAddressDetailsBusiness(data, personalInformation);
        // Filled while the source codes are scanned and read by the tax-withheld and ETI-amount
        // steps, so those steps must stay after generateEmployeeTaxCertificateInfo.
        EmployeeTaxCertificateInfo taxInfo = new EmployeeTaxCertificateInfo();
        generateEmployeeTaxCertificateInfo(data, certificate, taxInfo);
        generatePayPeriods(data, certificate);
        generate2019Changes(data, certificate);
        generateTaxWithheld(data, taxInfo);
        generateEtiAmount(data, taxInfo);
        generate2014AugustEti(data, certificate, employmentTaxIncentiveInd, period);
        // The transaction year is recomputed from the period, giving the same value that was set
        // on the employer above.
        generateDirectiveNumbers(data, certificate, getCurrentTaxYear(period));
        // One closing separator, then CRLF.
        data.append(columnSeparator);
        data.append(certEnd);
        return data.toString();
    }

    
    /**
     * Three dots, the placeholder for an unset choice, become an empty field; everything else is
     * returned unchanged.
     */
    private String translateAccountHolderRelationship(String relationship) {
        String returnValue = relationship;
        if (relationship.equals("...")) {
            returnValue = "";
        }

        return returnValue;
    }

    /**
     * Builds the E5 record: it checks that three elements are mentioned, then writes one field per
     * XPath from the EMP501 list against the form XML. No line end is appended.
     */
    @Override
    public String genEMP501PSV(String formData, int source, boolean isFullResubmission) throws XPathExpressionException {
        // This is a plain substring test on the raw XML text, not a parse. It throws Error rather
        // than Exception, so callers that catch Exception do not catch it.
        if (!isMandatoryFieldsPresent(formData)) {
            throw new Error("Mandatory fields are missing from EMP501.");
        }

        // The XPath list is a single string with one path per line, and its order is the column
        // order.
        String xPaths = new FlattenedEMP501PSVBBDv0_30().getXpathPSV();
        StringBuilder data = new StringBuilder("E5|");
        // The XPaths use the sars prefix, which is bound here to the forms namespace URI.
        XMLUtil xmlUtil = new XMLUtil(formData, "http://www.sars.gov.za/forms/", "sars");
        processTokens("EMP501", xPaths, data, xmlUtil, source, isFullResubmission);

        return data.toString();
    }

    /**
     * Returns true only when all three fragments occur somewhere in the text. The closing-bracket
     * suffix matches both opening and closing tags, for example <TRADING_NAME> or </TRADING_NAME>.
     */
    private boolean isMandatoryFieldsPresent(String formData) {
        return formData.contains("TRADING_NAME>")
                && formData.contains("TRANSACTION_YEAR>")
                && formData.contains("PAYE_REF_NO>");
    }

    private void processTokens(String formId, String xPaths, StringBuilder data, XMLUtil xmlUtil, int source,
            boolean isFullResubmission) throws XPathExpressionException {
        // StringTokenizer treats a run of newlines as one delimiter, so blank lines in the list
        // produce no fields.
        StringTokenizer tokenizer = new StringTokenizer(xPaths, "\n");
        while (tokenizer.hasMoreTokens()) {
            try {
                String token = tokenizer.nextToken();
                // The special cases match EMP501 paths only. When called for EMP601 they apply
                // only if that list contains the same paths, and every other path goes to the
                // default extraction.
                switch (token) {
                    case "/sars:EMP501/sars:FORM_INFORMATION/sars:FORM_ID":
                        // The form id passed in is written instead of being read from the XML.
                        data.append(formId).append(columnSeparator);
                        break;
                    case "/sars:EMP501/sars:FORM_INFORMATION/sars:SOURCE_ID":
                        data.append((source == PSVGeneration.ONLINE_SUBMISSION)
                                ? EASYFILE_EMPLOYER
                                : EASYFILE_EMPLOYER_ED)
                                .append(columnSeparator);
                        break;
                    // This path consumes two tokens and writes two fields. For a full resubmission
                    // the second field is 0 and the next XPath is skipped unread; otherwise the
                    // next XPath is extracted. If FORM_TYPE were the last path, nextToken would
                    // throw NoSuchElementException.
                    case "/sars:EMP501/sars:FORM_INFORMATION/sars:FORM_TYPE":
                        data.append(xmlUtil.extractValue(token)).append(columnSeparator);
                        if (isFullResubmission) {
                            data.append("0").append(columnSeparator);
                            tokenizer.nextToken();
                        } else {
                            data.append(xmlUtil.extractValue(tokenizer.nextToken())).append(columnSeparator);
                        }
                        break;
                    // The signed field is derived from the source and is Y only for online
                    // submission.
                    case "/sars:EMP501/sars:FORM_INFORMATION/sars:SIGNED":
                        data.append((source == PSVGeneration.ONLINE_SUBMISSION)
                                ? "Y"
                                : "N").append(columnSeparator);
                        break;
                    // Both declaration-date paths are written with today's local date as
                    // yyyy-MM-dd, not with the value in the XML.
                    case "/sars:EMP501/sars:DECLARATION/sars:DATE":
                    case "/sars:EMP501/sars:BUSINESS_INFO/sars:DECLARATION/sars:DATE":
                        data.append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).append(columnSeparator);
                        break;
                    // The fax column is always written empty.
                    case "/sars:EMP501/sars:CONTACT_DETAILS/sars:CONTACT_PERSON/sars:FAX_NO":
                        data.append(columnSeparator);
                        break;
                    default:
                        // Every other path is extracted from the XML as is.
                        data.append(xmlUtil.extractValue(token)).append(columnSeparator);
                }
            } catch (XPathExpressionException e) {
                // The failing XPath is logged at SEVERE and rethrown, which ends processing.
                // Fields already appended stay in the caller's builder, but the calling method
                // returns nothing.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
                throw e;
            }
        }
    }

    /**
     * The period is YYYYMM. A February period keeps its year and every other month moves to the
     * next year: 202402 gives 2024, while 202403 and 202412 give 2025. A period shorter than four
     * characters, or with non-digits in its first four, throws.
     */
    @Override
    public int getCurrentTaxYear(String period) {
        int year = Integer.parseInt(period.substring(0, 4));
        return (period.substring(4).equals("02")) ? year : year + 1;
    }

    /**
     * This method is a null check helper for POJOs that would return 'null' when the object is not
     * set.
     *
     * @param d
     * @return 0.00 or 'value'
     */
    private String checkEmptyDouble(String d) {
        // Null or empty amounts become 0.00 so that Double.parseDouble can read them. Any other
        // text, including spaces, is returned unchanged.
        return (d != null && !d.isEmpty()) ? d : "0.00";
    }

    /**
     * Packages a finished file in four steps: copy it line by line to <name>.psv with CRLF line
     * ends, zip that into <name>.z under a name derived from the first line, encrypt the zip into
     * <name>.zip, then delete the input, the .psv and the .z. Outputs are created from the bare
     * file name, so they land in the working directory rather than the input's directory. Failures
     * are printed, not thrown.
     */
    @Override
    public void encryptFile(File pathToFile) {

        // Turns the hex key text into the raw key bytes.
        byte[] rawkey = hexStringToBytes(hexKey);
        char[] skey = new String(Base64.getEncoder().encode(rawkey)).toCharArray();
        // Stays empty unless a first line is read; in that case getPSVFileName finds no fields,
        // and the zip step throws and is caught below.
        String headerData = "";

        RandomAccessFile accessFile = null;
        BufferedReader reader = null;
        FileWriter fout = null;
        FileReader fileReader = null;
        File psvFile = null;
        File zFile = null;
        String newFileName = null;

        try {
            // read file

            fileReader = new FileReader(pathToFile);
            reader = new BufferedReader(fileReader);
            // Only the file name is kept, without its directory.
            newFileName = pathToFile.getName();

            // write to a new file
            fout = new FileWriter(new File(newFileName + ".psv"));
            String lineOfData;
            String codedText = "";
            fout.write(codedText);
            // Lines are read through RandomAccessFile, whose readLine maps each byte to one char,
            // so only single-byte characters are copied unchanged.
            accessFile = new RandomAccessFile(pathToFile, "r");
            lineOfData = null;
            boolean headerSet = false;

            // readLine strips LF, CR or CRLF, and each line is rewritten with CRLF. The first line
            // is kept for naming the zip entry.
            while ((lineOfData = accessFile.readLine()) != null) {
                if (!headerSet) {
                    headerSet = true;
                    headerData = lineOfData;
                }
                fout.write(lineOfData + certEnd);
            }

            fout.write(codedText);
            // These are set only after the whole copy succeeds; if it fails they stay null.
            psvFile = new File(newFileName + ".psv");
            zFile = new File(newFileName + ".z");

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            // close all files

            if (fout != null) {
                // Each stream is closed in its own try, so one failed close does not leave the
                // others open.
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // This step runs in finally, so zipping and encryption are attempted even if copying
            // failed.
            FileOutputStream fileOutputStream = null;
            FileInputStream fileInputStream = null;

            try {

                // create zip file of z/psv and set new file to be received in the
                // encrypt method

                assert psvFile != null;
                assert zFile != null;
                // The .psv is zipped into the .z file under the name built by getPSVFileName.
                createZipFile(psvFile.getAbsolutePath(), zFile.getAbsolutePath(), getPSVFileName(headerData));
                fileOutputStream = new FileOutputStream(new File(newFileName + ".zip"));
                fileInputStream = new FileInputStream(zFile.getAbsolutePath());
                // The overload below closes both streams when it finishes.
                encryptFile(fileInputStream, fileOutputStream);

                // The deletes run unless an exception occurs earlier in this block. createZipFile
                // and the stream overload catch their own errors, so the files are deleted even
                // when those steps failed internally.
                pathToFile.delete();// don't keep the original file
                psvFile.delete();// don't keep unencrypted .psv

                zFile.delete();// don't keep unencrypted .z
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Takes header fields by index: 3 is the PAYE reference, 4 the tax year, 5 the period and 2
     * the source id, followed by a timestamp. A genHeader line
     * EH|<uuid>|EASYFILE_EMPLOYER|7123456789|2025|202408|... gives
     * PAYE_7123456789_2025_202408_EASYFILE_EMPLOYER_<timestamp>.psv. A header with fewer than six
     * fields throws ArrayIndexOutOfBoundsException.
     */
    private String getPSVFileName(String headerData) {
        String name = "PAYE_";
        String[] headerVals = headerData.split("\\|");
        name += headerVals[3] + "_";
        name += headerVals[4] + "_";
        name += headerVals[5] + "_";
        name += headerVals[2] + "_";
        // SSSSS pads milliseconds to five digits, so 123 ms prints as 00123.
        name += new SimpleDateFormat("yyMMddHHmmssSSSSS").format(new Date());
        return name + ".psv";
    }

    /**
     * Reads two hex characters per byte, in either case: 0aFF gives 0x0A then 0xFF, stored as -1.
     * An odd-length string throws StringIndexOutOfBoundsException on the last pair.
     */
    private static byte[] hexStringToBytes(String hexString) {
        int iLength = hexString.length();
        int iBuff = iLength / 2;
        byte[] buff = new byte[iBuff];

        for (int i = 0, j = 0; i < iLength; i += 2) {
            String s1 = hexString.substring(i, i + 2);
            buff[j++] = (byte) Integer.parseInt(s1, 16);
        }

        return buff;
    }

    /**
     * Encrypts the stream with DESede through a BufferedBlockCipher built on the bare engine, so
     * each block is encrypted independently and no padding is added. Both streams are flushed and
     * closed in finally, and errors are printed, not thrown.
     */
    @Override
    public void encryptFile(InputStream in, OutputStream out) {

        try {
            // Create a DESede cipher engine and a buffered block cipher
            DESedeEngine engine = new DESedeEngine();
            BufferedBlockCipher cipher = new BufferedBlockCipher(engine);

            // DESedeEngine accepts 16- or 24-byte keys, so the hex text must be 32 or 48
            // characters long.
            byte[] rawkey = hexStringToBytes(hexKey);
            KeyParameter keyParameter = new KeyParameter(rawkey);
            cipher.init(true, keyParameter);

            byte[] inputBuffer = new byte[2048];
            // Sized with getOutputSize so that one full 2048-byte chunk fits.
            byte[] outputBuffer = new byte[cipher.getOutputSize(inputBuffer.length)];

            int bytesRead;
            int alignedBytes;
            int processedBytes;

            while ((bytesRead = in.read(inputBuffer)) != -1) {
                // Each read is cut down to a multiple of the 8-byte block size, so a 1003-byte
                // read passes 1000 bytes to the cipher.
                alignedBytes = bytesRead - bytesRead % cipher.getBlockSize();
                processedBytes = cipher.processBytes(inputBuffer, 0, alignedBytes, outputBuffer, 0);
                out.write(outputBuffer, 0, processedBytes);

                if (bytesRead > alignedBytes) {
                    // The remaining bytes of the read are copied to the front of the input buffer.
                    System.arraycopy(inputBuffer, alignedBytes, inputBuffer, 0, (bytesRead - alignedBytes));
                }
            }

            // doFinal writes out any block the cipher still holds.
            if ((processedBytes = cipher.doFinal(outputBuffer, 0)) > 0) {
                out.write(outputBuffer, 0, processedBytes);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.flush();
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes a zip at outputFilePath holding a single entry named name, which contains the bytes
     * of filePath copied in 2048-byte chunks. Errors are printed, not thrown.
     */
    private void createZipFile(String filePath, String outputFilePath, String name) {

        ZipOutputStream out = null;
        FileInputStream in = null;
        BufferedInputStream bufferedInputStream = null;
        int buffer = 2048;

        try {
            // the created .z file
            byte[] buf = new byte[buffer];
            out = new ZipOutputStream(new FileOutputStream(outputFilePath));
            int count;
            in = new FileInputStream(filePath);
            bufferedInputStream = new BufferedInputStream(in);
            ZipEntry zipEntry = new ZipEntry(name);
            // The entry size is taken from available() before any read.
            zipEntry.setSize(bufferedInputStream.available());
            out.putNextEntry(zipEntry);

            while ((count = bufferedInputStream.read(buf, 0, buffer)) != -1) {
                out.write(buf, 0, count);
            }

            out.closeEntry();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {

            // close all files

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {

                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Closing the ZipOutputStream writes the zip's central directory; until this runs, the
            // .z file is not a complete archive.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds the E6 record: XPath fields from the EMP601 list, then thirty-four single-certificate
     * columns, then eleven from/to range pairs, then a closing separator. Unlike EMP501 there is
     * no mandatory-field check, and no line end is appended.
     */
    @Override
    public String generateEMP601(
            String formData,
            int source,
            boolean isFullResubmission,
            List<String> singleCertificates,
            List<List<String>> certificateRanges) throws Exception {

        String xPaths = new FlattenedEMP601PSVBBDv0_22().getXpathPSV();
        StringBuilder data = new StringBuilder("E6|");
        XMLUtil xmlUtil = new XMLUtil(formData, "http://www.sars.gov.za/forms/", "sars");
        processTokens("EMP601", xPaths, data, xmlUtil, source, isFullResubmission);

        // An AtomicInteger is used because the lambdas below cannot assign to a local int.
        AtomicInteger counter = new AtomicInteger(0);
        singleCertificates.forEach(cert -> {
            data.append(cert).append(columnSeparator);
            counter.getAndAdd(1);
        });

        int i = counter.get();

        // Pads to thirty-four certificate columns; the loop runs from the count to 33 inclusive,
        // so three certificates get thirty-one blanks. With thirty-four or more certificates
        // nothing is padded, and any extra columns remain.
        for (i = counter.get(); i <= 33; i++) {
            data.append(columnSeparator);
        }
        // The same counter is reused for the range count.
        counter.set(0);
        certificateRanges.forEach((range) -> {

            // Each range writes its first and last element as from and to, so a one-element range
            // repeats the same number. An empty inner range list throws IndexOutOfBoundsException.
            data.append(range.get(0))
                    .append(columnSeparator)
                    .append(range.get(range.size() - 1))
                    .append(columnSeparator);

            counter.getAndAdd(1);
        });
        i = counter.get();
        // Pads to eleven pairs, so two ranges get nine blank pairs; with eleven or more ranges
        // nothing is added.
        for (i = counter.get(); i <= 10; i++) {
            data.append(columnSeparator); // From field
            data.append(columnSeparator); // To field
        }
        // Closing separator after the last range column.
        data.append(columnSeparator); // end of data
        return data.toString();
    }

}
