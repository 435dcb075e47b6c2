/*
 * Helpers that treat null the same as blank, meaning empty or whitespace only, plus a writer for
 * code,value pairs.
 */
package za.co.dorvilor.sars.easyfile.utils;

public class StringUtils {
    public static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /**
     * Two blank values count as equal, so null equals "  ". A blank value and a non-blank value
     * are never equal.
     */
    public static boolean equals(String value1, String value2) {
        if (isBlank(value1) && isBlank(value2))
            return true;
        if (isNotBlank(value1) && isNotBlank(value2))
            return value1.equals(value2);
        return false;
    }

    public static boolean startsWith(String str, String value) {
        if (isBlank(str)) return false;
        if (isBlank(value)) return false;
        return str.startsWith(value);
    }

    public static boolean notEquals(String value1, String value2) {
        return !equals(value1, value2);
    }

    public static String toUpperCase(String value) {
        if (isNotBlank(value)) {
            return value.toUpperCase();
        }
        return value;
    }

    /**
     * A value that is not all digits gets double quotes: 3010 with 12.50 gives 3010,"12.50", while
     * 3010 with 500 gives 3010,500. Trim runs after quoting, so spaces inside the quotes stay.
     */
    public static void addNotEmpty(StringBuilder builder, String code, String value) {
        if (isNotBlank(code) && isNotBlank(value)) {
            String _value = value;
            if (!org.apache.commons.lang3.StringUtils.isNumeric(value)) {
                _value = "\"" + value + "\"";
            }
            builder.append(code).append(",").append(_value.trim()).append(",");
        }
    }
}
