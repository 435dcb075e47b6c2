/*
 * Writes line-level import status records through the RecordImportStatusInt OSGi service,
 * attaching each one to its parent file status fetched from PayrollImportStatusInt. The
 * constructor resolves both service providers from the bundle context of
 * ValidationBundleActivator's bundle when one exists. Both StringBuffer methods go through
 * insertRecordImportStatusRecordString, which looks up the parent, builds the entity and returns
 * its id. The batch method first drops duplicate beans, converts each remaining bean with its own
 * parent lookup, and stores the whole list in one create call.
 */
package za.co.dorvilor.sars.easyfile.validation;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.importstatus.PayrollImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.importstatus.RecordImportStatusInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.ionize.paye.dao.RecordImportDAOInterface;

public class RecordDaoImpl implements RecordImportDAOInterface {

    private ServiceProvider<RecordImportStatusInt> recordImportStatusSP;
    private ServiceProvider<PayrollImportStatusInt> payrollImportStatusSP;
    private String payeRef;

    public RecordDaoImpl(String payeRef) {
        this.payeRef = payeRef;
        if (FrameworkUtil.getBundle(ValidationBundleActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(ValidationBundleActivator.class).getBundleContext();
            recordImportStatusSP = new ServiceProvider<>(bundleContext, RecordImportStatusInt.class);
            payrollImportStatusSP = new ServiceProvider<>(bundleContext, PayrollImportStatusInt.class);
        }
    }

    /**
     * Converts the buffer to a String and passes 1 as showMessages, returning the new record's id.
     */
    public int insertRecordImportStatusRecord(StringBuffer data, int lineNumber, int importStatusId, Connection connection) {
        return insertRecordImportStatusRecordString(data.toString(), lineNumber, importStatusId, 1, connection);
    }

    /**
     * Performs the same insert as the method above but discards the returned id.
     */
    public void insertRecordImportStatusRecordNoReturn(StringBuffer data, int lineNumber, int importStatusId, Connection connection) {
        insertRecordImportStatusRecordString(data.toString(), lineNumber, importStatusId, 1, connection);
    }

    @Override
    public int insertRecordImportStatusRecordString(String data, int lineNumber, int importStatusId, int showMessages, Connection connection) {
        // The parent file status is looked up by importStatusId so the new record can be linked to
        // it.
        PayrollImportStatus payrollImportStatus = payrollImportStatusSP.getService().getById("", importStatusId);
        za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus recordStatus
                = new za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus(data, lineNumber, payrollImportStatus);

        recordImportStatusSP.getService().create(payeRef, recordStatus);
        return (int) recordStatus.getId();
    }

    @Override
    public void insertRecordImportStatusRecordMultiple(ArrayList<za.co.interfileps.paye.bean.RecordImportStatus> arrayList, boolean showMessages) {
        List<za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus> recordList = new ArrayList<>();
        // Deduplication happens before conversion, so each repeated bean costs no extra parent
        // lookup and is stored only once.
        List<za.co.interfileps.paye.bean.RecordImportStatus> uniqueList = getUniqueList(arrayList);
        for (za.co.interfileps.paye.bean.RecordImportStatus recordStatus : uniqueList) {
            recordList.add(convertToImportStatus(recordStatus));
        }
        // The converted records are handed to the service together in a single create call.
        recordImportStatusSP.getService().create(payeRef, recordList);
    }

    public void updateRecordImportStatus(String data, int recordImportStatusId) {
        za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus recordImportStatus
                = recordImportStatusSP.getService().getById(payeRef, recordImportStatusId);
        // Only the data text is replaced; the line number and parent link stay as loaded.
        recordImportStatus.setData(data);
        recordImportStatusSP.getService().edit(payeRef, recordImportStatus);
    }

    private za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus convertToImportStatus(za.co.interfileps.paye.bean.RecordImportStatus recordStatus) {
        // Each record triggers its own parent lookup, even when several records share the same
        // file id.
        PayrollImportStatus payrollImportStatus = payrollImportStatusSP.getService().getById("", recordStatus.getFileImportStatusID());
        return new za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus(recordStatus.getData(), recordStatus.getLineNumber(), payrollImportStatus);
    }

    private List<za.co.interfileps.paye.bean.RecordImportStatus> getUniqueList(List<za.co.interfileps.paye.bean.RecordImportStatus> arrayList) {
        Set<String> uniqueSet = new HashSet();
        return arrayList.stream().filter((r) -> uniqueSet.add(r.getData() + "-" + r.getLineNumber() + "-" + r.getFileImportStatusID())).collect(Collectors.toList());
    }

}
