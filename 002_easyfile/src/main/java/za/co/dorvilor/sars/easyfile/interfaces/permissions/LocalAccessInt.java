/*
 * Declares batch create, read, edit and delete for LocalAccess entities; read takes string
 * criteria, while edit and delete return a boolean.
 */
package za.co.dorvilor.sars.easyfile.interfaces.permissions;

import java.util.List;

import za.co.dorvilor.sars.easyfile.localentities.LocalAccess;

public interface LocalAccessInt {
    List<LocalAccess> create(List<LocalAccess> accesses);

    List<LocalAccess> read(String[] criteria);

    boolean edit(List<LocalAccess> accesses);

    boolean delete(List<LocalAccess> accesses);
}
