/*
 * Carries the result of syncing appointment records for one agent and PAYE reference. It holds the
 * agent ID, the PAYE reference, the sync type, a list of AA88AppointmentSyncBean records and an
 * attached GenerisBean, all filled through setters. toString gives a log-style line that includes
 * the records themselves, while toJSON gives only a summary with the record count. Neither method
 * writes the GenerisBean.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans.appstats;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88AppointmentSyncBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncType;
import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;
import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class AA88SyncResponseBean implements Serializable {

    private static final long serialVersionUID = -7198063699182795513L;

    private GenerisBean generisBean;

    private long agentID;
    private String payeRefNo;
    private AA88SyncType syncType;
    private List<AA88AppointmentSyncBean> records;

    /**
     * Needs syncType and records to be set, since both are dereferenced. Wrapping records in a
     * one-element array makes Arrays.toString add an extra pair of brackets, so records [a, b]
     * print as records=[[a, b]].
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
     * Builds the object text by hand between "{ " and "}", and leaves each key to
     * JSONUtil.addNotExist. The records key carries the list size, not its contents, and syncType
     * and records must be non-null.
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

    public List<AA88AppointmentSyncBean> getRecords() {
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

    public void setRecords(List<AA88AppointmentSyncBean> records) {
        this.records = records;
    }
}
