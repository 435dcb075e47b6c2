/*
 * Returns the statistics for a sync: a GenerisBean, an AA88AgentBean, a batch size, and one
 * AA88SyncStatsBean each for appointments and recons. It offers three renderings: toString with
 * every part, toStringDev with only the batch size and the two stats, and toJSON through JSONUtil.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.StringJoiner;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;
import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class AA88SyncStatsResponseBean {

    private static final long serialVersionUID = -279979657513187846L;
    private GenerisBean generisBean;
    private AA88AgentBean agentBean;
    private int batchSize;
    private AA88SyncStatsBean appointmentStats;
    private AA88SyncStatsBean reconStats;

    @Override
    public String toString() {
        // Calls toString on all four object fields directly, so each must be non-null and each
        // stats bean must have its syncType set, or a NullPointerException is thrown.
        return new StringJoiner(", ")
                .add(generisBean.toString())
                .add(agentBean.toString())
                .add("batchSize=" + batchSize)
                .add(appointmentStats.toString())
                .add(reconStats.toString())
                .toString();
    }

    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        JSONUtil.addNotExist(ret, generisBean, "generisBean");
        JSONUtil.addNotExist(ret, agentBean, "agentBean");
        JSONUtil.addNotExist(ret, batchSize, "batchSize");
        JSONUtil.addNotExist(ret, appointmentStats, "appointmentStats");
        JSONUtil.addNotExist(ret, reconStats, "reconStats");
        ret.append("}");
        return ret.toString();
    }

    /**
     * Leaves out generisBean and agentBean, so it needs only the two stats beans. For example,
     * batchSize 50 with fresh stats gives "batchSize=50, appointmentStats=Appointment [minID=-1,
     * maxID=-1, count=0], reconStats=Recon [minID=-1, maxID=-1, count=0]".
     */
    public String toStringDev() {
        return new StringJoiner(", ")
                .add("batchSize=" + batchSize)
                .add("appointmentStats=" + appointmentStats.toString())
                .add("reconStats=" + reconStats.toString())
                .toString();
    }

    /* BEGIN Getters */

    public GenerisBean getGenerisBean() {
        return generisBean;
    }
    public AA88AgentBean getAgentBean() {
        return agentBean;
    }
    public int getBatchSize() {
        return batchSize;
    }
    public AA88SyncStatsBean getAppointmentStats() {
        return appointmentStats;
    }
    public AA88SyncStatsBean getReconStats() {
        return reconStats;
    }

    /* BEGIN Setters */

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }
    public void setAgentBean(AA88AgentBean agentBean) {
        this.agentBean = agentBean;
    }
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }
    public void setAppointmentStats(AA88SyncStatsBean appointmentStats) {
        this.appointmentStats = appointmentStats;
    }
    public void setReconStats(AA88SyncStatsBean reconStats) {
        this.reconStats = reconStats;
    }
}
