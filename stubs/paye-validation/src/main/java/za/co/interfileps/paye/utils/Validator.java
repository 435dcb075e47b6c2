// Stand-in for the outside PAYE validation library (za.co.interfileps.paye.utils.Validator),
// written from its callers in 026_validation.
package za.co.interfileps.paye.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public class Validator {

    private static final DateTimeFormatter CCYYMMDD = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);

    /**
     * True when the text holds a control character: below U+0020, or U+007F to U+009F (the ISO-8859-1
     * control range).
     */
    public static boolean hasControlCharacter(String text) {
        for (char c : text.toCharArray()) {
            if (c < 0x20 || (c >= 0x7F && c <= 0x9F)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for eight digits that form a real calendar date, e.g. "20240229"; "20230229" is false.
     */
    public static boolean isDateCCYYMMDD(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return false;
        }
        try {
            LocalDate.parse(date, CCYYMMDD);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
