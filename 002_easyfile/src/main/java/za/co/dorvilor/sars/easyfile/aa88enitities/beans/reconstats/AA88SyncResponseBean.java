/*
 * Carries the result of syncing reconciliation records for one agent and PAYE reference. It has
 * the same fields and rendering as the appointment sync response bean, except that its list holds
 * AA88ReconSyncBean entries. Values arrive through setters; toString lists the records themselves,
 * toJSON gives only their count, and the GenerisBean appears in neither.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans.reconstats;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ReconSyncBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncType;
import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;
import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class AA88SyncResponseBean implements Serializable {

    private static final long serialVersionUID = -7198063699182795513L;

    private GenerisBean generisBean;

    private long agentID;
    private String payeRefNo;
    private AA88SyncType syncType;
    private List<AA88ReconSyncBean> records;

    /**
     * Throws NullPointerException if syncType or records is unset. The one-element array puts the
     * records inside a second pair of brackets, for example [[r1, r2]].
     */
    @Override
    public String toString() {
        return new StringJoiner(", ")
                .add("agentID=" + agentID)
                .add("payeRefNo=" + payeRefNo)
                .add("syncType=" + syncType.toDescription())
                .add("records size=" + records.size())
                .add("records=" + Arrays.toString(new List[]{records}))
                .toString();
    }

    /**
     * Emits agentID, payeRefNo, the syncType description and the record count between "{ " and
     * "}", each through JSONUtil.addNotExist. The record contents are not serialized.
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

    public List<AA88ReconSyncBean> getRecords() {
        return records;
    }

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

    public void setRecords(List<AA88ReconSyncBean> records) {
        this.records = records;
    }
}
