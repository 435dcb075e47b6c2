/*
 * Keeps ITA88List rows per PAYE reference in the local storage service and builds two reports from
 * them with native SQL. Most methods fetch the service from localStorageSP on each call and pass
 * null as the period; lookups keep the first row that a field filter returns. updateStatus and
 * updateStatusOutcome read a row by beID, change its status and write it back with update.
 * getLocalSummaryTotals and getChanges run SQL text built by the private query builders and copy
 * each result Tuple into a bean or a map.
 */
package za.co.dorvilor.sars.easyfile.aa88.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88InSyncStatsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.csv.AA88DetailExportCSV;
import za.co.dorvilor.sars.easyfile.aa88enitities.enums.AA88OutcomeTypes;
import za.co.dorvilor.sars.easyfile.aa88enitities.enums.AA88StatusCode;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ListInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * AA88 List entities repository class
 * description: CRUD operations for AA88 List entities
 * data persistence: local storage service
 */
public class AA88ListImpl implements AA88ListInt {

    private final ServiceProvider<LocalStorageInt<ITA88List>> localStorageSP;


    public AA88ListImpl() {
        //get bundle context -- used for cross-bundle communication
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();

        //get local storage service for  data access
        localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
    }

    @Override
    public List<ITA88List> create(String payeRef, List<ITA88List> list) {
        Logger.getLogger(this.getClass().getName()).info("Create ITA88List for : " + payeRef);
        localStorageSP.getService().persistAll(payeRef, null, list);
        return list;
    }

    public ITA88List create(String payeRef, ITA88List ita88List)
    {
        localStorageSP.getService().create(payeRef, null, ita88List);
        return ita88List;
    }

    public List<ITA88List> read(String payeRef, Map<String, Object> map) {
        return localStorageSP.getService().read(payeRef, null, ITA88List.class, map);
    }

    public String edit(String payeRef, List<ITA88List> list) {
        // Makes the same persistAll call as create(list), so saving a list behaves the same
        // whether it is called as create or edit.
        localStorageSP.getService().persistAll(payeRef, null, list);
        return "updated";
    }

    @Override
    public String edit(String payeRef, ITA88List ita88List){
        localStorageSP.getService().update(payeRef, null, ita88List);
        return "updated";
    }

    public String updateStatus(String payeRef, long beID, String statusCode){
        Map<String, Object> whereFilter = new HashMap<>();
        whereFilter.put("beID", beID);

        // Only the first row with this beID is changed; when none is found nothing is written, but
        // "updated" is still returned.
        ITA88List ita88List = localStorageSP.getService().read(payeRef, null, ITA88List.class, whereFilter).stream().findFirst().orElse(null);

        if(ita88List != null)
        {
            ita88List.setStatusCode(statusCode);
            // The description is derived from the code through AA88OutcomeTypes, so the two are
            // set together; updateStatusOutcome below sets only the code.
            ita88List.setStatusDesc(AA88OutcomeTypes.getOutcome(statusCode)
            );
            localStorageSP.getService().update(payeRef, null, ita88List);
        }

        return "updated";
    }

    public String updateStatusOutcome(String payeRef, long beID, String statusCode){
        Map<String, Object> whereFilter = new HashMap<>();
        whereFilter.put("beID", beID);

        ITA88List ita88List = localStorageSP.getService().read(payeRef, null, ITA88List.class, whereFilter).stream().findFirst().orElse(null);

        if(ita88List != null)
        {
            // Unlike updateStatus, this leaves the stored description unchanged.
            ita88List.setStatusCode(statusCode);
            localStorageSP.getService().update(payeRef, null, ita88List);
        }

        return "updated";
    }

    public String delete(String payeRef, List<ITA88List> list)
    {
        localStorageSP.getService().deleteAll(payeRef, null, list);
        return "deleted";
    }

    public ITA88List getById(String payeRef, long id)
    {
        Map<String, Object> whereFilter = new HashMap<>();
        whereFilter.put("id", id);
        return localStorageSP.getService().read(payeRef, null, ITA88List.class, whereFilter).stream().findFirst().orElse(null);
    }

    public long getMaxRecordId(String payeRef)
    {
        // Takes the maximum of beID rather than id, over all rows, with an empty filter map.
        return localStorageSP.getService().getMaximumValue(payeRef, "", ITA88List.class, "beID", new HashMap<>());
    }

    @Override
    public ITA88List getByTransId(String payeRef, String transID) {
        Map<String, Object> whereFilter = new HashMap<>();
        // Several rows can share a transID, as the summary query's grouping by TRANSID shows, so
        // which of them is returned depends on the order read gives.
        whereFilter.put("transID", transID);
        return localStorageSP.getService().read(payeRef, null, ITA88List.class, whereFilter).stream().findFirst().orElse(null);
    }

    public AA88DetailExportCSV getAA88Detail(String payeRef, String idType)
    {
        return null;
    }

    public List<AA88InSyncStatsBean> getLocalSummaryTotals(String payeRef)
    {
        final String qryString = buildSummaryQuery();
        // The summary query has no named parameters, so null is passed for them, and payeRef is
        // passed as in the other storage calls.
        List<Tuple> results = localStorageSP.getService().executeNativeQuery(qryString, Tuple.class, null,payeRef, null, 0, 0);

        Logger.getLogger(this.getClass().getName()).info("getLocalSummaryTotals done");

        List<AA88InSyncStatsBean> localTotals = new ArrayList<>();

        for(Tuple row : results)
        {
            AA88InSyncStatsBean inSyncStatsBean = new AA88InSyncStatsBean();
            // Each alias read here must match a column alias in buildSummaryQuery; the values are
            // passed to the bean setters as the query returns them.
            inSyncStatsBean.setStatusCode(row.get("statusCode"));
            inSyncStatsBean.setCount(row.get("count"));
            inSyncStatsBean.setSumBalance(row.get("sumBal"));
            inSyncStatsBean.setSumAmount(row.get("sumAmount"));
            inSyncStatsBean.setSumPaid(row.get("sumPaid"));
            inSyncStatsBean.setMinID(row.get("minID"));
            inSyncStatsBean.setMaxID(row.get("maxID"));
            localTotals.add(inSyncStatsBean);
        }

        return localTotals;
    }

    public List<Map<String, Integer>> getChanges(String payeRef, String easyfileActionInd)
    {
        Map<String, ? super Object> parameters = new HashMap<>();
        parameters.put("easyfileactionind", easyfileActionInd);

        // The action indicator is bound to the :easyfileactionind named parameter in the WHERE
        // clause of getNewCountQuery.
        List<Tuple> results = localStorageSP.getService().executeNativeQuery(getNewCountQuery(), Tuple.class,parameters,payeRef, null, 0, 0);

        List<Map<String, Integer>> changes = new ArrayList<>();

        for (Tuple t : results)
        {
            Map<String, Integer> m = new HashMap<>();
            // Columns are read by position: 0 is the status code from the VALUES list and 1 is the
            // count, which is 0 for codes with no matching rows.
            m.put("statuscode", t.get(0, Integer.class));
            m.put("count", t.get(1, Integer.class));
            changes.add(m);
        }

        return changes;
    }

    private String buildSummaryQuery()
    {
        // Counts and sums per status using only the latest row of each TRANSID. The inner join
        // keeps the row with the highest BEID for that TRANSID, so a transaction stored at BEIDs 5
        // and 8 counts once, as row 8. sumAmount takes AMOUNTDUE for statuses 2 and 7 and
        // CANCELVALUE for 4 and 9, and the balance is sumAmount minus sumPaid, cast to
        // DECIMAL(13,2); for example, 150.00 due and 40.00 paid gives 110.00.
        return "SELECT sub.code as statusCode,\n" +
                "    sub.count,\n" +
                "    CAST(sub.sumAmount AS DECIMAL(13,2)) AS sumAmount,\n" +
                "    sub.sumPaid,\n" +
                "    sub.minID,\n" +
                "    sub.maxID,\n" +
                "    CAST((sub.sumAmount - sub.sumPaid) AS DECIMAL(13,2)) AS SumBal\n" +
                "FROM\n" +
                "(\n" +
                "    SELECT l.IT88STATUS AS code,\n" +
                "        COUNT(l.TRANSID) AS count,\n" +
                "        SUM\n" +
                "        (\n" +
                "            CASE\n" +
                "                WHEN l.IT88STATUS IN (2,7) THEN l.AMOUNTDUE\n" +
                "                WHEN l.IT88STATUS IN (4,9) THEN l.CANCELVALUE\n" +
                "                ELSE 0\n" +
                "            END\n" +
                "        ) AS sumAmount,\n" +
                "        SUM(l.DEFAULTPAIDAMOUNT) AS sumPaid,\n" +
                "        MIN(l.BEID) AS minID,\n" +
                "        MAX(l.BEID) AS maxID\n" +
                "    FROM ITA88LIST l\n" +
                "    INNER JOIN\n" +
                "    (\n" +
                "        SELECT TRANSID, MAX(BEID) AS BEID\n" +
                "        FROM ITA88LIST\n" +
                "        GROUP BY TRANSID\n" +
                "    ) latest ON l.TRANSID = latest.TRANSID AND l.BEID = latest.BEID\n" +
                "    WHERE l.IT88STATUS IN (2,4,7,9)\n" +
                "    GROUP BY l.IT88STATUS\n" +
                ") sub\n";
    }

    private String getNewCountQuery() {

        // Each appointment code becomes one VALUES row, so codes 2 and 4 would give "(2),(4)".
        // Because these rows drive the result, every code appears even when no list rows match it.
        String values = AA88StatusCode.getAppointmentCodes().stream()
                .map(item -> "(" + item + ")")
                .collect(Collectors.joining(","));

        // coalesce turns the null count from the outer join into 0 for codes that have no rows.
        StringBuilder sb = new StringBuilder("SELECT sc.statuscode, coalesce(sub.count, 0) as count");

        sb.append("\nFROM ");
        sb.append("\n(");
        sb.append("\n\tSELECT c1 as statusCode from (VALUES ").append(values).append(") T1 (C1)\n");
        sb.append(") as sc");
        sb.append("\nLEFT OUTER JOIN");
        sb.append("\n(");
        sb.append("\n\tselect count(TRANSID) as count, IT88STATUS as code ");
        sb.append("\n\tfrom ITA88LIST");
        sb.append("\n\twhere EASYFILEACTIONIND = :easyfileactionind ");
        sb.append("\n\tgroup by IT88STATUS ");
        // The join matches the status code from the VALUES table against IT88STATUS from the
        // grouped counts.
        sb.append("\n)as sub on sub.code = sc.statuscode");
        return sb.toString();
    }
}
