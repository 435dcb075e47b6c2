package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import za.co.dorvilor.sars.easyfile.aa88enitities.AA88LastSync;

/**
 * Every method takes the PAYE reference as its first or only argument.
 */
public interface AA88LastSyncInt {
    public AA88LastSync create(String payeRef, AA88LastSync lastSync);
    public AA88LastSync getLastSyncDate(String payeRef);
    public long getMaxRecordId(String payeRef);
    public long getCount(String payeRef);

}
