/*
 * Declares batch create, read, edit and delete for LocalUserGroup entities; edit returns the group
 * list, while delete returns only a boolean.
 */
package za.co.dorvilor.sars.easyfile.interfaces.permissions;

import java.util.List;

import za.co.dorvilor.sars.easyfile.localentities.LocalUserGroup;

public interface LocalUserGroupInt {
    public List<LocalUserGroup> create (List<LocalUserGroup> localUserGroups);

    public List<LocalUserGroup> read (String[] criteria);

    public List<LocalUserGroup> edit (List<LocalUserGroup> localUserGroups);

    public boolean delete (List<LocalUserGroup> localUserGroups);

}
