package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import za.co.dorvilor.sars.easyfile.aa88enitities.AA88LastSync;

/**
 * Every method takes the token as its first or only argument.
 */
public interface AA88LastSyncInt {
    public AA88LastSync create(String token, AA88LastSync lastSync);
    public AA88LastSync getLastSyncDate(String token);
    public long getMaxRecordId(String token);
    public long getCount(String token);

}
