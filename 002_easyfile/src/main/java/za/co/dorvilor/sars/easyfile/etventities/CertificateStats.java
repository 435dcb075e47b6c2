/*
 * Mutable holder for a minimum ID, a maximum ID and a count, carried inside
 * EmpTaxValSyncStatsResponseBean. All three read 0 until they are set.
 */
package za.co.dorvilor.sars.easyfile.etventities;

public class CertificateStats {
    private long minID;
    private long maxID;
    private long count;

    public void setMinID(long minID) {
        this.minID = minID;
    }

    public void setMaxID(long maxID) {
        this.maxID = maxID;
    }

    public void setCount(long count) {
        this.count = count;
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
}
