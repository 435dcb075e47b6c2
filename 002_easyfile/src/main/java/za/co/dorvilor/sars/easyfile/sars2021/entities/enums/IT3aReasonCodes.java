/*
 * Enumerates IT3(a) reason codes, pairing each two-digit code string with its description.
 * getReasonCodes builds a list of code and description maps on first call and caches it.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum IT3aReasonCodes {

    /**
     * Each constant name is an underscore plus the plain number, while its code string is
     * zero-padded to two digits; for example, _9 carries "09".
     */
    _1("01", "Director\u2019s remuneration prior to 2003 year of assessment"),
    _2("02", "Earn less than the tax threshold"),
    _3("03", "Independent contractor or Directors fees for RSA resident NED"),
    _4("04", "Non-taxable earnings"),
    _5("05", "Exempt foreign employment income"),
    _6("06", "Director's remuneration \u2013 income quantified in the following year of assessment"),
    _7("07", "Labour Broker with valid IRP 30"),
    _8(
            "08",
            "No Tax to be withheld due to Medical Scheme Fees Tax Credit allowed and/or Additional Medical Expenses Tax Credit if employee \u226565 allowed"),
    _9("09", "Par 11A(5) Fourth Schedule notification \u2013 No withholding possible"),
    _10("10", "Section 11(nA) recoupment from an ex-employee in a subsequent transaction year");

    /**
     * These fields are not final, so setCode and setDescription change the value every caller sees
     * for that constant.
     */
    private String code;
    private String description;
    /**
     * Cache filled by getReasonCodes and null until its first call.
     */
    private static List<Map<String, Object>> reasonCodes;

    IT3aReasonCodes(String code, String description) {
        this.setDescription(description);
        this.setCode(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String classification) {
        this.code = classification;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Synchronized build that runs only when the cache is null. It adds one map per constant in
     * declaration order, keyed "description" and "code", so _10 yields code "10". Unlike the other
     * cached lists in these enums, these maps do not include the enum constant.
     */
    public static synchronized List<Map<String, Object>> getReasonCodes() {

        if (reasonCodes == null) {
            reasonCodes = new ArrayList<>();

            Arrays.stream(IT3aReasonCodes.values())
                    .toList()
                    .forEach(reason -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("description", reason.getDescription());
                        map.put("code", reason.getCode());
                        reasonCodes.add(map);
                    });
        }
        return reasonCodes;
    }
}
