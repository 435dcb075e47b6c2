/*
 * Enumerates bank account types with their display text and builds, once and under the class lock,
 * a shared list of code/value maps describing them.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum BankAccountType {
    NO_BANK("Not Paid by electronic bank transfer"),
    CHEQUE_OR_CURRENT("Cheque/Current Account"),
    SAVINGS("Savings Account"),
    TRANSMISSION("Transmission Account"),
    BOND("Bond Account"),
    CREDIT("Credit Card Account"),
    SUBSCRIPTION("Subscription Share Account"),
    FOREIGN("Foreign Bank Account");

    private String value;
    private static List<Map<String,Object>> bankAccountTypes;
    BankAccountType(String value) {

        this.value = value;
    }

    public static synchronized List<Map<String,Object>> bankAccountTypes() {
        if(bankAccountTypes == null){
            bankAccountTypes = new ArrayList<>();
            Arrays.stream(values()).toList().forEach(b-> {
                Map<String,Object> map = new HashMap<>();
                // Unlike AccountHolderRelationship and AlternativeIdTypes, the code here is the
                // raw zero-based ordinal: NO_BANK is 0, SAVINGS 2 and FOREIGN 7, so inserting or
                // reordering constants shifts every later code.
                map.put("code",b.ordinal());
                map.put("value",b.getValue());
                bankAccountTypes.add(map);
            });
        }
        return bankAccountTypes;
    }

    public String getValue() {

        return value;
    }


}
