/*
 * Holds the answer to a sync request: the agent, PAYE reference and sync type, the list of
 * AA88SyncBean records, and a GenerisBean. Its toString and toJSON report the records only by
 * count, so output stays short however large the batch.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.io.Serializable;
import java.util.List;
import java.util.StringJoiner;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;
import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class AA88SyncResponseBean implements Serializable {

    private static final long serialVersionUID = -7198063699182795513L;
    private GenerisBean generisBean;
    private long agentID;
    private String payeRefNo;
    private AA88SyncType syncType;
    /**
     * Both toString and toJSON call size() on this list, so it must be set, even if empty, before
     * either is used. syncType has the same requirement because both call toDescription on it.
     */
    private List<AA88SyncBean> records;

    @Override
    public String toString() {
        return new StringJoiner(", ")
                .add("agentID=" + agentID)
                .add("payeRefNo=" + payeRefNo)
                .add("syncType=" + syncType.toDescription())
                .add("records=" + records.size())
                .toString();
    }


    /**
     * The records key gets the list size, not the rows; for example, 120 records yields the number
     * 120 under "records". generisBean is left out of this output and of toString.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{ ");
        JSONUtil.addNotExist(ret, agentID, "agentID");
        JSONUtil.addNotExist(ret, payeRefNo, "payeRefNo");
        JSONUtil.addNotExist(ret, syncType.toDescription(), "syncType");
        JSONUtil.addNotExist(ret, records.size(), "records");
        ret.append("}");
        return ret.toString();
    }

    /* BEGIN Getters */

    public GenerisBean getGenerisBean() {
        return generisBean;
    }
    public long getAgentID() {
        return agentID;
    }
    public String getPayeRefNo() {
        return payeRefNo;
    }
    public AA88SyncType getSyncType() {
        return syncType;
    }
    public List<AA88SyncBean> getRecords() {
        return records;
    }

    /* BEGIN Setters */

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }
    public void setAgentID(long agentID) {
        this.agentID = agentID;
    }
    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }
    public void setSyncType(AA88SyncType syncType) {
        this.syncType = syncType;
    }
    public void setRecords(List<AA88SyncBean> records) {
        this.records = records;
    }
}
