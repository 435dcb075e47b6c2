package za.co.dorvilor.sars.easyfile.localStorage.util;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validation and lenient parsing helpers for imported field values. Some are static and some need
 * an instance.
 */
public class ImportUtil {

    private static final Pattern REGEX_NUMERIC_CHARACTER = Pattern.compile("\\d");

	/**
	 * Null, blank and "null" in any case are rejected. Length is checked before parsing, so a sign
	 * counts toward the length.
	 */
	public boolean validateNumber(String toValidate, int lengthToValidate) {
        if (isNotNullAndNotEmpty(toValidate)) {
            if (exceedsMaxLength(toValidate, lengthToValidate)) {
                return false;
            }
            return isLong(toValidate);
        }
        return false;
    }

    /**
     * validates a valid number and that its length lies between the specified minimum and
     * maximum length.
     *
     * @param toValidate      The string being validated.
     * @param minLength       The minimum length to validate.
     * @param maxLength       The maximum length to validate.
     * @return true if the string is valid, otherwise false.
     */
    public static boolean validateNumber(String toValidate, int minLength, int maxLength) {

        if (isNotNullAndNotEmpty(toValidate)) {
            if (isOutsideBounds(toValidate, minLength, maxLength)) {
                return false;
            }
            return isLong(toValidate);
        }
        return false;
    }

    /**
     * validates a valid decimal and that it does not exceed that specified length
     *
     * @param valueToValidate                 The string being validated.
     * @param maxLengthLeftOfDecimalPoint     The maximum number of digits left of the decimal point.
     * @return true if the string is decimal and does not exceed the supplied max length parameter, otherwise false.
     */
    public boolean validateDecimal(String valueToValidate, int maxLengthLeftOfDecimalPoint) {
        if (isNotNullAndNotEmpty(valueToValidate)) {
            return matchDecimal(valueToValidate, maxLengthLeftOfDecimalPoint);
        }
        return false;
    }



    public static boolean validateDecimalHours(String toValidate, int lengthToValidate) {

        if (isNotNullAndNotEmpty(toValidate)) {
            return matchDecimalHours(toValidate, lengthToValidate);
        }
        return false;
    }

    /**
     * validates the length of the free text data supplied
     *
     * @param toValidate      The string being validated.
     * @param lengthToValidate The maximum length to validate.
     * @return true if the string is valid for given length, otherwise false.
     */
    public boolean validateFreeText(String toValidate,int lengthToValidate) {

        // The older check only rejects "", a single space and "null". A value of two spaces passes
        // here but fails isNotNullAndNotEmpty.
        if (checkNullAndEmpty(toValidate)) {
            if (exceedsMaxLength(toValidate, lengthToValidate)) {
                return false;
            }
            return true;
        }
        return false;
    }


    public boolean validateAlphaNumeric(String toValidate,int lengthToValidate) {
        if (checkNullAndEmpty(toValidate)) {
            if (exceedsMaxLength(toValidate, lengthToValidate)) {
                return false;
            }
            return isAlphaNumeric(toValidate);
        }
        return false;
    }

    public boolean validateAlpha(String toValidate,int lengthToValidate) {
        if (checkNullAndEmpty(toValidate)) {
            if (exceedsMaxLength(toValidate, lengthToValidate)) {
                return false;
            }
            return matchAlpha(toValidate);
        }
        return false;
    }

    /**
     * Checks if the string supplied contains a numeric character;
     *
     * @param toValidate     The string being validated.
     * @return true if the string contains a digit, otherwise false.
     */
    public static boolean containsNumericCharacter(String toValidate) {

        if(toValidate != null){
            Matcher matcher = REGEX_NUMERIC_CHARACTER.matcher(toValidate);
            return matcher.find();
        }
        return false;
    }

    protected boolean matchAlpha(String toMatch) {
        // À-ÿ spans U+00C0 to U+00FF, which includes × and ÷. The * accepts empty input, but
        // callers reject empty input first.
        final String VALID_REGEX = "^[a-zA-ZÀ-ÿ ,'-]*$";
        return toMatch.matches(VALID_REGEX);
    }

    /**
     * @return true if decimal
     */
    protected boolean matchDecimal(String toMatch, int length) {
        // Example with length 3: "123.45" passes, while "1234.45", "12.5" and "12" fail. Exactly
        // two decimals are required and no sign is allowed.
        final String VALID_REGEX = "[0-9]{1," + length + "}\\.[0-9]{2}";
        return toMatch.matches(VALID_REGEX);
    }

    protected static boolean matchDecimalHours(String toMatch, int length) {
        // Two to four decimals are allowed: "7.50" and "7.5000" pass, "7.5" fails.
        final String VALID_REGEX = "[0-9]{1," + length + "}\\.[0-9]{2,4}";
        return toMatch.matches(VALID_REGEX);
    }

    public boolean isAlphaNumeric(String toMatch) {
        final String VALID_REGEX = "^[a-zA-Z0-9À-ÿ ,'-]*$";
        return toMatch.matches(VALID_REGEX);
    }

    /**
     * Checks if the string supplied is not null, not empty, not a single space and not "null".
     *
     * @param toCheck     The string being validated.
     * @return a true, if the string has content.
     */
    @Deprecated
    public boolean checkNullAndEmpty(String toCheck) {
        return toCheck != null && !toCheck.equalsIgnoreCase("") && !toCheck.equalsIgnoreCase(" ")
                && !toCheck.equalsIgnoreCase("null");
    }
    
    public static boolean isNotNullAndNotEmpty(String toCheck) {
        // trim strips every leading and trailing char up to U+0020, so any all-whitespace string
        // counts as empty.
        return toCheck != null && !toCheck.trim().isEmpty() && !toCheck.equalsIgnoreCase("null");
    }

    /**
     * Checks if the string supplied is null and/or empty
     *
     * @param toCheck     The string being validated.
     * @return true, if the string has no content.
     */
    public static boolean isNullOrEmpty(String toCheck) {
    	return toCheck == null || toCheck.trim().isEmpty() || toCheck.equalsIgnoreCase("null");
    }
    
    /**
     * Checks if the string is longer than the specified length
     *
     * @param toCheck         The string being validated.
     * @param maxLength        The maximum length to validate.
     * @return true if the string is longer than the max length specified, otherwise false.
     */
    public boolean exceedsMaxLength(String toCheck, int maxLength) {

        // Throws NullPointerException on null, so callers check for null first.
        return toCheck.length() > maxLength;
    }

    /**
     * Checks if the length of the specified String does not lie within a certain length range.
     *
     * @param toCheck         The string being validated.
     * @param minLength        The minimum length.
     * @param maxLength        The maximum length.
     * @return true if the string does not lie within the specified range, otherwise false.
     */
    public static boolean isOutsideBounds(String toCheck, int minLength, int maxLength) {
        int length = toCheck.length();
        return length < minLength || length > maxLength;
    }

    /**
     * Checks if the supplied long lies outwith the bounds specified.
     *
     * @param toCheck         The value being validated.
     * @param lower           The lower bound.
     * @param upper           The upper bound.
     * @return true if the supplied value lies outside the bounds
     */
    public static boolean isNotInRange(long toCheck, long lower, long upper) {
        return toCheck < lower || toCheck > upper;
    }

    /**
     * Checks if the supplied long is in range.
     *
     * @param toCheck         The value being validated.
     * @param lower           The lower bound.
     * @param upper           The upper bound.
     * @return true if the supplied value is in range.
     */
    public static boolean isInRange(long toCheck, long lower, long upper) {
        return toCheck >= lower && toCheck <= upper;
    }

    /**
     * Checks if the supplied double lies outwith the bounds specified.
     *
     * @param toCheck         The value being validated.
     * @param lower           The lower bound.
     * @param upper           The upper bound.
     * @return true if the supplied value lies outside the bounds
     */
    public static boolean isNotInRange(double toCheck, double lower, double upper) {
        return toCheck < lower || toCheck > upper;
    }

    public static boolean isInRange(double toCheck, double lower, double upper) {
        return toCheck >= lower && toCheck <= upper;
    }

    /**
     * This returns true only if Long.parseLong accepts the text, which allows a leading + or -
     * and rejects values outside the long range.
     */
    protected static boolean isLong(String toCheck) {
        try {
            Long.parseLong(toCheck);
        } catch (Exception exception) {
            return false;
        }
        return true;
    }

    /**
     * Any failure, including null, returns 0, which cannot be told apart from a real zero.
     */
    public static double parseDouble(String value){
        try{
            return Double.parseDouble(value);
        }catch (Exception exception){
            return 0.00;
        }
    }

    public static long parseLong(String value){
        try{
            return Long.parseLong(value);
        }catch (Exception exception){
            return 0;
        }
    }

    public static int parseInteger(String value){
        try{
            return Integer.parseInt(value);
        }catch (Exception exception){
            return 0;
        }
    }

    public static boolean isOneOf(String toCheck, String... expected) {
        for (String value : expected) {
            // A null toCheck never matches, even if expected contains null.
            if (toCheck != null && toCheck.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null toCheck always returns true.
     */
    public static boolean isNotOneOf(String toCheck, String... notExpected) {
        for (String value : notExpected) {
            if (toCheck != null && toCheck.equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean isOneOf(int toCheck, int... expected) {
        for (int value : expected) {
            if (toCheck == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotOneOf(int toCheck, int... notExpected) {
        for (int value : notExpected) {
            if (toCheck == value) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotNullAndEqualsTo(String toCheck, String expected) {
        return toCheck != null && (toCheck.equals(expected));
    }

    public static boolean isNotNullAndEqualsIgnoreCase(String toCheck, String expected) {
        return toCheck != null && (toCheck.equalsIgnoreCase(expected));
    }

    public static boolean isNotNullAndNotEqualsTo(String toCheck, String expected) {
        return toCheck != null && !(toCheck.equals(expected));
    }

    public static boolean isNotNullAndNotEqualsIgnoreCase(String toCheck, String expected) {
        return toCheck != null && !(toCheck.equalsIgnoreCase(expected));
    }

    private static String LEADING_ZEROS = "^0+";


    /**
     * Examples: "007" gives "7", "000" gives "0", "0.50" with decimalPlaces 2 gives "0.50", and
     * with 0 it gives ".50". Values not starting with '0', such as "-007", are returned unchanged.
     */
    public static String checkAndRemoveZeroPadding(String val, int decimalPlaces) {
        if (isNotNullAndNotEmpty(val) && val.charAt(0) == '0') {
            val = val.replaceAll(LEADING_ZEROS, "");

            if (val != null && val.length() > 0 && decimalPlaces > 0) {
                if (val.charAt(0) == '.') {
                    return "0" + val;
                }
            } else if (val.length() == 0) {
                return "0";
            }
        }
        return val;
    }

    /**
     * 
     * @param dateOfBirth
     * @param atDateString
     * @return int array of length 3; int[0] years, int[1] months, int[2] days; -1 values will
     *         result if atDateString is empty
     */
    public static int[] getAgeAtDateString(String dateOfBirth, String atDateString) {
        // Only atDateString is checked here. A bad dateOfBirth reaches Calendar.set as -1 values
        // or throws NumberFormatException.
        int[] returnArr = { -1, -1, -1 };
        if (ImportUtil.isNotNullAndNotEmpty(atDateString)) {
            int _years = 0;
            int _months = 0;
            int _days = 0;
            int[] dAsInt = getDateAsInt(dateOfBirth);
            Calendar dob = Calendar.getInstance();
            // Calendar months are zero-based. getInstance keeps the current time of day, but only
            // date fields are compared below.
            dob.set(dAsInt[0], dAsInt[1]-1, dAsInt[2]);
            dAsInt = getDateAsInt(atDateString);
            Calendar atDate = Calendar.getInstance();
            atDate.set(dAsInt[0], dAsInt[1]-1, dAsInt[2]);

            // Example: born 2000-05-20, at 2024-03-10. Years 24 and months -2 become 23 and 10,
            // then the day borrow (29-20+10 in Feb 2024) gives 23 years, 9 months, 19 days.
            _years = atDate.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            _months = atDate.get(Calendar.MONTH) - dob.get(Calendar.MONTH);
            if (_months < 0) {
                _years--;
                _months = 12 + _months;
            }

            if (atDate.get(Calendar.DAY_OF_MONTH) > dob.get(Calendar.DAY_OF_MONTH)) {
                _days = atDate.get(Calendar.DAY_OF_MONTH) - dob.get(Calendar.DAY_OF_MONTH);
            } else if (atDate.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
                int today = atDate.get(Calendar.DAY_OF_MONTH);
                // The borrowed month length comes from the month before atDate, so leap-year
                // February counts 29.
                atDate.add(Calendar.MONTH, -1);
                _days = atDate.getActualMaximum(Calendar.DAY_OF_MONTH) - dob.get(Calendar.DAY_OF_MONTH)
                        + today;
                // the days were borrowed from the previous month
                _months--;
                if (_months < 0) {
                    _years--;
                    _months = 12 + _months;
                }
            } else {
                _days = 0;
                if (_months == 12) {
                    _years += 1;
                    _months = 0;
                }
            }
            returnArr[0] = _years;
            returnArr[1] = _months;
            returnArr[2] = _days;
        }
        return returnArr;
    }
    private static int[] getDateAsInt(String dateStr) {
        int _fullYear = -1;
        int _month = -1;
        int _day = -1;
        if (ImportUtil.isNotNullAndNotEmpty(dateStr)) {
            // Fixed positions: 10 chars is yyyy?MM?dd with any separator, 8 is yyyyMMdd, and 6 is
            // yyyyMM with one added to the month and the day left at -1. Other lengths give -1s,
            // and non-digits throw NumberFormatException.
            if (dateStr.length() == 10) {
                _fullYear = Integer.parseInt(dateStr.substring(0, 4));
                _month = Integer.parseInt(dateStr.substring(5, 7));
                _day = Integer.parseInt(dateStr.substring(8, 10));
            } else if (dateStr.length() == 8) {
                _fullYear = Integer.parseInt(dateStr.substring(0, 4));
                _month = Integer.parseInt(dateStr.substring(4, 6));
                _day = Integer.parseInt(dateStr.substring(6, 8));
            } else if (dateStr.length() == 6) {
                _fullYear = Integer.parseInt(dateStr.substring(0, 4));
                _month = Integer.parseInt(dateStr.substring(4, 6))+1;
            }
        }
        return new int[] { _fullYear, _month, _day };
    }
}
