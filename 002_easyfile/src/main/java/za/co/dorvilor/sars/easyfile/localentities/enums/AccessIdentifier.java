/*
 * Maps each access identifier to a fixed integer code and back, using a lookup table that is built
 * once when the enum loads.
 */
package za.co.dorvilor.sars.easyfile.localentities.enums;

import java.util.HashMap;
import java.util.Map;

public enum AccessIdentifier {
    PAYEREF(1),//payroll reference
    PERIOD(2);

    private final int value;
    private static Map<Integer, AccessIdentifier> map = new HashMap<>();

    private AccessIdentifier(int value) {
        this.value = value;
    }

    static {
        for (AccessIdentifier ai : AccessIdentifier.values()) {
            map.put(ai.value, ai);
        }
    }

    /**
     * An unknown code returns null, because HashMap.get returns null for a missing key.
     */
    public static AccessIdentifier valueOf(int aiCode) {
        return map.get(aiCode);
    }

    public int getValue() {
        return value;
    }
}
