package za.co.dorvilor.sars.easyfile.taxdirective;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.ReportsModuleActivator;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.taxdirective.TaxDirectiveInt;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveFile;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveRecord;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class TaxDirectiveImpl implements TaxDirectiveInt {

    private ServiceProvider<LocalStorageInt<TaxDirectiveFile>> localStorageTDFileSP;
    private ServiceProvider<LocalStorageInt<TaxDirectiveRecord>> localStorageTDRecordSP;

    public TaxDirectiveImpl() {
        // Needs a running OSGi framework with the ReportsModuleActivator bundle started. Otherwise
        // no context is available and construction fails.
        BundleContext context = FrameworkUtil.getBundle(ReportsModuleActivator.class).getBundleContext();
        // Both providers resolve the same LocalStorageInt service. The entity type is chosen by
        // each call's class argument, not by the field's type parameter.
        localStorageTDFileSP = new ServiceProvider(context, LocalStorageInt.class);
        localStorageTDRecordSP = new ServiceProvider(context, LocalStorageInt.class);
    }

    /**
     *
     * @param paye - employer's PAYE ref num
     * @param files - list of TD files that need to be persisted
     */
    @Override
    public void createTaxDirectiveFiles(String paye, List<TaxDirectiveFile> files) {
        // Tax directive data is kept per PAYE reference only. Every write and read here passes
        // null as the period, and they must keep doing so to address the same entries.
        localStorageTDFileSP.getService().persistAll(paye, null, files);
    }

    /**
     *
     * @param paye - employer's PAYE ref num
     * @param records - list of TD records that need to be persisted
     */
    @Override
    public void createTaxDirectiveRecords(String paye, List<TaxDirectiveRecord> records) {

        localStorageTDRecordSP.getService().persistAll(paye, null, records);

    }

    /**
     *
     * @param paye - employer's PAYE ref num
     * @return maximum Record id
     */
    @Override
    public long getMaxRecordId(String paye) {
        Map<String, Object> filters = new HashMap<>();
        // The empty filter makes the maximum range over all records for this PAYE reference.
        return localStorageTDRecordSP.getService().getMaximumValue(paye, null, TaxDirectiveRecord.class, "recordId", filters);
    }

    /**
     *
     * @param paye - employer's PAYE ref num
     * @param id - TD file id
     * @return TD file object
     */
    @Override
    public TaxDirectiveFile getTaxDirectiveFileById(String paye, long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        // Returns null if no file has this id. With several matches, the storage read order
        // decides which one is returned.
        return localStorageTDFileSP.getService().read(paye, null, TaxDirectiveFile.class, map).stream().findFirst().orElse(null);

    }

    /**
     *
     * @param paye - employer's PAYE ref num
     * @return list of all TD files for specified PAYE
     */
    @Override
    public List<TaxDirectiveFile> getTaxDirectiveFilesForPayeRef(String paye) {

        return localStorageTDFileSP.getService().read(paye, null, TaxDirectiveFile.class, new HashMap<>());
    }

    /**
     *
     * @param paye - employer's PAYE ref num
     * @param fileId - TD file id
     * @return - list of all TD records for given fileId
     */
    @Override
    public List<TaxDirectiveRecord> getTaxDirectiveRecordsByFileId(String paye, long fileId) {
        Map<String, Object> map = new HashMap<>();
        map.put("fileID", fileId);
        return localStorageTDRecordSP.getService().read(paye, null, TaxDirectiveRecord.class, map);
    }
}
