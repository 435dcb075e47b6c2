/*
 * Serves the /aa88 REST endpoints that keep a local store of AA88 appointment and reconciliation
 * records in step with the remote AAService, which is reached through GenericSARSRequest. The
 * constructor resolves OSGi service handles once, and each endpoint calls getService() on them per
 * request. Endpoints that talk to the remote side first swap the caller's JWT for a remote token
 * via EasyFileCache. sync repeatedly asks initiateSync how much remains, fetches batches, stores
 * them through AA88NoticeSyncInt, sums the returned totals and then queues an acknowledgement on a
 * single-thread executor. getInSyncStats compares the remote per-status summaries with local
 * totals so the client can tell whether a sync is needed.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.internal.LinkedTreeMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import javax.persistence.Tuple;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88enitities.AA88LastSync;
import za.co.dorvilor.sars.easyfile.aa88enitities.IT88MasterAgentDetails;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ActionBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88AgentBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeITA88Recons;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88InSyncStatsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncAckRequestBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncAckResponseBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncAckType;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncRequestBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncStatsRequestBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncStatsResponseBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncType;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.appstats.AA88SyncResponseBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.dto.AppointmentSearchDTO;
import za.co.dorvilor.sars.easyfile.aa88enitities.enums.AA88OutcomeTypes;
import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.dto.BulkPaymentUploadDto;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88AppointmentInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88LastSyncInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ListInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88NoticeSyncInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ReconInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.SubmitBulkPaymentsInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.GenericSARSRequest;
import za.co.dorvilor.sars.easyfile.utils.UtilityService;
import za.co.dorvilor.sars.easyfile.utils.XmlUtil;

@Path("/aa88")
public class AA88Controller {

    private final Logger LOG = Logger.getLogger(AA88Controller.class.getName());
    /**
     * Remote service name used for every AA88 call made through GenericSARSRequest in this class;
     * the bulk payment upload is the one call that targets a different service.
     */
    private final String AA88_SERVICE = "AAService";
    private final String AA_SYNC_METHOD = "sync";
    /**
     * Type-name argument sent with the "sync" method by both batch-fetch helpers,
     * sendSyncAppStatsGeneric and sendSyncReconStatsGeneric.
     */
    private final String AA_SYNC_METHOD_BEAN_DTO = "za.co.ionize.paye.bean.aa88.sync.AA88SyncRequestBean";

    /**
     * These handles are assigned only when FrameworkUtil finds the activator's bundle; outside an
     * OSGi runtime they stay null, and any endpoint that uses them fails on the first getService()
     * call.
     */
    private ServiceProvider<EasyFileCache> easyFileCacheSP;
    private ServiceProvider<AA88ListInt> aa88ListIntSP;
    private ServiceProvider<AA88ReconInt> aa88ReconIntSP;
    private ServiceProvider<AA88LastSyncInt> aa88LastSyncIntSP;
    private ServiceProvider<SpecifiedQueryInt> specifiedQuerySP;
    private ServiceProvider<LocalStorageInt> localStorageIntSP;
    private ServiceProvider<AA88NoticeSyncInt> aa88NoticeSyncIntSP;
    /**
     * Shared formatter that getMasterAgentDetails uses to turn the agent's transaction date into
     * an eight-digit year-month-day string.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

    /**
     * Looks up the bundle context once and wraps each service interface in a ServiceProvider, so
     * the actual service is resolved later, when an endpoint calls getService().
     */
    public AA88Controller() {
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();

            this.aa88ListIntSP = new ServiceProvider(bundleContext, AA88ListInt.class);
            this.aa88ReconIntSP = new ServiceProvider(bundleContext, AA88ReconInt.class);
            this.easyFileCacheSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
            this.aa88LastSyncIntSP = new ServiceProvider<>(bundleContext, AA88LastSyncInt.class);
            this.specifiedQuerySP = new ServiceProvider<>(bundleContext, SpecifiedQueryInt.class);
            this.localStorageIntSP = new ServiceProvider<>(bundleContext, LocalStorageInt.class);
            this.aa88NoticeSyncIntSP = new ServiceProvider<>(bundleContext, AA88NoticeSyncInt.class);
        }
    }

    /**
     * Returns the outcome type list built by AA88OutcomeTypes.types(); the call has no side
     * effects and no error handling because it touches no services.
     */
    @GET
    @Path("/getOutcomeTypes")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getOutcometypes() {
        return Response.ok()
                .entity(AA88OutcomeTypes.types())
                .build();
    }

    /**
     * Delegates the status change to AA88ListInt and returns its result; any failure is logged and
     * answered with HTTP 200 and body false, so callers must inspect the body rather than the
     * status code.
     */
    @POST
    @Path("/updateOutcome/{pAYERefNumber}/{beID}/{statusCode}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateOutcome(@PathParam("pAYERefNumber") String pAYERefNumber, @PathParam("beID") long beID, @PathParam("statusCode") String statusCode) {
        try {
            return Response.ok()
                    .entity(aa88ListIntSP.getService().updateStatus(pAYERefNumber, beID, statusCode))
                    .build();
        } catch (Exception e) {
            LOG.severe("Failed to update outcome. " + e.getMessage());
            return Response.ok().
                    entity(false).
                    build();
        }
    }

    /**
     * Reports true only when the local database directory named "<ref>_AA88DB" exists and the
     * last-sync table holds at least one row for that reference. For example, reference 1234567890
     * checks the directory "1234567890_AA88DB". A missing directory or any exception yields false
     * with HTTP 200.
     */
    @GET
    @Path("/getSyncDone/{pAYERefNumber}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSyncDone(@PathParam("pAYERefNumber") String pAYERefNumber) {
        try {
            if (isDirectoryExists(pAYERefNumber + "_AA88DB")) {
                long count = aa88LastSyncIntSP.getService().getCount(pAYERefNumber);
                return Response.ok().
                        entity(count > 0).
                        build();
            } else {
                return Response.ok().
                        entity(false).
                        build();
            }
        } catch (Exception e) {
            LOG.severe("Error getting AA88 Sync Count. " + e.getMessage());
            return Response.ok().
                    entity(false).
                    build();
        }
    }

    /**
     * Answers true when EasyFileCache has no remote token mapped to this JWT, meaning the client
     * has to log in remotely before it can call sync or the stats endpoints.
     */
    @GET
    @Path("/requireLogin")
    @Produces(MediaType.APPLICATION_JSON)
    public Response requireLogin(@HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
        String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
        boolean requireLogin = remoteJwtToken == null;
        return Response.ok().
                entity(requireLogin).
                build();
    }

    /**
     * Fetches per-status summaries from the remote service, optionally compares them with local
     * totals, and returns a map with the out-of-sync flag, the remote summaries, local changes and
     * the last sync date. A missing remote token gives HTTP 500 "Not Authenticated"; any exception
     * after that gives HTTP 500 with the exception message.
     */
    @GET
    @Path("/getInSyncStats/{pAYERefNumber}")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getInSyncStats(@PathParam("pAYERefNumber") String pAYERefNumber, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
        // Remote method name and its single parameter type; the PAYE reference string is the only
        // argument sent.
        final String AA_INIT_METHOD = "getInSyncStats";
        final String AA_INIT_METHOD_BEAN_DTO = "java.lang.String";
        final long startTimeGetInSyncStats = System.nanoTime();
        final String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
       
        if (remoteJwtToken != null) {
            GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
            try {
                List<LinkedTreeMap> remote = new ArrayList<>();
                // Connection failures are only logged, which leaves remote empty. As a result
                // backEnd stays empty, processFE stays false and the endpoint still returns 200
                // with isOfSync false.
                try {
                     long startTime = System.nanoTime();
                    LOG.info("Calling AAService.getInSyncStats");
                    remote = genericSARSRequest.sendRequest(AA88_SERVICE, AA_INIT_METHOD, AA_INIT_METHOD_BEAN_DTO, pAYERefNumber, List.class, remoteJwtToken);
                    long endTime = System.nanoTime();
                    long timeElapsed = endTime - startTime;
                    // Converts elapsed nanoseconds to seconds; for example, 2_500_000_000 ns logs
                    // as 2.5.
                    double seconds = timeElapsed / 1_000_000_000.0;
                    LOG.info("AAService.getInSyncStats took " + seconds + " seconds");
                } catch (ExecutionException | InterruptedException | URISyntaxException ex) {
                    LOG.severe("GetInSyncStats: Cannot connect to SARS to get backend stats");
                }
                
                long startTime = System.nanoTime();
                List<AA88InSyncStatsBean> backEnd = new ArrayList<>();
                boolean processFE = false;
                // Each Gson map becomes a bean with defaults for missing fields. processFE turns
                // on as soon as any status count is positive. A count that is not an integer makes
                // parseInt throw, and the outer catch turns that into HTTP 500.
                for (LinkedTreeMap map : remote) {
                    AA88InSyncStatsBean bean = convert(map);
                    LOG.info("AA88InSyncStatsBean: " + bean);
                    backEnd.add(bean);
                    if (bean.getCount() != null && Integer.parseInt(bean.getCount()) > 0){
                        processFE = true;
                    }
                }
                // Sorting both lists by numeric status code lets the loop below pair entries by
                // position. A status code of "" (the default convert gives when the field is
                // missing) makes Long.parseLong throw.
                backEnd.sort(Comparator.comparing(b -> Long.parseLong(b.getStatusCode())));
                boolean isOfSync = false;
                List<AA88InSyncStatsBean> frontEnd = null;
                // Local totals are read only when the remote side reports at least one record;
                // otherwise the lists are not compared and isOfSync stays false.
                if (processFE) {
                    startTime = System.nanoTime();
                    LOG.info("Calling getLocalSummaryTotals");
                    // Get total from local database
                    frontEnd = aa88ListIntSP.getService().getLocalSummaryTotals(pAYERefNumber);
                    long endTime = System.nanoTime();
                    long timeElapsed = endTime - startTime;
                    double seconds = timeElapsed / 1_000_000_000.0;
                    LOG.info("getLocalSummaryTotals took " + seconds + " seconds");
                    // Sorted with the same key as backEnd so that index i refers to the same
                    // status code in both lists whenever both sides hold the same set of codes.
                    frontEnd.sort(Comparator.comparing(f -> Long.parseLong(f.getStatusCode())));

                    // Compare objects
                    for (int i = 0; i < backEnd.size(); i++) {
                        // A missing local entry at index i counts as a mismatch, and local entries
                        // beyond backEnd's length are never examined. For example, remote codes
                        // [1,2,3] against local [1,3] compares 2 with 3 at index 1 and flags a
                        // difference.
                        if (notTheSame(backEnd.get(i), i < frontEnd.size() ? frontEnd.get(i) : null)) {
                            isOfSync = true;
                        }
                    }
                }
                // Get last sync date
                AA88LastSync aa88LastSync = aa88LastSyncIntSP.getService().getLastSyncDate(pAYERefNumber);
                // With no stored sync record, the current time is reported as the last sync date.
                Date lastSync;
                if (aa88LastSync == null) {
                    lastSync = new Date(System.currentTimeMillis());
                } else {
                    lastSync = aa88LastSync.getLastSyncDate();
                }

                // These key names are what the client reads; renaming one breaks the consumer of
                // this response.
                Map<String, ? super Object> ret = new HashMap<>();
                ret.put("isOfSync", isOfSync);
                ret.put("AA88InSyncStatsBean", backEnd == null ? frontEnd : backEnd);
                // Local changes are fetched even when no comparison ran, so the client always
                // receives this list on a successful response.
                ret.put("changes", aa88ListIntSP.getService().getChanges(pAYERefNumber, "0"));
                ret.put("lastOnlineSyncDate", UtilityService.formatDate(lastSync, "yyyy-MM-dd"));
                
                long endTime = System.nanoTime();
                long timeElapsed = endTime - startTimeGetInSyncStats;
                double seconds = timeElapsed / 1_000_000_000.0;
                LOG.info("Get Local InSyncStats took " + seconds + " seconds");
                return Response
                        .ok()
                        .entity(ret)
                        .build();
            } catch (Exception e) {
                // Any failure from the local services or from parsing ends here as HTTP 500
                // carrying only the exception message.
                return Response.serverError().entity(e.getMessage()).build();
            }
        } else {
            return Response.serverError().entity("Not Authenticated").build();
        }
    }

    /**
     * Deletes notification-centre correspondence (both filter arguments null) before clearing the
     * local AA88 database for the reference. If either step throws, HTTP 500 is returned with the
     * exception object as its body; otherwise the response body is true.
     */
    @POST
    @Path("/deleteLastSync/{pAYERefNumber}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response clearLocalAA88Data(@PathParam("pAYERefNumber") String pAYERefNumber, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
        try {
            specifiedQuerySP.getService().deleteNotificationCentreCorrespondence(null, null);
            specifiedQuerySP.getService().clearLocalAA88DB(pAYERefNumber);
        } catch (Exception e) {
            return Response.serverError().entity(e).build();
        }
        return Response
                .ok()
                .entity(true)
                .build();
    }

    /**
     * Runs the appointment count query and the page query in parallel and returns {"data": page,
     * "totalCount": n}. payRefNo and status are required; the remaining filter and sort keys may
     * be absent and are then passed on as null.
     */
    @POST
    @Path("/getAA88AppointmentsData")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getAA88AppointmentsData(Map<String, String> map, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
        long start = System.currentTimeMillis();
        ExecutorService executor = java.util.concurrent.Executors.newFixedThreadPool(5);
        if (map.get("payRefNo") == null || map.get("status") == null) {
            LOG.severe("GetAA88AppointmentsData: Pay Ref Number and Status are mandatory fields.");
            return Response.serverError().entity(UtilityService.buildErrorMessage("Pay Ref Number and Status are mandatory fields.")).build();
        }
        // The appointment service is resolved per request from the activator's bundle rather than
        // held in a field, so this endpoint depends on the bundle being present at call time.
        AA88AppointmentInt appointmentInt = new za.co.dorvilor.sars.easyfile.util.ServiceProvider<AA88AppointmentInt>(FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext(), AA88AppointmentInt.class).getService();
        try {
            AppointmentSearchDTO dto = new AppointmentSearchDTO();
            dto.setPayeRefNo(map.get("payRefNo"));
            dto.setPeriod(map.get("period"));
            dto.setStatus(map.get("status"));
            dto.setSearchBy(map.get("searchBy"));
            dto.setSearchByValue(map.get("searchByValue"));
            dto.setDateFrom(map.get("dateFrom"));
            dto.setDateTo(map.get("dateTo"));
            dto.setSortField(map.get("sortField"));
            dto.setSortDirection(map.get("sortDirection"));
            // Paging defaults to page 1 with 10 rows. A non-numeric value makes parseInt throw,
            // and the catch below turns that into HTTP 500.
            int pageSize = Integer.parseInt(map.getOrDefault("pageSize", "10"));
            int pageNumber = Integer.parseInt(map.getOrDefault("pageNumber", "1"));

            // Both tasks share the same dto, so it must not change after this point. They run on
            // the request's private pool, which keeps them off the common fork-join pool.
            CompletableFuture<Long> countFuture = CompletableFuture.supplyAsync(() -> appointmentInt.getAA88AppointmentsCount(dto), executor);
            CompletableFuture<List<AA88MainBean>> dataFuture = CompletableFuture.supplyAsync(() -> appointmentInt.getAA88AppointmentsData(dto, pageSize, pageNumber), executor);
            // Combine them and wait for both to finish
            CompletableFuture.allOf(countFuture, dataFuture).join();
            // allOf(...).join() above has already waited for both tasks, so these joins return
            // immediately. A failure in either task surfaces there as a CompletionException and is
            // handled by the catch.
            long totalCount = countFuture.join();
            List<AA88MainBean> data = dataFuture.join();
            Map<String, Object> response = new HashMap<>();
            response.put("data", data);
            response.put("totalCount", totalCount);
            long end = System.currentTimeMillis();
            // Integer division truncates the timing, so for example 1999 ms prints as 1 second.
            System.out.println("getAA88AppointmentsData executed in " + ((end - start) / 1000) + " seconds");
            return Response.ok(response).build();

        } catch (Exception e) {
            LOG.severe("ERROR GetAA88AppointmentsData: " + e.getMessage());
            long end = System.currentTimeMillis();
            System.out.println("getAA88AppointmentsData failed after " + ((end - start) / 1000) + " seconds: " + e.getMessage());
            return Response.serverError().entity(e).build();
        } finally {
            // shutdown stops the pool from accepting work but lets any task still running finish.
            executor.shutdown();
        }
    }

    /**
     * Builds a filter fragment with numbered positional placeholders and a matching parameter
     * list, then hands both to SpecifiedQueryInt.getReconData. paramIndex always points at the
     * next free placeholder number, so params.get(k) binds to ?k+1. For example, searchBy "name"
     * with value "smith" yields " AND e.name like '%'||?1||'%' " with params ["SMITH"].
     */
    @POST
    @Path("/getReconData")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getReconData(Map<String, String> map) {
        String payeRefNo = map.get("payRefNo");
        String searchBy = map.get("searchBy");
        String searchByValue = map.get("searchByValue");
        String dateFrom = map.get("dateFrom");

        String recsFilter = "";
        List<String> params = new ArrayList<>();
        int paramIndex = 1;

        // Values are upper-cased before binding, and an unrecognised searchBy value adds no clause
        // and no parameter, which keeps the numbering aligned.
        if (searchBy != null && searchByValue != null && !searchByValue.isEmpty()) {
            switch (searchBy) {
                case "name":
                    recsFilter += " AND e.name like '%'||?" + paramIndex + "||'%' ";
                    params.add(searchByValue.toUpperCase());
                    paramIndex++;
                    break;
                case "idNumber":
                    recsFilter += " AND r.employeeIDNum LIKE '%'||?" + paramIndex + "||'%' ";
                    params.add(searchByValue.toUpperCase());
                    paramIndex++;
                    break;
                case "taxRefNum":
                    recsFilter += " AND r.employeeTaxRef LIKE '%'||?" + paramIndex + "||'%' ";
                    params.add(searchByValue.toUpperCase());
                    paramIndex++;
                    break;
            }
        };

        // dateFrom takes the next placeholder number, so it is ?1 when no search clause was added
        // and ?2 when one was.
        if (dateFrom != null && !dateFrom.isEmpty()) {
            recsFilter += " AND (1=1 OR r.reconDate = ?" + paramIndex + ") ";
            params.add(dateFrom);
            paramIndex++;
        }
        try {
            List<AA88EmployeeITA88Recons> aa88EmployeeITA88Recons = specifiedQuerySP.getService().getReconData(payeRefNo, recsFilter, params);
            return Response.ok().entity(aa88EmployeeITA88Recons).build();

        } catch (Exception ex) {
            return Response.serverError().entity(ex).build();
        }
    }

    /**
     * Generates a bulk payment file from the selected beans and totals, uploads it remotely, and
     * on success marks each bean's outcome as "10" locally. The request body must supply "totals",
     * "mainBeanList" and "login". Every failure returns HTTP 500 with the exception message.
     */
    @POST
    @Path("/submitBulkPayments/{pAYERefNumber}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response submitBulkPayments(Map<String, ? super Object> map, @PathParam("pAYERefNumber") String pAYERefNumber, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
        BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
        ServiceProvider<SubmitBulkPaymentsInt> bulkSubmitSP = new ServiceProvider<>(bundleContext, SubmitBulkPaymentsInt.class);

        ObjectMapper mapper = new ObjectMapper();
        try {
            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            // The "totals" part of the body arrives as a generic JSON object and is converted to a
            // map of strings for the file generator.
            Map<String, String> totals = mapper.convertValue(map.get("totals"), LinkedHashMap.class);
            String environmentKey = String.valueOf(new DynamicEnvironmentController().getActiveEnvKey().getEntity());
            // Only the environment key "prod" produces 'N'; every other key, including an
            // unexpected one, marks the file as test data with 'Y'.
            char testData = "prod".equals(environmentKey) ? 'N' : 'Y';
            // The anonymous TypeReference keeps the element type, so Jackson builds AA88MainBean
            // instances instead of plain maps.
            List<AA88MainBean> mainBeanList = mapper.convertValue(map.get("mainBeanList"), new TypeReference<List<AA88MainBean>>() { });
            String bulkSubmit = bulkSubmitSP.getService().getBulkPayments(pAYERefNumber, mainBeanList, totals, testData);
            // The generator signals failure through a result that starts with "ERROR: ". That text
            // is returned as {"error": ...} with HTTP 500 and no upload is attempted.
            if (bulkSubmit != null && bulkSubmit.startsWith("ERROR: ")) {
                Map<String, String> response = new HashMap<>();
                response.put("error", bulkSubmit);
                return Response.serverError().entity(response).build();
            }
            // The login section supplies the login name and auth GUID for the upload; the
            // generated file text and a fixed name are then set on the same DTO.
            BulkPaymentUploadDto bulkPaymentUploadDto = mapper.convertValue(map.get("login"), new TypeReference<BulkPaymentUploadDto>() { });
            bulkPaymentUploadDto.setFileContents(bulkSubmit);
            bulkPaymentUploadDto.setFileName("FILENAME");
            String uploadPayment = uploadBulkPaymentFile(bulkPaymentUploadDto, remoteJwtToken);
            // Success is detected by a substring match on the JSON converted from the XML reply.
            // Only then are the beans marked "10" locally; any other reply is passed back
            // unchanged with HTTP 200.
            if (uploadPayment.contains("\"SuccessInd\":\"1\"")) {
                mainBeanList.forEach(mainBean -> {
                    mainBean.setOutcome("10");
                    aa88ListIntSP.getService().updateStatusOutcome(pAYERefNumber, mainBean.getBeID(), mainBean.getOutcome());
                });
            }
            return Response.ok(uploadPayment).build();
        } catch (Exception e) {
            LOG.severe(e.getMessage());
            return Response.serverError().entity(e.getMessage()).build();
        }
    }

    /**
     * Sends login name, auth GUID, file name and file contents, in that order, as values under the
     * single type key java.lang.String to BulkPaymentService.uploadBulkPaymentFile, and returns
     * the XML reply converted to JSON. Any failure is logged and rethrown as RuntimeException,
     * which submitBulkPayments turns into HTTP 500.
     */
    private String uploadBulkPaymentFile(BulkPaymentUploadDto bulkPaymentUploadDto, String remoteJwtToken) {
        final String SERVICE = "BulkPaymentService";
        final String INIT_METHOD = "uploadBulkPaymentFile";
        final String INIT_METHOD_BEAN_DTO = "java.lang.String";
        GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
        try {
            List<String> list = new ArrayList();
            list.add(bulkPaymentUploadDto.getLoginName());
            list.add(bulkPaymentUploadDto.getAuthGUID());
            list.add(bulkPaymentUploadDto.getFileName());
            list.add(bulkPaymentUploadDto.getFileContents());
            String result = genericSARSRequest.sendRequestMultipleParamsSameKey(SERVICE, INIT_METHOD, INIT_METHOD_BEAN_DTO, list, String.class, remoteJwtToken);
            return XmlUtil.convertXmlToJson(result);
        } catch (Exception ex) {
            LOG.severe("Error uploading bulk payment file: " + ex.getMessage());
            throw new RuntimeException("Error uploading bulk payment file: " + ex.getMessage(), ex);
        }
    }

    /**
     * Converts the chosen beans into action beans, submits them to the remote service, and only
     * then negates each outcome code and stores it locally. The response holds both the remote
     * reply and the updated beans. Any exception returns HTTP 500 with the exception as its body,
     * in which case no local status has been changed.
     */
    @POST
    @Path("/submitAA88Outcomes/{pAYERefNumber}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response submitAA88Outcomes(List<AA88MainBean> mainBeanList, @PathParam("pAYERefNumber") String pAYERefNumber, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
        AA88AppointmentInt appointmentInt = new ServiceProvider<AA88AppointmentInt>(FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext(), AA88AppointmentInt.class).getService();
        final String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
        GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
        try {
            List<AA88ActionBean> actionBeans = appointmentInt.getAA88Outcomes(pAYERefNumber, mainBeanList);
            // A TreeMap orders parameters by key, so "java.lang.String" (the reference) comes
            // before the "java.util.List<...>" key holding the action beans.
            Map<String, ? super Object> requestMap = new TreeMap<>();
            requestMap.put("java.lang.String", pAYERefNumber);
            requestMap.put("java.util.List<za.co.interfile.ita.bean.AA88ActionBean>", actionBeans);
            String action = "submitAA88Actions";
            List aa88ActionBeans = genericSARSRequest.sendRequestMultipleParams(AA88_SERVICE, action, requestMap, List.class, remoteJwtToken);
            LOG.info("aa88ActionBeans: " + aa88ActionBeans);
            // Prefix each outcome with "-" and store it locally
            for (AA88MainBean mainBean : mainBeanList) {
                // A negative code marks an outcome as submitted: "5" becomes "-5", and "-5" is
                // kept as it is. A bean with a null outcome throws here, after the remote call has
                // already succeeded.
                String statusCode = "";
                if (!mainBean.getOutcome().startsWith("-")) {
                    statusCode = "-" + mainBean.getOutcome();
                } else {
                    statusCode = mainBean.getOutcome();
                }
                mainBean.setOutcome(statusCode);
                aa88ListIntSP.getService().updateStatus(pAYERefNumber, mainBean.getBeID(), statusCode);
            }
            Map<String, ? super Object> ret = new HashMap<>();
            ret.put("aa88ActionBeans", aa88ActionBeans);
            ret.put("mainBeanList", mainBeanList);
            return Response.ok().entity(ret).build();
        } catch (Exception e) {
            return Response.serverError().entity(e).build();
        }
    }

    /**
     * Downloads all pending appointments and then all pending recons in batches, stores them
     * locally, queues an acknowledgement per phase, and records the sync date. It returns the
     * final stats response. An unprocessed initial response gives HTTP 500 with an error message.
     */
    @GET
    @Path("/sync/{pAYERefNumber}")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response sync(@PathParam("pAYERefNumber") String pAYERefNumber, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
        long countTotal = 0;
        // A single thread runs the queued acknowledgements one after another, off the request
        // thread, so the response does not wait for them.
        ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        
        try {
            final String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            AA88SyncStatsResponseBean statsResponse = sendInitSyncGeneric(pAYERefNumber, remoteJwtToken);
            if (statsResponse == null || statsResponse.getGenerisBean() == null || !statsResponse.getGenerisBean().isProcessed()) {
                LOG.severe("'" + AA_SYNC_METHOD + "' Request was not processed");
                return Response.
                        serverError().
                        entity(UtilityService.buildErrorMessage("Sync AA88 was not processed. Please try again later.")).
                        build();

            }
            // Initial remaining counts, kept as the denominators for the progress figures logged
            // in each loop.
            final long appCountTotal = statsResponse.getAppointmentStats().getCount();
            final long recCountTotal = statsResponse.getReconStats().getCount();
            LOG.info("Init Response received: " + statsResponse.toStringDev());
            if (statsResponse.getAppointmentStats().getCount() > 0 || statsResponse.getReconStats().getCount() > 0) {
                Map<String, BigDecimal> reconcileTotals = new HashMap<>();
                boolean doReconcile = false;
                if (statsResponse.getAppointmentStats() != null) {
                    countTotal = 0;
                    final long appMinID = statsResponse.getAppointmentStats().getMinID();
                    final long appMaxID = statsResponse.getAppointmentStats().getMaxID();
                    final long appCount = statsResponse.getAppointmentStats().getCount();
                    // Each pass fetches one batch, stores it, and calls initiateSync again. That
                    // call recomputes start IDs from the highest locally stored record ID, so the
                    // reported remaining count falls as batches are saved, and the loop ends when
                    // it reaches zero.
                    while (statsResponse.getAppointmentStats().getCount() > 0) {
                        IT88MasterAgentDetails agentDetails = getMasterAgentDetails(statsResponse.getAgentBean());
                        LOG.info("Processing Appointment stats: " + pAYERefNumber + " Count: " + statsResponse.getAppointmentStats().getCount());
                        long startTime = System.nanoTime();
                        AA88SyncResponseBean syncResponseApps = sendSyncAppStatsGeneric(pAYERefNumber, statsResponse, remoteJwtToken);
                        long endTime = System.nanoTime();
                        long timeElapsed = endTime - startTime;
                        double seconds = timeElapsed / 1_000_000_000.0;
                        LOG.info("sendSyncAppStatsGeneric took " + seconds + " seconds");
                        Map<String, BigDecimal> returnMap = aa88NoticeSyncIntSP.getService().processAppointments(pAYERefNumber, syncResponseApps, agentDetails);
                        updateTotals(reconcileTotals,returnMap);
                        statsResponse = sendInitSyncGeneric(pAYERefNumber, remoteJwtToken);
                        // Progress is the initial count minus what remains; for example, 400
                        // initially with 100 remaining logs 300 of 400, 75%. The loop runs only
                        // when the first count was positive, so appCountTotal is nonzero in the
                        // division.
                        countTotal = appCountTotal - statsResponse.getAppointmentStats().getCount();
                        LOG.info("Processed Appointment: " + pAYERefNumber + " Count: " + countTotal + " of " + appCountTotal + " Percentage complete: " + (countTotal * 100 / appCountTotal));
                        doReconcile = true;
                    }
                    // The acknowledgement reports the count and ID range captured before the loop,
                    // together with the summed totals. The agent ID is taken from the latest stats
                    // response.
                    if (doReconcile && !reconcileTotals.isEmpty()) {
                        AA88SyncAckRequestBean requestBean = new AA88SyncAckRequestBean();
                        requestBean.setAgentID(statsResponse.getAgentBean().getId());
                        requestBean.setCount(appCount);
                        requestBean.setMinID(appMinID);
                        requestBean.setMaxID(appMaxID);
                        requestBean.setSyncType(AA88SyncType.APPOINTMENT);
                        requestBean.setPayeRefNo(pAYERefNumber);
                        long startTime = System.nanoTime();
                        Map<String, BigDecimal> finalReconcileTotals = reconcileTotals;
                        executor.submit(() -> {
                            sendReconcileAndAcknowledge(requestBean, finalReconcileTotals, remoteJwtToken);
                        });
                        // This timing covers only queuing the task, not the remote acknowledgement
                        // itself.
                        long endTime = System.nanoTime();
                        long timeElapsed = endTime - startTime;
                        double seconds = timeElapsed / 1_000_000_000.0;
                        LOG.info("sendReconcileAndAcknowledge took " + seconds + " seconds");
                    }
                }

                // The recon phase mirrors the appointment phase; its totals map is replaced so
                // appointment sums are not mixed into the recon acknowledgement.
                if (statsResponse.getReconStats() != null) {
                    final long recMinID = statsResponse.getReconStats().getMinID();
                    final long recMaxID = statsResponse.getReconStats().getMaxID();
                    final long recCount = statsResponse.getReconStats().getCount();
                    countTotal = 0;
                    doReconcile = false;
                    reconcileTotals = new HashMap<>();
                    while (statsResponse.getReconStats().getCount() > 0) {
                        IT88MasterAgentDetails agentDetails = getMasterAgentDetails(statsResponse.getAgentBean());
                        LOG.info("Processing Recon stats: " + pAYERefNumber + " Count: " + statsResponse.getReconStats().getCount());
                        za.co.dorvilor.sars.easyfile.aa88enitities.beans.reconstats.AA88SyncResponseBean syncResponseRecon = sendSyncReconStatsGeneric(pAYERefNumber, statsResponse, remoteJwtToken);
                        Map<String, BigDecimal> returnMap = aa88NoticeSyncIntSP.getService().processRecons(pAYERefNumber, syncResponseRecon, agentDetails);
                        updateTotals(reconcileTotals,returnMap);
                        statsResponse = sendInitSyncGeneric(pAYERefNumber, remoteJwtToken);
                        countTotal = recCountTotal - statsResponse.getReconStats().getCount();
                        LOG.info("Processed Recons: " + pAYERefNumber + " Count: " + countTotal + " of " + recCountTotal);
                        doReconcile = true;
                    }
                    if (doReconcile && !reconcileTotals.isEmpty()) {
                        AA88SyncAckRequestBean requestBean = new AA88SyncAckRequestBean();
                        requestBean.setAgentID(statsResponse.getAgentBean().getId());
                        requestBean.setCount(recCount);
                        requestBean.setMinID(recMinID);
                        requestBean.setMaxID(recMaxID);
                        requestBean.setSyncType(AA88SyncType.RECON);
                        requestBean.setPayeRefNo(pAYERefNumber);
                        long startTime = System.nanoTime();
                        Map<String, BigDecimal> finalReconcileTotals = reconcileTotals;
                        executor.submit(() -> {
                            sendReconcileAndAcknowledge(requestBean, finalReconcileTotals, remoteJwtToken);
                        });
                        
                        long endTime = System.nanoTime();
                        long timeElapsed = endTime - startTime;
                        double seconds = timeElapsed / 1_000_000_000.0;
                        LOG.info("sendReconcileAndAcknowledge took " + seconds + " seconds");
                    }
                }
                // Create or Update last sync date
                aa88LastSyncIntSP.getService().create(pAYERefNumber, new AA88LastSync(new Date()));
                // The last sync date is written only when at least one appointment or recon was
                // pending at the start.
                LOG.info("***** " + pAYERefNumber + " sync successful *****");

            }
            // shutdown lets queued acknowledgements finish after the response is sent; the finally
            // block repeats it for early returns and caught errors.
            executor.shutdown();
            return Response.ok().entity(statsResponse).build();

        } catch (ExecutionException | InterruptedException | URISyntaxException e) {
            LOG.severe("ERROR sync: " + e.getMessage());
            return Response
                    .serverError()
                    .entity("An error occurred while performing your request, please try again later.")
                    .build();
        } finally {
            executor.shutdown();
        }
    }

    /**
     * The first non-null map is copied in, and each later map is added value by value per key; for
     * example, sumPaidAmount 100 then 50.5 gives 150.5. A later key that is missing from the
     * running totals makes add(null) throw, so every batch must return the same keys. A null
     * returnMap is skipped.
     */
    private static void updateTotals(Map<String, BigDecimal> reconcileTotals, Map<String, BigDecimal> returnMap) {
        if (returnMap!= null && reconcileTotals.isEmpty()) {
            reconcileTotals.putAll(returnMap);
        } else if (returnMap!= null) {
            for (Map.Entry<String, BigDecimal> entry : returnMap.entrySet()) {
                reconcileTotals.put(entry.getKey(), entry.getValue().add(reconcileTotals.get(entry.getKey())));
            }
        }
    }

    /**
     * Asks initiateSync how many records remain after the highest locally stored appointment and
     * recon IDs. Without a local database directory both start IDs stay 0, which requests
     * everything from the beginning.
     */
    private AA88SyncStatsResponseBean sendInitSyncGeneric(String pAYERefNumber, String remoteJwtToken) throws URISyntaxException, ExecutionException, InterruptedException {
        final String AA_INIT_METHOD = "initiateSync";
        final String AA_INIT_METHOD_BEAN_DTO = "za.co.ionize.paye.bean.aa88.sync.stats.AA88SyncStatsRequestBean";
        long appointmentStartID = 0, reconStartID = 0;
        // Holds the instance lock while checking the directory and reading the max IDs;
        // isDirectoryExists takes the same lock again, which is allowed because Java monitors are
        // reentrant.
        synchronized (this) {
            try {
                if (isDirectoryExists(pAYERefNumber + "_AA88DB")) {
                    appointmentStartID = getAppointmentStartID(pAYERefNumber);
                    reconStartID = getReconStartID(pAYERefNumber);
                }
            } catch (Exception ex) {
                LOG.severe("Error getting min/max. Error is: " + ex.getMessage());
            }
        }
        GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
        AA88SyncStatsRequestBean requestBean = new AA88SyncStatsRequestBean();
        requestBean.setPayeRefNo(pAYERefNumber);
        requestBean.setAppointmentStartID(appointmentStartID);
        requestBean.setReconStartID(reconStartID);
        LOG.info("***Init Sync for: " + requestBean.toJSON());
        return genericSARSRequest.sendRequest(AA88_SERVICE, AA_INIT_METHOD, AA_INIT_METHOD_BEAN_DTO, requestBean, AA88SyncStatsResponseBean.class, remoteJwtToken);
    }

    /**
     * Requests one appointment batch of the size the stats response advertises, starting just
     * below the reported minimum ID, for the agent named in that response.
     */
    private AA88SyncResponseBean sendSyncAppStatsGeneric(String pAYERefNumber, AA88SyncStatsResponseBean statsResponse, String remoteJwtToken) throws URISyntaxException, ExecutionException, InterruptedException {
        GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
        AA88SyncRequestBean aa88SyncRequestBean = new AA88SyncRequestBean();
        aa88SyncRequestBean.setPayeRefNo(pAYERefNumber);
        aa88SyncRequestBean.setAgentID(statsResponse.getAgentBean().getId());
        aa88SyncRequestBean.setSyncType(AA88SyncType.APPOINTMENT);
        aa88SyncRequestBean.setRequestSize(statsResponse.getBatchSize());
        aa88SyncRequestBean.setStartID(getCurrentID(statsResponse, AA88SyncType.APPOINTMENT));
        return genericSARSRequest.sendRequest(AA88_SERVICE, AA_SYNC_METHOD, AA_SYNC_METHOD_BEAN_DTO, aa88SyncRequestBean, AA88SyncResponseBean.class, remoteJwtToken);
    }

    /**
     * Same request as the appointment helper but with the RECON sync type, and decoded into the
     * recon-stats response bean.
     */
    private za.co.dorvilor.sars.easyfile.aa88enitities.beans.reconstats.AA88SyncResponseBean sendSyncReconStatsGeneric(String pAYERefNumber, AA88SyncStatsResponseBean statsResponse, String remoteJwtToken) throws URISyntaxException, ExecutionException, InterruptedException {
        GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
        AA88SyncRequestBean aa88SyncRequestBean = new AA88SyncRequestBean();
        aa88SyncRequestBean.setPayeRefNo(pAYERefNumber);
        aa88SyncRequestBean.setAgentID(statsResponse.getAgentBean().getId());
        aa88SyncRequestBean.setSyncType(AA88SyncType.RECON);
        aa88SyncRequestBean.setRequestSize(statsResponse.getBatchSize());
        aa88SyncRequestBean.setStartID(getCurrentID(statsResponse, AA88SyncType.RECON));
        return genericSARSRequest.sendRequest(AA88_SERVICE, AA_SYNC_METHOD, AA_SYNC_METHOD_BEAN_DTO, aa88SyncRequestBean, za.co.dorvilor.sars.easyfile.aa88enitities.beans.reconstats.AA88SyncResponseBean.class, remoteJwtToken);
    }

    /**
     * Marks the acknowledgement as RECEIVED and attaches the three sums, each rounded to 2
     * decimals with RoundingMode.UP, which rounds away from zero: 12.341 becomes 12.35 and -12.341
     * becomes -12.35. The totals map must contain all three keys. Remote failures are logged and
     * not rethrown.
     */
    private void sendReconcileAndAcknowledge(AA88SyncAckRequestBean requestBean, Map<String, BigDecimal> reconcileTotals, String remoteJwtToken) {
        requestBean.setSyncAckType(AA88SyncAckType.RECEIVED.name());
        requestBean.setSumPaidAmount(reconcileTotals.get("sumPaidAmount").setScale(2, RoundingMode.UP));
        requestBean.setSumAmountDueEnd(reconcileTotals.get("sumAmountDueEnd").setScale(2, RoundingMode.UP));
        requestBean.setSumCreateCancelAmount(reconcileTotals.get("sumCreateCancelAmount").setScale(2, RoundingMode.UP));
        String AA_RECACK_METHOD = "reconcileAndAcknowledge";
        String AA_RECACK_METHOD_BEAN_DTO = "za.co.ionize.paye.bean.aa88.sync.ack.AA88SyncAckRequestBean";
        GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
        LOG.info("sendReconcileAndAcknowledge: " + requestBean);
        try {
            genericSARSRequest.sendRequest(AA88_SERVICE, AA_RECACK_METHOD, AA_RECACK_METHOD_BEAN_DTO, requestBean, AA88SyncAckResponseBean.class, remoteJwtToken);
        } catch (Exception ex) {
            LOG.info("An error occurred in ACK of AA88. " + ex.getMessage());
        }
    }

    /**
     * Highest appointment record ID stored locally for the reference, or 0 when the lookup throws,
     * which makes the next initiateSync start from the beginning.
     */
    private long getAppointmentStartID(String pAYERefNumber) {
        long startID = 0;
        try {
            startID = aa88ListIntSP.getService().getMaxRecordId(pAYERefNumber);
        } catch (Exception e) {
            LOG.severe("Error Getting AppointmentStartID: " + pAYERefNumber + ". ERROR: " + e.getMessage());
        }
        return startID;
    }

    /**
     * Same as getAppointmentStartID but for recon records, read through AA88ReconInt.
     */
    private long getReconStartID(String pAYERefNumber) {
        long startID = 0;
        try {
            startID = aa88ReconIntSP.getService().getMaxRecordId(pAYERefNumber);
        } catch (Exception e) {
            LOG.severe("Error Getting ReconStartID for payRefNumber: " + pAYERefNumber +". ERROR: "+e.getMessage());
        }
        return startID;
    }

    /**
     * Returns the phase's minimum ID minus one, never below zero; for example, minID 501 gives 500
     * and minID 0 stays 0.
     */
    private long getCurrentID(AA88SyncStatsResponseBean responseBean, AA88SyncType syncType) {
        long currentID;
        if (syncType == AA88SyncType.APPOINTMENT) {
            currentID = responseBean.getAppointmentStats().getMinID();
        } else {
            currentID = responseBean.getReconStats().getMinID();
        }
        if (currentID > 0) {
            currentID--;
        }
        return currentID;
    }

    private IT88MasterAgentDetails getMasterAgentDetails(AA88AgentBean bean) {
        IT88MasterAgentDetails details = new IT88MasterAgentDetails();
        if (bean.getTaxYear() != 0 && bean.getTradingName() != null && bean.getAddressLine1() != null && bean.getPostalCode() != null && bean.getId() != 0) {
            details.setTaxYear(bean.getTaxYear());
            details.setAgentRegisteredName(bean.getRegisteredName());
            details.setAgentTradingName(bean.getTradingName());
            details.setAgentAddressLine1(bean.getAddressLine1());
            details.setAgentAddressLine2(bean.getAddressLine2());
            details.setAgentAddressLine3(bean.getAddressLine3());
            details.setAgentAddressLine4(bean.getAddressLine4());
            details.setAgentPostalCode(bean.getPostalCode());
            details.setTransactionDate(dateFormatter.format(bean.getTransactionDate()));
            details.setBeID(bean.getId());
            return details;
        } else {
            return null;
        }
    }

    /**
     * A new DatabaseUtilController is created on each call, so the directory set is read fresh
     * each time.
     */
    private Set<String> getDBDirectories() {
        DatabaseUtilController dbController = new DatabaseUtilController();
        return dbController.getDBDirectories();
    }

    /**
     * Exact, case-sensitive match against the directory names, such as "<ref>_AA88DB".
     */
    private synchronized boolean isDirectoryExists(String dbName) {
        Set<String> directories = getDBDirectories();
        return directories.contains(dbName);
    }

    /**
     * A null on either side counts as different. Status code, count, min ID and max ID are
     * compared as exact strings, while the sum is compared numerically within 75. For example,
     * 1000.00 against 1070.50 differs by 70.50 and matches, but 1000.00 against 1080 does not.
     */
    private boolean notTheSame(AA88InSyncStatsBean bE, AA88InSyncStatsBean fE) {
        if (bE == null || fE == null) {
            LOG.info("AA88 not the same obj is null");
            return true;
        }
        BigDecimal tolerance = BigDecimal.valueOf(75);
        return !bE.getStatusCode().equals(fE.getStatusCode()) || !bE.getCount().equals(fE.getCount()) || !bE.getMinID().equals(fE.getMinID())
            || !currencyWithinTolerance(bE.getSumAmount(), fE.getSumAmount(), tolerance) || !bE.getMaxID().equals(fE.getMaxID());
    }

    /**
     * Cuts the text at the first dot when that dot is not the first character: "123.45" becomes
     * "123", while ".5" and null are returned unchanged.
     */
    private String getValueWithoutCents(String val) {
        if (val != null && val.indexOf(".") >= 1) {
            return val.substring(0, val.indexOf("."));
        }
        return val;
    }

    /**
     * Null or empty amounts count as zero, and the bound is inclusive, so a difference of exactly
     * the tolerance still passes. Non-numeric text makes the BigDecimal constructor throw.
     */
    private boolean currencyWithinTolerance(String v1, String v2, BigDecimal tolerance) {
        BigDecimal a = new BigDecimal(v1 != null && !v1.isEmpty() ? v1 : "0");
        BigDecimal b = new BigDecimal(v2 != null && !v2.isEmpty() ? v2 : "0");
        BigDecimal diff = a.subtract(b).abs();
        return diff.compareTo(tolerance) <= 0;
    }

    /**
     * Each present value is cast to String, so every field must arrive as a JSON string; a missing
     * field defaults to "" for the status code and "0" for the others.
     */
    private AA88InSyncStatsBean convert(LinkedTreeMap map){
         AA88InSyncStatsBean bean = new AA88InSyncStatsBean();
         bean.setStatusCode(map.get("statusCode") != null ? (String) map.get("statusCode") : "");
         bean.setCount(map.get("count") != null ? (String) map.get("count") : "0");
         bean.setSumAmount(map.get("sumAmount") != null ? (String) map.get("sumAmount") : "0");
         bean.setSumPaid(map.get("sumPaid") != null ? (String) map.get("sumPaid") : "0");
         bean.setSumBalance(map.get("sumBalance") != null ? (String) map.get("sumBalance") : "0");
         bean.setMinID(map.get("minID") != null ? (String) map.get("minID") : "0");
         bean.setMaxID(map.get("maxID") != null ? (String) map.get("maxID") : "0");
         return bean;
    }

    /**
     * Returns the tuple column as trimmed text, or "" when the value is null.
     */
    private String getTupleValue(Tuple tuple, String key) {
        return Optional.ofNullable(tuple.get(key))
                .map(Object::toString)
                .map(String::trim)
                .orElse("");
    }
}
