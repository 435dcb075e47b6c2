/*
 * Gives one lazily created shared instance with helpers that prepare employee data. It can
 * uppercase every String field in an object graph by reflection, uppercase one non-blank string,
 * or clear bank details depending on the account type code.
 */
package za.co.dorvilor.sars.easyfile.activator;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

public class EmployeeUtils {
    static EmployeeUtils instance;

    public static EmployeeUtils getInstance() {
        if (instance == null) {
            instance = new EmployeeUtils();
        }
        return instance;
    }

    public void uppercaseStringFields(Object p) {
        uppercaseStringFields(p, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
    }

    /**
     * The identity set holds objects already walked; add returns false on a revisit, so cyclic
     * references stop instead of recursing forever.
     */
    private void uppercaseStringFields(Object p, Set<Object> visited) {
        if (p == null || !visited.add(p))
            return;
        // Only fields declared on the object's own class are visited, not inherited ones.
        for (Field f : p.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            try {
                Object o = f.get(p);
                if (o instanceof String) {
                    f.set(p, ((String) o).toUpperCase());
                } else if (!f.getType().isPrimitive() && !f.getType().getName().startsWith("java.")) {
                    uppercaseStringFields(o, visited);
                }
            } catch (Exception ex) {
                Logger.getLogger(EmployeeUtils.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }

    public Object toUpperCase(String s) {
        // Null or blank input is returned unchanged.
        if (StringUtils.isNotBlank(s))
            return s.toUpperCase();
        else return s;
    }

    //Business Rules
//Field 3240 = 0 or 7 then 3241 - 3246 must be blank.
    public void clearBankDetails(Employee employee) {
        if (employee == null) return;
        String _3240 = employee.getBankAccountType3240();
        if (StringUtils.isBlank(_3240)) return;
        // Type "0" or "7" clears fields 3241 to 3246; any other value leaves them as they are.
        if ("0".equals(_3240) || "7".equals(_3240)) {
            employee.setBankAccountNumber3241(null);
            employee.setBankBranchNumber3242(null);
            employee.setBankName3243(null);
            employee.setBankBranchName3244(null);
            employee.setBankAccountHolderName3245(null);
            employee.setBankAccountHolderRelationship3246(null);
        }
    }
}
