package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;

public interface SubmitBulkPaymentsInt {

    /**
     * The delimiter is a char, so only single-character separators are possible.
     */
    String getBulkPayments(String taxReference, List<AA88MainBean> aa88MainBeans, Map<String, String> hashMapSeqGen, char delimiter);

}
