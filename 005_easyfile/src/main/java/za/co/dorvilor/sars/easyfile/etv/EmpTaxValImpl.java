package za.co.dorvilor.sars.easyfile.etv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.ReportsModuleActivator;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValFile;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValRecord;
import za.co.dorvilor.sars.easyfile.interfaces.etv.EmpTaxValInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class EmpTaxValImpl implements EmpTaxValInt {

    private final ServiceProvider<LocalStorageInt<EmpTaxValFile>> localStorageETVFileSP;
    private final ServiceProvider<LocalStorageInt<EmpTaxValRecord>> localStorageETVRecordSP;

    public EmpTaxValImpl() {
        // Resolves the context through ReportsModuleActivator's bundle, so this class can only be
        // built inside a running OSGi framework with that bundle started. Otherwise no context is
        // available and construction fails.
        BundleContext context = FrameworkUtil.getBundle(ReportsModuleActivator.class).getBundleContext();
        // Both providers look up the same LocalStorageInt service. The file and record type
        // parameters are erased at runtime, so which entity is stored is decided only by the
        // arguments passed on each call.
        localStorageETVFileSP = new ServiceProvider(context, LocalStorageInt.class);
        localStorageETVRecordSP = new ServiceProvider(context, LocalStorageInt.class);
    }

    /**
     * Creating ETV file in local storage.
     *
     * @param payeRef - reference of employer
     * @param yearOfAssessment - period of assessment
     * @param file - ETV file
     * @return created ETV file
     */
    @Override
    public EmpTaxValFile createEmpTaxValFile(String payeRef, String yearOfAssessment, EmpTaxValFile file) {
        localStorageETVFileSP.getService().create(payeRef, yearOfAssessment, file);

        // Returns the argument itself, not an object read back from storage.
        return file;
    }

    /**
     *
     * @param payeRef - reference of employer
     * @param period - period of assessment
     * @param files - list of ETV files
     * @return processed list of ETV files
     */
    @Override
    public List<EmpTaxValFile> createEmpTaxValFiles(String payeRef, String period, List<EmpTaxValFile> files) {
        localStorageETVFileSP.getService().persistAll(payeRef, period, files);

        return files;
    }


    /**
     * Reading all ETV files filtered only by time period.
     *
     * @param payeRef - reference of employer
     * @param period - period of assessment
     * @return list of all ETV files for provided paye ref and period
     */
    @Override
    public List<EmpTaxValFile> readAllEmpTaxValFiles(String payeRef, String period) {
        // An empty filter map applies no field restriction, so every file stored under this
        // payeRef and period is returned.
        return localStorageETVFileSP.getService().read(payeRef, period, EmpTaxValFile.class, new HashMap<>());
    }

    /**
     * Returning ETV files filtered by Transaction ID.
     *
     * @param payeRef - reference of employer
     * @param period - period of assessment
     * @param txId additional value used for filtering
     * @return list of filtered ETV files
     */
    @Override
    public List<EmpTaxValFile> getEmpTaxValFilesByTxId(String payeRef, String period, String txId) {
        Map<String, Object> filters = new HashMap<>();
        filters.put("txId", txId);
        return localStorageETVFileSP.getService().read(payeRef, period, EmpTaxValFile.class, filters);
    }

    /**
     * Returning ETV file filtered by file ID.
     *
     * @param payeRef - reference of employer
     * @param period - period of assessment
     * @param fileId - additional value used for filtering
     * @return first matching ETV file, or null if none
     */
    @Override
    public EmpTaxValFile getEmpTaxValFilesByFileId(String payeRef, String period, long fileId) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("fileId", fileId);
        List<EmpTaxValFile> files = localStorageETVFileSP.getService().read(payeRef, period, EmpTaxValFile.class, filter);
        // Yields null when nothing matches. If several files share the id, the storage read order
        // decides which one is returned.
        return files.stream().findFirst().orElse(null);
    }


    /**
     * @param payeRef - reference of employer
     * @param period - period of assessment
     * @param record - ETV record
     * @return processed ETV record
     */
    @Override
    public EmpTaxValRecord createEmpTaxValRecord(String payeRef, String period, EmpTaxValRecord record) {
        localStorageETVRecordSP.getService().create(payeRef, period, record);

        // Returns the argument itself, not an object read back from storage.
        return record;
    }

    /**
     *
     * @param payeRef - reference of employer
     * @param period - period of assessment
     * @param records - list of ETV records
     * @return processed list of ETV records
     */
    @Override
    public List<EmpTaxValRecord> createEmpTaxValRecords(String payeRef, String period, List<EmpTaxValRecord> records) {

        localStorageETVRecordSP.getService().persistAll(payeRef, period, records);

        return records;
    }

    /**
     *
     * Returns list of all ETV records by checking only time period.
     *
     * @param payeRef - reference of employer
     * @param period - period of assessment
     * @return list of all ETV records
     */
    @Override
    public List<EmpTaxValRecord> readAllEmpTaxValRecords(String payeRef, String period) {
        return localStorageETVRecordSP.getService().read(payeRef, period, EmpTaxValRecord.class, new HashMap<>());
    }

    /**
     *
     * @param payeRef - reference of employer
     * @param period - period of assessment
     * @return highest record ID
     */
    @Override
    public long getMaxRecordId(String payeRef, String period) {
        // No filters are given, so the maximum is taken over every record for this payeRef and
        // period.
        return localStorageETVRecordSP.getService().getMaximumValue(payeRef, period, EmpTaxValRecord.class,
                "recordId", new HashMap<>());
    }

    /**
     * Returns the records whose "fileID" value equals the given file id, within this payeRef and
     * period.
     */
    @Override
    public List<EmpTaxValRecord> getEmpTaxValRecordsByFileId(String payeRef, String period, long fileId) {
        Map<String, Object> filters = new HashMap<>();
        filters.put("fileID", fileId);
        return localStorageETVRecordSP.getService().read(payeRef, period, EmpTaxValRecord.class, filters);
    }
}
