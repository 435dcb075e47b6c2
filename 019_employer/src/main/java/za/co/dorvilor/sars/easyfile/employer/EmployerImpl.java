/*
 * Manages employer records. Each Employer is normalised before it is stored through
 * LocalStorageInt. A PAYE reference catalogue, which pairs each reference with a trading name, is
 * kept in step with those records. Creates add a catalogue entry, while edits and lookups by
 * reference rewrite the name on an entry that already exists. The SDL and UIF lookups first turn
 * their reference into a PAYE one, and employers to sync are built from tax payers fetched through
 * TaxPayerInt instead of being read from storage.
 */
package za.co.dorvilor.sars.easyfile.employer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.employer.utils.XMLUtil;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.PAYERefCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.remote.TaxPayerInt;
import za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue;
import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

public class EmployerImpl implements EmployerInt {

    private final ServiceProvider<LocalStorageInt<Employer>> localStorageEmployerSP;
    /**
     * A PAYERefCatalogueImpl created here, a separate instance from the one the activator
     * registers as a service.
     */
    private final PAYERefCatalogueInt payeRefCatalogueInt;

    private final ServiceProvider<TaxPayerInt> taxPayerSP;

    
    //default constructor
    public EmployerImpl() {
        //get bundle context for interface LocalStorage
        BundleContext ctx = FrameworkUtil.getBundle(EmployerBundleActivator.class).getBundleContext();
        //initialise service provider for the LocalStorage Interface
        localStorageEmployerSP = new ServiceProvider<>(ctx, LocalStorageInt.class);
        //initialise service provider for the PAYERefCatalogue Interface
        payeRefCatalogueInt = new PAYERefCatalogueImpl();
        //initialise service providers for the TaxPayer Interface
        taxPayerSP = new ServiceProvider<>(FrameworkUtil.getBundle(EmployerBundleActivator.class).getBundleContext(), TaxPayerInt.class);
    }
    
    //generic create methods
    @Override
    public List<Employer> create(String defaultEmployerPayeRef, String defaultFinancialYear, List<Employer> newInstances) {
        // Each employer is stored under its own PAYE reference, not under defaultEmployerPayeRef,
        // which this loop never reads.
        for (Employer emp : newInstances) {
            // The fax number is cleared and string fields are uppercased before each save; every
            // create and edit in this class takes these same two steps.
            emp.setContactPersonFaxNo2039(null);
            XMLUtil.uppercaseStringFields(emp);
            localStorageEmployerSP.getService().create(emp.getPayeReferenceNumber2020(), defaultFinancialYear, emp);
            
            // A catalogue entry is added for every employer created, pairing its PAYE reference
            // with its trading name.
            payeRefCatalogueInt.create(new PAYERefCatalogue(emp.getPayeReferenceNumber2020(), emp.getTradingOrOtherName2010()));
        }
        return newInstances;
    }
    @Override
    public Employer create(String employerPayeRef, String financialYear, Employer newInstance) {
        newInstance.setContactPersonFaxNo2039(null);
        XMLUtil.uppercaseStringFields(newInstance);
        localStorageEmployerSP.getService().create(employerPayeRef, financialYear, newInstance);
        payeRefCatalogueInt.create(new PAYERefCatalogue(employerPayeRef, newInstance.getTradingOrOtherName2010()));
        return newInstance;
    }

    
    
    @Override
    public List<Employer> read(String employerPayeRef, String financialYear, Map<String, Object> selectionCriteria) {
        return localStorageEmployerSP.getService().read(employerPayeRef, financialYear, Employer.class, selectionCriteria);
    }

    @Override
    public List<Employer> getAll() {
        return localStorageEmployerSP.getService().read(null, null, Employer.class, new HashMap<>());
    }

    @Override
    public String edit(String employerPayeRef, String financialYear, List<Employer> existingInstances) {
        // Like the batch create, each employer is updated under its own PAYE reference, and
        // employerPayeRef is not used.
        for(Employer emp: existingInstances) {
            emp.setContactPersonFaxNo2039(null);
            XMLUtil.uppercaseStringFields(emp);
            localStorageEmployerSP.getService().update(emp.getPayeReferenceNumber2020(), financialYear, emp);
            // Brings the catalogue name in step with the trading name just saved.
            updateCatalogue(emp);
        }

        return "updated";
    }

    @Override
    public String edit(String employerPayeRef, String financialYear, Employer existingInstance) {
        existingInstance.setContactPersonFaxNo2039(null);
        XMLUtil.uppercaseStringFields(existingInstance);
        localStorageEmployerSP.getService().update(employerPayeRef, financialYear, existingInstance);
        updateCatalogue(existingInstance);
        return "updated";
    }

    @Override
    public String disable(String employerPayeRef, String financialYear, List<Employer> existingInstances) {
        // Disabling hands the employers to storage's deleteAll and leaves the catalogue unchanged.
        localStorageEmployerSP.getService().deleteAll(employerPayeRef, financialYear, existingInstances);
        return "disabled";
    }

    @Override
    public List<Employer> getByCatalogueList(List<PAYERefCatalogue> activePayeRefCatalogue) {
        List<Employer> employers = new ArrayList<>();

        // A null list gives an empty result instead of an error.
        if (activePayeRefCatalogue != null) {
            // One criteria map is shared across the loop; its single key is overwritten with each
            // entry's reference before that entry's read.
            HashMap<String, Object> map = new HashMap<>();

            for (PAYERefCatalogue payeRefCatalogue : activePayeRefCatalogue) {
                map.put("payeReferenceNumber2020", payeRefCatalogue.getPayeRef());

                // Only the first match is kept, and a reference with no stored employer is
                // skipped, so the result can be shorter than the catalogue list.
                Optional<Employer> first = localStorageEmployerSP.getService().read(payeRefCatalogue.getPayeRef(), null, Employer.class, map).stream().findFirst();
                if (first.isPresent()) {
                    employers.add(first.get());
                }
            }
        }
        return employers;
    }
    @Override
    public Employer getByPayeRef(String payeRef) {
        Map<String, Object> map = new HashMap<>();
        map.put("payeReferenceNumber2020", payeRef);
        // Goes through this class's read with no financial year and gives null when nothing
        // matches.
        Employer employer = read(payeRef, null, map).stream().findFirst().orElse(null);
        // A successful lookup also rewrites the catalogue name to the employer's current trading
        // name.
        if(employer!= null){
            updateCatalogue(employer);
        }
        return employer;
    }
    
    @Override
     public Employer getBySDLeRef(String sdeRef) {
        return getByPayeRef(sdlOrUifToPaye(sdeRef));
    }

    @Override
    public Employer getByUIFRef(String uifRef) {
        return getByPayeRef(sdlOrUifToPaye(uifRef));
    }

    @Override
    public List<Employer> getEmployersToSync() {
        List<TPayer> tPayers = taxPayerSP.getService().getAllForReturnTypeID("1");

        // Collecting into a Set drops employers that Employer's equals treats as duplicates, and
        // the list built from it follows no set order.
        Set<Employer> employerSet = tPayers.stream()
            .map(this::createFromTaxPayer)
            .collect(Collectors.toSet());

        return new ArrayList<>(employerSet);
    }
    
    /**
     * Copies only the tax payer id, tax reference, surname, first names and trading name; all
     * other Employer fields keep their defaults.
     */
    public Employer createFromTaxPayer(TPayer tPayer){
        if(tPayer == null){
            //no tax payer, so no employer
            return null;
        }
        Employer employer= new Employer();
        employer.setTaxPayerId(tPayer.getTaxPayerID());
        employer.setPayeReferenceNumber2020(tPayer.getTaxReferenceNum());
        employer.setContactPersonSurname2036(tPayer.getSurname());
        employer.setContactPersonFirstName2025(tPayer.getFirstNames());
        employer.setTradingOrOtherName2010(tPayer.getTradingAsName());
        return employer;
    } 
    private String sdlOrUifToPaye(String sdlOrUifRef) {
        // Only a 10-character reference is converted, by replacing its first character with 7, so
        // 4123456789 becomes 7123456789. Any other input gives null, which getByPayeRef then uses
        // as the reference.
        if (sdlOrUifRef != null && sdlOrUifRef.length() == 10) {
            return "7" + sdlOrUifRef.substring(1);
        }
        return null;
    }
    private void updateCatalogue(Employer emp){
        // Blank references are skipped, and only an existing catalogue entry is edited; no entry
        // is created here.
        if(emp != null && !StringUtils.isBlank(emp.getPayeReferenceNumber2020())){
            PAYERefCatalogue catalogueEmp = payeRefCatalogueInt.read(emp.getPayeReferenceNumber2020()).stream().findFirst().orElse(null);
            if(catalogueEmp !=null){
                catalogueEmp.setEmployerName(emp.getTradingOrOtherName2010());
                payeRefCatalogueInt.edit(catalogueEmp);
            }
        }
    }
}
