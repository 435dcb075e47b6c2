/*
 * Declares create, read, edit, delete and id lookup for TaxUser records; read filters by a
 * criteria map, and edit and delete return a String.
 */
package za.co.dorvilor.sars.easyfile.interfaces.remote;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.remoteentities.TaxUser;

public interface TaxUserInt {
    List<TaxUser> create(List<TaxUser> listOftaxUsers);

    TaxUser create(TaxUser taxUser);

    List<TaxUser> read(Map<String, Object> criteria);

    String edit(List<TaxUser> taxUsers);

    String edit(TaxUser taxUser);

    String delete(List<TaxUser> listOftaxUsers);

    TaxUser getById(long Id);
}
