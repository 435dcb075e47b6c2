/*
 * Summarises the IDs for one sync type as a minimum, maximum and count. AA88SyncStatsResponseBean
 * holds one of these for appointments and one for recons and prints both through this class's
 * toString.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.StringJoiner;

public class AA88SyncStatsBean {

    private static final long serialVersionUID = -4234637051666071468L;
    private AA88SyncType syncType;
    /**
     * minID and maxID start at -1 and count at 0 until the setters run, so an untouched bean
     * prints those values.
     */
    private long minID = -1;
    private long maxID = -1;
    private long count = 0;

    @Override
    public String toString() {

        return new StringJoiner(", ", syncType.toDescription()+" [", "]")
                .add("minID=" + minID)
                .add("maxID=" + maxID)
                .add("count=" + count)
                .toString();
    }

    /**
     * Output for those values is {"syncType":"Recon","minID":5,"maxID":9,"count":3}.
     */
    public String toJSON() {
        // Built by hand rather than through JSONUtil, with the description inserted unescaped. The
        // result is valid JSON because neither enum description contains a quote or backslash.
        StringBuilder ret = new StringBuilder();
        ret.append("{")
                .append("\"syncType\":\"")
                .append(syncType.toDescription())
                .append("\",\"minID\":")
                .append(minID)
                .append(",\"maxID\":")
                .append(maxID)
                .append(",\"count\":")
                .append(count)
                .append("}");
        return ret.toString();
    }

    /* BEGIN Getters */

    public AA88SyncType getSyncType() {
        return syncType;
    }
    public long getMinID() {
        return minID;
    }
    public long getMaxID() {
        return maxID;
    }
    public long getCount() {
        return count;
    }

    /* BEGIN Setters */

    public void setSyncType(AA88SyncType syncType) {
        this.syncType = syncType;
    }
    public void setMinID(long minID) {
        this.minID = minID;
    }
    public void setMaxID(long maxID) {
        this.maxID = maxID;
    }
    public void setCount(long count) {
        this.count = count;
    }
}
