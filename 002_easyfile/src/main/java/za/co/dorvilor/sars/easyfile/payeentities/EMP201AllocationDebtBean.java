/*
 * Holds one EMP201 debt allocation entry as plain strings: a period, a prn, a total, and separate
 * sdl, uif, paye, interest and penalty amounts, read and written only through getters and setters.
 * It is the element type of EmployerPaymentBean.getAllocations and of
 * EmployerReconciliationManagementResponseBean.getEmp201Declarations.
 */
package za.co.dorvilor.sars.easyfile.payeentities;

public class EMP201AllocationDebtBean {

    /**
     * Every amount is kept as text; nothing here parses it or checks that totalAmount equals the
     * sum of the other amounts.
     */
    private String sdlAmount;
    private String totalAmount;
    private String period;
    private String uifAmount;
    private String payeAmount;
    private String interestAmount;
    private String penaltyAmount;
    private String prn;

    public String getPrn() {
        return prn;
    }

    public void setPrn(String prn) {
        this.prn = prn;
    }

    public String getSdlAmount() {
        return sdlAmount;
    }

    public void setSdlAmount(String sdlAmount) {
        this.sdlAmount = sdlAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getUifAmount() {
        return uifAmount;
    }

    public void setUifAmount(String uifAmount) {
        this.uifAmount = uifAmount;
    }

    public String getPayeAmount() {
        return payeAmount;
    }

    public void setPayeAmount(String payeAmount) {
        this.payeAmount = payeAmount;
    }

    public String getInterestAmount() {
        return interestAmount;
    }

    public void setInterestAmount(String interestAmount) {
        this.interestAmount = interestAmount;
    }

    public String getPenaltyAmount() {
        return penaltyAmount;
    }

    public void setPenaltyAmount(String penaltyAmount) {
        this.penaltyAmount = penaltyAmount;
    }

    /**
     * Prints every field in single quotes, in a fixed order ending with prn; string concatenation
     * turns a null field into the text null, so an unset prn shows as prn='null'.
     */
    @Override
    public String toString() {
        return "EMP201AllocationDebtBean{" +
                "sdlAmount='" + sdlAmount + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", period='" + period + '\'' +
                ", uifAmount='" + uifAmount + '\'' +
                ", payeAmount='" + payeAmount + '\'' +
                ", interestAmount='" + interestAmount + '\'' +
                ", penaltyAmount='" + penaltyAmount + '\'' +
                ", prn='" + prn + '\'' +
                '}';
    }
}
