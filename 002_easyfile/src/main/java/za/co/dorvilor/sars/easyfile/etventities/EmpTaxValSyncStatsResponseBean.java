/*
 * Holds a GenerisBean, the PAYE reference, a list of ETVFileBean entries, a batch size, and a
 * CertificateStats that carries a min ID, a max ID and a count. The constructor creates fileBeans
 * as an empty list, while every other field stays null or 0 until its setter is called.
 */
package za.co.dorvilor.sars.easyfile.etventities;

import java.util.ArrayList;
import java.util.List;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class EmpTaxValSyncStatsResponseBean {
    private GenerisBean        generisBean;
    private String             payeRefNo;
    private List<ETVFileBean>   fileBeans;
    /**
     * Primitive int, so it reads 0 if it is never set.
     */
    private int                 batchSize;
    /**
     * Stays null until setCertificateStats is called, unlike fileBeans, which starts as an empty
     * list.
     */
    private CertificateStats    certificateStats;

    public EmpTaxValSyncStatsResponseBean() {
        fileBeans = new ArrayList<ETVFileBean>();
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public void setFileBeans(List<ETVFileBean> fileBeans) {
        this.fileBeans = fileBeans;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setCertificateStats(CertificateStats certificateStats) {
        this.certificateStats = certificateStats;
    }

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public List<ETVFileBean> getFileBeans() {
        return fileBeans;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public CertificateStats getCertificateStats() {
        return certificateStats;
    }
}
