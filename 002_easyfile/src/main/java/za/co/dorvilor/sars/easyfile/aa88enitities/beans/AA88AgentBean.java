/*
 * Holds one agent record as a kind of AA88ResponseBean: agent type, PAYE reference, registered and
 * trading names, four address lines, postal code, tax year and transaction date. Values arrive
 * through the setters. Only the tax year arrives as text and is parsed here; a bad value is
 * reported through the inherited setError instead of throwing. toString and toJSON render the same
 * fields for logging and for JSON output, and neither includes id.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.Date;
import java.util.regex.Pattern;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class AA88AgentBean extends AA88ResponseBean {
    private static final long serialVersionUID = -342953565163465669L;
    private static final Pattern PIPE = Pattern.compile("\\|");
    private static final int COLUMN_COUNT = 14;

    public static final String SECTION_ID = "THP|";

    private long id;
    private String agentType;
    private String payeRefNo;
    private String registeredName;
    private String tradingName;
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String addressLine4;
    private String postalCode;
    private int taxYear;
    private Date transactionDate;

    /**
     * Parses the text with Integer.parseInt, so "2024" gives 2024. Input such as "20x4", " 2024"
     * with a leading space, or null throws NumberFormatException. That exception is caught:
     * setError records "invalid TaxYear" and taxYear keeps its previous value, which is 0 if it
     * was never set.
     */
    public void setTaxYear(String taxYear) {
        try {
            this.taxYear = Integer.parseInt(taxYear);
        } catch (NumberFormatException nfe) {
            this.setError("invalid TaxYear");
        }
    }

    /**
     * Prefixes the simple class name, so the output starts "AA88AgentBean [agentType=". Null
     * fields print as null.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(AA88AgentBean.class.getSimpleName())
                .append(" [").append("agentType=").append(agentType)
                .append(", payeRefNo=").append(payeRefNo)
                .append(", registeredName=").append(registeredName)
                .append(", tradingName=").append(tradingName)
                .append(", addressLine1=").append(addressLine1)
                .append(", addressLine2=").append(addressLine2)
                .append(", addressLine3=").append(addressLine3)
                .append(", addressLine4=").append(addressLine4)
                .append(", postalCode=").append(postalCode)
                .append(", taxYear=").append(taxYear)
                .append(", transactionDate=").append(transactionDate).append("]").toString();
    }

    /**
     * Opens with "{ " and closes with "} ", each with a trailing space, and passes each field with
     * its key to JSONUtil.addNotExist in the same order as toString. taxYear goes in as an int and
     * transactionDate as a Date, so their text form depends on JSONUtil.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{ ");
        JSONUtil.addNotExist(ret, agentType, "agentType");
        JSONUtil.addNotExist(ret, payeRefNo, "payeRefNo");
        JSONUtil.addNotExist(ret, registeredName, "registeredName");
        JSONUtil.addNotExist(ret, tradingName, "tradingName");
        JSONUtil.addNotExist(ret, addressLine1, "addressLine1");
        JSONUtil.addNotExist(ret, addressLine2, "addressLine2");
        JSONUtil.addNotExist(ret, addressLine3, "addressLine3");
        JSONUtil.addNotExist(ret, addressLine4, "addressLine4");
        JSONUtil.addNotExist(ret, postalCode, "postalCode");
        JSONUtil.addNotExist(ret, taxYear, "taxYear");
        JSONUtil.addNotExist(ret, transactionDate, "transactionDate");
        ret.append("} ");
        return ret.toString();
    }

    public long getId() {
        return id;
    }

    public String getAgentType() {
        return agentType;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public String getRegisteredName() {
        return registeredName;
    }

    public String getTradingName() {
        return tradingName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public String getAddressLine4() {
        return addressLine4;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Reads 0 both when setTaxYear was never called and when its input failed to parse. Only the
     * error recorded through setError tells the two cases apart.
     */
    public int getTaxYear() {
        return taxYear;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public void setRegisteredName(String registeredName) {
        this.registeredName = registeredName;
    }

    public void setTradingName(String tradingName) {
        this.tradingName = tradingName;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public void setAddressLine4(String addressLine4) {
        this.addressLine4 = addressLine4;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show up in toString
     * and toJSON.
     */
    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

}
