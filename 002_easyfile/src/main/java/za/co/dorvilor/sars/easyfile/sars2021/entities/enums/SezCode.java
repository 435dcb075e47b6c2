/*
 * Lists special economic zone codes with their full names. sezCodes builds a list of code and name
 * maps on first call and caches it.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SezCode {
    COE("COEGA SEZ"),
    DTP("DUBE TRADE PORT SEZ"),
    EAL("EAST LONDON SEZ"),
    MAP("MALUTI-A-PHOFUNG SEZ"),
    SLB("SALDANHA BAY SEZ"),
    RIB("RICHARDS BAY SEZ");

    private String value;

    SezCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private static List<Map<String, Object>> sezCodes;

    /**
     * Synchronized, so concurrent first calls build the list only once. In each map, "code" holds
     * the enum constant and "value" holds its name; for example, COE pairs with "COEGA SEZ".
     */
    public static synchronized List<Map<String, Object>> sezCodes() {
        if(sezCodes == null) {
            sezCodes = new ArrayList<>();
            Arrays.stream(SezCode.values())
                    .toList()
                    .forEach(c -> {
                       Map<String, Object> map = new HashMap<>();
                       map.put("code", c);
                       map.put("value", c.getValue());
                       sezCodes.add(map);
                    });
        }
        return sezCodes;
    }
}
