/*
 * Carries the parameters of one sync request: the agent, the PAYE reference, which sync type to
 * pull, the ID to start from and the request size. The bean is filled through its setters and then
 * rendered with toJSON, which emits the sync type by its description rather than its character
 * code.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.io.Serializable;
import java.util.StringJoiner;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class AA88SyncRequestBean implements Serializable {

    private static final long serialVersionUID = 2161286729676666752L;
    private long agentID;
    private String payeRefNo;
    /**
     * Must be set before toString or toJSON is called, since both call toDescription on it and a
     * null here throws NullPointerException.
     */
    private AA88SyncType syncType;
    private long startID;
    private int requestSize;

    @Override
    public String toString() {
        return new StringJoiner(", ")
                .add("agentID=" + agentID)
                .add("payeRefNo=" + payeRefNo)
                .add("syncType=" + syncType.toDescription())
                .add("startID=" + startID)
                .add("requestSize=" + requestSize)
                .toString();
    }

    /**
     * Opens with "{ ", hands each field and its key to JSONUtil.addNotExist in a fixed order, then
     * closes with "}". This method adds no commas itself, so any separators between entries come
     * from that helper.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{ ");
        JSONUtil.addNotExist(ret, agentID, "agentID");
        JSONUtil.addNotExist(ret, payeRefNo, "payeRefNo");
        JSONUtil.addNotExist(ret, syncType.toDescription(), "syncType");
        JSONUtil.addNotExist(ret, startID, "startID");
        JSONUtil.addNotExist(ret, requestSize, "requestSize");
        ret.append("}");
        return ret.toString();
    }

    /* BEGIN Getters */

    public long getAgentID() {
        return agentID;
    }
    public String getPayeRefNo() {
        return payeRefNo;
    }
    public AA88SyncType getSyncType() {
        return syncType;
    }
    public long getStartID() {
        return startID;
    }
    public int getRequestSize() {
        return requestSize;
    }

    /* BEGIN Setters */

    public void setAgentID(long agentID) {
        this.agentID = agentID;
    }
    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }
    public void setSyncType(AA88SyncType syncType) {
        this.syncType = syncType;
    }
    public void setStartID(long startID) {
        this.startID = startID;
    }
    public void setRequestSize(int requestSize) {
        this.requestSize = requestSize;
    }
}
