package za.co.dorvilor.sars.easyfile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the login token's "date" claim. formatDateFull and parseDateFull use the same
 * pattern, so a formatted date parses back to the same second.
 */
public class DateUtil {

    private static final String FULL_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new SimpleDateFormat per call, since SimpleDateFormat is not thread-safe.
     */
    public static String formatDateFull(Date date) {
        return new SimpleDateFormat(FULL_DATE_PATTERN).format(date);
    }

    public static Date parseDateFull(String date) throws ParseException {
        return new SimpleDateFormat(FULL_DATE_PATTERN).parse(date);
    }

    /**
     * Returns a new Date moved by the given number of days; a negative number moves it back.
     */
    public static Date rollDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
