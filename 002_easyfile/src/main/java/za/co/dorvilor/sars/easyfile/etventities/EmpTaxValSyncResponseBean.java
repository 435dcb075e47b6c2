/*
 * Holds a GenerisBean, the PAYE reference and a list of ETVRecordBean records. The constructor
 * starts records as an empty list, so getRecords returns null only after setRecords(null).
 */
package za.co.dorvilor.sars.easyfile.etventities;

import java.util.ArrayList;
import java.util.List;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class EmpTaxValSyncResponseBean {
    private GenerisBean        generisBean;
    private String             payeRefNo;
    private List<ETVRecordBean> records;

    public EmpTaxValSyncResponseBean() {
        records = new ArrayList<ETVRecordBean>();
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    /**
     * Stores the given list directly, so the caller and this bean share the same list.
     */
    public void setRecords(List<ETVRecordBean> records) {
        this.records = records;
    }

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public List<ETVRecordBean> getRecords() {
        return records;
    }
}
