/*
 * Turns pipe-delimited historic records into tax entities: one employer record becomes an
 * Employer, and each certificate record becomes an Employee linked to a single Certificate.
 * extractEmployeeDataList drives the certificate path. It splits each record, pads it to a fixed
 * width, and gathers source codes and directive details by certificate number and the ETI line by
 * list position. It then builds the Certificate and finally the Employee, which ties the two
 * objects together. Every field is read from a fixed position, so padding keeps absent trailing
 * fields readable as empty strings instead of causing an index error. The class keeps no state
 * beyond its constants.
 */
package za.co.dorvilor.sars.easyfile.historicdata.impl;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IHistoricDataHandler;
import za.co.dorvilor.sars.easyfile.model.historicdata.CertificateDataDto;
import za.co.dorvilor.sars.easyfile.model.historicdata.EmployerDataDto;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.DirectiveNumber;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.EmploymentTaxIncentive;
import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;

/**
 * Stateless apart from static constants, so one instance can serve any number of calls; each call
 * builds fresh entity objects.
 */
public class HistoricDataHandler implements IHistoricDataHandler {

    /**
     * String.split takes a regular expression, so the pipe is escaped. A bare "|" is an empty
     * alternation and would split between every character.
     */
    private static final String PIPE_SEPARATOR = "\\|";
    /**
     * Certificate records are addressed at positions 0 to 82, so 83 slots lets the highest index
     * (82, the submission timestamp) always exist after padding.
     */
    private static final int REQUIRED_CERTIFICATE_DATA_LENGTH = 83;
    /**
     * Employer records are read at positions 0 to 26; shorter records are padded up to this width
     * before any field is read.
     */
    private static final int REQUIRED_EMPLOYER_DATA_LENGTH = 27;

    /**
     * Builds the ETI entries for the certificate at the given position. etiRecords is matched to
     * certificateRecords by index, not by certificate number. A null or empty list, or a null
     * entry at that position, gives an empty list, which later sets the certificate's ETI
     * indicator to "N".
     */
    private List<EmploymentTaxIncentive> buildEtiList(List<String> etiRecords, int index) {
        if (Objects.isNull(etiRecords) || etiRecords.isEmpty()) {
            return Collections.emptyList();
        }
        // When the list is non-empty it must have an entry at this index; only a null entry, not a
        // missing one, is turned into the empty result.
        Optional<String> etiRecordOpt = Optional.ofNullable(etiRecords.get(index));
        if (etiRecordOpt.isEmpty()) {
            return Collections.emptyList();
        }

        String etiRecord = etiRecordOpt.get();
        //each ETI entry takes 8 consecutive fields
        String[] etiArr = etiRecord.split(PIPE_SEPARATOR);
        List<EmploymentTaxIncentive> etiList = new LinkedList<>();
        // Only whole groups of eight are read: the bound length - 7 keeps i + 7 inside the array.
        // For 17 fields, groups start at 0 and 8; i = 16 fails 16 < 10, so the odd trailing field
        // is ignored. Because split drops trailing empty fields, a last group whose final fields
        // are blank comes back short and is skipped. An empty record splits to one field and
        // yields no entries.
        for (int i = 0; i < etiArr.length - 7; i += 8) {
            EmploymentTaxIncentive eti = getEmploymentTaxIncentive(etiArr, i);
            etiList.add(eti);
        }
        return etiList;
    }

    /**
     * Maps one group of eight consecutive fields, starting at i, onto an ETI entry in the order
     * month, 12-month-cycle indicator, SEZ code, hours, remuneration, minimum wage, wage paid, and
     * calculated ETI. The caller guarantees i + 7 is in range.
     */
    private static EmploymentTaxIncentive getEmploymentTaxIncentive(String[] etiArr, int i) {
        String month = etiArr[i];
        String monthCycle = etiArr[i + 1];
        String sezCode = etiArr[i + 2];
        String hours = etiArr[i + 3];
        String remuneration = etiArr[i + 4];
        String minWage = etiArr[i + 5];
        String paidWage = etiArr[i + 6];
        String monthlyCalculated = etiArr[i + 7];

        EmploymentTaxIncentive eti = new EmploymentTaxIncentive();
        eti.setMonth7006(month);
        eti.setQualifying12MonthCycleInd7005(monthCycle);
        eti.setSezCode7009(sezCode);
        eti.setHours7007(hours);
        eti.setRemunerationPaid7002(remuneration);
        eti.setMinimumWage7003(minWage);
        eti.setWagePaid7008(paidWage);
        eti.setMonthlyCalculatedETI7004(monthlyCalculated);
        return eti;
    }

    /**
     * Reads the certificate-level fields by fixed position from a record already padded to 83
     * entries, so every get succeeds even when the source line was short. Source codes, ETI
     * entries and directive details arrive already resolved by the caller. The employee part of
     * the same record is filled in afterwards by buildEmployee.
     */
    private Certificate buildCertificate(List<String> certificateRecordArr, List<SourceCode> sourceCodeList, List<EmploymentTaxIncentive> etiList, List<String> directiveDetailList) {
        int start = 0;
        String certificateNumber = certificateRecordArr.get(start);
        String certificateStatus = certificateRecordArr.get(start + 1);
        String certificateType = certificateRecordArr.get(start + 2);
        String assessmentYear = certificateRecordArr.get(start + 4);
        String sic7Code = certificateRecordArr.get(start + 16);
        String sezCode = certificateRecordArr.get(start + 17);
        String taxPeriodStart = certificateRecordArr.get(start + 32);
        String taxPeriodEnd = certificateRecordArr.get(start + 33);
        String etiDate = certificateRecordArr.get(start + 34);
        String voluntaryDeduction = certificateRecordArr.get(start + 35);
        String payPeriod = certificateRecordArr.get(start + 36);
        String payPeriodWorked = certificateRecordArr.get(start + 37);
        String taxFixedRate = certificateRecordArr.get(start + 38);
        String certificateDirective1 = certificateRecordArr.get(start + 71);
        String certificateDirective2 = certificateRecordArr.get(start + 72);
        String certificateDirective3 = certificateRecordArr.get(start + 73);

        // Directive details come from the per-certificate map rather than from the main record,
        // and each detail string is parsed separately.
        List<DirectiveNumber> directiveNumberList = buildDirectiveNumberList(directiveDetailList);
        // Positions 81 and 82 arrive as yyyyMMdd and are stored as yyyy/MM/dd; a padded empty
        // value stays empty.
        String certificateDate = fixDatePattern(certificateRecordArr.get(start + 81));
        String timeStamp = fixDatePattern(certificateRecordArr.get(start + 82));

        Certificate certificate = new Certificate();
        certificate.setCertificateNumber3010(certificateNumber);
        // valueOf needs the exact enum constant name. A blank or unknown status, including one
        // produced by padding, throws IllegalArgumentException and ends the whole extraction call.
        certificate.setStatus(CertificateStatusEnum.valueOf(certificateStatus));
        certificate.setTypeOfCertificate3015(certificateType);
        certificate.setYearOfAssessment3025(assessmentYear);
        // The indicator is derived, not read from the record: any parsed ETI entry gives "Y", none
        // gives "N".
        certificate.setEmploymentTaxIncentiveInd3026(etiList.isEmpty() ? "N" : "Y");
        certificate.setSic7Code3263(sic7Code);
        certificate.setSezCode3264(sezCode);
        certificate.setTaxPeriodStartDate3170(taxPeriodStart);
        certificate.setTaxPeriodEndDate3180(taxPeriodEnd);
        certificate.setEtiEmploymentDate3190(etiDate);
        certificate.setVoluntaryOverDeduction3195(voluntaryDeduction);
        certificate.setPayPeriodsInYoA3200(payPeriod);
        certificate.setPayPeriodsWorked3210(payPeriodWorked);
        certificate.setFixedRateTaxationInd3220(taxFixedRate);
        certificate.setDirectiveNumbers(directiveNumberList);
        certificate.setSourceCodes(sourceCodeList);
        certificate.setEmploymentTaxIncentives(etiList);
        certificate.setDateCreated(certificateDate);
        certificate.setDateSubmitted(timeStamp);
        return certificate;
    }

    /**
     * Blank or null detail strings are dropped before parsing, so padded or empty map entries
     * produce no DirectiveNumber. Stream.toList returns an unmodifiable list.
     */
    private List<DirectiveNumber> buildDirectiveNumberList(List<String> certificateDirectives) {
        return certificateDirectives.stream()
                .filter(StringUtils::isNotEmpty)
                .map(this::buildDirectiveNumber)
                .toList();
    }

    /**
     * Reformats a compact date, for example "20210228" to "2021/02/28". Null or empty input
     * returns "". Any other text that is not eight digits forming a valid date makes
     * LocalDate.parse throw DateTimeParseException.
     */
    private String fixDatePattern(String dateString) {
        if(StringUtils.isEmpty(dateString)) {
            return "";
        }
        // The formatters are built on every call; both patterns are fixed, so only the parsed
        // value differs between calls.
        DateTimeFormatter fromFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        DateTimeFormatter toFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        return LocalDate.parse(dateString, fromFormatter).format(toFormatter);
    }

    /**
     * Parses one directive detail laid out as type|number|issue date|income source code|amount.
     * Missing positions become empty strings through getStringValueFromArray, so "A|123" gives an
     * empty date, source code and amount instead of an exception.
     */
    private DirectiveNumber buildDirectiveNumber(String directiveDetail) {
        String[] directiveDetailArr = directiveDetail.split(PIPE_SEPARATOR);
        String directiveType = getStringValueFromArray(directiveDetailArr, 0);
        String directiveNumber = getStringValueFromArray(directiveDetailArr, 1);
        String issueDate = getStringValueFromArray(directiveDetailArr, 2);
        issueDate = fixDatePattern(issueDate);
        String incomeSourceCode = getStringValueFromArray(directiveDetailArr, 3);
        String amount = getStringValueFromArray(directiveDetailArr, 4);

        DirectiveNumber dn = new DirectiveNumber();
        dn.setDirectiveNumber3230(directiveNumber);
        dn.setDirectiveType3234(directiveType);
        dn.setAmount3233(amount);
        dn.setIssuedDate3231(issueDate);
        dn.setIncomeSourcecode3232(incomeSourceCode);
        return dn;
    }

    private String getStringValueFromArray(String[] array, int index) {
        // split drops trailing empty fields, so missing positions count as empty
        return Objects.isNull(array) || index >= array.length ? "" : array[index];
    }

    /**
     * Guarantees at least 83 readable positions. Arrays.asList returns a fixed-size list, so it is
     * copied into an ArrayList before appending, because add would otherwise throw
     * UnsupportedOperationException. For example, "X|Y||" splits to two fields and gets 81 empty
     * strings appended. A list already at 83 or more is returned as given, and its extra fields
     * are never read.
     */
    private List<String> getCertificateRecordList(List<String> certificateRecordList) {
        int size = certificateRecordList.size();
        if (size < REQUIRED_CERTIFICATE_DATA_LENGTH) {
            // The copy also leaves the caller's list untouched.
            certificateRecordList = new ArrayList<>(certificateRecordList);
            for (int i = size; i < REQUIRED_CERTIFICATE_DATA_LENGTH; ++i) {
                certificateRecordList.add("");
            }
        }
        return certificateRecordList;
    }

    /**
     * Fills the employee from the positions the certificate does not use: 3 and 6 to 15 for
     * identity, 18 to 30 for contact and work address, 31 for the employee number, 39 to 70 for
     * residential and postal addresses, and 74 to 80 for banking. It finally links employee and
     * certificate in both directions.
     */
    private Employee buildEmployee(List<String> certificateRecordList, Certificate certificate) {
        int start = 0;
        //Employee
        Employee employee = new Employee();

        String personNature = certificateRecordList.get(start + 3);
        String surname = certificateRecordList.get(start + 6);
        String firstName = certificateRecordList.get(start + 7);
        String initial = certificateRecordList.get(start + 8);
        String idNumber = certificateRecordList.get(start + 9);
        String passportNumber = certificateRecordList.get(start + 10);
        String passportIssueCountry = certificateRecordList.get(start + 11);
        String alternativeIdType = certificateRecordList.get(start + 12);
        String alternativeIdNumber = certificateRecordList.get(start + 13);
        String dateOfBirth = certificateRecordList.get(start + 14);
        String incomeTaxRefNumber = certificateRecordList.get(start + 15);

        employee.setNatureOfPerson3020(personNature);
        employee.setSurnameOrTradingName3030(surname);
        employee.setFirstTwoNames3040(firstName);
        employee.setInitials3050(initial);
        employee.setIdentityNumber3060(idNumber);
        employee.setPassportNumber3070(passportNumber);
        employee.setCountryOfIssue3075(passportIssueCountry);
        employee.setAlternateIdentificationType3065(alternativeIdType);
        employee.setAlternateIdentificationNumber3066(alternativeIdNumber);
        employee.setDateOfBirth3080(dateOfBirth);
        employee.setIncomeTaxReferenceNumber3100(incomeTaxRefNumber);

        // From here start++ reads then advances, so after the last read in a run start still
        // points at the last field used.
        start = 18;
        String email = certificateRecordList.get(start++);
        String homeTel = certificateRecordList.get(start++);
        String busTel = certificateRecordList.get(start++);
        String faxNo = certificateRecordList.get(start++);
        String cellNo = certificateRecordList.get(start++);
        String pwUnitNumber = certificateRecordList.get(start++);
        String pwComplex = certificateRecordList.get(start++);
        String pwStreetNumber = certificateRecordList.get(start++);
        String pwStreet = certificateRecordList.get(start++);
        String pwSuburb = certificateRecordList.get(start++);
        String pwCity = certificateRecordList.get(start++);
        String pwPostalCode = certificateRecordList.get(start++);
        String pwCountryCode = certificateRecordList.get(start);

        employee.setEmail3125(email);
        employee.setHomeTelNo3135(homeTel);
        employee.setBusTelNo3136(busTel);
        employee.setCellNo3138(cellNo);
        employee.setPhysWorkAddUnitNumber3144(pwUnitNumber);
        employee.setPhysWorkAddComplex3145(pwComplex);
        employee.setPhysWorkAddStreetNumber3146(pwStreetNumber);
        employee.setPhysWorkAddStreetOrNameOfFarm3147(pwStreet);
        employee.setPhysWorkAddSuburbDistrict3148(pwSuburb);
        employee.setPhysWorkAddCityTown3149(pwCity);
        employee.setPhysWorkAddPostalCode3150(pwPostalCode);
        employee.setPhysWorkAddCountryCode3151(pwCountryCode);

        // Employee number sits alone at 31; positions 32 to 38 hold certificate period fields, so
        // reading jumps to 39.
        start = 31;
        String employeeNumber = certificateRecordList.get(start++);
        start = 39;
        String resUnitNumber = certificateRecordList.get(start++);
        String resComplex = certificateRecordList.get(start++);
        String resStreetNumber = certificateRecordList.get(start++);
        String resStreet = certificateRecordList.get(start++);
        String resSuburb = certificateRecordList.get(start++);
        String resCity = certificateRecordList.get(start++);
        String resPostalCode = certificateRecordList.get(start++);
        String resCountryCode = certificateRecordList.get(start++);
        String addressCare = certificateRecordList.get(start++);
        String intermediaryCare = certificateRecordList.get(start);

        employee.setEmployeeNumber3160(employeeNumber);
        employee.setResAddUnitNumber3211(resUnitNumber);
        employee.setResAddComplex3212(resComplex);
        employee.setResAddStreetNumber3213(resStreetNumber);
        employee.setResAddStreetOrNameOfFarm3214(resStreet);
        employee.setResAddSuburbDistrict3215(resSuburb);
        employee.setResAddCityTown3216(resCity);
        employee.setResAddPostalCode3217(resPostalCode);
        employee.setResAddCountryCode3285(resCountryCode);
        employee.setCareOfAddressIND3279(addressCare);
        employee.setCareOfIntermediary3283(intermediaryCare);

        String postalStructure = certificateRecordList.get(start += 1);
        String poBox = certificateRecordList.get(start += 1);
        String otherSpecialService = certificateRecordList.get(start += 1);
        String pNumber = certificateRecordList.get(start += 1);
        String pAgency = certificateRecordList.get(start += 1);
        String pOffice = certificateRecordList.get(start += 1);
        String pCode = certificateRecordList.get(start += 1);
        String pCountryCode3286 = certificateRecordList.get(start += 1);

        employee.setPostalAddStructureInd3288(postalStructure);
        employee.setPoBoxOrPrivateBagInd3249(poBox);
        employee.setOtherPOSpecialService3280(otherSpecialService);
        employee.setPostalAddNumber3262(pNumber);
        employee.setPostAddPostalAgencyOrSubUnit3251(pAgency);
        employee.setPostAddPostOffice3253(pOffice);
        employee.setPostAddPostalCode3254(pCode);
        employee.setPostAddCountryCode3286(pCountryCode3286);

        // The street-style postal address occupies 57 to 64.
        start = 57;
        String pUnitNumber = certificateRecordList.get(start++);
        String pComplex = certificateRecordList.get(start++);
        String pStreetNumber = certificateRecordList.get(start++);
        String pStreet = certificateRecordList.get(start++);
        String pSuburb = certificateRecordList.get(start++);
        String pCity = certificateRecordList.get(start++);
        String pPostalCode3261 = certificateRecordList.get(start++);
        String pCountryCode3287 = certificateRecordList.get(start);

        employee.setPostAddUnitNumber3255(pUnitNumber);
        employee.setPostAddComplex3256(pComplex);
        employee.setPostAddStreetNumber3257(pStreetNumber);
        employee.setPostAddStreetOrNameOfFarm3258(pStreet);
        employee.setPostAddSuburbDistrict3259(pSuburb);
        employee.setPostAddCityTown3260(pCity);
        employee.setPostAddPostalCode3261(pPostalCode3261);
        employee.setPostAddCountryCode3287(pCountryCode3287);

        // The same pre-increment pattern continues from 64, reading the free-form postal lines and
        // their code and country at 65 to 70.
        String pLine1 = certificateRecordList.get(start += 1);
        String pLine2 = certificateRecordList.get(start += 1);
        String pLine3 = certificateRecordList.get(start += 1);
        String pLine4 = certificateRecordList.get(start += 1);
        String pPostalCode3293 = certificateRecordList.get(start += 1);
        String pCountryCode3294 = certificateRecordList.get(start += 1);

        employee.setPostAddLine1_3289(pLine1);
        employee.setPostAddLine2_3290(pLine2);
        employee.setPostAddLine3_3291(pLine3);
        employee.setPostAddLine4_3292(pLine4);
        employee.setPostAddPostalCode3293(pPostalCode3293);
        employee.setPostAddCountryCode3294(pCountryCode3294);

        // Positions 71 to 73 belong to the certificate's directive fields, so banking details
        // start at 74 and run to 80.
        start = 74;
        String bankAccType = certificateRecordList.get(start++);
        String bankAccNumber = certificateRecordList.get(start++);
        String bankBranchNumber = certificateRecordList.get(start++);
        String bankName = certificateRecordList.get(start++);
        String bankBranchName = certificateRecordList.get(start++);
        String bankAccHolderName = certificateRecordList.get(start++);
        String bankAccHolderRelationship = certificateRecordList.get(start);

        employee.setBankAccountType3240(bankAccType);
        employee.setBankAccountNumber3241(bankAccNumber);
        employee.setBankBranchNumber3242(bankBranchNumber);
        employee.setBankName3243(bankName);
        employee.setBankBranchName3244(bankBranchName);
        employee.setBankAccountHolderName3245(bankAccHolderName);
        employee.setBankAccountHolderRelationship3246(bankAccHolderRelationship);
        // Each employee is given exactly one certificate in an immutable single-element list. Two
        // records for the same person therefore produce two separate Employee objects.
        certificate.setEmployee(employee);
        employee.setCertificates(List.of(certificate));
        return employee;
    }

    /**
     * Splits the employer record, pads it to 27 fields, and maps positions 0 to 26 in order onto
     * the employer. The trailing numbers on the reads are one-based field positions. Fields beyond
     * 27 are ignored, and absent trailing ones become empty strings.
     */
    @Override
    public Employer extractEmployerData(EmployerDataDto employerDataDto) {
        String employerRecord = employerDataDto.employerRecord();
        String[] employerRecordArr = employerRecord.split(PIPE_SEPARATOR);
        // List.of gives an immutable list, so it is wrapped in an ArrayList to allow the padding
        // appends below.
        ArrayList<String> employerRecordList = new ArrayList<>(List.of(employerRecordArr));

        int start = 0; //0+
        int size = employerRecordList.size();
        // Padding is needed because split drops trailing empty fields; a record ending in blank
        // address fields would otherwise be too short for the reads that follow.
        if (size < REQUIRED_EMPLOYER_DATA_LENGTH) {
            for (int i = size; i < REQUIRED_EMPLOYER_DATA_LENGTH; ++i) {
                employerRecordList.add("");
            }
        }

        // The start++ chain must stay in step with the setters below; inserting or removing a read
        // shifts every later field by one.
        String tradingName = employerRecordList.get(start++); //1
        String payeReference = employerRecordList.get(start++); //2
        String sdlReference = employerRecordList.get(start++); //3
        String uifReference = employerRecordList.get(start++); //4
        String cpFirstName = employerRecordList.get(start++); //5
        String cpLastName = employerRecordList.get(start++); //6
        String cpBusinessPosition = employerRecordList.get(start++); //7
        String cpTelPhone = employerRecordList.get(start++); //8
        String cpFax = employerRecordList.get(start++); //9
        String cpCellPhone = employerRecordList.get(start++); //10
        String cpEmail = employerRecordList.get(start++); //11
        String payrollProvider = employerRecordList.get(start++); //12
        String payrollPackage = employerRecordList.get(start++); //13
        String transactionYear = employerRecordList.get(start++); //14
        String reconPeriod = employerRecordList.get(start++); //15
        String sicCode = employerRecordList.get(start++); //16
        String sezCode = employerRecordList.get(start++); //17
        String tradeClass = employerRecordList.get(start++); //18
        String diplomaticIndemnity = employerRecordList.get(start++); //19
        String paUnit = employerRecordList.get(start++); //20
        String paComplex = employerRecordList.get(start++); //21
        String paStreetNumber = employerRecordList.get(start++); //22
        String paStreet = employerRecordList.get(start++); //23
        String paSuburb = employerRecordList.get(start++); //24
        String paCity = employerRecordList.get(start++); //25
        String paPostalCode = employerRecordList.get(start++); //26
        String paCountryCode= employerRecordList.get(start); //27

        Employer employer = new Employer();
        employer.setTradingOrOtherName2010(tradingName);
        employer.setPayeReferenceNumber2020(payeReference);
        employer.setSdlReferenceNumber2022(sdlReference);
        employer.setUifReferenceNumber2024(uifReference);
        employer.setContactPersonFirstName2025(cpFirstName);
        employer.setContactPersonSurname2036(cpLastName);
        employer.setContactPersonPositionAtBusiness2038(cpBusinessPosition);
        employer.setContactPersonBusTelNo2026(cpTelPhone);
        employer.setContactPersonFaxNo2039(cpFax);
        employer.setContactPersonCellNo2040(cpCellPhone);
        employer.setContactPersonEmail2027(cpEmail);
        employer.setPayrollSoftwareProvider2028(payrollProvider);
        employer.setPayrollSoftwarePackage2029(payrollPackage);
        employer.setTransactionYear2030(transactionYear);
        employer.setPeriodOfReconciliation2031(reconPeriod);
        employer.setSic7Code2082(sicCode);
        employer.setSezCode2083(sezCode);
        employer.setTradeClassification2035(tradeClass);
        employer.setDiplomaticIndemnityInd2037(diplomaticIndemnity);
        employer.setPhysicalAddressUnitNumber2061(paUnit);
        employer.setPhysicalAddressComplex2062(paComplex);
        employer.setPhysicalAddressStreetNumber2063(paStreetNumber);
        employer.setPhysicalAddressStreetOrNameOfFarm2064(paStreet);
        employer.setPhysicalAddressSuburbDistrict2065(paSuburb);
        employer.setPhysicalAddressCityTown2066(paCity);
        employer.setPhysicalAddressPostalCode2080(paPostalCode);
        employer.setPhysicalAddressCountryCode2081(paCountryCode);
        return employer;
    }


    /**
     * Produces one Employee per certificate record, in the order of certificateRecords; an empty
     * record list gives an empty result. Source codes and directive details are looked up by the
     * certificate number at position 0. ETI data is taken from the entry at the same index in
     * etiRecords.
     */
    @Override
    public List<Employee> extractEmployeeDataList(CertificateDataDto certificateDataDto) {
        List<String> certificateRecords = certificateDataDto.certificateRecords();
        Map<String, List<SourceCode>> codeValueMapRecords = certificateDataDto.certificateCodeValueMapRecords();
        List<String> etiRecords = certificateDataDto.etiRecords();
        Map<String, List<String>> directiveDetailMap = certificateDataDto.directiveDetailMap();
        List<Employee> employeeList = new LinkedList<>();
        // The index i is shared with buildEtiList, which is why this is a counted loop rather than
        // an iteration over the records.
        for (int i = 0; i < certificateRecords.size(); ++i) {
            String certificateRecord = certificateRecords.get(i);
            //Certificate
            List<String> certificateRecordList = getCertificateRecordList(Arrays.asList(certificateRecord.split(PIPE_SEPARATOR)));
            String certificateNumber = certificateRecordList.get(0);
            List<SourceCode> sourceCodeList = new ArrayList<>();
            // When the map has the key, its own list object is attached to the certificate;
            // otherwise a fresh empty list is used.
            if (codeValueMapRecords.containsKey(certificateNumber)) {
                sourceCodeList = codeValueMapRecords.get(certificateNumber);
            }
            // ETI pairing is positional: the certificate at index 3 takes etiRecords entry 3,
            // whatever its certificate number.
            List<EmploymentTaxIncentive> etiList = buildEtiList(etiRecords, i);
            // A certificate with no directive entry gets an empty list, so
            // buildDirectiveNumberList yields no directives.
            List<String> directiveDetailList = directiveDetailMap.getOrDefault(certificateNumber, List.of());
            Certificate certificate = buildCertificate(certificateRecordList, sourceCodeList, etiList, directiveDetailList);
            // buildEmployee must run after buildCertificate, because it attaches the finished
            // certificate and sets its employee back-reference.
            Employee employee = buildEmployee(certificateRecordList, certificate);
            employeeList.add(employee);
        }
        return employeeList;
    }
}
