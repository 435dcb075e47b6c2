/*
 * Submission states, each with a fixed readable label from getStatus; the field is final, so
 * unlike AlternativeIdTypes the label cannot change at runtime.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

public enum CompanyPAYEBeanStatus {
    SENT_PROCESSED("Submission Sent, Processed"),
    SENT_FAILED_TO_PROCESS("Submission Sent, Failed to Process"),
    SENT_FAILED_TO_PROCESS_NO_RESPONSE("Submission Sent, Failed to Process, No Response"),
    SUBMISSION_IN_PROGRESS("Submission in Progress");

    private final String status;

    CompanyPAYEBeanStatus (String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }
}
