/*
 * Records the status of a payroll import file through the PayrollImportStatusInt OSGi service, for
 * one PAYE reference, file path and validation type fixed at construction. The constructor obtains
 * the service provider only when ValidationBundleActivator was loaded by an OSGi bundle; otherwise
 * the provider field stays null. insertFileImportStatusRecord creates the status entity and caches
 * its id in fileId, which getFileId then returns. updateFileImportStatus later changes the status
 * text of a record found by its id.
 */
package za.co.dorvilor.sars.easyfile.validation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.interfaces.importstatus.PayrollImportStatusInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.ValidationType;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.ionize.paye.dao.FileImportDAOInterface;

public class FileDaoImpl implements FileImportDAOInterface {

    private ServiceProvider<PayrollImportStatusInt> payrollImportStatusSP;
    private String payeRef;
    private String fullPath;
    private int fileId;
    private ValidationType type;

    public int getFileId() {
        return fileId;
    }

    public FileDaoImpl(String payeRef, ValidationType type, String fullPath) {
        this.payeRef = payeRef;
        this.fullPath = fullPath;
        this.type = type;
        // FrameworkUtil.getBundle returns null when the class was not loaded by an OSGi bundle, so
        // the provider is created only inside a running framework.
        if (FrameworkUtil.getBundle(ValidationBundleActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(ValidationBundleActivator.class).getBundleContext();
            payrollImportStatusSP = new ServiceProvider<>(bundleContext, PayrollImportStatusInt.class);
        }
    }

    @Override
    public int insertFileImportStatusRecord(String fileName, String status, String date, int statusId) {
        PayrollImportStatus importStatus = new PayrollImportStatus();
        importStatus.setId(statusId);
        importStatus.setStatus(status);
        // The date string is read as yyyyMMdd, e.g. "20210228"; stringToDate handles text that
        // does not parse.
        importStatus.setDateProcessed(stringToDate(date));

        importStatus.setPath(fullPath);
        importStatus.setType(type);
        payrollImportStatusSP.getService().create(payeRef, importStatus);
        // The id is read back from the entity after create, so whatever id the entity holds once
        // the service returns is both cached and returned.
        fileId = (int)importStatus.getId();
        return (int) importStatus.getId();
    }

    @Override
    public void updateFileImportStatus(String status, int statusId) {
        PayrollImportStatus importStatus = payrollImportStatusSP.getService().getById(payeRef, statusId);
        // When no record exists for statusId, a new entity carrying only the status is passed to
        // edit.
        if(importStatus==null)importStatus=new PayrollImportStatus();
        importStatus.setStatus(status);

        payrollImportStatusSP.getService().edit(payeRef, importStatus);
    }

    private Date stringToDate(String date) {
        Date result = null;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as "20210230"
            // rolls over to 2 March 2021 instead of failing.
            result = new SimpleDateFormat("yyyyMMdd").parse(date);
        } catch (ParseException ex) {
            // Text that cannot be parsed yields the current time instead of null.
            result = new Date();
        }
        return result;
    }

}
