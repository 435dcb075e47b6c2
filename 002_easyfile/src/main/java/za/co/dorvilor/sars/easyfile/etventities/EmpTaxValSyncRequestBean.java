/*
 * Carries a PAYE reference, a list of file IDs, a certificate start ID and a request size. toJSON
 * assembles these four fields into a JSON object string through JSONUtil.addNotExist.
 */
package za.co.dorvilor.sars.easyfile.etventities;

import java.util.ArrayList;
import java.util.List;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class EmpTaxValSyncRequestBean {
    private String       payeRefNo;
    private List<String> fileIDs;
    private long         certificateStartID;
    private int          requestSize;

    /**
     * Starts fileIDs as an empty list, so getFileIDs().add works before any setter is called.
     */
    public EmpTaxValSyncRequestBean() {
        fileIDs = new ArrayList<>();
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public List<String> getFileIDs() {
        return fileIDs;
    }

    /**
     * Stores the reference it is given, so later changes to the passed list show through this
     * bean.
     */
    public void setFileIDs(List<String> fileIDs) {
        this.fileIDs = fileIDs;
    }

    public long getCertificateStartID() {
        return certificateStartID;
    }

    public void setCertificateStartID(long certificateStartID) {
        this.certificateStartID = certificateStartID;
    }

    public int getRequestSize() {
        return requestSize;
    }

    public void setRequestSize(int requestSize) {
        this.requestSize = requestSize;
    }

    /**
     * Wraps four addNotExist calls in braces, in field order. An unset start ID or request size is
     * passed as 0.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        JSONUtil.addNotExist(ret, payeRefNo,          "payeRefNo");
        JSONUtil.addNotExist(ret, fileIDs,            "fileIDs");
        JSONUtil.addNotExist(ret, certificateStartID, "certificateStartID");
        JSONUtil.addNotExist(ret, requestSize,        "requestSize");
        ret.append("}");
        return ret.toString();
    }
}
