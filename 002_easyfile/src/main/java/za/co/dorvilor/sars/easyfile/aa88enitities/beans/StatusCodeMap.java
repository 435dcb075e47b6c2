/*
 * Maps integer status codes to pairs of minimum and maximum IDs, kept in ascending code order by
 * the TreeMap.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.Map;
import java.util.TreeMap;

public class StatusCodeMap {
    private Map<Integer, MinMaxID> statusCodeMap = new TreeMap<>();

    /**
     * Putting a code that is already present replaces its previous pair.
     */
    public void put(int statusCode, long minID, long maxID) {
        statusCodeMap.put(statusCode, new MinMaxID(minID, maxID));
    }

    /**
     * Parses all three strings first, so a malformed or null value throws NumberFormatException
     * and nothing is stored.
     */
    public void put(String statusCode, String minID, String maxID) {
        statusCodeMap.put(Integer.parseInt(statusCode), new MinMaxID(Long.parseLong(minID), Long.parseLong(maxID)));
    }

    public Map<Integer, MinMaxID> getStatusCodeMap() {
        return statusCodeMap;
    }

    public MinMaxID getMinMaxID(int statusCode) {
        return statusCodeMap.get(statusCode);
    }

    /**
     * Throws NullPointerException for an unknown code, whereas getMinMaxID returns null instead.
     */
    public long getMinID(int statusCode) {
        return statusCodeMap.get(statusCode).getMinID();
    }

    public long getMaxID(int statusCode) {
        return statusCodeMap.get(statusCode).getMaxID();
    }

    @Override
    public String toString() {
        return "StatusCodeMap{" +
               "statusCodeMap=" + statusCodeMap +
               '}';
    }
}
