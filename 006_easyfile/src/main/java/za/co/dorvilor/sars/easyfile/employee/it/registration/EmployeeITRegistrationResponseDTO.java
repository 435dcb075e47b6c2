/*
 * Mutable holder for the outcome of a registration call: a status, a list of messages, a tax
 * reference number, a registration status, an integer indicator and a sync count. The constructors
 * set only the status and, optionally, the messages; every other field is filled through setters.
 */
package za.co.dorvilor.sars.easyfile.employee.it.registration;

import java.util.ArrayList;
import java.util.List;

public class EmployeeITRegistrationResponseDTO {

    /**
     * Starts as an empty list, so the no-argument and status-only constructors never hand out null
     * here. The two-argument constructor and setMessages replace it with the caller's list as
     * given, which may be null.
     */
    private List<String> messages = new ArrayList<>();
    /**
     * status and taxReferenceNumber are public, so they can be written directly as well as through
     * their setters.
     */
    public String status;
    public String taxReferenceNumber;
    private String registrationStatus;
    /**
     * regInd and syncCount stay 0 until they are set.
     */
    private int regInd;
    private int syncCount;

    public  EmployeeITRegistrationResponseDTO(){

    }
    public  EmployeeITRegistrationResponseDTO(String status){
        this.status = status;
    }
    public  EmployeeITRegistrationResponseDTO(String status, List<String> messages){
        this.messages = messages;
        this.status = status;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getStatus() {
        return status;
    }

    public String getTaxReferenceNumber() {
        return taxReferenceNumber;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public int getRegInd() {
        return regInd;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaxReferenceNumber(String taxReferenceNumber) {
        this.taxReferenceNumber = taxReferenceNumber;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public void setRegInd(int regInd) {
        this.regInd = regInd;
    }

    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }
}
