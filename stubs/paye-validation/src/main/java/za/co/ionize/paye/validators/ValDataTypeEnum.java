// Stand-in for the outside PAYE validation library (za.co.ionize.paye.validators.ValDataTypeEnum),
// written from its callers in 026_validation.
package za.co.ionize.paye.validators;

/**
 * The kind of characters a field value may hold.
 */
public enum ValDataTypeEnum {
    /** Digits, with an optional leading minus and an optional decimal part, e.g. "-1500.00". */
    NUMERIC("-?\\d+(\\.\\d+)?"),
    /** Letters and digits only. */
    ALPHA_NUMERIC("[A-Za-z0-9]+"),
    /** Any characters. */
    FREE_TEXT(".*");

    private final String regex;

    ValDataTypeEnum(String regex) {
        this.regex = regex;
    }

    public boolean accepts(String value) {
        return value.matches(regex);
    }
}
