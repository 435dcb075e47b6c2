/*
 * Collects one cancellation entry from loosely typed values. Each setter takes an Object, ignores
 * null, and converts anything else through toString. The three amounts are then parsed as floats
 * and the status as an int, while every other value is kept as text. The getters return the
 * converted values.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

public class AA88CancellationBean {

    private String date;
    private float value;
    private String reason;
    private String transactionNumber;
    private int ita88Status;

    private String issueDate;
    private String startDate;
    private float monthlyIssue;
    private String prn;
    private float defaultPaidAmount;


    /**
     * A null argument leaves the field as it was, so calling a setter with null never clears an
     * earlier value. A non-null value, such as a java.util.Date, is kept in its toString form.
     */
    public void setDate(Object date) {
        if(date != null){
            this.date = date.toString();
        }
    }

    /**
     * Float.parseFloat trims surrounding spaces and accepts forms such as "12.50" or "1e3".
     * Anything else, such as "R12" or an empty string, throws NumberFormatException to the caller
     * and leaves the field unchanged.
     */
    public void setValue(Object value) {
        if(value != null){
            this.value = Float.parseFloat(value.toString());
        }
    }

    public void setReason(Object reason) {
        if(reason != null){
            this.reason = reason.toString();
        }
    }

    public void setTransactionNumber(Object transactionNumber) {
        if(transactionNumber != null){
            this.transactionNumber = transactionNumber.toString();
        }
    }

    /**
     * Integer.parseInt accepts only whole-number text, so "1" gives 1. A Double 1.0 becomes "1.0"
     * and throws NumberFormatException, and so does " 1" with a leading space.
     */
    public void setIta88Status(Object ita88Status) {
        if(ita88Status != null){
            this.ita88Status = Integer.parseInt(ita88Status.toString());
        }
    }

    public void setIssueDate(Object issueDate) {
        if(issueDate != null){
            this.issueDate = issueDate.toString();
        }
    }

    public void setStartDate(Object startDate) {
        if(startDate != null){
            this.startDate = startDate.toString();
        }
    }

    public void setMonthlyIssue(Object monthlyIssue) {
        if(monthlyIssue != null){
            this.monthlyIssue = Float.parseFloat(monthlyIssue.toString());
        }
    }

    public void setPrn(Object prn) {
        if(prn != null){
            this.prn = prn.toString();
        }
    }

    public void setDefaultPaidAmount(Object defaultPaidAmount) {
        if(defaultPaidAmount != null){
            this.defaultPaidAmount = Float.parseFloat(defaultPaidAmount.toString());
        }
    }

    public String getDate(){
        return date;
    }

    public float getValue(){
        return value;
    }

    public String getReason(){
        return reason;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public int getIta88Status() {
        return ita88Status;
    }

    public String getIssueDate(){
        return issueDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public float getMonthlyIssue() {
        return monthlyIssue;
    }

    public String getPrn() {
        return prn;
    }

    public float getDefaultPaidAmount() {
        return defaultPaidAmount;
    }
}
