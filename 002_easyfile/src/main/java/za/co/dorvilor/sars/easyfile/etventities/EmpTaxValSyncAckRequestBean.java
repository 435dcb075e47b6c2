/*
 * Carries a PAYE reference, a count, an acknowledgement type, a min/max ID range and a list of
 * file IDs. toJSON turns these into a JSON object string by passing each key and value to
 * JSONUtil.addNotExist. All state is set and read through plain accessors.
 */
package za.co.dorvilor.sars.easyfile.etventities;

import java.util.ArrayList;
import java.util.List;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class EmpTaxValSyncAckRequestBean {
    private String       payeRefNo;
    private int          count;
    private String       syncAckType;
    private long         minID;
    private long         maxID;
    /**
     * Starts as an empty list, so toJSON has a list to pass even if setFileIDs is never called.
     * setFileIDs(null) replaces it with null.
     */
    private List<String> fileIDs = new ArrayList<>();

    /**
     * Writes the six fields in a fixed order between braces. Separators, quoting and null handling
     * are left to JSONUtil.addNotExist. Primitive fields that were never set are passed as 0.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        JSONUtil.addNotExist(ret, payeRefNo,   "payeRefNo");
        JSONUtil.addNotExist(ret, count,       "count");
        JSONUtil.addNotExist(ret, syncAckType, "syncAckType");
        JSONUtil.addNotExist(ret, minID,       "minID");
        JSONUtil.addNotExist(ret, maxID,       "maxID");
        JSONUtil.addNotExist(ret, fileIDs,     "fileIDs");
        ret.append("}");
        return ret.toString();
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSyncAckType(String syncAckType) {
        this.syncAckType = syncAckType;
    }

    public void setMinID(long minID) {
        this.minID = minID;
    }

    public void setMaxID(long maxID) {
        this.maxID = maxID;
    }

    public void setFileIDs(List<String> fileIDs) {
        this.fileIDs = fileIDs;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public int getCount() {
        return count;
    }

    public String getSyncAckType() {
        return syncAckType;
    }

    public long getMinID() {
        return minID;
    }

    public long getMaxID() {
        return maxID;
    }

    public List<String> getFileIDs() {
        return fileIDs;
    }
}
