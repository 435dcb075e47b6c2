/*
 * Keeps PAYESubmission records for an employer in the LocalStorageInt service, passing null as the
 * financial year on every call so submissions are filed by PAYE reference alone. Creates and
 * updates report failure through their return value. A single create or update returns null, and a
 * batch create returns a new empty list, when storage returns false.
 */
package za.co.dorvilor.sars.easyfile.employer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501SubmissionInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PAYESubmission;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class Emp501SubmissionImpl implements Emp501SubmissionInt{

    /**
     * Fetched on each call; the raw LocalStorageInt.class lookup is tied to PAYESubmission only by
     * this field's type.
     */
    private final ServiceProvider<LocalStorageInt<PAYESubmission>> localStoragePAYESubmissionSP;

    public Emp501SubmissionImpl() {
        //get bundle context for interface LocalStorage
        BundleContext ctx = FrameworkUtil.getBundle(EmployerBundleActivator.class).getBundleContext();
        //initialise service provider for the LocalStorage Interface
        localStoragePAYESubmissionSP = new ServiceProvider<>(ctx, LocalStorageInt.class);
    }
    
    @Override
    public PAYESubmission createPayeSubmission(String employerPayeRef, PAYESubmission paye) {
        boolean created = localStoragePAYESubmissionSP.getService().create(employerPayeRef, null, paye);
        // A false from storage makes this return null, so callers must check for null before using
        // the result.
        return (created?paye:null);
    }

    @Override
    public List<PAYESubmission> createPayeSubmissions(String employerPayeRef, List<PAYESubmission> payes) {
        boolean created = localStoragePAYESubmissionSP.getService().persistAll(employerPayeRef, null, payes);
        return (created? payes:new ArrayList<>());
    }

    @Override
    public List<PAYESubmission> getAllSubmissions(String employerPayeRef) {
        // No selection criteria narrow this read, so it asks for every submission under the
        // reference.
        return localStoragePAYESubmissionSP.getService().read(employerPayeRef, null, PAYESubmission.class, new HashMap<>());
    }

    @Override
    public List<PAYESubmission> getSubmissionsForPeriod(String employerPayeRef, String period) {
        Map<String,Object> selectionCriteria=new HashMap<>();
        // The period is matched exactly as given; a null period goes into the map unchanged.
        selectionCriteria.put("period",period);
        return localStoragePAYESubmissionSP.getService().read(employerPayeRef, null, PAYESubmission.class, selectionCriteria);
    }

    @Override
    public boolean deleteAllSubmissions(String employerPayeRef ,List<PAYESubmission> submissionList) {
        // The storage result is passed back unchanged, with no null check on the list.
        return localStoragePAYESubmissionSP.getService().deleteAll(employerPayeRef, null, submissionList);
    }

    @Override
    public PAYESubmission update(String employerPayeRef ,PAYESubmission paye) {
        boolean updated = localStoragePAYESubmissionSP.getService().update(employerPayeRef, null, paye);
        return (updated?paye : null);
    }
    
}
