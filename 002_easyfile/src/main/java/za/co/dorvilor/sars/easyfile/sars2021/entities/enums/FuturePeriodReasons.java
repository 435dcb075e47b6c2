/*
 * Lists the reasons an employer can give for future periods, each with a readable description.
 * getReasons builds a list of description and constant maps on first call and caches it.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum FuturePeriodReasons {

    CEASED_TRADING("The employer ceased trading"),
    CEASED_EMPLOYER("Employer ceased to be an employer"),
    DECEASED_EMPLOYER("Employer is deceased"),
    INSOLVENT_EMPLOYER("Employer is insolvent"),
    LIQUIDATED_EMPLOYER("Employer is liquidated"),
    OTHER("Any Other Reason");

    private final String description;

    public String getDescription() {
        return description;
    }

    FuturePeriodReasons(String description) {
        this.description = description;
    }

    /**
     * Cache filled by getReasons and null until its first call.
     */
    private static List<Map<String, Object>> reasons;

    /**
     * Synchronized, so concurrent first calls build the list only once. Every call then returns
     * the same list instance: one map per constant in declaration order, with the constant itself
     * under "value".
     */
    public static synchronized List<Map<String, Object>> getReasons() {
        if (reasons == null) {
            reasons = new ArrayList<>();

            Arrays.stream(FuturePeriodReasons.values())
                    .toList()
                    .forEach(reason -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("description", reason.getDescription());
                        map.put("value", reason);
                        reasons.add(map);
                    });
        }
        return reasons;
    }
}
