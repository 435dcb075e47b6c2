/*
 * Maps case-type codes to readable descriptions and finds a constant from its code string. Each
 * constant stores its code in the public name field, and a static map built once when the class
 * loads indexes constants by that code. Lookups therefore use the code, not the Java constant
 * name: "LEPAYE-IM0001" has a hyphen, while the constant is LEPAYE_IM0001. Both lookup methods
 * read the shared map, which nothing changes after it is built.
 */
package za.co.dorvilor.sars.easyfile.enums;

import java.util.HashMap;
import java.util.Map;

public enum CaseTypesEnum {
    RFR("RFR", "Request For Correction"),
    NOO("NOO", "Notice Of Objection"),
    NOA("NOA", "Notice Of Assessment"),
    LEPAYE_IM0001("LEPAYE-IM0001", "Verification of Declaration"),
    LEPAYE_IM0002("LEPAYE-IM0002", "Verification of Declaration Final Request"),
    LEPAYE_IM0003("LEPAYE-IM0003", "Request to Submit Relevant Material/Information"),
    LEPAYE_IM0004("LEPAYE-IM0004", "Final Request to Submit Relevant Material/Information"),
    LEPAYE_IM0005("LEPAYE-IM0005", "Finalisation of Verification of Declaration"),
    LEPAYE_IM0006("LEPAYE-IM0006", "Referral for Audit"),
    LEPAYE_IM0007("LEPAYE-IM0007", "Request for Supporting Documents"),

    //BEPAYE Case Types
    BEPAYE_IM0001("BEPAYE-IM0001", "Notification  of Audit"),
    BEPAYE_IM0002("BEPAYE-IM0002", "Notification of Audit and request relevant material"),
    BEPAYE_IM0003("BEPAYE-IM0003", "Request for Relevant Material"),
    BEPAYE_IM0004("BEPAYE-IM0004", "Request for Relevant Material (3rd Party)"),
    BEPAYE_IM0005("BEPAYE-IM0005", "Finalisation of audit with no adjustments"),
    BEPAYE_IM0006("BEPAYE-IM0006", "Audit findings"),
    BEPAYE_IM0007("BEPAYE-IM0007", "Finalisation of audit with adjustments"),
    SUPPORTING_DOCUMENT("Supporting Document", "Uploaded Relevant Material"),
    
    // PAYE AUdit
    EMP217("EMP217", "Finalisation of audit"),
    /**
     * Shares its description with EMP217, so a description does not identify a single constant.
     */
    EMP217_RO("EMP217_RO", "Finalisation of audit"),


    // Case Notifications
    CASE_STATUS_FEEDBACK("Case Status Feedback","Case Status Feedback"),
    SUBMISSION_STATUS("Submission Status","EMP201/501 Saved/Filed/Submitted");

    /**
     * Keyed by the code field rather than by Enum.name(), and filled only by the static block
     * below.
     */
    private static final Map<String, CaseTypesEnum> BY_NAME = new HashMap<String, CaseTypesEnum>();

    static {
        // Codes must stay unique, because put would overwrite an earlier constant and getByName
        // would then return only the later one.
        for (CaseTypesEnum e : values()) {
            BY_NAME.put(e.name, e);
        }
    }

    /**
     * Differs from Enum.name(): for SUPPORTING_DOCUMENT it holds "Supporting Document", with a
     * space.
     */
    public final String name;
    public final String description;

    private CaseTypesEnum(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * Returns null for an unknown code and for null input, because HashMap accepts a null key and
     * no entry uses one.
     */
    public static CaseTypesEnum getByName(String name) {
        return BY_NAME.get(name);
    }

    /**
     * Checks containsKey first so that an unknown code yields null instead of a
     * NullPointerException. For example, "NOO" gives "Notice Of Objection" and "XYZ" gives null.
     */
    public static String getDescriptionByName(String name) {
        String value = null;
        if (BY_NAME.containsKey(name)) {
            value = BY_NAME.get(name).description;
        }
        return value;
    }

}
