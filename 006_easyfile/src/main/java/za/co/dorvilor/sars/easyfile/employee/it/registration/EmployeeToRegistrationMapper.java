/*
 * Turns employees into registration request beans, one per employee, by copying employee and
 * employer fields and adding fixed codes. map runs each employee through mapDto. mapDto fills the
 * header values, takes three addresses from the private helpers, and adds identity, banking, phone
 * and practitioner fields. Most string fields pass through checkNull, so blank text becomes null
 * in the request. Phone numbers are split into a three-character dial code and the remaining
 * digits. Every method is static and no state is shared.
 */
package za.co.dorvilor.sars.easyfile.employee.it.registration;

import java.util.List;
import java.util.logging.Logger;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

public class EmployeeToRegistrationMapper {

    /**
     * Stream.toList returns an unmodifiable list in the same order as employees, and every element
     * is built with the same employer.
     */
    public  static  List<ITRegistrationRequestBean> map(List<Employee> employees, Employer employer){
        return employees.stream()
                .map(employee -> mapDto(employee, employer))
                .toList();
    }
    public static  ITRegistrationRequestBean mapDto(Employee employee, Employer employer){
        ITRegistrationRequestBean itRegistrationRequestBean = new ITRegistrationRequestBean();

        // Copied without checkNull, so a blank PAYE reference stays blank instead of becoming
        // null.
        itRegistrationRequestBean.setPayeRefNo(employer.getPayeReferenceNumber2020());
        itRegistrationRequestBean.setLanguageInd("E");

        // Employer business address
        itRegistrationRequestBean.setEmployerBusinessAddress(mapBusinessAddress(employer));
        // Employee residential address
        itRegistrationRequestBean.setResidentialAddress(mapResidentialAddress(employee));
        // Employee postal address
        itRegistrationRequestBean.setPostalAddress(mapPostalAddress(employee));

        itRegistrationRequestBean.setTaxRefNo(checkNull(employee.getIncomeTaxReferenceNumber3100()));
        // The three name fields are copied raw and are not passed through checkNull.
        itRegistrationRequestBean.setInitialsSelf(employee.getInitials3050());
        itRegistrationRequestBean.setSurnameSelf(employee.getSurnameOrTradingName3030());
        itRegistrationRequestBean.setFirstNameSelf(employee.getFirstTwoNames3040());

         // Writes into the bean passed in rather than returning a new one.
         mapBankingDetails(itRegistrationRequestBean, employee);

        itRegistrationRequestBean.setDateOfBirthSelf(checkNull(employee.getDateOfBirth3080()));
        itRegistrationRequestBean.setIdNoSelf(checkNull(employee.getIdentityNumber3060()));
        // A passport number fills idOtherSelf here, but the alternate identification number at the
        // later check overwrites it, so the alternate number wins when both are present.
        if(StringUtils.isNotBlank(employee.getPassportNumber3070())){
            itRegistrationRequestBean.setIdOtherSelf(checkNull(employee.getPassportNumber3070()));
        }
        itRegistrationRequestBean.setProvInd("N");
        // The trailing space is part of the fixed value. The same holds for the user id set at the
        // end.
        itRegistrationRequestBean.setRegisteredDetailType("INDIV ");
        itRegistrationRequestBean.setRegOriginCode("27");
        if(StringUtils.isNotBlank(employee.getCellNo3138())){
            itRegistrationRequestBean.setCellphoneNoSelf(checkNull(employee.getCellNo3138()));
        }
        // The first three characters become the dial code and the rest the number; for example
        // "0115551234" gives dial code "011" and number "5551234". A value of three or fewer
        // characters sets neither field.
        if(StringUtils.isNotBlank(employee.getBusTelNo3136()) && employee.getBusTelNo3136().length()>3){
            itRegistrationRequestBean.setTelephoneWorkSelf(employee.getBusTelNo3136().substring(3));
            itRegistrationRequestBean.setDialCodeWorkSelf(employee.getBusTelNo3136().substring(0,3));
        }

        if(StringUtils.isNotBlank(employee.getHomeTelNo3135()) && employee.getHomeTelNo3135().length()>3) {
            itRegistrationRequestBean.setTelephoneHomeSelf(employee.getHomeTelNo3135().substring(3));
            itRegistrationRequestBean.setDialCodeHomeSelf(employee.getHomeTelNo3135().substring(0,3));
        }

        if(StringUtils.isNotBlank(employee.getAlternateIdentificationNumber3066())){
            itRegistrationRequestBean.setIdOtherSelf(checkNull(employee.getAlternateIdentificationNumber3066()));
        }
        itRegistrationRequestBean.setEmailAddress(checkNull(employee.getEmail3125()));


        // The registration number gets a "PR-" prefix only when it is longer than one character
        // and does not already start with it. For example "12345" becomes "PR-12345", while "7" or
        // "PR-12345" stay as they are.
        if(StringUtils.isNotBlank(employer.getRegistrationNumber())){
            itRegistrationRequestBean.setTaxPractitionerNo(employer.getRegistrationNumber());
            if(itRegistrationRequestBean.getTaxPractitionerNo().length()>1 ){
                if(!itRegistrationRequestBean.getTaxPractitionerNo().startsWith("PR-"))
                    itRegistrationRequestBean.setTaxPractitionerNo("PR-"+itRegistrationRequestBean.getTaxPractitionerNo());
            }
        }

        // The employer telephone takes priority, and the contact cell number is used only when it
        // is blank. The full number is stored first and is replaced by the part after the dial
        // code only when it is longer than three characters. A short number is therefore kept
        // whole with no dial code.
        if(StringUtils.isNotBlank(employer.getTelNumber())){
            itRegistrationRequestBean.setTelephoneTaxPractitioner(employer.getTelNumber());
            if(employer.getTelNumber().length()>3){
                itRegistrationRequestBean.setTelephoneTaxPractitioner(employer.getTelNumber().substring(3));
                itRegistrationRequestBean.setDialCodeTaxPractitioner(employer.getTelNumber().substring(0,3));
            }
        }else if(StringUtils.isNotBlank(employer.getContactPersonCellNo2040())){
            itRegistrationRequestBean.setTelephoneTaxPractitioner(employer.getContactPersonCellNo2040());
            if(employer.getContactPersonCellNo2040().length()>3){
                itRegistrationRequestBean.setTelephoneTaxPractitioner(employer.getContactPersonCellNo2040().substring(3));
                itRegistrationRequestBean.setDialCodeTaxPractitioner(employer.getContactPersonCellNo2040().substring(0,3));
            }
        }
        itRegistrationRequestBean.setUserId("ATP     ");

        return itRegistrationRequestBean;

    }

    /**
     * The account type must not be null, because matches and equals are called on it.
     */
    private static void mapBankingDetails(ITRegistrationRequestBean itRegistrationRequestBean, Employee employee) {

        itRegistrationRequestBean.setBankAccountType(employee.getBankAccountType3240());
        // matches("[7]") and matches("[0]") are true only for exactly "7" or "0". For those two
        // types the bank name, branch, account number and holder are left unset; any other type
        // copies all of them.
        if (!employee.getBankAccountType3240().matches("[7]") &&
                !employee.getBankAccountType3240().matches("[0]")) {

            //Bank Details
            itRegistrationRequestBean.setBankName(employee.getBankName3243());
            itRegistrationRequestBean.setBranchName(employee.getBankBranchName3244());
            itRegistrationRequestBean.setBankBranch(employee.getBankBranchNumber3242());
            itRegistrationRequestBean.setBankAccountNo(employee.getBankAccountNumber3241());
            itRegistrationRequestBean.setAccountHolder(employee.getBankAccountHolderName3245());
        }

        // No local bank indicator is Y for account types 7 and 0
        itRegistrationRequestBean.setNoLocalBankInd((employee.getBankAccountType3240().equals("7")) ? "Y" : (employee.getBankAccountType3240().equals("0")) ? "Y" : "N" );



    }

    /**
     * Every business address field passes through checkNull, so blank parts arrive as null.
     */
    private static PhysicalAddressBean mapBusinessAddress(Employer employer) {

        PhysicalAddressBean physicalAddressBean = new PhysicalAddressBean();
        physicalAddressBean.setCity(checkNull(employer.getPhysicalAddressCityTown2066()));
        physicalAddressBean.setComplexName(checkNull(employer.getPhysicalAddressComplex2062()));
        physicalAddressBean.setCountryCode(checkNull(employer.getPhysicalAddressCountryCode2081()));
        physicalAddressBean.setPostalCode(checkNull(employer.getPhysicalAddressPostalCode2080()));
        physicalAddressBean.setStreetName(checkNull(employer.getPhysicalAddressStreetOrNameOfFarm2064()));
        physicalAddressBean.setSuburb(checkNull(employer.getPhysicalAddressSuburbDistrict2065()));
        physicalAddressBean.setStreetNo(checkNull(employer.getPhysicalAddressStreetNumber2063()));
        physicalAddressBean.setUnitNo(checkNull(employer.getPhysicalAddressUnitNumber2061()));

        return   physicalAddressBean;
    }

    private static PhysicalAddressBean mapResidentialAddress(Employee employee) {

        PhysicalAddressBean physicalAddressBean = new PhysicalAddressBean();
        physicalAddressBean.setCity(checkNull(employee.getResAddCityTown3216()));
        physicalAddressBean.setComplexName(checkNull(employee.getResAddComplex3212()));
        // Unlike the other fields, the country code is copied without checkNull, so a blank value
        // stays blank.
        physicalAddressBean.setCountryCode(employee.getResAddCountryCode3285());
        physicalAddressBean.setPostalCode(checkNull(employee.getResAddPostalCode3217()));
        physicalAddressBean.setStreetName(checkNull(employee.getResAddStreetOrNameOfFarm3214()));
        physicalAddressBean.setSuburb(checkNull(employee.getResAddSuburbDistrict3215()));
        physicalAddressBean.setStreetNo(checkNull(employee.getResAddStreetNumber3213()));
        physicalAddressBean.setUnitNo(checkNull(employee.getResAddUnitNumber3211()));

        return   physicalAddressBean;
    }

    /**
     * The postal structure indicator drives the result and must not be null. "1" marks
     * same-as-above, "3" marks a street address with a nested street bean, and "2" and "4" take
     * the country and postal codes from different source fields. Any other value leaves those two
     * codes null.
     */
    private static PostalAddressBean mapPostalAddress(Employee employee) {

        PostalAddressBean postalAddressBean = new PostalAddressBean();
        // Logs the raw care-of indicator at INFO level on every call.
        Logger.getLogger(EmployeeToRegistrationMapper.class.getName()).info("Care of --> ****" + employee.getCareOfAddressIND3279());
        postalAddressBean.setCareOff(checkNull(employee.getCareOfAddressIND3279()));
        postalAddressBean.setCareOffIntermediary(checkNull(employee.getCareOfIntermediary3283()));
        postalAddressBean.setSameAsAbove(employee.getPostalAddStructureInd3288().equals("1"));
        postalAddressBean.setStreetAddress(employee.getPostalAddStructureInd3288().equals("3"));


        // For example, indicator "2" reads the codes from the 3286/3254 getters and "4" from the
        // 3294/3293 getters.
        if(employee.getPostalAddStructureInd3288().equals("2")){
            postalAddressBean.setCountryCode(checkNull(employee.getPostAddCountryCode3286()));
            postalAddressBean.setPostalCode(checkNull(employee.getPostAddPostalCode3254()));
        }else if(employee.getPostalAddStructureInd3288().equals("4")){
            postalAddressBean.setCountryCode(checkNull(employee.getPostAddCountryCode3294()));
            postalAddressBean.setPostalCode(checkNull(employee.getPostAddPostalCode3293()));
        }

        // These post office fields are copied whatever the structure indicator is.
        postalAddressBean.setPostalType(checkNull(employee.getPoBoxOrPrivateBagInd3249()));
        postalAddressBean.setPostOffice(checkNull(employee.getPostAddPostOffice3253()));
        postalAddressBean.setPostOfficeNo(checkNull(employee.getPostalAddNumber3262()));
        postalAddressBean.setOtherPostOfficeSpecialService(checkNull(employee.getOtherPOSpecialService3280()));

       // The nested street address is built only when the indicator was "3".
       if(postalAddressBean.isStreetAddress()){
            postalAddressBean.setStreetAddressBean(mapPostalStreetAddress(employee));
       }


        return   postalAddressBean;
    }
    /**
     * Same field-by-field copy as the residential address, but it reads the postal street getters
     * and applies checkNull to the country code as well.
     */
    private static PhysicalAddressBean mapPostalStreetAddress(Employee employee) {

        PhysicalAddressBean physicalAddressBean = new PhysicalAddressBean();
        physicalAddressBean.setCity(checkNull(employee.getPostAddCityTown3260()));
        physicalAddressBean.setComplexName(checkNull(employee.getPostAddComplex3256()));
        physicalAddressBean.setCountryCode(checkNull(employee.getPostAddCountryCode3287()));
        physicalAddressBean.setPostalCode(checkNull(employee.getPostAddPostalCode3261()));
        physicalAddressBean.setStreetName(checkNull(employee.getPostAddStreetOrNameOfFarm3258()));
        physicalAddressBean.setSuburb(checkNull(employee.getPostAddSuburbDistrict3259()));
        physicalAddressBean.setStreetNo(checkNull(employee.getPostAddStreetNumber3257()));
        physicalAddressBean.setUnitNo(checkNull(employee.getPostAddUnitNumber3255()));

        return   physicalAddressBean;
    }

    /**
     * Returns null for anything StringUtils.isBlank reports as blank and returns the value
     * unchanged otherwise.
     */
    private static   String checkNull(String value){
        return (StringUtils.isBlank(value))?null:value;
    }
}
