/*
 * Carries a PAYE reference and one starting ID per sync type, appointment and recon, for a
 * statistics request. Fields are set through the setters and sent via toJSON.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.io.Serializable;
import java.util.StringJoiner;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class AA88SyncStatsRequestBean implements Serializable {

    private static final long serialVersionUID = -3310967096931870209L;
    private String payeRefNo;
    /**
     * Both start IDs are primitives, so they read as 0 when not set.
     */
    private long appointmentStartID;
    private long reconStartID;

    @Override
    public String toString() {
        return new StringJoiner(", ")
                .add("payeRefNo=" + payeRefNo)
                .add("appointmentStartID=" + appointmentStartID)
                .add("reconStartID=" + reconStartID)
                .toString();
    }

    /**
     * Opens with "{", without the trailing space the sync request uses, then adds the three fields
     * in order through JSONUtil.addNotExist. Nothing here dereferences a field, so an unset bean
     * still renders.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        JSONUtil.addNotExist(ret, payeRefNo, "payeRefNo");
        JSONUtil.addNotExist(ret, appointmentStartID, "appointmentStartID");
        JSONUtil.addNotExist(ret, reconStartID, "reconStartID");
        ret.append("}");
        return ret.toString();
    }

    /* BEGIN Getters */

    public String getPayeRefNo() {
        return payeRefNo;
    }
    public long getAppointmentStartID() {
        return appointmentStartID;
    }
    public long getReconStartID() {
        return reconStartID;
    }

    /* BEGIN Setters */

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }
    public void setAppointmentStartID(long appointmentStartID) {
        this.appointmentStartID = appointmentStartID;
    }
    public void setReconStartID(long reconStartID) {
        this.reconStartID = reconStartID;
    }
}
