/*
 * Persists AA88 appointment and reconciliation records from a sync response, then records a
 * matching notification-centre letter. processAppointments and processRecons each walk the
 * response records. For every record they queue any employee not yet stored, deduplicated within
 * the batch, build an ITA88List or ITA88Recon entity, and total the paid, end-due and
 * create/cancel amounts as BigDecimal. Writes happen only after the loop, in this order:
 * employees, records, agent details, then saveNotice. saveNotice either marks the existing notices
 * for the PAYE reference and tax year as ISSUED or creates one. All services are looked up through
 * ServiceProviders built from the module activator's OSGi bundle context.
 */
package za.co.dorvilor.sars.easyfile.aa88.sync;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88enitities.IT88MasterAgentDetails;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Employee;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Recon;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88AppointmentSyncBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ReconSyncBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.appstats.AA88SyncResponseBean;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ListInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88NoticeSyncInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ReconInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.IT88MasterAgentDetailsInt;
import za.co.dorvilor.sars.easyfile.interfaces.notificationcentre.NotificationCentreSyncInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class AA88NoticeSyncImpl implements AA88NoticeSyncInt {

    private final Logger LOG = Logger.getLogger(AA88NoticeSyncImpl.class.getName());
    /**
     * SimpleDateFormat keeps mutable calendar state, so it is only used inside formatDate's
     * synchronized block.
     */
    private final SimpleDateFormat dateFormatter;
    private final ServiceProvider<AA88EmployeeInt> aa88EmployeeIntServiceProvider;
    private final ServiceProvider<AA88ListInt> aa88ListIntServiceProvider;
    private final ServiceProvider<IT88MasterAgentDetailsInt> agentDetailsIntServiceProvider;
    private final ServiceProvider<NotificationCentreSyncInt> notificationCentreSP;
    private final ServiceProvider<AA88ReconInt> aa88ReconIntServiceProvider;
    /**
     * Evaluated once per instance. Recons are stamped with the date at which they are processed
     * instead.
     */
    LocalDate currentDate = LocalDate.now();
    /**
     * Hyphenated year-month-day pattern used for recon dates, whereas appointment dates use the
     * unseparated dateFormatter pattern.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    String formattedRecondDate = currentDate.format(formatter);

    {
        // Instance initializers run before the constructor body, so the formatter exists before
        // any method can call formatDate.
        dateFormatter = new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * The activator class must have been loaded by an OSGi bundle for getBundle to return a bundle
     * whose context can back the service providers.
     */
    public AA88NoticeSyncImpl() {
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();
        aa88EmployeeIntServiceProvider = new ServiceProvider(bundleContext, AA88EmployeeInt.class);
        aa88ListIntServiceProvider = new ServiceProvider(bundleContext, AA88ListInt.class);
        agentDetailsIntServiceProvider = new ServiceProvider(bundleContext, IT88MasterAgentDetailsInt.class);
        notificationCentreSP = new ServiceProvider(bundleContext, NotificationCentreSyncInt.class);
        aa88ReconIntServiceProvider = new ServiceProvider(bundleContext, AA88ReconInt.class);
    }

    @Override
    public Map<String, BigDecimal> processAppointments(String pAYERefNumber, AA88SyncResponseBean syncResponseApps, IT88MasterAgentDetails agentDetails) throws ExecutionException {
        // Stays null when the response or its records are null or empty; in that case nothing is
        // persisted and no notice is saved.
        Map<String, BigDecimal> returnMap = null;
        long startTime = System.nanoTime();
        if (syncResponseApps != null && syncResponseApps.getRecords() != null && !syncResponseApps.getRecords().isEmpty()) {
            try {
                List<ITA88Employee> employees = new ArrayList<>();
                List<ITA88List> appointmentList = new ArrayList<>();

                BigDecimal sumPaidAmount = new BigDecimal(0);
                BigDecimal sumAmountDueEnd = new BigDecimal(0);
                BigDecimal sumCreateCancelAmount = new BigDecimal(0);
                // Defaults to now but is overwritten for every record, so the notice ends up with
                // the last record's issue date.
                Date issueDate = new Date();

                for (AA88AppointmentSyncBean app : syncResponseApps.getRecords()) {

                    // Checks the stored employees once per record; the in-batch check below then
                    // stops the same ID and tax reference from being queued twice.
                    if (doesEmployeeNotExist(pAYERefNumber, app.getTaxPayerID(), app.getTaxRefNo())) {
                        // The display name joins initials, full names and surname with " | "
                        // separators.
                        ITA88Employee employee = new ITA88Employee(app.getTaxPayerID(), pAYERefNumber, app.getTaxRefNo(), app.getInitials() + " | " + app.getFullNames() + " | " + app.getSrName());
                        // Skip employees already queued in this batch
                        ITA88Employee empInList = employees.stream().filter(e -> e.getIDNumber().equals(employee.getIDNumber()) && e.getTaxRefNum().equals(employee.getTaxRefNum())).findFirst().orElse(null);

                        if (empInList == null) {
                            employees.add(employee);
                        }
                    }

                    // Fills the agent's tax reference only while it is null or empty, so normally
                    // the first record supplies it and later records leave it unchanged.
                    if (agentDetails != null && (agentDetails.getTaxRefNum() == null || agentDetails.getTaxRefNum().isEmpty())) {
                        agentDetails.setTaxRefNum(app.getTaxRefNo());
                    }

                    ITA88List it = new ITA88List();
                    it.setEmployeeIDNum(app.getTaxPayerID());
                    it.setEmployeeTaxRef(app.getTaxRefNo());
                    // Parsing happens before any write, so a non-numeric status code aborts the
                    // whole batch through the catch below before anything is created.
                    it.setIt88Status(Integer.parseInt(app.getStatusCode()));
                    it.setStopOrderType(app.getStopOrderType());
                    it.setPayeRef(app.getPaymentRefNo());
                    it.setFollowUpNo(app.getFollowUpNo());
                    it.setStatusCode("");
                    // The issue date is formatted without a null guard, whereas start and end
                    // dates fall back to null when absent.
                    it.setIssueDate(formatDate(app.getIssueDate()));
                    issueDate = app.getIssueDate();
                    it.setIssueStartDate(app.getStartDate() != null ? formatDate(app.getStartDate()) : null);
                    it.setIssueEndDate(app.getEndCancelDate() != null ? formatDate(app.getEndCancelDate()) : null);
                    it.setIssueMonthly(Float.parseFloat(app.getDeductionAmount()));
                    // BigDecimal(String) keeps the exact decimal, so the running sums stay exact
                    // while the entity receives a float approximation.
                    BigDecimal paidAmount = new BigDecimal(app.getPaidAmount());
                    it.setDefaultPaidAmount(paidAmount.floatValue());
                    sumPaidAmount = sumPaidAmount.add(paidAmount);
                    BigDecimal amountDue = new BigDecimal(app.getAmountDueEnd());
                    it.setAmountDue(amountDue.floatValue());
                    sumAmountDueEnd = sumAmountDueEnd.add(amountDue);
                    it.setIssuePayeRef(app.getPaymentRefNo());
                    // The cancel date is taken from the same end/cancel date as the issue end
                    // date.
                    it.setCancelDate(app.getEndCancelDate() != null ? formatDate(app.getEndCancelDate()) : null);
                    BigDecimal cancelAmount = new BigDecimal(app.getCreateCancelAmount());
                    it.setCancelValue(cancelAmount.floatValue());
                    sumCreateCancelAmount = sumCreateCancelAmount.add(cancelAmount);
                    it.setCancelReason(app.getCancelReason());
                    // Default amounts start at zero and the EasyFile indicator fields below start
                    // as empty strings for each new entry.
                    it.setDefaultIssueAmount(0.00f);
                    it.setDefaultAmount(0.00f);
                    it.setTaxType(app.getTaxType());
                    it.setEasyFileReceivedInd("");
                    it.setEasyFileReceivedDate("");
                    it.setEasyFileActionInd("");
                    it.setBeID(app.getId());
                    // The transaction ID reuses the follow-up number, which the mapper later
                    // exposes as transactionID.
                    it.setTransID(app.getFollowUpNo());

                    appointmentList.add(it);
                }
                // Employees are written before appointments, presumably so the appointment entries
                // can refer to stored employees.
                if (!employees.isEmpty()) {
                    aa88EmployeeIntServiceProvider.getService().create(pAYERefNumber, employees);
                }
                if (!appointmentList.isEmpty()) {
                    aa88ListIntServiceProvider.getService().create(pAYERefNumber, appointmentList);
                }

                // Without agent details the notice is looked up and created under tax year 0.
                int taxYear = 0;
                if (agentDetails != null) {
                    agentDetailsIntServiceProvider.getService().create(pAYERefNumber, agentDetails);
                    taxYear = agentDetails.getTaxYear();
                }
                // saveNotice logs and absorbs create/update failures itself, but a failure in the
                // notice lookup propagates into the catch below.
                saveNotice(pAYERefNumber, taxYear, issueDate);
                returnMap = new HashMap<>();
                returnMap.put("sumPaidAmount", sumPaidAmount);
                returnMap.put("sumAmountDueEnd", sumAmountDueEnd);
                returnMap.put("sumCreateCancelAmount", sumCreateCancelAmount);
            }catch(Exception e) {
				// Every exception, including parse errors and service failures, reaches the caller
				// wrapped as ExecutionException.
				throw new ExecutionException("Exception in processAppointments.", e);
            }

        }
        long endTime = System.nanoTime();
        // Integer division truncates, so 1,500,000,000 ns logs as 1 second. The timing is logged
        // even when the input was empty.
        long executionTime = (endTime - startTime) / 1000000000;
        LOG.info("processAppointments took " + executionTime + " seconds");
        return returnMap;
    }

    /**
     * Same flow as processAppointments with ITA88Recon entities, but there is no try/catch, so
     * failures propagate unwrapped. The parameter type is fully qualified because an
     * AA88SyncResponseBean from another package is already imported.
     */
    @Override
    public Map<String, BigDecimal> processRecons(String pAYERefNumber, za.co.dorvilor.sars.easyfile.aa88enitities.beans.reconstats.AA88SyncResponseBean syncResponseRecon, IT88MasterAgentDetails agentDetails) {
        Map<String, BigDecimal> returnMap = null;
        if (syncResponseRecon != null && syncResponseRecon.getRecords() != null && !syncResponseRecon.getRecords().isEmpty()) {
            List<ITA88Employee> employees = new ArrayList<>();
            List<ITA88Recon> reconList = new ArrayList<>();

            BigDecimal sumPaidAmount = new BigDecimal(0);
            BigDecimal sumAmountDueEnd = new BigDecimal(0);
            BigDecimal sumCreateCancelAmount = new BigDecimal(0);

            for (AA88ReconSyncBean rec : syncResponseRecon.getRecords()) {

                if (doesEmployeeNotExist(pAYERefNumber, rec.getTaxPayerID(), rec.getTaxRefNo())) {
                    ITA88Employee employee = new ITA88Employee(rec.getTaxPayerID(), pAYERefNumber, rec.getTaxRefNo(), rec.getInitials() + " | " + rec.getFullNames() + " | " + rec.getSrName());
                    // Skip employees already queued in this batch
                    if (employees.stream().noneMatch(e -> e.getIDNumber().equals(employee.getIDNumber()) && e.getTaxRefNum().equals(employee.getTaxRefNum()))) {
                        employees.add(employee);
                    }
                }

                if (agentDetails != null && (agentDetails.getTaxRefNum() == null || agentDetails.getTaxRefNum().isEmpty())) {
                    agentDetails.setTaxRefNum(rec.getTaxRefNo());
                }
                ITA88Recon recon = new ITA88Recon();
                recon.setEmployeeIDNum(rec.getTaxPayerID());
                recon.setEmployeeTaxRef(rec.getTaxRefNo());
                recon.setPayeRef(rec.getPaymentRefNo());
                // Start balance, issued amount and non-adherence amount are passed through as
                // supplied, without BigDecimal parsing or summing.
                recon.setBalanceStart(rec.getAmountDueStart());
                recon.setAppointments(rec.getIssuedAmount());
                BigDecimal cancelAmount = new BigDecimal(rec.getCreateCancelAmount());
                recon.setCancellations(cancelAmount.floatValue());
                sumCreateCancelAmount = sumCreateCancelAmount.add(cancelAmount);
                BigDecimal paidAmount = new BigDecimal(rec.getPaidAmount());
                recon.setSettlements(paidAmount.floatValue());
                sumPaidAmount = sumPaidAmount.add(paidAmount);
                BigDecimal amountDue = new BigDecimal(rec.getAmountDueEnd());
                recon.setBalanceEnd(amountDue.floatValue());
                sumAmountDueEnd = sumAmountDueEnd.add(amountDue);
                recon.setDef(rec.getNonAdherenceAmount());
                recon.setReconDate(LocalDate.now().format(formatter));
                recon.setBeID(rec.getId());
                recon.setTaxType(rec.getTaxType());

                reconList.add(recon);
            }

            if (!employees.isEmpty()) {
                aa88EmployeeIntServiceProvider.getService().create(pAYERefNumber, employees);
            }

            if (!reconList.isEmpty()) {
                aa88ReconIntServiceProvider.getService().create(pAYERefNumber, reconList);
            }
            int taxYear = 0;
            if (agentDetails != null) {
                agentDetailsIntServiceProvider.getService().create(pAYERefNumber, agentDetails);
                taxYear = agentDetails.getTaxYear();
            }
            // Recon records supply no issue date here, so the notice is stamped with the current
            // time.
            saveNotice(pAYERefNumber, taxYear, new Date());
            returnMap = new HashMap<>();
            returnMap.put("sumPaidAmount", sumPaidAmount);
            returnMap.put("sumAmountDueEnd", sumAmountDueEnd);
            returnMap.put("sumCreateCancelAmount", sumCreateCancelAmount);
        }
        return returnMap;
    }

    /**
     * Holding the instance lock across the lookup and the create keeps two concurrent calls on
     * this object from both finding no notice and each creating one. The lock is the same monitor
     * used by doesEmployeeNotExist.
     */
    private synchronized void saveNotice(String pAYERefNumber, int taxYear, Date issueDate) {
        List<NotificationCentreCorrespondence> notificationCentreCorrespondenceList = getNotification(pAYERefNumber, taxYear);

        if (notificationCentreCorrespondenceList != null && !notificationCentreCorrespondenceList.isEmpty()) {
            for (NotificationCentreCorrespondence notificationCentreCorrespondence : notificationCentreCorrespondenceList) {
                // Every matching notice is set to ISSUED and updated separately; a failed update
                // is logged and the loop continues with the rest.
                notificationCentreCorrespondence.setSarsStatus("ISSUED");
                LOG.info("Updating AA88 Notification: " + notificationCentreCorrespondence.toString());
                try {
                    notificationCentreSP.getService().update(notificationCentreCorrespondence);
                } catch (Exception c) {
                    LOG.severe("Error creating AA88 Notification. ERROR: " + c.getMessage());
                }
            }
        } else {
            NotificationCentreCorrespondence notificationCentreCorrespondence = new NotificationCentreCorrespondence();
            notificationCentreCorrespondence.setPAYEReferenceNumber(pAYERefNumber);
            // The current time in milliseconds serves as the letter ID.
            notificationCentreCorrespondence.setLetterId(System.currentTimeMillis());
            notificationCentreCorrespondence.setMessageType("AA88 Notification");
            notificationCentreCorrespondence.setData(buildGenericLetter());
            notificationCentreCorrespondence.setSarsStatus("ISSUED");
            notificationCentreCorrespondence.setTaxYear(taxYear);
            // The issued date comes from the caller, while the created date is always the time of
            // this call.
            notificationCentreCorrespondence.setDateIssued(issueDate);
            notificationCentreCorrespondence.setDateCreated(new Date());
            notificationCentreCorrespondence.setArchived(false);
            notificationCentreCorrespondence.setReadStatus(false);

            LOG.info("Creating AA88 Notification: " + notificationCentreCorrespondence.toString());
            try {
                notificationCentreSP.getService().create(notificationCentreCorrespondence);
            } catch (Exception c) {
                LOG.severe("Error creating AA88 Notification. ERROR: " + c.getMessage());
            }
        }
    }

    /**
     * The filter keys are entity property names, and all three must match for a notice to be
     * returned.
     */
    private List<NotificationCentreCorrespondence> getNotification(String pAYERefNumber, int taxYear) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("messageType", "AA88 Notification");
        filter.put("PAYEReferenceNumber", pAYERefNumber);
        filter.put("taxYear", taxYear);
        return notificationCentreSP.getService().getByCriteria(filter);
    }

    /**
     * Returns true when the read for this PAYE reference finds no employee with both the given ID
     * number and tax reference.
     */
    private synchronized boolean doesEmployeeNotExist(String payRefNum, String IDNumber, String taxRefNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("IDNumber", IDNumber);
        map.put("taxRefNum", taxRefNum);
        return aa88EmployeeIntServiceProvider.getService().read(payRefNum, map).isEmpty();
    }

    private String formatDate(Date date) {
        // Locking on the formatter itself serializes every formatDate call on this instance.
        synchronized (dateFormatter) {
            return dateFormatter.format(date);
        }
    }

    /**
     * Fixed letter text, identical for every notice and carrying no taxpayer-specific details.
     */
    private String buildGenericLetter() {
        return "The Tax Administration Act empowers the Commissioner for the South African Revenue Service (SARS) to appoint a third party to withhold and pay over to SARS any amounts due by a taxpayer in terms of the relevant tax Act. Such a third party may be an employer of the taxpayer or any other person who has the management, custody or control of any income, monies or property of the taxpayer.\n"
                + "You are hereby appointed as a third party in respect of such taxpayers. This requires you to withhold and pay over to SARS such amount(s) by specified due dates. Please refer to the Third Party Appointment functionality within the e@syFile application in order to fulfil your compliance obligations.\n"
                + "Should you have any queries please contact us on 0800 00 7277.";
    }
}
