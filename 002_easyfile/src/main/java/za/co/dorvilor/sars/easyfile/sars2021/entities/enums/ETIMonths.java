package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

/**
 * Calendar months for the ETI columns, each with its two-digit month code (7006) and a
 * description used as the key of the month.
 */
public enum ETIMonths {
    JANUARY("01", "January"),
    FEBRUARY("02", "February"),
    MARCH("03", "March"),
    APRIL("04", "April"),
    MAY("05", "May"),
    JUNE("06", "June"),
    JULY("07", "July"),
    AUGUST("08", "August"),
    SEPTEMBER("09", "September"),
    OCTOBER("10", "October"),
    NOVEMBER("11", "November"),
    DECEMBER("12", "December");

    private final String code;
    private final String description;

    ETIMonths(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Matches on the last two digits, so both "03" and "202203" (CCYYMM) give "March". A null or
     * unknown code gives null.
     */
    public static String getDescriptionForCode(String code) {
        if (code == null) {
            return null;
        }
        for (ETIMonths month : values()) {
            if (code.endsWith(month.code)) {
                return month.description;
            }
        }
        return null;
    }
}
