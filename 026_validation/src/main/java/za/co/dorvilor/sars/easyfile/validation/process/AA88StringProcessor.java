/*
 * Turns a flat array of alternating code and value strings into a map from each four-digit code to
 * a SourceCode, and records problems on a ValidationBean. Header records are checked against the
 * employer list and other records against the source list. A badly shaped code stops the scan,
 * while an unknown code is reported and scanning goes on.
 */
package za.co.dorvilor.sars.easyfile.validation.process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.interfileps.paye.bean.SourceCode;
import za.co.ionize.paye.validators.ValidationBean;

public class AA88StringProcessor {

    /**
     * Both lists include the terminator, so it passes validation and is then skipped by the else
     * branch below.
     */
    private static List<String> validEmployerCodes = new ArrayList<>(List.of("2010", "2020", "2028", "9999"));

    private static List<String> validaa88SourceCodes = new ArrayList<>(List.of("3320", "3160", "3324", "3325", "3330",
            "3331", "3340", "3350", "3351", "9999"));


    /**
     * Codes sit at even indexes and their values at the next odd index; for {"3320","100","9999"}
     * with isHeader false, the result holds only 3320 mapped to a SourceCode built from "100".
     */
    public static Map<String, SourceCode> convertSourceCodesFromString(
            String[] elements, ValidationBean valBean, boolean isHeader) {
        Map<String, SourceCode> returnValue = new HashMap<>();

        String value = "";

        // A local bean lets callers pass null, but any errors it collects are then not visible to
        // the caller.
        if (valBean == null)
            valBean = new ValidationBean("");

        // Stepping by two visits only codes; an odd-length array ends on a code that has no value.
        for (int elementCount = 0; elementCount < elements.length; elementCount += 2) {

            // if we get a comma after the last element
            if ((elements[elementCount].length() != 4 || !elements[elementCount].matches("^\\d{4}$")) &&
                    !(elementCount == elements.length - 1)) {
                valBean.addError("Invalid code '%s'; Source Codes should be exactly 4 digits. Record Structure invalid."
                        , elements[elementCount]);
                valBean.structuralError = true;
                valBean.addWarning("We could not validate your file in the current format. Please ensure that your file is in the correct CSV format and conforms to the rules as detailed in the SARS PAYE Employer Reconciliation BRS. ");
                // Only this shape error ends the loop; the two list checks below report the code
                // and keep scanning.
                break;
            } else if (isHeader && !validEmployerCodes.contains(elements[elementCount])) {
                valBean.addError("Invalid Employer code '%s'."
                        , elements[elementCount]);
                valBean.structuralError = true;
                valBean.addWarning("We could not validate your file in the current format. Please ensure that your file is in the correct CSV format and conforms to the rules as detailed in the SARS PAYE Employer Reconciliation BRS. ");
            } else if (!isHeader && !validaa88SourceCodes.contains(elements[elementCount])) {
                valBean.addError("Invalid Source code '%s'."
                        , elements[elementCount]);
                valBean.structuralError = true;
                valBean.addWarning("We could not validate your file in the current format. Please ensure that your file is in the correct CSV format and conforms to the rules as detailed in the SARS PAYE Employer Reconciliation BRS. ");
            } else {
                // skip the last element and the 9999 terminator
                if (elementCount != elements.length - 1 && !elements[elementCount].equals("9999")) {
                    // The trailing space separates the value from the rest of the duplicate
                    // message.
                    value=elements[elementCount + 1]+" ";

                    // The first occurrence of a code is kept; later repeats are reported and not
                    // stored.
                    if (returnValue.get(elements[elementCount]) == null) {

                        returnValue.put(elements[elementCount]
                                , new SourceCode(elements[elementCount + 1], 1));

                    } else {
                        valBean.addError("%s Source code '%s' only permitted once per record."
                                , value
                                , elements[elementCount]);
                    }
                }
            }
        }
        return returnValue;
    }

}
