/*
 * Groups the penalty and interest amounts for three categories, sdl, uif and paye, as six
 * independent strings, with no totals and no parsing. EmployerReconciliationManagementResponseBean
 * keeps a list of these.
 */
package za.co.dorvilor.sars.easyfile.payeentities;

public class EmployerPenaltiesAndInterestBean {

    /**
     * Each category has one penalty field and one interest field, and all six fields stay null
     * until set.
     */
    private String sdlPenaltyAmount;
    private String sdlInterestAmount;
    private String uifInterestAmount;
    private String uifPenaltyAmount;
    private String payePenaltyAmount;
    private String payeInterestAmount;

    public String getSdlPenaltyAmount() {
        return sdlPenaltyAmount;
    }

    public void setSdlPenaltyAmount(String sdlPenaltyAmount) {
        this.sdlPenaltyAmount = sdlPenaltyAmount;
    }

    public String getSdlInterestAmount() {
        return sdlInterestAmount;
    }

    public void setSdlInterestAmount(String sdlInterestAmount) {
        this.sdlInterestAmount = sdlInterestAmount;
    }

    public String getUifInterestAmount() {
        return uifInterestAmount;
    }

    public void setUifInterestAmount(String uifInterestAmount) {
        this.uifInterestAmount = uifInterestAmount;
    }

    public String getUifPenaltyAmount() {
        return uifPenaltyAmount;
    }

    public void setUifPenaltyAmount(String uifPenaltyAmount) {
        this.uifPenaltyAmount = uifPenaltyAmount;
    }

    public String getPayePenaltyAmount() {
        return payePenaltyAmount;
    }

    public void setPayePenaltyAmount(String payePenaltyAmount) {
        this.payePenaltyAmount = payePenaltyAmount;
    }

    public String getPayeInterestAmount() {
        return payeInterestAmount;
    }

    public void setPayeInterestAmount(String payeInterestAmount) {
        this.payeInterestAmount = payeInterestAmount;
    }

    /**
     * Fields print in declaration order, which is not paired the same way for every category: sdl
     * shows penalty then interest, uif shows interest then penalty, and paye shows penalty then
     * interest. An unset field prints as 'null'.
     */
    @Override
    public String toString() {
        return "EmployerPenaltiesAndInterestBean{" +
                "sdlPenaltyAmount='" + sdlPenaltyAmount + '\'' +
                ", sdlInterestAmount='" + sdlInterestAmount + '\'' +
                ", uifInterestAmount='" + uifInterestAmount + '\'' +
                ", uifPenaltyAmount='" + uifPenaltyAmount + '\'' +
                ", payePenaltyAmount='" + payePenaltyAmount + '\'' +
                ", payeInterestAmount='" + payeInterestAmount + '\'' +
                '}';
    }
}
