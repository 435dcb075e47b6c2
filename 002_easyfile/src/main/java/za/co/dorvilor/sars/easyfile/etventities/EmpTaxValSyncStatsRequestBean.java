/*
 * Pairs a PAYE reference with a certificate start ID, set either through the constructor or
 * through the setters.
 */
package za.co.dorvilor.sars.easyfile.etventities;

public class EmpTaxValSyncStatsRequestBean {
    private String payeRefNo;
    private long    certificateStartID;

    public EmpTaxValSyncStatsRequestBean() {
    }

    public EmpTaxValSyncStatsRequestBean(String payeRefNo, long certificateStartID) {
        this.payeRefNo = payeRefNo;
        this.certificateStartID = certificateStartID;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public long getCertificateStartID() {
        return certificateStartID;
    }

    public void setCertificateStartID(long certificateStartID) {
        this.certificateStartID = certificateStartID;
    }

    public String toJSON() {
        // Builds the text by string concatenation rather than through JSONUtil, with single-quoted
        // keys. For example, payeRefNo "X1" with start ID 5 gives {'payeRefNo':'X1',
        // 'certificateStartID':5}. A null payeRefNo appears as the text null inside the quotes.
        return "{'payeRefNo':'"+ payeRefNo + "', 'certificateStartID':"+ certificateStartID +"}";
    }
}
