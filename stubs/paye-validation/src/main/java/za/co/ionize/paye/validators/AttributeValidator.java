// Stand-in for the outside PAYE validation library (za.co.ionize.paye.validators.AttributeValidator),
// written from its callers in 026_validation.
package za.co.ionize.paye.validators;

import java.util.Arrays;

/**
 * Checks one field value and adds what is wrong with it to the bean.
 */
public class AttributeValidator {

    /**
     * @param name           the field's name in messages; " (code)" is added unless the name has it
     * @param mandatory      an empty value is an error
     * @param validValues    when given, the value must be one of them, and length and type are not
     *                       checked further
     * @param regex          when given, a value of the right length and type must match it
     * @param invalidChars   when given, the value may not contain any of these characters
     * @param missingMessage when given, used instead of the standard message for a missing
     *                       mandatory value and for a wrong length or type
     * @return the same bean
     */
    public static ValidationBean validate(String name, String code, String value, ValidationBean valbean,
            boolean mandatory, String[] validValues, String regex, ValDataTypeEnum dataType, String invalidChars,
            int minLength, int maxLength, String missingMessage) {
        String label = name.contains("(" + code + ")") ? name : name + " (" + code + ")";

        if (value == null || value.trim().isEmpty()) {
            if (mandatory) {
                valbean.addError(missingMessage != null ? missingMessage
                        : label + " is mandatory and has not been supplied.");
            }
            return valbean;
        }

        if (validValues != null) {
            if (!Arrays.asList(validValues).contains(value)) {
                valbean.addError("%s can only be one of %s '%s'.", label, String.join(", ", validValues), value);
            }
            return valbean;
        }

        if (invalidChars != null) {
            for (char c : invalidChars.toCharArray()) {
                if (value.indexOf(c) >= 0) {
                    valbean.addError("%s may not contain '%s' '%s'.", label, c, value);
                    return valbean;
                }
            }
        }

        if (value.length() < minLength || value.length() > maxLength) {
            valbean.addError(missingMessage != null ? missingMessage
                    : String.format("%s must be %d to %d characters long '%s'.", label, minLength, maxLength, value));
        } else if (dataType != null && !dataType.accepts(value)) {
            valbean.addError(missingMessage != null ? missingMessage
                    : String.format("%s must be %s '%s'.", label, dataType.name().toLowerCase().replace('_', ' '), value));
        } else if (regex != null && !value.matches(regex)) {
            valbean.addError("%s is not in the required format '%s'.", label, value);
        }

        return valbean;
    }
}
