package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;

public interface SubmitBulkPaymentsInt {

    /**
     * testData goes into the header: 'Y' for a test transmission, 'N' for production.
     */
    String getBulkPayments(String payeRef, List<AA88MainBean> aa88MainBeans, Map<String, String> totals, char testData);

}
