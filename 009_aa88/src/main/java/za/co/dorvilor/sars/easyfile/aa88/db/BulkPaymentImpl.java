package za.co.dorvilor.sars.easyfile.aa88.db;

import java.util.HashMap;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88enitities.BulkPaymentSeq;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.BulkPaymentInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * AA88 Bulk payment entity repository class
 * description: for AC88 trans num increment
 * data persistence: local storage service
 */
public class BulkPaymentImpl implements BulkPaymentInt {

    /**
     * Holds the transmission number sequence per payeRef; all calls pass a null period.
     */
    private final ServiceProvider<LocalStorageInt<BulkPaymentSeq>> localStorageSP;


    public BulkPaymentImpl() {
        //get bundle context -- used for cross-bundle communication
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();

        //get local storage service for  data access
        localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
    }

    /**
     * Stores 0, as no number is used yet, and returns 1 without checking for an existing sequence
     * row, so callers must only call this when read returns none.
     */
    @Override
    public int create(String payeRef) {
        BulkPaymentSeq bulkPaymentSeq = new BulkPaymentSeq();
        bulkPaymentSeq.setPayeRef(payeRef);
        bulkPaymentSeq.setTransmissionNum(0);
        localStorageSP.getService().create(payeRef, null, bulkPaymentSeq);
        return 1;
    }

    @Override
    public List<BulkPaymentSeq> read(String payeRef) {
        return localStorageSP.getService().read(payeRef, null, BulkPaymentSeq.class, new HashMap<>());
    }

    /**
     * Updates the stored sequence row that read returns first (a new one when there is none) to
     * the new number.
     */
    @Override
    public String edit(String payeRef, int value) {
        BulkPaymentSeq bulkPaymentSeq = read(payeRef).stream().findFirst().orElseGet(BulkPaymentSeq::new);
        bulkPaymentSeq.setPayeRef(payeRef);
        bulkPaymentSeq.setTransmissionNum(value);
        localStorageSP.getService().update(payeRef, null, bulkPaymentSeq);
        return "updated";
    }
}
