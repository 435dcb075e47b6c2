/*
 * Stores tax users received from a remote source in local storage and links matching employers to
 * their tax payers. persistTaxUser first deletes every stored user, so the new user replaces all
 * of them. persistTaxUsers replaces users with the same ID and rebuilds each user's tax payer list
 * from that payer's active return types 1, 3 and 4. It also updates each employer whose PAYE
 * reference, rewritten to start with "7", appears in the catalogue. Users are stored through
 * TaxUserImpl, and the employer and catalogue services are found through OSGi service providers.
 */
package za.co.dorvilor.sars.easyfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.PAYERefCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.remote.RemoteUserInt;
import za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue;
import za.co.dorvilor.sars.easyfile.remoteentities.ReturnType;
import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;
import za.co.dorvilor.sars.easyfile.remoteentities.TaxUser;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class RemoteUserImpl implements RemoteUserInt {

    /**
     * A private instance, separate from the TaxUserInt service the activator registers.
     */
    private final TaxUserImpl taxUserService = new TaxUserImpl();
    /**
     * Both providers take the activator bundle's context when this object is built, and the
     * activator builds it inside start.
     */
    private final ServiceProvider<EmployerInt> employerSP = new ServiceProvider<>(FrameworkUtil.getBundle(RemoteUserModuleActivator.class).getBundleContext(), EmployerInt.class);
    private final ServiceProvider<PAYERefCatalogueInt> PAYERefCatalogueSP = new ServiceProvider<>(FrameworkUtil.getBundle(RemoteUserModuleActivator.class).getBundleContext(), PAYERefCatalogueInt.class);
    
    @Override
    public boolean persistTaxUser(TaxUser taxUser) {
        // An empty filter reads every stored tax user, so the new user replaces all existing ones,
        // not just one with the same ID.
        final List<TaxUser> list = taxUserService.read(new HashMap<>());
        if (!list.isEmpty()) {
            //pre existing taxUser. clear it
            taxUserService.delete(list);
        }
        taxUserService.create(taxUser);
        return true;
    }

    @Override
    public boolean persistTaxUsers(List<TaxUser> taxUsers) {
        // Returning here also avoids calling create with an empty list, whose result would make
        // the final check false.
        if (taxUsers.isEmpty()) {
            return true;
        }

        //PAYE reference number. employer
        final Map<String, Employer> employerMap = new HashMap<>();

        // For each user, stored users with the same taxUserID are deleted, so the create at the
        // end replaces them instead of adding duplicates.
        taxUsers.forEach(taxUser -> {
            final Map<String, Object> filter = new HashMap<>();
            filter.put("taxUserID", taxUser.getTaxUserID());
            final List<TaxUser> checkList = taxUserService.read(filter);
            if (!checkList.isEmpty()) {
                //pre existing taxUser. clear it
                taxUserService.delete(checkList);
            }

            taxUser.getTaxPayerBeans().forEach(tPayer -> {

                // Keyed by the full reference number, so two qualifying return types with the same
                // reference keep only the later one.
                final Map<String, TPayer> tPayersMap = new HashMap<>();

                tPayer.getReturnTypes().forEach(returnType -> {
                    Logger.getLogger(this.getClass().getPackage().getName()).info(returnType.getReturnTypeID() + "");

                    Employer employer = null;
                    final int returnTypeId = (int) returnType.getReturnTypeID();
                    // The first character of the reference is replaced by "7", so "1234567890" is
                    // looked up as "7234567890". The reference must be non-empty, or substring
                    // throws.
                    final String refNumberSubStr = returnType.getReferenceNum().substring(1);
                    final List<PAYERefCatalogue> catalogues = PAYERefCatalogueSP.getService().read("7" + refNumberSubStr);
                    if (!catalogues.isEmpty()) {
                        employer = employerSP.getService().getByPayeRef("7" + refNumberSubStr);
                        if (employer != null) {
                            employer.setTaxPayerId(tPayer.getTaxPayerID());
                            // Keyed by the reference without its first character, so an employer
                            // reached through several return types or users is edited only once,
                            // carrying the tax payer ID set last.
                            employerMap.put(refNumberSubStr, employer);
                        }
                    }

                    // Only active return types with ID 1, 3 or 4 become tax payer entries, while
                    // any return type can still update an employer above.
                    if ("1".equals(returnType.getActivationInd())) {
                        if (returnTypeId == 1
                                || returnTypeId == 3
                                || returnTypeId == 4) {

                            final TPayer taxPayer = createTaxPayerFromTaxPayer(tPayer, returnType);

                            tPayersMap.put(returnType.getReferenceNum(), taxPayer);
                        }
                    }

                });
                final List<TPayer> tPayersList = new ArrayList<>(tPayersMap.values());
                taxUser.setTaxPayerBeans(tPayersList);

            });

        });
        // Employer edits run after all users are processed and before the users are stored.
        employerMap.values().forEach(employer -> {
            employerSP.getService().edit(employer.getPayeReferenceNumber2020(), null, employer);
        });
        // TaxUserImpl.create returns the list it was given, which is non-empty past the early
        // return, so this yields true unless an exception is thrown.
        return !taxUserService.create(taxUsers).isEmpty();
    }

    /**
     * Builds one tax payer entry per return type. Identity fields come from the source payer,
     * while the reference number, activation flag, return type ID and authorisation level come
     * from the return type, the last two as strings.
     */
    private TPayer createTaxPayerFromTaxPayer(TPayer tPayer, ReturnType returnType) {

        final TPayer taxPayer = new TPayer();

        taxPayer.setTaxReferenceNum(returnType.getReferenceNum());

        taxPayer.setDateOfBirth(tPayer.getDateOfBirth());
        taxPayer.setFirstNames(tPayer.getFirstNames());
        taxPayer.setIdNumber(tPayer.getIdNumber());
        taxPayer.setInitials(tPayer.getInitials());
        taxPayer.setPersonTitleCode(tPayer.getPersonTitleCode());
        taxPayer.setRegistrationNumber(tPayer.getRegistrationNumber());
        taxPayer.setSurname(tPayer.getSurname());
        taxPayer.setTaxPayerID(tPayer.getTaxPayerID());
        taxPayer.setTaxPayerName(tPayer.getTaxPayerName());
        taxPayer.setTradingAsName(tPayer.getTradingAsName());

        taxPayer.setActivationInd(returnType.getActivationInd());
        taxPayer.setReturnTypeID(String.valueOf(returnType.getReturnTypeID()));
        taxPayer.setPermissionLevel(String.valueOf(returnType.getAuthorisationLevelID()));

        return taxPayer;
    }
}
