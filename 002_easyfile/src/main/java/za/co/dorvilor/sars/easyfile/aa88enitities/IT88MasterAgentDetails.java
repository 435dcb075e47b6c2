/*
 * JPA entity for one agent detail record per row, keyed by a generated id: a tax reference and
 * year, two names, up to four address lines, a postal code, a transaction date string and a beID.
 * Persistence fills it through the setters, and toJSON and toString render it for output. Strings
 * marked nullable=false must be set before insert or the database rejects the row; the other
 * strings may stay null. The primitive taxYear and beID can never be null, so the not-null rule
 * never rejects them.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

@Entity
public class IT88MasterAgentDetails {
    /**
     * Boxed Long, so it is null on a new object until the provider fills it after the identity
     * insert; toJSON can therefore receive a null id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Required column; it must be set with setTaxRefNum before the entity is persisted.
     */
    @Column(nullable = false)
    private String taxRefNum;
    /**
     * Primitive int, so a year that was never set is stored as 0 and is not rejected by the
     * not-null rule.
     */
    @Column(nullable = false)
    private int taxYear;
    /**
     * Optional, unlike agentTradingName below, which the database requires.
     */
    private String agentRegisteredName;
    @Column(nullable = false)
    private String agentTradingName;
    /**
     * Only the first address line and the postal code are required; lines two to four may be null.
     */
    @Column(nullable = false)
    private String agentAddressLine1;
    private String agentAddressLine2;
    private String agentAddressLine3;
    private String agentAddressLine4;
    @Column(nullable = false)
    private String agentPostalCode;
    /**
     * Kept as free text; no date format is parsed or checked here.
     */
    private String transactionDate;
    /**
     * Primitive long, so a beID that was never set is saved as 0 instead of failing the not-null
     * rule.
     */
    @Column(nullable = false)
    private long beID;

    /**
     * Puts the fields between braces in declaration order through JSONUtil.addNotExist. beID is
     * not passed, so it appears in toString but not in this output.
     */
    public String toJSON(){
        StringBuilder ret = new StringBuilder();
        ret.append("{");

        JSONUtil.addNotExist(ret, this.id, "id");
        JSONUtil.addNotExist(ret, this.taxRefNum, "taxRefNum");
        JSONUtil.addNotExist(ret, this.taxYear, "taxYear");
        JSONUtil.addNotExist(ret, this.agentRegisteredName, "agentRegisteredName");
        JSONUtil.addNotExist(ret, this.agentTradingName, "agentTradingName");
        JSONUtil.addNotExist(ret, this.agentAddressLine1, "agentAddressLine1");
        JSONUtil.addNotExist(ret, this.agentAddressLine2, "agentAddressLine2");
        JSONUtil.addNotExist(ret, this.agentAddressLine3, "agentAddressLine3");
        JSONUtil.addNotExist(ret, this.agentAddressLine4, "agentAddressLine4");
        JSONUtil.addNotExist(ret, this.agentPostalCode, "agentPostalCode");
        JSONUtil.addNotExist(ret, this.transactionDate, "transactionDate");

        ret.append("}");

        return ret.toString();
    }

    /**
     * Debug text that lists every field, including beID. String values are wrapped in single
     * quotes and nulls are printed as null.
     */
    @Override
    public String toString() {
        return "IT88MasterAgentDetails{" +
                "id=" + id +
                ", taxRefNum='" + taxRefNum + '\'' +
                ", taxYear=" + taxYear +
                ", agentRegisteredName='" + agentRegisteredName + '\'' +
                ", agentTradingName='" + agentTradingName + '\'' +
                ", agentAddressLine1='" + agentAddressLine1 + '\'' +
                ", agentAddressLine2='" + agentAddressLine2 + '\'' +
                ", agentAddressLine3='" + agentAddressLine3 + '\'' +
                ", agentAddressLine4='" + agentAddressLine4 + '\'' +
                ", agentPostalCode='" + agentPostalCode + '\'' +
                ", transactionDate='" + transactionDate + '\'' +
                ", beID=" + beID +
                '}';
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTaxRefNum(String taxRefNum) {
        this.taxRefNum = taxRefNum;
    }

    public void setTaxYear(int taxYear) {
        this.taxYear = taxYear;
    }

    public void setAgentRegisteredName(String agentRegisteredName) {
        this.agentRegisteredName = agentRegisteredName;
    }

    public void setAgentTradingName(String agentTradingName) {
        this.agentTradingName = agentTradingName;
    }

    public void setAgentAddressLine1(String agentAddressLine1) {
        this.agentAddressLine1 = agentAddressLine1;
    }

    public void setAgentAddressLine2(String agentAddressLine2) {
        this.agentAddressLine2 = agentAddressLine2;
    }

    public void setAgentAddressLine3(String agentAddressLine3) {
        this.agentAddressLine3 = agentAddressLine3;
    }

    public void setAgentAddressLine4(String agentAddressLine4) {
        this.agentAddressLine4 = agentAddressLine4;
    }

    public void setAgentPostalCode(String agentPostalCode) {
        this.agentPostalCode = agentPostalCode;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setBeID(long beID) {
        this.beID = beID;
    }

    public Long getId() {
        return id;
    }

    public String getTaxRefNum() {
        return taxRefNum;
    }

    public int getTaxYear() {
        return taxYear;
    }

    public String getAgentRegisteredName() {
        return agentRegisteredName;
    }

    public String getAgentTradingName() {
        return agentTradingName;
    }

    public String getAgentAddressLine1() {
        return agentAddressLine1;
    }

    public String getAgentAddressLine2() {
        return agentAddressLine2;
    }

    public String getAgentAddressLine3() {
        return agentAddressLine3;
    }

    public String getAgentAddressLine4() {
        return agentAddressLine4;
    }

    public String getAgentPostalCode() {
        return agentPostalCode;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public long getBeID() {
        return beID;
    }
}
