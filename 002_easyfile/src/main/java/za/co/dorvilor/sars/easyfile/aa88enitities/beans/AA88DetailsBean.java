/*
 * Collects the details of one item from loosely typed values. Each Object setter skips null and
 * converts anything else through toString. Dates, references, tax type and defaultPaidAmount are
 * kept as text, the status is parsed as an int, and the monthly deduction and amount due are
 * parsed and then rounded to cents. paySelected and the list of AA88CancellationBean entries are
 * set directly, and the getters return the stored values.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.text.DecimalFormat;
import java.util.List;

public class AA88DetailsBean {

    private static final DecimalFormat dfZero = new DecimalFormat("0.00");
    private String transactionID;
    private String issueDate;
    private String startDate;
    private String endDate;
    private String payRefNum;
    private String taxType;
    private String defaultPaidAmount;
    private boolean paySelected;
    private int ita88Status;
    private float monthlyDeduction;
    private float amountDue;

    private List<AA88CancellationBean> cancellationDetails;

    /**
     * Like the other Object setters here, a null argument leaves the earlier value in place
     * instead of clearing it.
     */
    public void setTransactionID(Object transactionID) {
        if(transactionID != null){
            this.transactionID = transactionID.toString();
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

    public void setEndDate(Object endtDate) {
        if(endtDate != null){
            this.endDate = endtDate.toString();
        }
    }


    public void setPayRefNum(Object payRefNum) {
        if(payRefNum != null){
            this.payRefNum = payRefNum.toString();
        }
    }

    public void setTaxType(Object taxType) {
        if(taxType != null){
            this.taxType = taxType.toString();
        }
    }

    /**
     * Integer.parseInt accepts only whole-number text, so "2" gives 2, while "2.0" or " 2" throw
     * NumberFormatException to the caller.
     */
    public void setIta88Status(Object ita88Status) {
        if(ita88Status != null){
            this.ita88Status = Integer.parseInt(ita88Status.toString());
        }
    }

    public void setMonthlyDeduction(Object monthlyDeduction) {
        if(monthlyDeduction != null){
            // rounded to two decimal places
            this.monthlyDeduction = Float.parseFloat(monthlyDeduction.toString());
            // For example, "123.456" parses to 123.456, times 100 is 12345.6, and Math.round gives
            // the int 12346. The cast comes before the division, so dividing by 100 is float
            // division and gives 123.46; without the cast, 12346 / 100 would be integer division
            // and give 123. Math.round on a float returns an int, so a product above
            // Integer.MAX_VALUE is clamped, which caps the result at about 21474836.
            this.monthlyDeduction = (float) Math.round(this.monthlyDeduction * 100) / 100;
        }
    }

    public void setAmountDue(Object amountDue) {
        if(amountDue != null){
            // rounded to two decimal places
            this.amountDue = Float.parseFloat(amountDue.toString());
            // Uses the same rounding as monthlyDeduction. Negative halves round up toward positive
            // infinity: -0.125 times 100 is -12.5, which rounds to -12 and gives -0.12.
            this.amountDue = (float) Math.round(this.amountDue * 100) / 100;
        }
    }

    /**
     * Unlike the other amounts, this one stays as text, with no parsing or rounding.
     */
    public void setDefaultPaidAmount(Object defaultPaidAmount) {
        if(defaultPaidAmount != null){
            this.defaultPaidAmount = defaultPaidAmount.toString();
        }
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPayRefNum() {
        return payRefNum;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getDefaultPaidAmount() {
        return defaultPaidAmount;
    }

    public boolean isPaySelected() {
        return paySelected;
    }

    public int getIta88Status() {
        return ita88Status;
    }

    public float getMonthlyDeduction() {
        return monthlyDeduction;
    }

    public float getAmountDue() {
        return amountDue;
    }

    public List<AA88CancellationBean> getCancellationDetails() {
        return cancellationDetails;
    }

    public void setPaySelected(boolean paySelected) {
        this.paySelected = paySelected;
    }

    /**
     * Stores the given list itself, so later changes to it show through getCancellationDetails. A
     * null list is stored as null.
     */
    public void setCancellationDetails(List<AA88CancellationBean> cancellationDetails) {
        this.cancellationDetails = cancellationDetails;
    }
}
