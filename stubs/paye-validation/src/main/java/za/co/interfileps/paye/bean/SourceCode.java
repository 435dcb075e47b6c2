// Stand-in for the outside PAYE validation library (za.co.interfileps.paye.bean.SourceCode),
// written from its callers in 026_validation.
package za.co.interfileps.paye.bean;

/**
 * The value given for one source code in a record, and how many times the code occurred.
 */
public class SourceCode {

    private final String value;
    private final int occurrences;

    public SourceCode(String value, int occurrences) {
        this.value = value;
        this.occurrences = occurrences;
    }

    public String getValue() {
        return value;
    }
}
