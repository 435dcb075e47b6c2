/*
 * String helpers: removing a regex from every line, and turning text into an upper-case code of
 * letters, digits and hyphens.
 */
package za.co.dorvilor.sars.easyfile.utils;

import java.util.Optional;

public class StringFormatterUtil {


    public static String stripText(String input, String toReplace) {
        if (input != null) {
            StringBuilder response = new StringBuilder();
            for (String x : input.split("\n")) {
                response.append(x.replaceAll(toReplace, "")).append("\n");
            }
            return response.toString().trim();
        }
        return input;
    }

    /**
     * Example: "a b&c" becomes "A B&C", then "A_B&C"; the last step also treats "_" as special,
     * giving "A-B-C".
     */
    public static Optional<String> replaceSpaceAndSpecialCharacters(String str) {
        return Optional.ofNullable(str)
                .map(String::toUpperCase)
                .map(s -> s.replaceAll("\\s+", "_"))
                .map(s -> s.replaceAll("[^\\sa-zA-Z0-9]+", "-"));
    }
}
