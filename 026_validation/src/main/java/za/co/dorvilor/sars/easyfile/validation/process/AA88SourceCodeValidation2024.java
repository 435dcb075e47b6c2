/*
 * Holds the code maps for the current employer record and AA88 transaction record, and runs field
 * rules against them. AA88FileValidator sets a map and then calls validateAllEmployerFields or
 * validateAA88Fields. Each rule reads its value with getValue or getEmpValue, passes it to
 * AttributeValidator.validate, sometimes adds its own errors, and returns the same ValidationBean
 * so the next rule adds to it. The three employer rules are inherited from
 * SourceCodeBasicValidation2022.
 */
package za.co.dorvilor.sars.easyfile.validation.process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import za.co.interfileps.paye.bean.SourceCode;
import za.co.interfileps.paye.process.SourceCodeBasicValidation2022;
import za.co.dorvilor.sars.easyfile.localStorage.util.ImportUtil;
import za.co.interfileps.paye.utils.Validator;
import za.co.ionize.paye.validators.AttributeValidator;
import za.co.ionize.paye.validators.ValDataTypeEnum;
import za.co.ionize.paye.validators.ValidationBean;

public class AA88SourceCodeValidation2024 extends SourceCodeBasicValidation2022 {
    
    /**
     * Set once per employer line by AA88FileValidator and read by getEmpValue; the setter stores
     * the caller's map itself.
     */
    private Map<String, SourceCode> employerCodes;

    /**
     * Replaced for each transaction line; every AA88 rule reads the current record through
     * getValue.
     */
    private Map<String, SourceCode> aa88SourceCodes;
    
    
    /**
     * A missing code gives an empty string. An unset map throws inside the try, is logged, and
     * also gives an empty string, so callers cannot tell the two cases apart. A present code
     * returns its stored value, which may be null.
     */
    public String getValue(String sourceCode){
        try{
            if(!aa88SourceCodes.containsKey(sourceCode)) return "";
            SourceCode sc = aa88SourceCodes.get(sourceCode);
            return sc.getValue();
        }
        catch(Exception e){
            Logger.getLogger(this.getClass().getName()).warning("getValue failed for value = "+ sourceCode);            
            return "";
        }
    }
   
   // For Employer Record Code ----------------------------
    public String getEmpValue(String empSourceCode){
        try{
            if(!employerCodes.containsKey(empSourceCode)) return "";
            SourceCode sc = employerCodes.get(empSourceCode);
            return sc.getValue();
        }
        catch(Exception e){
            Logger.getLogger(this.getClass().getName()).warning("getValue failed for value = "+ empSourceCode);
            return "";
        }
    }
    
    

    /**
     * Runs the inherited employer rules in order, passing the bean through each one.
     */
    public ValidationBean validateAllEmployerFields(ValidationBean valbean) {
        valbean = validateEmployerTradingOrOtherName2010(valbean);
        valbean = validatePAYEReferenceNumber2020(valbean);        
        valbean = validatePayrollSoftwareProvider2028(valbean);
   
        return valbean;
    }
    
    /**
     * All nine rules run even after one fails, so one record reports every bad field at once.
     */
    public ValidationBean validateAA88Fields(ValidationBean valbean) {
        valbean = validateAA88TransActionNumber3320(valbean);
        valbean = validateEmployeeNumber3160(valbean);
        valbean = validateAA88MontlyDeductions3324(valbean);
        valbean = validateAA88AmontDue3325(valbean);
        valbean = validateAA88CancelDate3330(valbean);
        valbean = validateAA88CancelValue3331(valbean);
        valbean = validateAA88PaidAmount3340(valbean);
        valbean = validateAA88OutcomeCode3350(valbean);
        valbean = validateAA88TransactionStatusCode3351(valbean);

        return valbean;
    }

    public ValidationBean validateAA88TransActionNumber3320(ValidationBean valbean){
        String transactionNumber =  getValue("3320");
        
         valbean = AttributeValidator.validate("AA88 Transaction Number", "3320", transactionNumber, valbean, true, null, null, ValDataTypeEnum.ALPHA_NUMERIC, null, 1, 10, null);
           
        return valbean;
    }
          
    public ValidationBean validateEmployeeNumber3160(ValidationBean valbean) {
        valbean = AttributeValidator.validate("Employee number (3160)", "3160", getValue("3160"), valbean, false, null, null, ValDataTypeEnum.FREE_TEXT, null, 0, 25, null);
        return valbean;
    }
    
    public ValidationBean validateAA88MontlyDeductions3324(ValidationBean valbean){
        String monthlyDeductions = getValue("3324");
        
            valbean = AttributeValidator.validate("AA88 Monthly Deduction", "3324", monthlyDeductions, valbean, false, null, null, ValDataTypeEnum.NUMERIC, ",", 0, 14, null);
            // The match result is only printed to standard output; it adds nothing to the bean.
            boolean isValid = monthlyDeductions.matches("[+-]?([0-9{11}]*[.])?[0-9{2}]+");
            System.out.println(isValid);
        
        return valbean;
    }
    
    public ValidationBean validateAA88AmontDue3325(ValidationBean valbean){
        String amountDue = getValue("3325");
        
            valbean = AttributeValidator.validate("Amount Due", "3325", amountDue, valbean, false, null, null, ValDataTypeEnum.NUMERIC, ",", 0, 14, null);
            boolean isValid = amountDue.matches("[+-]?([0-9{11}]*[.])?[0-9{2}]+");
            System.out.println(isValid);
        
        return valbean;
    }
    
    
    public ValidationBean validateAA88CancelDate3330(ValidationBean valbean){
        String cancelDate = getValue("3330");
        
         // The numeric and length checks run first, and the CCYYMMDD date check runs only on a
         // non-empty value. An absent date is therefore accepted, and a malformed one can get
         // errors from both checks.
         valbean = AttributeValidator.validate("AA88 Cancellation Date", "3330", cancelDate, valbean, false, null, null, ValDataTypeEnum.NUMERIC, null, 0, 8, null);
        
         if(ImportUtil.isNotNullAndNotEmpty(cancelDate) && !Validator.isDateCCYYMMDD(cancelDate))
        {
            valbean.addError("AA88 Cancellation Date Must be in the format CCYYMMDD '%s'.", cancelDate);
        }
        
        return valbean;
    }
  
    public ValidationBean validateAA88CancelValue3331(ValidationBean valbean){
        String cancelValue = getValue("3331");
        
            valbean = AttributeValidator.validate("Employer AA88 Cancel Value", "3331", cancelValue, valbean, false, null, null, ValDataTypeEnum.NUMERIC, ",", 0, 14, null);
            boolean isValid = cancelValue.matches("[+-]?([0-9{11}]*[.])?[0-9{2}]+");
            System.out.println(isValid);
        
        return valbean;
    }
     
     public ValidationBean validateAA88PaidAmount3340(ValidationBean valbean){
        String paidAmount = getValue("3340");
        
            valbean = AttributeValidator.validate("Employer AA88 Paid Amount", "3340", paidAmount, valbean, false, null, null, ValDataTypeEnum.NUMERIC, ",", 0, 14, null);
            boolean isValid = paidAmount.matches("[+-]?([0-9{11}]*[.])?[0-9{2}]+");
            System.out.println(isValid);
        
        return valbean;
    }  
       
   public ValidationBean validateAA88OutcomeCode3350(ValidationBean valbean) {
        String outcome = getValue("3350");
        String[] validCodes = {"01", "02", "05", "06", "08"};

        // Passes the mandatory flag and the allowed list to AttributeValidator and then checks
        // again itself, so an empty or unlisted value may get both AttributeValidator's errors and
        // the explicit ones below.
        valbean = AttributeValidator.validate("AA88 Outcome Code", "3350", outcome, valbean, true, validCodes, null, ValDataTypeEnum.NUMERIC, null, 2, 2, "AA88 Outcome Code is a mandatory field. Please provide valid 2 digit outcome code.");

        if (ImportUtil.isNullOrEmpty(outcome)) {
            valbean.addError("AA88 Outcome Code is a mandatory field and is not provided.");
        } else if (!Arrays.stream(validCodes).anyMatch(outcome::equals)) {
            valbean.addError("Invalid AA88 Outcome Code provided. Provided %s", outcome);
        }

        return valbean;
    }


    public ValidationBean validateAA88TransactionStatusCode3351(ValidationBean valbean) {
        String statusCode = getValue("3351");
        // Accepts each code with or without a leading zero, e.g. "2" and "02"; "3" is rejected.
        String[] validCodes = {"2", "4", "7", "9", "02", "04", "07", "09"};
        // Snapshot of the errors before this rule runs, so the removal below only touches messages
        // added by this rule's validate call.
        List<Object> earlierErrors = new ArrayList<Object>(valbean.getErrors());

        valbean = AttributeValidator.validate("AA88 Transaction Status Code", "3351", statusCode, valbean, false, validCodes, null, ValDataTypeEnum.NUMERIC, null, 1, 2, "Invalid AA88 Transaction Status Code provided. Only Transaction Status Code 02 is valid.");

        // getValue returns an empty string for a missing code, so an absent status skips this
        // check; the field is optional here.
        if (!statusCode.isEmpty() && !Arrays.stream(validCodes).anyMatch(statusCode::equals)) {
            valbean.addError("Invalid AA88 Transaction Status Code provided. Only Transaction Status Code 02 is valid. Provided %s", statusCode);

            // Removes any error containing "can only be one of" that the check above added, so the message added
            // above stands instead. This runs only when the value is present and not in the list.
            valbean.getErrors().removeIf(error -> !earlierErrors.contains(error) && error.getData().contains("can only be one of"));
        }

        return valbean;
    }


    
    public Map<String, SourceCode> getEmployerCodes() {
        return employerCodes;
    }

    public Map<String, SourceCode> getAa88SourceCodes() {
        return aa88SourceCodes;
    }

    /**
     * Replaces the employer map wholesale; it must be called before getEmpValue or the employer
     * rules run.
     */
    public void setEmployerCodes(Map<String, SourceCode> employerCodes) {
        this.employerCodes = employerCodes;
    }

    /**
     * Called for each transaction line before validateAA88Fields, so the rules see only that
     * line's codes.
     */
    public void setAa88SourceCodes(Map<String, SourceCode> aa88SourceCodes) {
        this.aa88SourceCodes = aa88SourceCodes;
    }
 
}
