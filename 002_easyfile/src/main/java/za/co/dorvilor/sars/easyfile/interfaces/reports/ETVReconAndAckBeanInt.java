/*
 * Declares create, read, edit, delete and id lookup for EmpTaxValSyncAckResponseBean records;
 * every method takes a PAYE reference first, then a period, except batch create.
 */
package za.co.dorvilor.sars.easyfile.interfaces.reports;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncAckResponseBean;

public interface ETVReconAndAckBeanInt {
    /**
     * Batch create takes a file id where the other methods take a period, so callers need the file
     * id rather than the period here.
     */
    List<EmpTaxValSyncAckResponseBean> create(String payeRef, String fileId, List<EmpTaxValSyncAckResponseBean> beans);

    EmpTaxValSyncAckResponseBean create(String payeRef, String period, EmpTaxValSyncAckResponseBean instance);

    List<EmpTaxValSyncAckResponseBean> read(String payeRef, String periodInfo, Map<String, Object> criteria);

    String edit(String payeRef, String periodInfo, List<EmpTaxValSyncAckResponseBean> beans);

    String edit(String payeRef, String periodInfo, EmpTaxValSyncAckResponseBean atap);

    String delete(String payeRef, String periodInfo, List<EmpTaxValSyncAckResponseBean> beans);

    EmpTaxValSyncAckResponseBean getById(String payeRef, String periodInfo, long Id);
}
