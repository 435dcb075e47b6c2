/*
 * Declares saving TaxUser records singly or in a list, with boolean results.
 */
package za.co.dorvilor.sars.easyfile.interfaces.remote;

import java.util.List;

import za.co.dorvilor.sars.easyfile.remoteentities.TaxUser;

public interface RemoteUserInt {
    boolean persistTaxUser(TaxUser taxUser);
    boolean persistTaxUsers(List<TaxUser> taxUers);
}
