/*
 * Reads AA88 appointment rows for one PAYE reference from local storage through hand-built native
 * SQL, and turns them into main beans for display and into action beans for submission. Query text
 * comes from buildAA88AppointmentsDataQuery or buildAA88QueryTransIDList, which share buildWhere,
 * getSort and the quoting helpers getSearchValue and toDateLiteral. The PAYE reference is not
 * written into that text; it goes to the storage service as a separate argument. Each result row
 * passes through getAA88MainBean, which applies processStatusCode, processIt88Status and, for
 * closed appointments, processCancellation, and buildAA88List then merges rows of the same
 * employee. getAA88Outcomes reads the outcome and tax types this mapping left on the main beans to
 * decide which action beans to produce.
 */
package za.co.dorvilor.sars.easyfile.aa88.appointments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Tuple;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Employee;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ActionBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88CancellationBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88DetailsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ResponseBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.dto.AppointmentSearchDTO;
import za.co.dorvilor.sars.easyfile.aa88enitities.dto.ITA88EmployeeList;
import za.co.dorvilor.sars.easyfile.aa88enitities.enums.AA88OutcomeCode;
import za.co.dorvilor.sars.easyfile.aa88enitities.enums.AA88OutcomeTypes;
import za.co.dorvilor.sars.easyfile.aa88enitities.enums.AA88StatusCode;
import za.co.dorvilor.sars.easyfile.aa88enitities.enums.AA88StopOrderType;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88AppointmentInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * AA88AppointmentImpl provides functionality to query and process AA88
 * appointments data from the local storage repository. This class constructs
 * dynamic native queries based on provided search criteria, executes those
 * queries via a LocalStorageInt service, and maps results into AA88MainBean and
 * related beans, including details and cancellation records. It also offers
 * methods to calculate total appointment counts and retrieve paginated
 * appointment details.
 *
 * Key responsibilities include: - Building dynamic SQL native queries (with
 * support for filters, pagination, sorting, and outcome mapping) - Executing
 * native queries via localStorageSP - Mapping query results into AA88 domain
 * objects - Determining action outcomes (composePtpBean, getAA88Outcomes) based
 * on main bean status and details - Providing appointment counts
 * (getAA88AppointmentsCount)
 */
public class AA88AppointmentImpl implements AA88AppointmentInt {

    /**
     * Service tracker for the local storage service, created once in the constructor; each query
     * method calls getService() on it at the time of the call.
     */
    private final ServiceProvider<LocalStorageInt<ITA88Employee>> localStorageSP;
    private static final Logger LOG = Logger.getLogger(AA88AppointmentImpl.class.getName());

    /**
     * Reads a tuple column as trimmed text and gives "" when the column value is null, so callers
     * can compare without null checks; e.g. a value of " 02 " gives "02".
     */
    private String getTupleValue(Tuple tuple, String key) {
        return Optional.ofNullable(tuple.get(key))
                .map(Object::toString)
                .map(String::trim)
                .orElse("");
    }





    /**
     * Turns raw query rows into main beans, one per employee. Each row is mapped with
     * getAA88MainBean; when an earlier row had the same key, only the new bean's details are kept,
     * by appending them to the earlier bean.
     */
    private List<AA88MainBean> buildAA88List(AppointmentSearchDTO dto, List<ITA88EmployeeList> results) {
        System.out.println("buildAA88List size: " + results.size());
        long start = System.currentTimeMillis();
        // Rows are merged per ID number plus tax reference. The first row's bean is kept, and the
        // details of later rows are appended to it. The map keeps insertion order, so the returned
        // list follows the order in which groups first appear in the query result.
        Map<String, AA88MainBean> uniqueIdNumberMap = new LinkedHashMap<>();
        for (ITA88EmployeeList row : results) {
          // Key joins ID number and tax reference, e.g. ID number "A1" with tax reference "T9"
          // gives "A1_T9"; a null part becomes the text "null", so rows with null values still
          // group with each other.
          String uniqueNumber = row.getEmpIDNumber() + "_" + row.getEmpTaxRefNum();
            AA88MainBean bean = getAA88MainBean(row, dto, null);
            // Appending needs a non-null details list on the stored bean, which getAA88MainBean
            // guarantees by creating one when absent.
            Optional.ofNullable(uniqueIdNumberMap.get(uniqueNumber))
                    .ifPresentOrElse(
                            aa88MainBean -> aa88MainBean.getDetails().addAll(bean.getDetails()),
                            () -> uniqueIdNumberMap.put(uniqueNumber, bean)
                    );
        }
        long end = System.currentTimeMillis();
        // Elapsed time is printed in whole seconds through integer division, e.g. 1999 ms prints
        // 1.
        System.out.println("buildAA88List executed in " + (end - start) / 1000 + " seconds");
        // Returns a new list, so callers can change it without touching the map.
        return new ArrayList(uniqueIdNumberMap.values());
    }

    /**
     * Resolves the bundle context through the bundle that loaded AA88ModuleActivator, so the class
     * must be created inside a running OSGi framework; the storage service is reached later
     * through getService().
     */
    public AA88AppointmentImpl() {
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();
        localStorageSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
    }

    /**
     * getAA88Outcomes method processes a list of AA88MainBean to determine the
     * corresponding outcomes based on their properties. It iterates through
     * each AA88MainBean, evaluates its details, and generates relevant outcome
     * codes (ActionBeans) for further processing.
     *
     * @param pAYERefNumber
     * @param mainBeanList
     * @return
     */
    public List<AA88ActionBean> getAA88Outcomes(String pAYERefNumber, List<AA88MainBean> mainBeanList) {
        List<AA88ActionBean> actionBeans = new ArrayList<>();
        // The outcome compared below is the one processStatusCode set: the list status code or
        // ALREADY_ACTIONED. It must be non-null, since equals is called on it.
        for (AA88MainBean main : mainBeanList) {
            // Tax types are collected per main bean in first-seen order, skipping nulls and
            // duplicates; e.g. details with types A, null, A, B give [A, B], so there is at most
            // one action per distinct tax type.
            List<String> taxTypes = new ArrayList<>();
            for (AA88DetailsBean detail : main.getDetails()) {
                if (detail.getTaxType() != null && !taxTypes.contains(detail.getTaxType())) {
                    taxTypes.add(detail.getTaxType());
                }
            }
            // NOT_EMPLOYED produces a single action for the first tax type and then leaves the
            // loop. Request-affordability, deceased and insolvent produce one action per tax type.
            // Any other outcome, such as employed, produces no action for this bean.
            for (String taxType : taxTypes) {
                if (main.getOutcome().equals(AA88OutcomeTypes.NOT_EMPLOYED.getCode())) {
                    actionBeans.add(composePtpBean(main, "5", AA88OutcomeCode.TAXPAYER_NO_LONGER_EMPLOYED_BY_THIRD_PARTY.getCode(), taxType));
                    break;
                }
                if (main.getOutcome().equals(AA88OutcomeTypes.REQUEST_AFF.getCode())) {
                    actionBeans.add(composePtpBean(main, "E", AA88OutcomeCode.AFFORDABILITY_3_MONTHS.getCode(), taxType));
                    continue;
                }
                if (main.getOutcome().equals(AA88OutcomeTypes.DECEASED.getCode())) {
                    actionBeans.add(composePtpBean(main, "5", AA88OutcomeCode.TAXPAYER_DECEASED.getCode(), taxType));
                    continue;
                }
                if (main.getOutcome().equals(AA88OutcomeTypes.INSOLVENT.getCode())) {
                    actionBeans.add(composePtpBean(main, "5", AA88OutcomeCode.ESTATE_IN_LIQUIDATION.getCode(), taxType));
                }
            }
        }
        // The PAYE reference is applied after all beans are built and replaces the value
        // composePtpBean put in payeRefNo, so every returned action carries the caller's
        // reference.
        for (AA88ActionBean actionBean : actionBeans) {
            actionBean.setPayeRefNo(pAYERefNumber);
        }
        return actionBeans;
    }



    /**
     * getAA88AppointmentsForImport method retrieves the active AA88
     * appointment matching the transaction ID of the given ITA88List entry
     * and builds the query accordingly.
     * It executes the native SQL query using the localStorageSP service and maps the first result
     * into an AA88MainBean. If no results are found or an exception occurs,
     * it returns null.
     *
     * @param ita88
     * @return
     */

    public AA88MainBean getAA88AppointmentsForImport(ITA88List ita88) {
        // A search DTO is built so the shared query builder can be reused: ACTIVE status with a
        // transid search limits the query to open appointments whose transID matches the entry's
        // ID through LIKE.
        AppointmentSearchDTO dto = new AppointmentSearchDTO();

        dto.setPayeRefNo(ita88.getPayeRef());
        dto.setPeriod(null);
        dto.setStatus("ACTIVE");
        dto.setSearchBy("transid");
        dto.setSearchByValue(ita88.getTransID());

        // Use wide date range or based on it88.getStartDate() if you want
        dto.setDateFrom("00000000");
        // These all-digit bounds are written into the SQL unquoted by toDateLiteral.
        dto.setDateTo("99999999");

        try {
            // Quotes and percent signs are stripped from the PAYE reference, which goes to
            // executeNativeQuery as its own argument and not into the SQL text.
            String payRefNum = dto.getPayeRefNo().replace("'", "").replace("%", "");
            // Page size and number 0 make buildAA88AppointmentsDataQuery add no ORDER BY or
            // OFFSET, so all matching rows come back in no set order.
            List<ITA88EmployeeList> results = localStorageSP.getService()
                    .executeNativeQuery(buildAA88AppointmentsDataQuery(dto, 0, 0),
                            ITA88EmployeeList.class,
                            "ITA88EmployeeListMapping",
                            null,
                            payRefNum,
                            null,
                            0,
                            0);

            System.out.println("Results size: " + results.size() + " for TransID: " + ita88.getTransID());
            if (results == null || results.isEmpty()) {
                return null;
            }

            // Only the first row whose transaction ID matches exactly is used, and the result is
            // not merged with other rows for the same employee. No match, or any exception, gives
            // null.
            String transID = String.valueOf(ita88.getTransID()).trim();
            // The SQL filter wraps the ID in % for LIKE, so ID 12 also matches 123 or 412; this
            // exact, case-insensitive comparison picks the intended row among those.
            ITA88EmployeeList row = results.stream()
                    .filter(r -> String.valueOf(r.getTransID()).trim().equalsIgnoreCase(transID))
                    .findFirst()
                    .orElse(null);
            if (row == null) {
                return null;
            }
            // ita88 is passed so that status codes and amounts come from the list entry and not
            // from the query row.
            return getAA88MainBean(row, dto, ita88); // don't wrap in List
        } catch (Exception e) {
            e.printStackTrace();
            LOG.log(Level.SEVERE, e.getMessage(), e);
            return null;
        }
    }


    /**
     * getAA88AppointmentsByTransIDList method retrieves a list of AA88
     * appointments based on a list of transaction IDs provided. It builds a
     * native SQL query to fetch the data from the local storage repository and
     * maps the results into a list of AA88MainBean objects. If no results are
     * found, it returns an empty list.
     *
     * @param payeRef
     * @param transIDList
     * @return
     */
    @Override
    public List<AA88MainBean> getAA88AppointmentsByTransIDList(String payeRef, List<String> transIDList) {
        long start = System.currentTimeMillis();
        AppointmentSearchDTO dto = new AppointmentSearchDTO();
        dto.setPayeRefNo(payeRef);
        dto.setPeriod(null);
        dto.setStatus("ACTIVE");
        dto.setSearchBy("transid");
        // Uses the list of values and not the single search value; buildAA88QueryTransIDList reads
        // only this list.
        dto.setSearchByValues(transIDList);

        // Use wide date range or based on it88.getStartDate() if you want
        dto.setDateFrom("00000000");
        dto.setDateTo("99999999");

        try {
            // payeRef must be non-null; the stripping happens inside the try, so a null reference
            // ends in the catch and returns an empty list.
            String payRefNum = payeRef.replace("'", "").replace("%", "");
            // The page arguments are 0 and the list query adds no paging, so all matching active
            // rows are returned.
            String queryString = buildAA88QueryTransIDList(dto, 0, 0);
            List<ITA88EmployeeList> rows = localStorageSP.getService().executeNativeQuery(queryString,
                    ITA88EmployeeList.class,
                    "ITA88EmployeeListMapping", null, payRefNum, null, 0, 0);
            System.out.println("Rows returned: " + rows.size());

            // An empty result returns an immutable empty list, as does any exception below, while
            // buildAA88List returns a mutable one.
            if (rows.isEmpty()) {
                return Collections.emptyList();
            }
            long end = System.currentTimeMillis();
            System.out.println("getAA88AppointmentsByTransIDList executed in " + (end - start) / 1000 + " seconds");
            return buildAA88List(dto, rows);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.log(Level.SEVERE, e.getMessage(), e);
            return Collections.emptyList();
        }

    }

    /**
     * getAA88AppointmentsData method retrieves paginated AA88 appointments data
     * based on the provided AppointmentSearchDTO. It constructs a native SQL
     * query, executes it, and maps the results into a list of AA88MainBean
     * objects.
     *
     * @param dto
     * @param pageSize
     * @param pageNumber
     * @return
     */
    public List<AA88MainBean> getAA88AppointmentsData(AppointmentSearchDTO dto, int pageSize, int pageNumber) {
        // dto.getPayeRefNo() must be non-null. There is no catch here, so storage or mapping
        // errors reach the caller. E.g. pageSize 25 with pageNumber 2 returns the third page of 25
        // employees (OFFSET 50), with their list rows merged per employee by buildAA88List.
        String payRefNum = dto.getPayeRefNo().replace("'", "").replace("%", "");
        List<ITA88EmployeeList> results = localStorageSP.getService().executeNativeQuery(buildAA88AppointmentsDataQuery(dto, pageSize, pageNumber),
                ITA88EmployeeList.class,
                "ITA88EmployeeListMapping", null, payRefNum, null, 0, 0);
        return buildAA88List(dto, results);
    }

    /**
     * getAA88AppointmentsCount method retrieves the count of AA88 appointments
     * based on the provided AppointmentSearchDTO. It constructs a native SQL
     * query, executes it, and returns the total count of matching records.
     *
     * @param dto
     * @return
     */
    public long getAA88AppointmentsCount(AppointmentSearchDTO dto) {

        // Counts joined list rows with the same filter as the data query and no paging, so an
        // employee with several list rows counts once per row.
        StringBuilder sb = new StringBuilder(
                "SELECT COUNT(1) as count").append("\nFROM ITA88LIST apps ")
                .append("\nINNER JOIN ITA88EMPLOYEE emp ON (apps.EMPLOYEEIDNUM = emp.IDNUMBER AND apps.EMPLOYEETAXREF = emp.TAXREFNUM)");

        buildWhere(dto, sb);

        return localStorageSP.getService().executeCountQuery(sb.toString(), ITA88List.class, null, dto.getPayeRefNo(), null);
    }

    /**
     * Maps one query row to a main bean carrying one new details entry. When ita88 is non-null,
     * its status code, IT88 status and amounts take precedence over the row's; names, dates and
     * identifiers still come from the row.
     */
    private AA88MainBean getAA88MainBean(ITA88EmployeeList row, AppointmentSearchDTO dto, ITA88List ita88) {

        AA88MainBean mainBean = new AA88MainBean();
        AA88DetailsBean detailsBean = new AA88DetailsBean();

        // Name cleanup: pipes become spaces, whitespace runs collapse and the result is trimmed,
        // then cut to 50 characters; e.g. "SMITH|  JOHN " becomes "SMITH JOHN".
        String empName = row.getEmpName() == null ? null : row.getEmpName().replace("|", " ")
                .replaceAll("\\s+", " ").trim();

        if (empName != null) {
            empName = empName.substring(0, Math.min(50, empName.length()));
        }

        mainBean.setBeID(row.getBeID());
        mainBean.setEmployeeID(row.getEmployeeID());
        mainBean.setTaxPayerName(empName);
        mainBean.setTaxRefNum(row.getEmpTaxRefNum());
        mainBean.setTaxPayerIdentificationNumber(row.getEmpIDNumber());
        mainBean.setFollowUpNo(row.getFollowUpNo());
        mainBean.setLastStatus(row.getLastStatus());
        mainBean.setHasActioned(row.getEasyFileActionInd());

        // Outcome and GUI flags are set first, so processIt88Status can then override guiSelected
        // from the paid amount.
        String list_statusCode = (ita88 == null) ? row.getStatusCode() : ita88.getStatusCode();
        processStatusCode(mainBean, list_statusCode);

        int it88Status = (ita88 == null) ? row.getIt88Status() : ita88.getIt88Status();
        processIt88Status(mainBean, detailsBean, row, ita88, it88Status, list_statusCode);

        // Cancellation details are attached only for cancelled, finalised or not-adhered-to
        // statuses; only issued rows get amounts from processIt88Status.
        if (it88Status == AA88StatusCode.CANCELLED.getCode() || it88Status == AA88StatusCode.FINALISED.getCode() || it88Status == AA88StatusCode.NOT_ADHERED_TO.getCode()) {
            processCancellation(mainBean, detailsBean, row, ita88, it88Status);
        }

        // The details list is created when missing so that callers such as buildAA88List can
        // append to it.
        if (mainBean.getDetails() == null) {
            mainBean.setDetails(new ArrayList<>());
        }
        mainBean.getDetails().add(detailsBean);
        mainBean.setStopOrderType(row.getStopOrderType());
        return mainBean;
    }

    /**
     * statusCode must be non-null. An employed code becomes the outcome directly. Otherwise, a
     * hasActioned value of 6 replaces it with ALREADY_ACTIONED and disables the row. In all
     * remaining cases the code is kept as the outcome: a paid code unselects and disables the row,
     * and a single-space code preselects it.
     */
    private void processStatusCode(AA88MainBean mainBean, String statusCode) {
        if (statusCode.equals(AA88OutcomeTypes.EMPLOYED.getCode())) {
            mainBean.setOutcome(statusCode);
        } else if (mainBean.getHasActioned() == 6) {
            mainBean.setOutcome(AA88OutcomeTypes.ALREADY_ACTIONED.getCode());
            mainBean.setGuiEnabled(false);
        } else {
            if (statusCode.equals(AA88OutcomeTypes.EMPLOYED.getCode())) {
                mainBean.setGuiSelected(true);
            } else if (statusCode.equals(AA88OutcomeTypes.PAID.getCode())) {
                mainBean.setGuiSelected(false);
                mainBean.setGuiEnabled(false);
            }
            mainBean.setOutcome(statusCode);
            if (mainBean.getOutcome().equals(" ")) {
                mainBean.setGuiSelected(true);
            }
        }
    }

    /**
     * Acts only for issued appointments. Status, monthly deduction and amount due come from ita88
     * when it is given, else from the row. Dates, pay reference and tax type come from the row in
     * both cases, and the transaction ID is the follow-up number.
     */
    private void processIt88Status(AA88MainBean mainBean, AA88DetailsBean detailsBean, ITA88EmployeeList row, ITA88List ita88, int it88Status, String statusCode) {
        if (it88Status == AA88StatusCode.ISSUED.getCode()) {
            if (ita88 == null) {
                detailsBean.setIta88Status(row.getIt88Status());
                detailsBean.setMonthlyDeduction(row.getIssueMonthly());
                detailsBean.setAmountDue(row.getAmountDue());
            } else {
                detailsBean.setIta88Status(ita88.getIt88Status());
                detailsBean.setMonthlyDeduction(ita88.getIssueMonthly());
                detailsBean.setAmountDue(ita88.getAmountDue());
            }
            detailsBean.setTransactionID(mainBean.getFollowUpNo());
            detailsBean.setIssueDate(row.getIssueDate());
            detailsBean.setStartDate(row.getIssueStartDate());
            detailsBean.setEndDate(row.getIssueEndDate());
            detailsBean.setPayRefNum(row.getIssuePayeRef());
            detailsBean.setTaxType(row.getTaxType());

            detailsBean.setDefaultPaidAmount(row.getDefaultPaidAmount());
            // defaultPaidAmount is parsed as a float, so a non-numeric value throws
            // NumberFormatException. A positive amount with an employed status preselects the row;
            // e.g. "0" fails the test and leaves the selection as processStatusCode set it, unless
            // the status is paid, which unselects it.
            if (detailsBean.getDefaultPaidAmount() != null && (Float.parseFloat(detailsBean.getDefaultPaidAmount()) > 0) && statusCode.equals(AA88OutcomeTypes.EMPLOYED.getCode())) {
                mainBean.setGuiSelected(true);
            } else if (statusCode.equals(AA88OutcomeTypes.PAID.getCode())) {
                mainBean.setGuiSelected(false);
            }
        }
    }

    /**
     * Builds one cancellation record and appends it to the details bean, creating the list on
     * first use. Date, value and default paid amount come from ita88 when it is given. Reason,
     * issue data, transaction number, monthly amount and PRN come from the row, and the recorded
     * status is the it88Status the caller already chose.
     */
    private void processCancellation(AA88MainBean mainBean, AA88DetailsBean detailsBean, ITA88EmployeeList row, ITA88List ita88, int it88Status) {
        AA88CancellationBean cancellationBean = new AA88CancellationBean();
        if (ita88 == null) {
            cancellationBean.setDate(row.getCancelDate());
            cancellationBean.setValue(row.getCancelValue());
            cancellationBean.setDefaultPaidAmount(row.getDefaultPaidAmount());
        } else {
            cancellationBean.setDate(ita88.getCancelDate());
            cancellationBean.setValue(ita88.getCancelValue());
            cancellationBean.setDefaultPaidAmount(ita88.getDefaultPaidAmount());
        }
        cancellationBean.setReason(row.getCancelReason());
        cancellationBean.setIssueDate(row.getIssueDate());
        cancellationBean.setStartDate(row.getIssueStartDate());
        cancellationBean.setIta88Status(it88Status);
        cancellationBean.setTransactionNumber(row.getTransID());
        cancellationBean.setMonthlyIssue(row.getIssueMonthly());
        cancellationBean.setPrn(row.getIssuePayeRef());
        if (detailsBean.getCancellationDetails() == null) {
            detailsBean.setCancellationDetails(new ArrayList<>());
        }
        detailsBean.getCancellationDetails().add(cancellationBean);
    }

    /**
     * Creates the action bean for one main bean and tax type. Missing bank fields become empty
     * strings, the cancel reason is looked up from the outcome code, and the action date is the
     * current time. Tax type "A" in any case gives product sub-type 0 and any other gives 1;
     * taxType must be non-null, which getAA88Outcomes ensures by skipping null types.
     */
    private AA88ActionBean composePtpBean(AA88MainBean mainBean, String action, String outcome, String taxType) {
        AA88ActionBean bean = new AA88ActionBean();
        bean.setId(mainBean.getBeID());
        bean.setAccountNo(mainBean.getBankAccNo() == null ? "" : mainBean.getBankAccNo());
        bean.setAccountType(mainBean.getBankAccType() == null ? "" : mainBean.getBankAccType());
        bean.setAction(action);
        bean.setActionDate(new Date());
        bean.setAgentType(AA88StopOrderType.SALARY.getCode());
        bean.setBranchCode(mainBean.getBankBranchNo() == null ? "" : mainBean.getBankBranchNo());
        bean.setBranchName(mainBean.getBankName() == null ? "" : mainBean.getBankName());
        bean.setCancelReason(AA88OutcomeTypes.getOutcome(mainBean.getOutcome()));
        bean.setFollowUpNo(mainBean.getFollowUpNo());
        // Holds the ID number only until getAA88Outcomes overwrites it with the caller's PAYE
        // reference.
        bean.setPayeRefNo(mainBean.getTaxPayerIdentificationNumber());
        bean.setProduct(8);
        bean.setOutcomeCode(outcome);
        bean.setProductSubType(taxType.equalsIgnoreCase("A") ? 0 : 1);
        bean.setTaxRefNo(mainBean.getTaxRefNum());
        bean.setResponseBean(new AA88ResponseBean());
        return bean;
    }

    /**
     * Builds a list query that labels every row with the given status as laststatus and joins the
     * outcome text table. The status is upper-cased and its quotes doubled before entering the
     * SQL; e.g. "active" gives 'ACTIVE' AS laststatus. The issue-date range is applied on every
     * call, through toDateLiteral.
     */
    private String buildQuery(AppointmentSearchDTO dto, String status) {

        StringBuilder sb = new StringBuilder("SELECT emp.name AS emp_name, emp.taxrefnum AS emp_TaxRefNum, emp.idnumber AS emp_IDNumber,");
        sb.append(" apps.statuscode AS statusCode, temp.outcome, '").append(status.toUpperCase().replace("'", "''")).append("' AS laststatus, followupno, ");
        sb.append("\n\tapps.easyFileActionInd, apps.stopOrderType, apps.issueDate, apps.issueStartDate, apps.issueEndDate, apps.issueMonthly,"
                + " apps.issuePayeRef, apps.amountDue, apps.it88Status, apps.taxType, apps.defaultPaidAmount,");
        sb.append("\n\tapps.cancelDate, apps.cancelValue, apps.cancelReason, apps.transID, apps.beid ");
        sb.append("\nfrom ITA88LIST apps ");
        sb.append("\ninner join ITA88EMPLOYEE emp on (apps.EMPLOYEEIDNUM = emp.IDNUMBER and apps.EMPLOYEETAXREF = emp.TAXREFNUM)");
        sb.append("\nLEFT JOIN\n").append(getOutComeList());
        sb.append("\nwhere apps.ISSUEDATE >= ").append(toDateLiteral(dto.getDateFrom())).append(" AND apps.ISSUEDATE <= ").append(toDateLiteral(dto.getDateTo()));
        // For ACTIVE, a follow-up number that has any row not in status 2 excludes all its rows;
        // other statuses keep only rows not in status 2.
        if (status.equalsIgnoreCase("ACTIVE")) {
            sb.append("\nand it88status = 2 AND followupNo NOT IN (SELECT followupNo FROM ITA88List a WHERE a.it88status NOT IN (2))");
        } else {
            sb.append("\nand it88status != 2 ");
        }

        // searchByValue must be non-null, as isEmpty runs before getSearchValue's own null
        // handling. An empty value or the literal '%' adds no search filter, and neither does an
        // unknown searchBy key.
        if (!dto.getSearchByValue().isEmpty() && !dto.getSearchByValue().equals("'%'")) {
            String searchByVal = getSearchValue(dto.getSearchByValue());
            switch (dto.getSearchBy()) {
                case "name":
                    sb.append("\nand emp.name like ").append(searchByVal);
                    break;
                case "idNumber":
                    sb.append("\nand apps.EMPLOYEEIDNUM like ").append(searchByVal);
                    break;
                case "taxRefNum":
                    sb.append("\nand apps.EMPLOYEETAXREF like ").append(searchByVal);
                    break;
                case "transid":
                    sb.append("\nand apps.transid like ").append(searchByVal);
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * buildAA88AppointmentsDataQuery method constructs a native SQL query to
     * retrieve AA88 appointments data based on the provided
     * AppointmentSearchDTO, page size, and page number. It includes a subquery
     * for employee details and sorting options.
     *
     * @param dto
     * @param pageSize
     * @param pageNumber
     * @return
     */
    private String buildAA88AppointmentsDataQuery(AppointmentSearchDTO dto, int pageSize, int pageNumber) {
        // Builds the paged data query in two layers. The inner query picks matching employees, one
        // row each with their largest beID, and holds the page window. The outer query joins back
        // to every matching list row of those employees, so a page counts employees and not list
        // rows.
        StringBuilder queryString = new StringBuilder("SELECT apps.id as listID, emp.name AS emp_name, emp.taxRefNum AS emp_TaxRefNum, emp.idNumber AS emp_IDNumber, "
                + "apps.statusCode AS statusCode, ");

        // lastStatus is derived per row: status 2 reads ACTIVE and any other status reads
        // COMPLETED.
        queryString.append(" CASE WHEN apps.it88Status = 2 THEN 'ACTIVE' ELSE 'COMPLETED' END").append(" AS lastStatus, followUpNo, ");
        queryString.append("\n\tapps.easyFileActionInd, apps.easyFileReceivedInd, apps.stopOrderType, apps.issueDate, apps.issueStartDate, apps.issueEndDate, apps.issueMonthly,"
                + " apps.issuePayeRef, ");
        queryString.append("\n\tapps.amountDue, apps.it88Status, apps.taxType, apps.defaultPaidAmount, apps.cancelDate, apps.cancelValue, apps.cancelReason, apps.transID, apps.beID, emp.id as employeeID");
        queryString.append("\nFROM \n(");
        queryString.append("\n\tSELECT emp.id, emp.name, emp.taxRefNum, emp.IDNumber, max(beID) AS beID");
        queryString.append("\n\tFROM ITA88LIST apps");
        queryString.append("\n\tJOIN ITA88EMPLOYEE emp ON emp.IDNumber = apps.employeeIDNum AND emp.taxRefNum = apps.employeeTaxRef");

        // Inner filter. The same conditions are applied again to the outer join below, so that
        // non-matching rows of a selected employee are dropped.
        buildWhere(dto, queryString);

        queryString.append("\n\tGROUP BY emp.id, emp.name, emp.taxRefNum, emp.IDNumber");

        // Sizes 1 to 10000 page the inner query, i.e. by employee. Sizes above 10000 or below 0
        // sort and page the outer rows instead, and 0 adds no ORDER BY or OFFSET at all. E.g. size
        // 20 with page 1 adds OFFSET 20 ROWS FETCH NEXT 20 inside the subquery.
        if (pageSize > 0 && pageSize <= 10000) {
            getSort(dto, queryString, pageNumber, pageSize);
        }

        // The derived table reuses the alias emp, so outer references such as emp.name and the
        // default sort resolve to its columns.
        queryString.append("\n) emp");
        queryString.append("\nJOIN ITA88LIST apps ON emp.IDNumber = apps.employeeIDNum AND emp.taxRefNum = apps.employeeTaxRef");

        buildWhere(dto, queryString);

        if (pageSize > 10000 || pageSize < 0) {
            getSort(dto, queryString, pageNumber, pageSize);
        }

        return queryString.toString();
    }

    /**
     * Lists open appointments whose transaction ID equals one of the DTO's values, using the same
     * active rule as buildWhere (status 2 and no row of the same follow-up number in another
     * status), with no date or name filter.
     */
    private String buildAA88QueryTransIDList(AppointmentSearchDTO dto, int pageSize, int pageNumber) {
        String sql = """
            SELECT l2.id as listID,
                   emp.name AS emp_name,
                   emp.taxRefNum AS emp_TaxRefNum,
                   emp.idNumber AS emp_IDNumber,
                   l2.statusCode AS statusCode,
                   CASE WHEN l2.it88Status = 2 THEN 'ACTIVE' ELSE 'COMPLETED' END AS lastStatus,
                   l2.followUpNo,
                   l2.easyFileActionInd,
                   l2.easyFileReceivedInd,
                   l2.stopOrderType,
                   l2.issueDate,
                   l2.issueStartDate,
                   l2.issueEndDate,
                   l2.issueMonthly,
                   l2.issuePayeRef,
                   l2.amountDue,
                   l2.it88Status,
                   l2.taxType,
                   l2.defaultPaidAmount,
                   l2.cancelDate,
                   l2.cancelValue,
                   l2.cancelReason,
                   l2.transID,
                   l2.beID,
                   emp.id as employeeID
            FROM ITA88EMPLOYEE emp
            JOIN ITA88LIST l2
               ON emp.IDNumber = l2.employeeIDNum
              AND emp.taxRefNum = l2.employeeTaxRef
            WHERE l2.it88Status = 2
              AND NOT EXISTS (
                    SELECT 1 FROM ITA88LIST a
                    WHERE a.followUpNo = l2.followUpNo
                      AND a.it88Status != 2
              )
              AND l2.transid IN (
""";

        // Values are joined with commas; e.g. [T1, T2] gives IN ('T1','T2'). A null entry becomes
        // the text 'null' through String.valueOf.
        for (int i = 0; i < dto.getSearchByValues().size(); i++) {
            if (i > 0) sql += ",";
            // Escape quotes so a transaction ID cannot break out of the SQL literal
            sql += "'" + String.valueOf(dto.getSearchByValues().get(i)).replace("'", "''") + "'";
        }

        sql += ")";
        return sql;
    }



    /**
     * Appends exactly one WHERE clause, so it must follow a FROM or JOIN that has no WHERE of its
     * own; getDateFrom, getDateTo and getStatus must be non-null.
     */
    private void buildWhere(AppointmentSearchDTO dto, StringBuilder queryString) {
        // The issue-date filter is added only when neither bound equals its quoted sentinel,
        // '00000000' or '99999999'; either one alone turns the filter off.
        boolean isIssueDate = !dto.getDateFrom().equals("'00000000'") && !dto.getDateTo().equals("'99999999'");
        String status = dto.getStatus();

        if (isIssueDate) {
            queryString.append("\n\tWHERE apps.issueDate BETWEEN ");
            queryString.append(toDateLiteral(dto.getDateFrom()));
            queryString.append(" AND ");
            queryString.append(toDateLiteral(dto.getDateTo()));
            queryString.append("\n\tAND ");
        } else {
            queryString.append("\n\tWHERE ");
        }

        // ACTIVE keeps status-2 rows whose follow-up number has no row in another status;
        // COMPLETED keeps all rows not in status 2; any other status value keeps the union of the
        // two.
        if (status.equalsIgnoreCase("ACTIVE")) {
            queryString.append("apps.it88Status = 2");
            queryString.append("\n\tAND NOT EXISTS (");
            queryString.append("\n\t\tSELECT 1 from ITA88LIST a ");
            queryString.append("\n\t\t WHERE a.followUpNo = apps.followUpNo AND a.it88Status != 2");
            queryString.append("\n\t)");
        } else if (status.equalsIgnoreCase("COMPLETED")) {
            queryString.append("apps.it88Status != 2 ");
        } else {
            queryString.append("(");
            queryString.append("\t\n(apps.it88Status = 2 AND NOT EXISTS (");
            queryString.append("\n\t\tSELECT 1 from ITA88LIST a WHERE a.followUpNo = apps.followUpNo AND a.it88Status != 2");
            queryString.append("\n\t))");
            queryString.append("\n\tOR");
            queryString.append("\n\t(apps.it88Status != 2)");
            queryString.append("\n)");
        }

        // getSearchValue turns the value into an upper-cased, quoted LIKE pattern, and an unknown
        // searchBy key adds nothing.
        if (!dto.getSearchByValue().isEmpty() && !dto.getSearchByValue().equals("'%'")) {
            String searchByVal = getSearchValue(dto.getSearchByValue());
            switch (dto.getSearchBy()) {
                case "name":
                    queryString.append("\n\tAND emp.name like ").append(searchByVal);
                    break;
                case "idNumber":
                    queryString.append("\n\tAND apps.employeeIDNum like ").append(searchByVal);
                    break;
                case "taxRefNum":
                    queryString.append("\n\tAND apps.employeeTaxRef like ").append(searchByVal);
                    break;
                case "transid":
                    queryString.append("\n\tAND apps.transID like ").append(searchByVal);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends ORDER BY and then the OFFSET/FETCH window. The sort field is used only if it is made
     * of letters, digits, underscores, dots and square brackets, e.g. "emp.name" or "[issueDate]";
     * otherwise the sort falls back to emp.name ascending.
     */
    private static void getSort(AppointmentSearchDTO dto, StringBuilder queryString, int pageNumber, int pageSize) {
        if (dto.getSortField() != null && dto.getSortField().matches("[\\w.\\[\\]]+")) {
            String sortDirection = "ASC";
            // Only "desc", in any case, selects descending; null or any other text gives
            // ascending.
            if (dto.getSortDirection() != null && dto.getSortDirection().equalsIgnoreCase("desc")) {
                sortDirection = "DESC";
            }
            queryString.append("\nORDER BY ").append(dto.getSortField()).append(" ").append(sortDirection);
        } else {
            queryString.append("\nORDER BY emp.name ASC");
        }

        // pageNumber is zero-based: with size 25, page 0 gives OFFSET 0 and page 3 gives OFFSET
        // 75.
        int offset = pageNumber * pageSize;
        queryString.append("\n\tOFFSET ").append(offset).append(" ROWS FETCH NEXT ").append(pageSize).append(" ROWS ONLY");

    }

    /**
     * Returns an inline VALUES table of status codes with their outcome text, aliased temp and
     * left-joined on apps.statuscode, so a row whose code is not in the table keeps a null
     * temp.outcome. buildQuery reads its temp.outcome column from here.
     */
    private String getOutComeList() {
        return "(\n\tSELECT c1 AS code, c2 AS outcome\n"
                + "\tFROM (VALUES \n"
                + "\t\t('01','Employment confirmed'),\n"
                + "\t\t('02','Not employed'),\n"
                + "\t\t('03','Affordability - 3 months'),\n"
                + "\t\t('04','Affordability - 6 months'),\n"
                + "\t\t('05','Deceased'),\n"
                + "\t\t('06','Insolvent'),\n"
                + "\t\t('07','Re-Allocation'),\n"
                + "\t\t('09','Request Affordability'),\n"
                + "\t\t('-1','Submitted'),\n"
                + "\t\t('-2','Payment Allocation Submitted'),\n"
                + "\t\t('-01','Payment sent to eFiling'),\n"
                + "\t\t('-02','Submitted - Not employed'),\n"
                + "\t\t('-03','Submitted - Affordability 3 months'),\n"
                + "\t\t('-04','Submitted - Affordability 6 months'),\n"
                + "\t\t('-05','Submitted - Deceased'),\n"
                + "\t\t('-06','Submitted - Insolvent'),\n"
                + "\t\t('-07','Submitted - Re-Allocation'),\n"
                + "\t\t('-09','Submitted - Affordability requested'),\n"
                + "\t\t('10','Paid via Efiling')\n"
                + "\t)t1 (c1, c2)\n)"
                + " AS temp ON temp.code = apps.statuscode";
    }

    // <editor-fold defaultstate="collapsed" desc="Helpers">
    private String getSearchValue(String value) {
        // Null gives '%%', which matches anything. Without a percent sign, quotes are removed and
        // the value is wrapped in %, e.g. o'brien gives '%OBRIEN%'. With a percent sign, one pair
        // of surrounding quotes is removed and inner quotes are doubled, e.g. 'ab%' gives 'AB%'.
        if (value == null) {
            return "'%%'";
        }
        if (!value.contains("%")) {
            if (value.contains("'")) {
                value = "%" + value.replace("'", "") + "%";
            } else {
                value = "%" + value + "%";
            }
        } else if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            value = value.substring(1, value.length() - 1);
        }
        // The whole literal is upper-cased, pattern included, so e.g. smith searches for
        // '%SMITH%'.
        value = "'" + value.replace("'", "''") + "'";
        return value.toUpperCase();
    }

    /**
     * Formats a date bound for SQL; value must be non-null. A value already wrapped in quotes
     * keeps them with inner quotes doubled, so '99999999' stays quoted; an all-digit value such as
     * 99999999 is emitted bare; anything else is quoted with its quotes doubled.
     */
    private static String toDateLiteral(String value) {
        if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            return "'" + value.substring(1, value.length() - 1).replace("'", "''") + "'";
        }
        if (value.chars().allMatch(Character::isDigit)) {
            return value;
        }
        return "'" + value.replace("'", "''") + "'";
    }

// </editor-fold>
}
