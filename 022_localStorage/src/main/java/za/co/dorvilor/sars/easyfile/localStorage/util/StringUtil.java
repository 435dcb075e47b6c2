/*
 * Turns one comma-separated certificate record into an Employee holding one Certificate. The
 * record is laid out as alternating four-digit source codes and values, closed by 9999.
 * convertToEmployee splits the line and hands the fields to convertSourceCodesFromString, which
 * builds a map keyed by code, prints structural problems to standard output, and tags repeated
 * directive codes with letter suffixes. convertToEmployee then copies mapped values into Employee
 * and Certificate setters through getValue, groups suffixed directive fields into DirectiveNumber
 * entries, and attaches codes from 3601 to 6999 as SourceCode entries. trim and isValidDB are
 * standalone string helpers.
 */
package za.co.dorvilor.sars.easyfile.localStorage.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.DirectiveNumber;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;

/**
 * Static helpers only; the directive counters and record ID are locals of each conversion, so
 * nothing carries over between records.
 */
public class StringUtil {

    /**
     * Reads elements as code/value pairs, codes at even indexes and values at the next index, and
     * returns a map from code to SourceCode. Structural problems are printed rather than thrown,
     * and the partial map is still returned. Directive codes are rewritten in the caller's array.
     * Example: [3010, N1, 3230, D1, 3230, D2, 9999] gives keys 3010, 3230A and 3230B, and the lone
     * trailing 9999 passes the end check.
     */
    public static Map<String, SourceCode> convertSourceCodesFromString(String elements[]) {
        Map<String, SourceCode> returnValue = new HashMap<>();
        Long certificateBegin = 0L;
        // Prefix for printed messages, built from the 3010 and 3030 values as they are met; until
        // then it is empty, so early messages print without it.
        String recordID = "";
        // One counter per directive field, counting its occurrences in this record; the count
        // picks the suffix from dirSup, so the fifth occurrence gets E and later ones get none.
        int dir_NumberCount3230 = 0;
        int dir_DateIssued3231 = 0;
        int dir_IncomeSC3232 = 0;
        int dir_IncomeAmt3233 = 0;
        int dir_DirectiveType3234 = 0;
        String[] dirSup = {"A", "B", "C", "D", "E"};
        //  Validate the record structure
        if (elements.length > 0) {
            // With an odd length the final element is a lone code with no value, which the checks
            // below leave alone so the closing 9999 never reads past the array.
            for (int e = 0; e < elements.length; e = e + 2) {  //  go through every pair
                // A malformed code stops the whole loop, so later pairs are dropped while earlier
                // ones stay in the map. The last element is exempt because it is checked after the
                // loop.
                if (((elements[e].length() != 4) || !elements[e].matches("^\\d{4}$")) && (e != (elements.length - 1))) {
                    System.out.println("Invalid code ; Source Codes should be exactly 4 digits. Record Structure invalid." + elements[e]);
                    break;
                } else if ((e != (elements.length - 1)) && !elements[e].equals("9999")) {
                    if (elements[e].equalsIgnoreCase("3010")) {  //  3010  Certificate Number
                        // This assignment replaces recordID, so a 3030 seen before 3010 is lost
                        // from the prefix.
                        recordID = elements[e + 1] + " ";  //  the record ID
                    }

                    if (elements[e].equalsIgnoreCase("3030")) {  //  3030  Surname or trading Name
                        recordID = recordID + elements[e + 1] + " : ";  //  the record ID
                    }

                    if (elements[e].equalsIgnoreCase("3230")) {  //  3230  Directive Number
                        if (dir_NumberCount3230 < 5) {
                            // The second 3230 becomes 3230B, and so on. Suffixes count occurrences
                            // per code, not per directive, so if the first directive has no 3231,
                            // the next directive's date becomes 3231A and pairs with 3230A.
                            elements[e] = elements[e] + dirSup[dir_NumberCount3230];  //  add A B C D E after repeats
                            dir_NumberCount3230++;
                        } else {
                            // A sixth repeat keeps its plain code and is stored under it below,
                            // unless a plain entry is already there.
                            System.out.println(recordID + " : Source code (" + elements[e] + ") Code can be repeated up to a maximum of 5 times.");
                        }
                    }

                    if (elements[e].equalsIgnoreCase("3231")) {  //  3231  Issued Date
                        if (dir_DateIssued3231 < 5) {
                            elements[e] = elements[e] + dirSup[dir_DateIssued3231];  //  add A B C D E after repeats
                            dir_DateIssued3231++;
                        } else {
                            System.out.println(recordID + " : Source code (" + elements[e] + ") Code can be repeated up to a maximum of 5 times.");
                        }
                    }

                    if (elements[e].equalsIgnoreCase("3232")) {  //  3232  Income Source Code
                        if (dir_IncomeSC3232 < 5) {
                            elements[e] = elements[e] + dirSup[dir_IncomeSC3232];  //  add A B C D E after repeats
                            dir_IncomeSC3232++;
                        } else {
                            System.out.println(recordID + " : Source code (" + elements[e] + ") Code can be repeated up to a maximum of 5 times.");
                        }
                    }

                    if (elements[e].equalsIgnoreCase("3233")) {  //  3233  Amount
                        if (dir_IncomeAmt3233 < 5) {
                            elements[e] = elements[e] + dirSup[dir_IncomeAmt3233];  //  add A B C D E after repeats
                            dir_IncomeAmt3233++;
                        } else {
                            System.out.println(recordID + " : Source code (" + elements[e] + ") Code can be repeated up to a maximum of 5 times.");
                        }
                    }

                    if (elements[e].equalsIgnoreCase("3234")) {  //  3234  Directive type
                        if (dir_DirectiveType3234 < 5) {
                            elements[e] = elements[e] + dirSup[dir_DirectiveType3234];  //  add A B C D E after repeats
                            dir_DirectiveType3234++;
                        } else {
                            System.out.println(recordID + " : Source code (" + elements[e] + ") Code can be repeated up to a maximum of 5 times.");
                        }
                    }

                    // Only the first occurrence of a key creates an entry.
                    if (returnValue.get(elements[e]) == null) {
                        // Values are stored as read, so leading zeros are kept.
                        returnValue.put(elements[e], new SourceCode(elements[e], elements[e+1]));
                    } else {
                        // The SourceCode put back is the one already stored, so in every duplicate
                        // branch the first value stays and the later value is dropped; listed
                        // codes skip even that put.
                        SourceCode sc = returnValue.get(elements[e]);
                        if (ImportUtil.isNotOneOf(elements[e], new String[]{"3230", "3231", "3232", "3233", "3234", "7001", "7002", "7003", "7004", "7005", "7006", "7007", "7008", "7009"})) {
                            try {
                                if (ImportUtil.isNotNullAndNotEmpty(elements[e]) && (elements[e].length() == 4) && ImportUtil.isNotNullAndNotEmpty(elements[e + 1])) {
                                    Integer.parseInt(elements[e]);
                                    returnValue.put(elements[e], sc);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                System.out.println(recordID + "Source code " + elements[e] + " only permitted once per record.");
                            }
                        }
                    }
                }
            }
        }

        // The raw last element is checked here, which is why the loop leaves that position alone;
        // if it is not 9999 the message is printed but the map is still returned.
        if (!elements[elements.length - 1].equalsIgnoreCase("9999")) {
            System.out.println(recordID + " End of Record is mandatory and field length is 4N expected '9999' found " + elements[elements.length - 1] + ".");
        }
        return returnValue;
    }
    
    /**
     * Strips leading zeros only, not whitespace: "00120" gives "120" and "000" gives "0", so an
     * all-zero value still reads as a number. Null and strings not starting with 0 come back
     * unchanged.
     */
    public static String trim(String val) {
        if (val != null && val.startsWith("0")) {
            val = val.replaceFirst("^0*", "");
            if (val.length() == 0) {
                val="0";
            }
        }
        return val;
    }
    
    public static Employee convertToEmployee(String line) {
        // The line is split only on commas outside double quotes, then the quotes are removed, so
        // a comma inside a quoted value stays part of that value.
        String[] fields = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i].replaceAll("\"", "");
        }
        // The split array is passed straight in, so directive codes inside fields gain their A to
        // E suffixes here, before the lookups below.
        Map<String, SourceCode> certValues = convertSourceCodesFromString(fields);
        Employee emp = new Employee();
        // Each converted employee starts with this status whatever the record holds.
        emp.setStatus("NOT VERIFIED");
        // Codes absent from the record reach these setters as empty strings from getValue.
        emp.setNatureOfPerson3020(getValue(certValues, "3020"));
        emp.setSurnameOrTradingName3030(getValue(certValues, "3030"));
        emp.setFirstTwoNames3040(getValue(certValues, "3040"));
        emp.setInitials3050(getValue(certValues, "3050"));
        emp.setIdentityNumber3060(getValue(certValues, "3060"));
        emp.setPassportNumber3070(getValue(certValues, "3070"));
        emp.setCountryOfIssue3075(getValue(certValues, "3075"));
        emp.setAlternateIdentificationType3065(getValue(certValues, "3065"));
        emp.setAlternateIdentificationNumber3066(getValue(certValues, "3066"));
        emp.setDateOfBirth3080(getValue(certValues, "3080"));
        emp.setIncomeTaxReferenceNumber3100(getValue(certValues, "3100"));
        emp.setEmail3125(getValue(certValues, "3125"));
        emp.setHomeTelNo3135(getValue(certValues, "3135"));
        emp.setBusTelNo3136(getValue(certValues, "3136"));
        emp.setFaxNo3137(getValue(certValues, "3137"));
        emp.setCellNo3138(getValue(certValues, "3138"));
        emp.setEmployeeNumber3160(getValue(certValues, "3160"));
        emp.setResAddUnitNumber3211(getValue(certValues, "3211"));
        emp.setResAddComplex3212(getValue(certValues, "3212"));
        emp.setResAddStreetNumber3213(getValue(certValues, "3213"));
        emp.setResAddStreetOrNameOfFarm3214(getValue(certValues, "3214"));
        emp.setResAddSuburbDistrict3215(getValue(certValues, "3215"));
        emp.setResAddCityTown3216(getValue(certValues, "3216"));
        emp.setResAddPostalCode3217(getValue(certValues, "3217"));
        emp.setResAddCountryCode3285(getValue(certValues, "3285"));
        emp.setCareOfAddressIND3279(getValue(certValues, "3279"));
        emp.setCareOfIntermediary3283(getValue(certValues, "3283"));
        emp.setPostalAddStructureInd3288(getValue(certValues, "3288"));
        emp.setPoBoxOrPrivateBagInd3249(getValue(certValues, "3249"));
        emp.setOtherPOSpecialService3280(getValue(certValues, "3280"));
        emp.setPostalAddNumber3262(getValue(certValues, "3262"));
        emp.setPostAddPostalAgencyOrSubUnit3251(getValue(certValues, "3251"));
        emp.setPostAddPostOffice3253(getValue(certValues, "3253"));
        emp.setPostAddPostalCode3254(getValue(certValues, "3254"));
        emp.setPostAddCountryCode3286(getValue(certValues, "3286"));
        emp.setPostAddUnitNumber3255(getValue(certValues, "3255"));
        emp.setPostAddComplex3256(getValue(certValues, "3256"));
        emp.setPostAddStreetNumber3257(getValue(certValues, "3257"));
        emp.setPostAddStreetOrNameOfFarm3258(getValue(certValues, "3258"));
        emp.setPostAddSuburbDistrict3259(getValue(certValues, "3259"));
        emp.setPostAddCityTown3260(getValue(certValues, "3260"));
        emp.setPostAddPostalCode3261(getValue(certValues, "3261"));
        emp.setPostAddCountryCode3287(getValue(certValues, "3287"));
        emp.setPostAddLine1_3289(getValue(certValues, "3289"));
        emp.setPostAddLine2_3290(getValue(certValues, "3290"));
        emp.setPostAddLine3_3291(getValue(certValues, "3291"));
        emp.setPostAddLine4_3292(getValue(certValues, "3292"));
        emp.setPostAddPostalCode3293(getValue(certValues, "3293"));
        emp.setPostAddCountryCode3294(getValue(certValues, "3294"));
        emp.setBankAccountType3240(getValue(certValues, "3240"));
        emp.setBankAccountNumber3241(getValue(certValues, "3241"));
        emp.setBankBranchNumber3242(getValue(certValues, "3242"));

        Certificate cert = new Certificate();
        cert.setCertificateNumber3010(getValue(certValues, "3010"));
        cert.setTypeOfCertificate3015(getValue(certValues, "3015"));
        cert.setYearOfAssessment3025(getValue(certValues, "3025"));
        cert.setEmploymentTaxIncentiveInd3026(getValue(certValues, "3026"));
        cert.setSic7Code3263(getValue(certValues, "3263"));
        cert.setSezCode3264(getValue(certValues, "3264"));
        cert.setTaxPeriodStartDate3170(getValue(certValues, "3170"));
        cert.setTaxPeriodEndDate3180(getValue(certValues, "3180"));
        cert.setEtiEmploymentDate3190(getValue(certValues, "3190"));
        cert.setVoluntaryOverDeduction3195(getValue(certValues, "3195"));
        cert.setPayPeriodsInYoA3200(getValue(certValues, "3200"));
        cert.setPayPeriodsWorked3210(getValue(certValues, "3210"));
        cert.setFixedRateTaxationInd3220(getValue(certValues, "3220"));

        // Only the A group creates the list. A B key can only be made after an A key, because
        // suffixes are handed out in order, so the later groups find the list already there. Each
        // group takes its number, type, date, source code and amount from keys with the same
        // letter.
        if (getValue(certValues, "3230A") != "") {
            if (cert.getDirectiveNumbers() == null) {
                cert.setDirectiveNumbers(new ArrayList<>());
            }

            DirectiveNumber dirnum = new DirectiveNumber();
            dirnum.setDirectiveNumber3230(getValue(certValues, "3230A"));
            dirnum.setDirectiveType3234(getValue(certValues, "3234A"));
            dirnum.setIssuedDate3231(getValue(certValues, "3231A"));
            dirnum.setIncomeSourcecode3232(getValue(certValues, "3232A"));
            dirnum.setAmount3233(getValue(certValues, "3233A"));
            cert.getDirectiveNumbers().add(dirnum);
        }
        
        if (getValue(certValues, "3230B") != "") {
            DirectiveNumber dirnum = new DirectiveNumber();
            dirnum.setDirectiveNumber3230(getValue(certValues, "3230B"));
            dirnum.setDirectiveType3234(getValue(certValues, "3234B"));
            dirnum.setIssuedDate3231(getValue(certValues, "3231B"));
            dirnum.setIncomeSourcecode3232(getValue(certValues, "3232B"));
            dirnum.setAmount3233(getValue(certValues, "3233B"));
            cert.getDirectiveNumbers().add(dirnum);
        }

        if (getValue(certValues, "3230C") != "") {
            DirectiveNumber dirnum = new DirectiveNumber();
            dirnum.setDirectiveNumber3230(getValue(certValues, "3230C"));
            dirnum.setDirectiveType3234(getValue(certValues, "3234C"));
            dirnum.setIssuedDate3231(getValue(certValues, "3231C"));
            dirnum.setIncomeSourcecode3232(getValue(certValues, "3232C"));
            dirnum.setAmount3233(getValue(certValues, "3233C"));
            cert.getDirectiveNumbers().add(dirnum);            
        }

        if (getValue(certValues, "3230D") != "") {
            DirectiveNumber dirnum = new DirectiveNumber();
            dirnum.setDirectiveNumber3230(getValue(certValues, "3230D"));
            dirnum.setDirectiveType3234(getValue(certValues, "3234D"));
            dirnum.setIssuedDate3231(getValue(certValues, "3231D"));
            dirnum.setIncomeSourcecode3232(getValue(certValues, "3232D"));
            dirnum.setAmount3233(getValue(certValues, "3233D"));
            cert.getDirectiveNumbers().add(dirnum);            
        }
        
        if (getValue(certValues, "3230E") != "") {
            DirectiveNumber dirnum = new DirectiveNumber();
            dirnum.setDirectiveNumber3230(getValue(certValues, "3230E"));
            dirnum.setDirectiveType3234(getValue(certValues, "3234E"));        
            dirnum.setIssuedDate3231(getValue(certValues, "3231E"));
            dirnum.setIncomeSourcecode3232(getValue(certValues, "3232E"));
            dirnum.setAmount3233(getValue(certValues, "3233E"));
            cert.getDirectiveNumbers().add(dirnum);            
        }
        
        // Makes sure the list exists before the loop below adds to it.
        if (cert.getSourceCodes() == null) {
            cert.setSourceCodes(new ArrayList<>());
        }
        
        // add all other source codes between 3600 and 7000 to the certificate
        for (Map.Entry<String, SourceCode> entry : certValues.entrySet()) {
            try {
                // Suffixed directive keys such as 3230A fail to parse and are skipped, like any
                // other non-numeric key. The bounds are exclusive, so 3600 and 7000 themselves are
                // not added, and entries are added in HashMap iteration order, not code order.
                int keyValue = Integer.parseInt(entry.getKey());
                if (keyValue > 3600 && keyValue < 7000) {
                    cert.getSourceCodes().add(entry.getValue());
                }
            } catch (Exception e) {
                // do nothing as the key value is to be ignored
            }
        }
        
        // The one certificate built from this record is appended to the employee's certificate
        // list.
        emp.getCertificates().add(cert);
        return emp;
    }

    /**
     * Looks the code up twice. A missing key gives the "" literal rather than null, and the
     * directive checks in convertToEmployee compare against that literal.
     */
    public static String getValue(Map<String, SourceCode> certValues, String code) {
        if (certValues.get(code) == null) {
            return "";
        }

        return certValues.get(code).getValue();
    }    
    
    /**
     * True for null and for every string except exactly "undefined"; the comparison is
     * case-sensitive.
     */
    public static boolean isValidDB(String name) {
        return name != null ? !name.equals("undefined") : true;
    }
    
}
