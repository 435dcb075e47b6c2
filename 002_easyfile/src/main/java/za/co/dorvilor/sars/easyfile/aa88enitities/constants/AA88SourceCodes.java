/*
 * Maps the field names used by the AA88 header and detail records to their numeric source codes.
 * These are the same numbers the CSV classes write before each value, with 9999 marking the end of
 * a record.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.constants;

import java.util.HashMap;
import java.util.Map;

public class AA88SourceCodes {

    /**
     * Filled once in the static block; it is private and only read after that.
     */
    private static Map<String, Integer> sourceCodes = new HashMap<>();
    static {
        sourceCodes.put("traderOrOtherName", 2010);
        sourceCodes.put("payeRef", 2020);
        sourceCodes.put("payrollSoftware", 2028);

        sourceCodes.put("transID", 3320);
        sourceCodes.put("surnameOrTradingName", 3030);
        sourceCodes.put("firstTwoNames", 3040);
        sourceCodes.put("identityNumber", 3060);
        sourceCodes.put("passportNumber", 3070);
        sourceCodes.put("taxRefNum", 3100);
        sourceCodes.put("employeeNumber", 3160);
        sourceCodes.put("issueDate", 3321);
        sourceCodes.put("startDate", 3322);
        sourceCodes.put("endDate", 3323);
        sourceCodes.put("issueMonthly", 3324);
        sourceCodes.put("amountDue", 3325);
        sourceCodes.put("issuePayeRef", 3326);
        sourceCodes.put("cancelDate", 3330);
        sourceCodes.put("cancelValue", 3331);
        sourceCodes.put("cancelReason", 3332);
        sourceCodes.put("statusCode", 3351);

        sourceCodes.put("endRecord", 9999);
    }

    /**
     * An unknown name yields null from the map, and unboxing that null to int throws a
     * NullPointerException. For example, "statusCode" gives 3351.
     */
    public static int getSourceCode(String source) {
        return sourceCodes.get(source);
    }
}
