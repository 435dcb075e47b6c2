/*
 * Enumerates the kinds of bank account holder and lazily builds one shared list of code/value maps
 * for them, where each code is the ordinal plus one, so OWN is 1 and THIRD_PARTY is 3.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AccountHolderRelationship {
    OWN("Own Account"),
    JOINT("Joint Account"),
    THIRD_PARTY("Third Party Account");

    private String value;
    private static List<Map<String,Object>> accounts;

    public String getValue() {
        return value;
    }

    AccountHolderRelationship(String value) {

        this.value = value;
    }

    /**
     * Synchronized so concurrent first calls build the list only once; later calls return that
     * same list object.
     */
    public static synchronized List<Map<String,Object>> getAccounts(){
        if(accounts == null){
            accounts = new ArrayList<>();
            Arrays.stream(values()).toList().forEach(a-> {
                Map<String,Object> map = new HashMap<>();
                map.put("code",a.ordinal()+1);
                map.put("value",a.getValue());
                accounts.add(map);
            });
        }

        return accounts;
    }
}
