package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88InSyncStatsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.csv.AA88DetailExportCSV;

public interface AA88ListInt {

    public List<ITA88List> create(String token, List<ITA88List> itA88Lists);

    public ITA88List create(String token, ITA88List itA88Lists);

    public List<ITA88List> read(String token, Map<String, Object> queryParams);

    public String edit(String token, List<ITA88List> itA88Lists);

    public String edit(String token, ITA88List itA88List);

    /**
     * Status updates take a company identifier and a record id instead of a token.
     */
    String updateStatus(String companyIDTypeTaxRef, long id, String status);

    String updateStatusOutcome(String companyIDTypeTaxRef, long id, String outcome);

    public String delete(String token, List<ITA88List> itA88Employees);

    public ITA88List getById(String token, long id);

    ITA88List getByTransId(String transID, String companyTaxRef);

    AA88DetailExportCSV getAA88Detail(String transID, String companyTaxRef);

    long getMaxRecordId(String idToken);

    List<AA88InSyncStatsBean> getLocalSummaryTotals(String companyTaxRef);

    /**
     * The old ids arrive as a single String rather than a list. Each result entry maps String keys
     * to Integer values.
     */
    List<Map<String, Integer>> getChanges(String token, String oldTransactionIds);
}
