/*
 * Lists alternative identifier types with a description each, and exposes them as a lazily built,
 * shared list of code/description maps whose code is the ordinal plus one, so _1 maps to 1 and _3
 * to 3.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AlternativeIdTypes {
    _1("South African company/ close corporation registration number"),
    _2("South African trust registration number"),
    _3("Asylum Permit Number");

    private String description;
    private static List<Map<String,Object>> types;

    public String getDescription() {
        return description;
    }

    /**
     * The cached maps capture the description only when first built, so a later change shows in
     * getDescription but not in the list from types().
     */
    public void setDescription(String description) {
        this.description = description;
    }

    AlternativeIdTypes(String description) {

        this.description = description;
    }

    public static synchronized List<Map<String,Object>> types(){
        if(types == null){
            types = new ArrayList<>();
            Arrays.stream(values()).toList().forEach(t-> {
                Map<String,Object> map = new HashMap<>();
                map.put("code",t.ordinal()+1);
                map.put("description",t.getDescription());
                types.add(map);
            });
        }

        return types;
    }
}
