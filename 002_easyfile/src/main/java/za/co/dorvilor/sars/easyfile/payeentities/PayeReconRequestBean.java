/*
 * Holds the parameters of a paye reconciliation request as strings: a tax reference number, a
 * declaration period, a previous declaration period, a reconciliation from and to period, and a
 * tax year. Callers set the fields and then call toJSON to get them as a JSON object string.
 */
package za.co.dorvilor.sars.easyfile.payeentities;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class PayeReconRequestBean {

    /**
     * The JSON keys are separate string literals in toJSON, so renaming a field does not change
     * the output, and a key must be edited there to change it.
     */
    private String taxRefNo;
    private String reconciliationToPeriod;
    private String reconciliationFromPeriod;
    private String previousDeclarationPeriod;
    private String declarationPeriod;
    private String reconciliationTaxYear;

    public String getTaxRefNo() {
        return taxRefNo;
    }

    public void setTaxRefNo(String taxRefNo) {
        this.taxRefNo = taxRefNo;
    }

    public String getReconciliationToPeriod() {
        return reconciliationToPeriod;
    }

    public void setReconciliationToPeriod(String reconciliationToPeriod) {
        this.reconciliationToPeriod = reconciliationToPeriod;
    }

    public String getReconciliationFromPeriod() {
        return reconciliationFromPeriod;
    }

    public void setReconciliationFromPeriod(String reconciliationFromPeriod) {
        this.reconciliationFromPeriod = reconciliationFromPeriod;
    }

    public String getPreviousDeclarationPeriod() {
        return previousDeclarationPeriod;
    }

    public void setPreviousDeclarationPeriod(String previousDeclarationPeriod) {
        this.previousDeclarationPeriod = previousDeclarationPeriod;
    }

    public String getDeclarationPeriod() {
        return declarationPeriod;
    }

    public void setDeclarationPeriod(String declarationPeriod) {
        this.declarationPeriod = declarationPeriod;
    }

    public String getReconciliationTaxYear() {
        return reconciliationTaxYear;
    }

    public void setReconciliationTaxYear(String reconciliationTaxYear) {
        this.reconciliationTaxYear = reconciliationTaxYear;
    }

    /**
     * Writes the braces itself and passes each value with its key to JSONUtil.addNotExist in a
     * fixed order, from taxRefNo to reconciliationTaxYear. Whether a null or empty value is
     * written, and how entries are separated, is decided inside addNotExist.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        JSONUtil.addNotExist(ret, taxRefNo, "taxRefNo");
        JSONUtil.addNotExist(ret, reconciliationToPeriod, "reconciliationToPeriod");
        JSONUtil.addNotExist(ret, reconciliationFromPeriod, "reconciliationFromPeriod");
        JSONUtil.addNotExist(ret, previousDeclarationPeriod, "previousDeclarationPeriod");
        JSONUtil.addNotExist(ret, declarationPeriod, "declarationPeriod");
        JSONUtil.addNotExist(ret, reconciliationTaxYear, "reconciliationTaxYear");
        ret.append("}");
        return ret.toString();
    }

}
