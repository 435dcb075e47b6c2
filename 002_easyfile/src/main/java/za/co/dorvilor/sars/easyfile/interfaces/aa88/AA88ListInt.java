package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88InSyncStatsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.csv.AA88DetailExportCSV;

public interface AA88ListInt {

    public List<ITA88List> create(String payeRef, List<ITA88List> itA88Lists);

    public ITA88List create(String payeRef, ITA88List itA88List);

    public List<ITA88List> read(String payeRef, Map<String, Object> queryParams);

    public String edit(String payeRef, List<ITA88List> itA88Lists);

    public String edit(String payeRef, ITA88List itA88List);

    /**
     * Status updates find the row by its beID, not by its id.
     */
    String updateStatus(String payeRef, long beID, String statusCode);

    String updateStatusOutcome(String payeRef, long beID, String outcome);

    public String delete(String payeRef, List<ITA88List> itA88Lists);

    public ITA88List getById(String payeRef, long id);

    ITA88List getByTransId(String payeRef, String transID);

    AA88DetailExportCSV getAA88Detail(String payeRef, String idType);

    long getMaxRecordId(String payeRef);

    List<AA88InSyncStatsBean> getLocalSummaryTotals(String payeRef);

    /**
     * easyfileActionInd is bound as the query's only parameter. Each result entry maps String keys
     * to Integer values.
     */
    List<Map<String, Integer>> getChanges(String payeRef, String easyfileActionInd);
}
