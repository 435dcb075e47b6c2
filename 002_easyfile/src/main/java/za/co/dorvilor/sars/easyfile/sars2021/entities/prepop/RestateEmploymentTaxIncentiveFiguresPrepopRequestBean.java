/*
 * Holds the request operation, tax reference and period for a figures request and renders them as
 * a JSON object string. The fields come from the three-argument constructor or from the setters,
 * and they must be in place before toJSON is called.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class RestateEmploymentTaxIncentiveFiguresPrepopRequestBean {
    private String requestOperation;
    private String taxRefNo;
    private String period;

    public RestateEmploymentTaxIncentiveFiguresPrepopRequestBean() {
    }

    public RestateEmploymentTaxIncentiveFiguresPrepopRequestBean(String requestOperation, String taxRefNo, String period) {
        this.requestOperation = requestOperation;
        this.taxRefNo = taxRefNo;
        this.period = period;
    }

    public String getRequestOperation() {
        return requestOperation;
    }

    public void setRequestOperation(String requestOperation) {
        this.requestOperation = requestOperation;
    }

    public String getTaxRefNo() {
        return taxRefNo;
    }

    public void setTaxRefNo(String taxRefNo) {
        this.taxRefNo = taxRefNo;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * Writes the braces itself and passes each field with its literal key to JSONUtil.addNotExist,
     * in the order requestOperation, taxRefNo, period. Separators, null handling and escaping are
     * left to JSONUtil.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        JSONUtil.addNotExist(ret, this.requestOperation, "requestOperation");
        JSONUtil.addNotExist(ret, this.taxRefNo, "taxRefNo");
        JSONUtil.addNotExist(ret, this.period, "period");
        ret.append("}");
        return ret.toString();
    }


}
