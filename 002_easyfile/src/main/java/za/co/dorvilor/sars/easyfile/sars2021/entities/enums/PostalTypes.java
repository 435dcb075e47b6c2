package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Choices for the PO Box or Private Bag indicator (3249). The constant name is the code that is
 * stored and exported.
 */
public enum PostalTypes {
    PO_BOX("PO Box"),
    PRIVATE_BAG("Private Bag"),
    OTHER("Other PO Special Service");

    private String description;
    private static volatile List<Map<String,Object>> types;

    public String getDescription() {
        return description;
    }

    PostalTypes(String description) {

        this.description = description;
    }

    /**
     * Builds the code/description list on the first call and returns that same list afterwards.
     */
    public static List<Map<String,Object>> types(){
        List<Map<String,Object>> result = types;
        if(result == null){
            List<Map<String,Object>> built = new ArrayList<>();
            Arrays.stream(values()).toList().forEach(t-> {
                Map<String,Object> map = new HashMap<>();
                map.put("code",t.name());
                map.put("description",t.getDescription());
                built.add(map);
            });
            types = built;
            result = built;
        }

        return result;
    }
}
