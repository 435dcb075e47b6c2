/*
 * Exposes report endpoints under /reports that either turn stored data into downloadable files or
 * pull employment-tax-validation (ETV) and tax directive data from a remote service and store it.
 * The constructor sets up four service providers from the OSGi bundle context, and handlers reach
 * reporting, token, ETV and tax directive logic through them on each request. Report files are
 * built in a relative reports folder, and each caller-supplied file name is checked with
 * isInReportsFolder before a file is generated or served from it. Both sync flows make their
 * remote calls in the same order: initiateSync for stats and the file list, then repeated sync
 * batches, each followed by reconcileAndAcknowledge. Only after the last batch is anything written
 * to the local store.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.xpath.XPathExpressionException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.dto.GenericRequestDTO;
import za.co.dorvilor.sars.easyfile.dto.ItemDto;
import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.dto.ParamDTO;
import za.co.dorvilor.sars.easyfile.dto.TaxDirectiveReportRecordDataDTO;
import za.co.dorvilor.sars.easyfile.etventities.CertificateStats;
import za.co.dorvilor.sars.easyfile.etventities.ETVRecordBean;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValFile;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValRecord;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncAckRequestBean;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncAckResponseBean;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncRequestBean;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncResponseBean;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncStatsRequestBean;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncStatsResponseBean;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.etv.EmpTaxValInt;
import za.co.dorvilor.sars.easyfile.interfaces.reports.ReportsInt;
import za.co.dorvilor.sars.easyfile.interfaces.taxdirective.TaxDirectiveInt;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveFile;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveRecord;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveRecordBean;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveSyncAckRequestBean;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveSyncAckResponseBean;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveSyncRequestBean;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveSyncResponseBean;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveSyncStatsRequestBean;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveSyncStatsResponseBean;
import za.co.dorvilor.sars.easyfile.util.FileUtil;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.SendHttp;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;
import za.co.dorvilor.sars.easyfile.utils.UtilityService;

@Path("/reports")
@Secured
public class ReportsController {

    /**
     * Set only in the constructor, and only when the activator class belongs to an OSGi bundle.
     * Otherwise this and the other three providers stay null.
     */
    private ServiceProvider<ReportsInt> reportsSP = null;
    private ServiceProvider<EasyFileCache> easyFileSP;
    private ServiceProvider<EmpTaxValInt> etvSP;
    private ServiceProvider<TaxDirectiveInt> tdSP;

    /**
     * Relative to the process working directory, and written with a backslash. On Windows it names
     * a reports subfolder; on other systems the backslash is an ordinary file name character.
     */
    private static final String REPORTS_PATH = ".\\reports";
    private static final Logger LOGGER = Logger.getLogger(ReportsController.class.getName());


    /**
     * Looks up the bundle that holds the activator class and, when there is one, wraps its
     * BundleContext in one ServiceProvider per service interface. No service is fetched here,
     * because handlers call getService each time they need one.
     */
    public ReportsController() {
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            this.reportsSP = new ServiceProvider<>(bundleContext, ReportsInt.class);
            this.easyFileSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
            this.tdSP = new ServiceProvider<>(bundleContext, TaxDirectiveInt.class);
            this.etvSP = new ServiceProvider<>(bundleContext, EmpTaxValInt.class);
        }
    }

    
    /**
     * Generates a summary report for the PAYE reference and period in the request and returns the
     * file itself as an attachment. Unlike the ETV and tax directive downloads, the file is left
     * in the reports folder afterwards.
     */
    @Path("/summary")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.TEXT_PLAIN, MediaType.APPLICATION_JSON})
    public Response summaryReport(PPDto<String> dto) {

        File dir = new File(REPORTS_PATH);

        // Created on demand so that the first request has a folder to write into. The result of
        // mkdir is not checked.
        if (!dir.exists())
            dir.mkdir();

        // The name comes straight from caller values. For example, reference ABC and period P1
        // give SummaryReport_ABC_P1, with no extension.
        File file = new File(REPORTS_PATH + File.separator + "SummaryReport_" + dto.getPayeRef() + "_" + dto.getPeriod());

        // Because the name is built from request fields, a reference containing ..\ segments could
        // resolve outside the folder. Such requests get 400 before the reporting service is
        // called.
        if (!isInReportsFolder(file))
            return Response.status(Response.Status.BAD_REQUEST).entity("Invalid PAYE reference or period.").build();

        try {
            // The reporting service is given the target file and reports success as a boolean. A
            // false result and either checked exception all produce the same generic 500 text.
            if (!this.reportsSP.getService().generateSummaryReportFile(dto.getPayeRef(), dto.getPeriod(), file))
                return Response.serverError().entity("An error occurred while performing your request, please try again later.").build();
        } catch (IOException | XPathExpressionException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError().entity("An error occurred while performing your request, please try again later.").build();
        }

        // Response.ok with a File streams the file's contents. Content-Disposition tells the
        // client to save it under the file's own name.
        return Response.ok(file).header("Content-Disposition", String.format("attachment; filename=\"%s\"", file.getName())).build();
    }


    /**
     * Pulls new ETV files and certificate records for one PAYE reference and period from the
     * remote service and stores them locally. The caller's Authorization header is exchanged for a
     * remote token, and the highest stored record id seeds initiateSync. Only files whose tax
     * period equals the requested period are kept. Records are then fetched batch by batch until a
     * batch is empty. An early return or exception before the final store calls leaves the local
     * store untouched, and the response lists the kept files.
     */
    @Path("/etv/sync")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response etvReport(PPDto<Map<String,Object>> dto,
                              @HeaderParam("Authorization") String jwtToken){

        // A non-blank result is a validation message. It is returned as a 500 error, and no remote
        // call is made.
        String refPeriodCheck = UtilityService.checkRefAndPeriod(dto);

        if(StringUtils.isNotBlank(refPeriodCheck))
            return Response.serverError().entity(UtilityService.buildErrorMessage(refPeriodCheck)).build();

        try {
            String remoteJwtToken = this.easyFileSP.getService().getRemoteJwtToken(jwtToken);

            String payeRef = dto.getPayeRef();
            String period = dto.getPeriod();
            long certStartId;

            // Highest ETV record id already held for this reference and period. initiateSync is
            // asked for stats starting from this id.
            certStartId = this.etvSP.getService().getMaxRecordId(payeRef, period);

            //Initiate Sync to get stats
            EmpTaxValSyncStatsResponseBean statsResponse = this.sendETVInitSync(payeRef, certStartId, remoteJwtToken);

            // A missing response, a missing generis bean or an unprocessed one all end the request
            // before any file is collected.
            if (statsResponse == null || statsResponse.getGenerisBean() == null || !statsResponse.getGenerisBean().isProcessed()) {
                Logger.getLogger(getClass().getName()).severe("'EmpTaxVal:initiateSync' Request was not processed");
                return Response.serverError().entity(UtilityService.buildErrorMessage("Initiate Sync ETV was not processed. Please try again later.")).build();
            }

            // No files or zero certificates means there is nothing to sync. This is reported as a
            // 500 error, not as an empty success.
            if(statsResponse.getFileBeans().isEmpty() || statsResponse.getCertificateStats() == null || statsResponse.getCertificateStats().getCount() == 0)
                return  Response.serverError().entity(UtilityService.buildErrorMessage("No ETV updates available at this time.\nPlease try again later.")).build();

            List<EmpTaxValFile> empTaxValFiles = new ArrayList<>();
            List<String> fileIDS = new ArrayList<>();

            statsResponse.getFileBeans().forEach(fileBean -> {

                // Files for other tax periods are skipped, and their ids stay out of fileIDS.
                // Every later sync and acknowledge call therefore names only this period's files.
                if(period.equals(fileBean.getTaxPeriod())){
                    String fileName = fileBean.getFileName();
                    String txId = "";
                    if (StringUtils.isNotBlank(fileName) && fileName.length() > 39) {
                        // Takes 36 characters ending four characters before the end of the name.
                        // For a 50-character name, start is 10 and the slice is characters 10 to
                        // 45. Names of 39 characters or fewer keep an empty txId.
                        int start = fileName.length() - 40;
                        txId = fileName.substring(start, start + 36);
                    }

                    // new Date() records when this request built the entity, not when the remote
                    // side produced the file.
                    empTaxValFiles.add(new EmpTaxValFile(fileBean.getId(), fileBean.getPayeRefNo(), fileBean.getTxYear(), fileBean.getTaxPeriod(), fileBean.getVersion(), fileName, fileBean.getData(), txId, new Date()));
                    fileIDS.add(Long.toString(fileBean.getId()));
                }

            });

            // Reached when every file returned belonged to another tax period.
            if(empTaxValFiles.isEmpty())
                return  Response.serverError().entity(UtilityService.buildErrorMessage("No ETV updates available at this time.\nPlease try again later.")).build();


            int recordsCount;
            long maxID;
            List<EmpTaxValRecord> empTaxValRecords = new ArrayList<>();
            CertificateStats certStats = statsResponse.getCertificateStats();
            // Already guaranteed by the count check above, so the batch loop always runs at least
            // once here.
            if (certStats != null && certStats.getCount() > 0) {
                // The first batch starts one below the remote minimum id; for example, minID 500
                // gives 499. After each batch the start moves to that batch's highest id, so each
                // request continues from the last id received.
                certStartId = certStats.getMinID() - 1;
                do {
                    // Reset on every pass. If the start has reached getMaxID, no request is made,
                    // recordsCount stays 0 and the loop ends.
                    recordsCount = 0;
                    maxID = 0;
                    if (certStartId < certStats.getMaxID()) {

                        //Get Sync Data
                        EmpTaxValSyncResponseBean syncResponse = this.sendETVSync(payeRef, certStartId, fileIDS, statsResponse.getBatchSize(), remoteJwtToken);

                        // Unlike initiateSync, only the generis bean is checked here, not the
                        // response itself. A failure returns before anything is stored.
                        if (syncResponse.getGenerisBean() == null || !syncResponse.getGenerisBean().isProcessed()) {
                            Logger.getLogger(this.getClass().getName()).severe("'EmpTaxVal:sync' Request was not processed");
                            return Response.serverError().entity(UtilityService.buildErrorMessage("Sync ETV was not processed. Please try again later.")).build();
                        }

                        for (ETVRecordBean recordBean : syncResponse.getRecords()) {
                            empTaxValRecords.add(new EmpTaxValRecord(recordBean.getId(), recordBean.getFileID(), recordBean.getData()));
                            // maxID starts at 0 on each pass. An empty batch therefore sets
                            // certStartId to 0, but recordsCount is also 0, so the loop stops and
                            // that start is never sent.
                            maxID = Math.max(maxID, recordBean.getId());
                        }

                        certStartId = maxID;
                        recordsCount = syncResponse.getRecords().size();

                        // Each batch is acknowledged right after it is read, with its highest id,
                        // the overall minimum id and its record count. An empty final batch is
                        // acknowledged with maxID 0 and count 0. A failed acknowledgement is only
                        // logged, and the loop goes on.
                        this.sendETVReconAndAck(payeRef, maxID, certStats.getMinID(), fileIDS, recordsCount, remoteJwtToken);
                    }
                } while (recordsCount > 0);
            }

            // Files are stored before records, and only after every batch has been read. Both
            // calls use the caller's reference and period.
            this.etvSP.getService().createEmpTaxValFiles(payeRef, period, empTaxValFiles);
            this.etvSP.getService().createEmpTaxValRecords(payeRef, period,  empTaxValRecords);

            return Response.ok().entity(empTaxValFiles).build();

        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while performing your request, please try again later.")).build();
        }
    }


    /**
     * Returns, for one transaction id, the stored ETV file with the highest version as a
     * one-element list, or an empty list when none match. The transaction id is the 36-character
     * slice cut from the file name during sync.
     */
    @Path("/etv/listFiles/{txId}")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response listETV(PPDto<Map<String,Object>> dto,
                            @PathParam("txId") String txId){
        
        // Same reference and period validation as the sync. A non-blank message becomes a 500
        // error.
        String refPeriodCheck = UtilityService.checkRefAndPeriod(dto);

        if(StringUtils.isNotBlank(refPeriodCheck))
            return Response.serverError().entity(UtilityService.buildErrorMessage(refPeriodCheck)).build();

        List<EmpTaxValFile> etvFiles;
        etvFiles = this.etvSP.getService().getEmpTaxValFilesByTxId(dto.getPayeRef(), dto.getPeriod(), txId);

        if(etvFiles.isEmpty())
            return Response.ok(new ArrayList()).build();

        // The list is known to be non-empty here, so max always finds a value and the orElse
        // fallback is never used.
        EmpTaxValFile empTaxValFile = etvFiles.stream().max(Comparator.comparing(EmpTaxValFile::getVersion)).orElse(etvFiles.get(0));

        return Response.ok().entity(Collections.singletonList(empTaxValFile)).build();
    }


    /**
     * Renders one stored ETV file and its records into a report file named by the caller, returns
     * the bytes as an attachment and deletes the file. Only IOException is caught here, so other
     * failures are left to the framework.
     */
    @Path("/etv/genReport/{fileId}/{fileName}")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_OCTET_STREAM})
    public Response generateEtvReportsFile(PPDto<Map<String,Object>> dto,
                                           @PathParam("fileId") long fileId,
                                           @PathParam("fileName") String fileName) {

        String refPeriodCheck = UtilityService.checkRefAndPeriod(dto);

        if(StringUtils.isNotBlank(refPeriodCheck))
            return Response.serverError().entity(UtilityService.buildErrorMessage(refPeriodCheck)).build();

        try {
            File dir = new File(REPORTS_PATH);

            if(!dir.exists()) {
                dir.mkdir();
            }

            // fileName comes from the URL path, so the containment check must pass before anything
            // is generated or written under this name.
            File file = new File(REPORTS_PATH + File.separator + fileName);

            if (!isInReportsFolder(file))
                return Response.status(Response.Status.BAD_REQUEST).entity(UtilityService.buildErrorMessage("Invalid file name.")).build();

            // Looked up by reference, period and file id. The returned entity's own file id then
            // keys the record lookup.
            EmpTaxValFile etvFile = this.etvSP.getService().getEmpTaxValFilesByFileId(dto.getPayeRef(), dto.getPeriod(), fileId);
            List<EmpTaxValRecord> empTaxValRecords = this.etvSP.getService().getEmpTaxValRecordsByFileId(dto.getPayeRef(), dto.getPeriod(), etvFile.getFileId());

            if (!this.reportsSP.getService().genETVReportFile(etvFile, empTaxValRecords, file))
                return Response.serverError().entity(UtilityService.buildErrorMessage("Unable to generate ETV report, please try again later.")).build();

            // The contents are read into memory first, so the file can be deleted before the
            // response is sent and the response does not depend on the file.
            byte[] bytes = FileUtil.fileToByteArray(file);

            // The result of delete is ignored. A file that cannot be removed stays in the reports
            // folder.
            file.delete();

            return Response.ok(bytes).header("Content-Disposition", String.format("attachment; filename=\"%s\"", file.getName())).build();

        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while generating the report, please try again later.")).build();
        }
    }


    /**
     * GET entry point that syncs all available tax directive data. A null start makes the sync
     * begin from the highest stored record id, and Long.MAX_VALUE as the upper bound means no
     * record is dropped by certificateEnd.
     */
    @Path("/td/sync/{payeRef}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response syncTdReports(@PathParam("payeRef") String  payeRef,
                                  @HeaderParam("Authorization")String jwtToken){
        return syncTdReports(payeRef, null, Long.MAX_VALUE, jwtToken);
    }

    /**
     * The tax directive sync, from certificateStart (the newest stored record when null) up to
     * certificateEnd.
     */
    Response syncTdReports(String payeRef, Long certificateStart, long certificateEnd, String jwtToken) {

        // Only the reference is checked. There is no period here, and files of every period are
        // kept.
        if(StringUtils.isBlank(payeRef)){
            Logger.getLogger(this.getClass().getName()).log(Level.INFO, "PAYE Reference number was not provided.");
            return Response.serverError().entity(UtilityService.buildErrorMessage("No PAYE Reference number provided.")).build();
        }

        try {
            String remoteJwtToken = this.easyFileSP.getService().getRemoteJwtToken(jwtToken);

            long certStartId;
            // An explicit start replaces the stored maximum, but only for initiateSync. The batch
            // loop below restarts from the remote minimum id either way.
            certStartId = certificateStart != null ? certificateStart : this.tdSP.getService().getMaxRecordId(payeRef);

            TaxDirectiveSyncStatsResponseBean statsResponse = this.sendTDInitSync(payeRef, certStartId, remoteJwtToken);

            if (statsResponse == null || statsResponse.getGenerisBean() == null || !statsResponse.getGenerisBean().isProcessed()) {
                Logger.getLogger(this.getClass().getName()).severe("'TaxDirective:initiateSync' Request was not processed");
                return Response.serverError().entity(UtilityService.buildErrorMessage("Tax Directive Initiate Sync was not processed. \nPlease try again later.")).build();
            }

            // As in the ETV sync, zero files or zero certificates is reported as a 500 error.
            if (statsResponse.getFileBeans().isEmpty() || statsResponse.getCertificateStats() == null || statsResponse.getCertificateStats().getCount() == 0)
                return Response.serverError().entity(UtilityService.buildErrorMessage("No Tax Directive updates available at this time.\nPlease try again later.")).build();

            List<TaxDirectiveFile> taxDirectiveFiles = new ArrayList<>();
            List<String> fileIDS = new ArrayList<>();

            // Every file bean is kept, with no period filter. Its id goes into fileIDS for the
            // sync and acknowledge calls.
            statsResponse.getFileBeans().forEach(fileBean -> {
                taxDirectiveFiles.add(new TaxDirectiveFile(fileBean.getId(), fileBean.getPayeRefNo(), fileBean.getTxYear(), fileBean.getTaxPeriod(), fileBean.getFileName(), new Date()));
                fileIDS.add(Long.toString(fileBean.getId()));
            });

            int recordsCount = 0;
            long maxID;
            List<TaxDirectiveRecord> taxDirectiveRecords = new ArrayList<>();
            CertificateStats certStats = statsResponse.getCertificateStats();

            if (certStats != null && certStats.getCount() > 0) {
                // As in the ETV sync, batches start one below the remote minimum id and advance to
                // each batch's highest id.
                certStartId = certStats.getMinID() - 1;
                do {
                    maxID = 0;
                    // Fetching stops once the start reaches the smaller of the remote maximum and
                    // certificateEnd. For example, with maxID 900 and certificateEnd 700, a batch
                    // ending at 720 sets the start to 720, which is not below 700, so the loop
                    // ends.
                    if (certStartId < Math.min(certStats.getMaxID(), certificateEnd)) {
                        TaxDirectiveSyncResponseBean syncResponse = this.sendTaxDirectiveSync(payeRef, certStartId, fileIDS, statsResponse.getBatchSize(), remoteJwtToken);

                        if (syncResponse.getGenerisBean() == null || !syncResponse.getGenerisBean().isProcessed()) {
                            Logger.getLogger(this.getClass().getName()).severe("'TaxDirective:sync' Request was not processed");
                            recordsCount = 0;
                            return Response.serverError().entity(UtilityService.buildErrorMessage("TaxDirective Sync was not processed. Please try again later.")).build();
                        }

                        for (TaxDirectiveRecordBean recordBean : syncResponse.getRecords()) {
                            // Records above certificateEnd are dropped but still raise maxID and
                            // count in recordsCount. This keeps the loop advancing past them, and
                            // the acknowledgement reports every record received.
                            if (recordBean.getId() <= certificateEnd) {
                                taxDirectiveRecords.add(new TaxDirectiveRecord(recordBean.getId(), recordBean.getFileID(), recordBean.getData()));
                            }
                            maxID = Math.max(maxID, recordBean.getId());
                        }

                        certStartId = maxID;
                        recordsCount = syncResponse.getRecords().size();

                        this.sendTDReconAndAck(payeRef, maxID, certStats.getMinID(), fileIDS, recordsCount, remoteJwtToken);
                    } else {
                        // Needed because recordsCount is not reset at the top of this loop.
                        // Without it, a previous batch's nonzero count would repeat the skipped
                        // check forever.
                        recordsCount = 0;
                    }

                } while (recordsCount > 0);
            }

            // Nothing is stored until all batches have been fetched and acknowledged, and a file
            // or record already held is not stored again.
            Set<Long> heldFiles = new HashSet<>();
            Set<Long> heldRecords = new HashSet<>();
            // Collects the ids of every stored file for this reference, and the ids of every
            // record in them, with one record lookup per stored file. Records are matched by
            // record id alone, across all files.
            this.tdSP.getService().getTaxDirectiveFilesForPayeRef(payeRef).forEach(file -> {
                heldFiles.add(file.getFileId());
                this.tdSP.getService().getTaxDirectiveRecordsByFileId(payeRef, file.getFileId())
                        .forEach(record -> heldRecords.add(record.getRecordId()));
            });
            List<TaxDirectiveFile> newFiles = taxDirectiveFiles.stream()
                    .filter(file -> !heldFiles.contains(file.getFileId())).toList();
            List<TaxDirectiveRecord> newRecords = taxDirectiveRecords.stream()
                    .filter(record -> !heldRecords.contains(record.getRecordId())).toList();
            // Create calls are skipped for empty lists, so a sync that brings only known data
            // writes nothing.
            if (!newFiles.isEmpty()) {
                this.tdSP.getService().createTaxDirectiveFiles(payeRef, newFiles);
            }
            if (!newRecords.isEmpty()) {
                this.tdSP.getService().createTaxDirectiveRecords(payeRef, newRecords);
            }
            // The response lists every file returned by initiateSync, including files that were
            // already held.
            return Response.ok().entity(taxDirectiveFiles).build();
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while performing your request, please try again later.")).build();
        }
    }


    /**
     * Lists every stored tax directive file for the reference, across all periods.
     */
    @Path("td/listFiles/{payeRef}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response listTD(@PathParam("payeRef") String  payeRef) {

        List<TaxDirectiveFile> taxDirectiveFiles = this.tdSP.getService().getTaxDirectiveFilesForPayeRef(payeRef);
        return Response.ok().entity(taxDirectiveFiles).build();
    }

    /**
     * Turns each stored record of one file into a report row. A record containing '~' is read as
     * delimited and must start with '7'. Any other record is read as fixed-width and must be
     * longer than 353 characters. Records that fail either test, or that split into too few
     * fields, are left out.
     */
    @Path("td/viewReport/{payeRef}/{fileId}")
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    public Response viewTaxDirectiveReport(@PathParam("payeRef") String payeRef,
                                           @PathParam("fileId") long fileId) {

        List<TaxDirectiveRecord> tDRecords = this.tdSP.getService().getTaxDirectiveRecordsByFileId(payeRef, fileId);

        List<TaxDirectiveReportRecordDataDTO> records = new ArrayList<>();

        tDRecords.forEach(tDRecord -> {
            String data = tDRecord.getData();

            TaxDirectiveReportRecordDataDTO dataDTO = null;

            if(tDRecord.getData().lastIndexOf("~")>-1){
                if(data.startsWith("7"))
                    dataDTO = this.convertToObj(data);
            }else{
                if(data.length()>353)
                    dataDTO = this.convertFixedToObj(data);
            }

            if(dataDTO != null)
                records.add(dataDTO);
        });

        return Response.ok().entity(records).build();
    }


    /**
     * Same flow as the ETV download, but keyed by reference and file id with no period. Records
     * are fetched and rendered, then the file's bytes are returned and the file is deleted.
     */
    @Path("/td/genReport/{payeRef}/{fileId}/{fileName}")
    @GET
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_OCTET_STREAM})
    public Response generateTdReportsFile(@PathParam("payeRef") String payeRef,
                                          @PathParam("fileId") long fileId,
                                          @PathParam("fileName") String fileName){

        File dir = new File(REPORTS_PATH);

        if(!dir.exists())
            dir.mkdir();

        File file = new File(REPORTS_PATH + File.separator + fileName);

        if (!isInReportsFolder(file))
            return Response.status(Response.Status.BAD_REQUEST).entity(UtilityService.buildErrorMessage("Invalid file name.")).build();

        List<TaxDirectiveRecord> taxDirectiveRecords = this.tdSP.getService().getTaxDirectiveRecordsByFileId(payeRef, fileId);

        // Generation runs outside the try, so the IOException handler covers only reading and
        // deleting the file.
        if(!this.reportsSP.getService().generateTaxDirectiveReportFile(taxDirectiveRecords, file))
            return Response.serverError().entity(UtilityService.buildErrorMessage("Unable to generate Tax Directive report, please try again later.")).build();

        try {
            byte[] bytes = FileUtil.fileToByteArray(file);
            file.delete();
            return Response.ok(bytes).header("Content-Disposition", String.format("attachment; filename=\"%s\"", file.getName())).build();
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while generating the report, please try again later.")).build();
        }
    }


    /**
     * Counts files in the reports folder whose names contain ETVReport_ followed by the reference.
     * It reads the folder, not the ETV store.
     */
    @Path("/count/etv")
    @POST
    @Produces({MediaType.APPLICATION_JSON})
    public Response countETV(PPDto<String> dto){

        List<ItemDto> list = this.listFiles(dto, "ETVReport_");

        return Response.ok().entity(list.size()).build();
    }


    /**
     * Counts stored tax directive file entries, unlike countETV, which counts files on disk.
     */
    @Path("/count/td")
    @POST
    @Produces({MediaType.APPLICATION_JSON})
    public Response countTD(PPDto<String> dto){

        List<TaxDirectiveFile> taxDirectiveFiles = this.tdSP.getService().getTaxDirectiveFilesForPayeRef(dto.getPayeRef());
        return Response.ok().entity(taxDirectiveFiles.size()).build();
    }

    /**
     * Serves an existing file from the reports folder, named by the request's object field. A name
     * outside the folder and a missing file both produce the same 500 text.
     */
    @Path("/select")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.TEXT_PLAIN, MediaType.APPLICATION_JSON})
    @POST
    public Response selectFile(PPDto<String> dto){

        File file = new File(REPORTS_PATH + File.separator + dto.getObject());

        if (!isInReportsFolder(file) || !file.exists())
            return Response.serverError().entity("File does not Exist").build();

        return Response.ok(file).header("Content-Disposition", String.format("attachment; filename=\"%s\"", file.getName())).build();

    }

    /**
     * getCanonicalPath removes . and .. segments and resolves symbolic links, so a name such as
     * ..\other is compared by where it really points. An IOException while resolving is logged and
     * treated as outside the folder, which makes every caller reject the request.
     */
    private static boolean isInReportsFolder(File file) {
        try {
            String base = new File(REPORTS_PATH).getCanonicalPath();
            String path = file.getCanonicalPath();
            // A separator is required after the base, so the folder itself and a sibling such as
            // "reports2" do not match. Both separators are accepted.
            return path.startsWith(base + File.separator) || path.startsWith(base + "\\");
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Splits on '~' and maps the first thirteen fields by position, each trimmed. Extra fields are
     * ignored. Fewer than thirteen gives null, which the caller skips. String.split drops trailing
     * empty strings, so a record ending in empty fields can come out shorter than thirteen.
     */
    private TaxDirectiveReportRecordDataDTO convertToObj(String recordData) {

        String[] items = recordData.split("~");
        TaxDirectiveReportRecordDataDTO dataDTO = null;

        if(items.length >= 13){
            dataDTO = new TaxDirectiveReportRecordDataDTO();
            dataDTO.setPayeReference(items[0].trim());
            dataDTO.setCertificateNumber(items[1].trim());
            dataDTO.setSurname(items[2].trim());
            dataDTO.setFirstName(items[3].trim());
            dataDTO.setInitials(items[4].trim());
            dataDTO.setTaxRefNumber(items[5].trim());
            dataDTO.setDateOfBirth(items[6].trim());
            dataDTO.setIdNumber(items[7].trim());
            dataDTO.setPassportNumber(items[8].trim());
            dataDTO.setEmployeeNumber(items[9].trim());
            dataDTO.setNumberOfCerts(items[10].trim());
            dataDTO.setEffectiveTaxRate(items[11].trim());
            dataDTO.setTaxRateYear(items[12].trim());
        }

        return dataDTO;
    }

    /**
     * Cuts fixed-width fields in order: 10, 30, 120, 100, 5, 10, 10, 13, 18, 25, 3 and 6
     * characters, 350 in all. The rest becomes the tax rate year. Each cut needs strictly more
     * characters than its width. The caller only passes records of at least 354 characters, so
     * every cut happens and at least four characters remain for the year.
     */
    private TaxDirectiveReportRecordDataDTO convertFixedToObj(String recordData) {

        TaxDirectiveReportRecordDataDTO dataDTO = new TaxDirectiveReportRecordDataDTO();

        String str = recordData;

        if(str.length()>10) {
            dataDTO.setPayeReference(str.substring(0, 10).trim());
            str = str.substring(10);
        }

        if(str.length()>30) {
            dataDTO.setCertificateNumber(str.substring(0, 30).trim());
            str = str.substring(30);
        }

        if(str.length()>120) {
            dataDTO.setSurname(str.substring(0, 120).trim());
            str = str.substring(120);
        }

        if(str.length()>100) {
            dataDTO.setFirstName(str.substring(0, 100).trim());
            str = str.substring(100);
        }

        if(str.length()>5) {
            dataDTO.setInitials(str.substring(0, 5).trim());
            str = str.substring(5);
        }

        if(str.length()>10) {
            dataDTO.setTaxRefNumber(str.substring(0, 10).trim());
            str = str.substring(10);
        }

        if(str.length()>10) {
            dataDTO.setDateOfBirth(str.substring(0, 10).trim());
            str = str.substring(10);
        }

        if(str.length()>13) {
            dataDTO.setIdNumber(str.substring(0, 13).trim());
            str = str.substring(13);
        }

        if(str.length()>18) {
            dataDTO.setPassportNumber(str.substring(0, 18).trim());
            str = str.substring(18);
        }

        if(str.length()>25) {
            dataDTO.setEmployeeNumber(str.substring(0, 25).trim());
            str = str.substring(25);
        }

        if(str.length()>3) {
            dataDTO.setNumberOfCerts(str.substring(0, 3).trim());
            str = str.substring(3);
        }

        if(str.length()>6) {
            dataDTO.setEffectiveTaxRate(str.substring(0, 6).trim());
            str = str.substring(6);
        }

        // The year is set only when the remainder is not blank after the fixed fields.
        if(StringUtils.isNotBlank(str))
            dataDTO.setTaxRateYear(str.trim());

        return dataDTO;
    }

    /**
     * Matches by substring, so the prefix and reference may appear anywhere in the name.
     * Last-modified times are formatted in the server's default zone as yyyy-MM-dd HH:mm:ss. A
     * missing folder gives an empty list.
     */
    private List<ItemDto> listFiles(PPDto<String> dto, String reportType) {
        File file = new File(REPORTS_PATH);

        List<ItemDto> items = new ArrayList<>();

        if (!file.exists()) {
            return items;
        } else {
            for (File f : Objects.requireNonNull(file.listFiles())) {
                if (f.isFile()) {
                    if (f.getName().contains(reportType + dto.getPayeRef())) {
                        items.add(new ItemDto(f.getName(), new Date(f.lastModified()).toInstant().
                                atZone(ZoneId.systemDefault())
                                .toLocalDateTime()
                                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));

                    }
                }
            }
        }

        return items;
    }

    /**
     * Wraps a stats request for the reference and start id in the generic envelope. A ParamDTO
     * carries the bean's type name and its JSON, inside a GenericRequestDTO that names the service
     * and method. SendHttp sends it with the remote token and parses the reply into the stats
     * bean.
     */
    private EmpTaxValSyncStatsResponseBean sendETVInitSync(String payeRef, long certStartId, String remoteJwtToken) {

        //CALL SYNC STATS
        EmpTaxValSyncStatsRequestBean etvRequestFileBean = new EmpTaxValSyncStatsRequestBean();

        etvRequestFileBean.setPayeRefNo(payeRef);
        etvRequestFileBean.setCertificateStartID(certStartId);

        ParamDTO fileParam = new ParamDTO();
        fileParam.setType("za.co.interfile.ita.bean.employmenttaxesvalidation.sync.stats.EmpTaxValSyncStatsRequestBean");
        fileParam.setObjectJson(etvRequestFileBean.toJSON());

        GenericRequestDTO etvFileReq = new GenericRequestDTO();
        etvFileReq.setMethod("initiateSync");
        etvFileReq.setService("EmploymentTaxesValidationService");
        etvFileReq.getParam().add(fileParam);

        return  new SendHttp<EmpTaxValSyncStatsResponseBean>().sendRequest(etvFileReq.toJSON(), EmpTaxValSyncStatsResponseBean.class, remoteJwtToken);
    }

    /**
     * Same envelope for the sync method, adding the batch size and the kept file ids. This bean is
     * serialised with Gson, while the stats and acknowledge beans use their own toJSON.
     */
    private EmpTaxValSyncResponseBean sendETVSync(String payeRef, long certStartId, List<String> fileIDS, int batchSize, String remoteJwtToken) {

        //CALL SYNC RECORDS
        EmpTaxValSyncRequestBean etvRequestRecordBean = new EmpTaxValSyncRequestBean();
        etvRequestRecordBean.setPayeRefNo(payeRef);
        etvRequestRecordBean.setCertificateStartID(certStartId);
        etvRequestRecordBean.setRequestSize(batchSize);
        etvRequestRecordBean.setFileIDs(fileIDS);

        ParamDTO recordParam = new ParamDTO();
        recordParam.setType("za.co.interfile.ita.bean.employmenttaxesvalidation.sync.EmpTaxValSyncRequestBean");
        recordParam.setObjectJson(new Gson().toJson(etvRequestRecordBean));

        GenericRequestDTO etvRecordReq = new GenericRequestDTO();
        etvRecordReq.setMethod("sync");
        etvRecordReq.setService("EmploymentTaxesValidationService");

        etvRecordReq.getParam().add(recordParam);

        return  new SendHttp<EmpTaxValSyncResponseBean>().sendRequest(etvRecordReq.toJSON(), EmpTaxValSyncResponseBean.class, remoteJwtToken);

    }

    /**
     * Acknowledges one batch as RECEIVED, with its highest id, the overall minimum id, its count
     * and the file ids. The outcome is only logged, at info level even when not processed, and
     * nothing is returned to the sync loop.
     */
    private void sendETVReconAndAck(String payeRef, long maxID, long minID, List<String> fileIDS, int recordsCount, String remoteJwtToken) {

        //CALL RECONCILE AND ACKNOWLEDGE
        EmpTaxValSyncAckRequestBean ackRequestBean = new EmpTaxValSyncAckRequestBean();
        ackRequestBean.setPayeRefNo(payeRef);
        ackRequestBean.setMaxID(maxID);
        ackRequestBean.setMinID(minID);
        ackRequestBean.setCount(recordsCount);
        ackRequestBean.setSyncAckType("RECEIVED");
        ackRequestBean.setFileIDs(fileIDS);

        ParamDTO ackParam = new ParamDTO();
        ackParam.setType("za.co.interfile.ita.bean.employmenttaxesvalidation.sync.ack.EmpTaxValSyncAckRequestBean");
        ackParam.setObjectJson(ackRequestBean.toJSON());

        GenericRequestDTO ackReq = new GenericRequestDTO();
        ackReq.setMethod("reconcileAndAcknowledge");
        ackReq.setService("EmploymentTaxesValidationService");
        ackReq.getParam().add(ackParam);

        EmpTaxValSyncAckResponseBean ackResponse = new SendHttp<EmpTaxValSyncAckResponseBean>().sendRequest(ackReq.toJSON(), EmpTaxValSyncAckResponseBean.class, remoteJwtToken);
        if (ackResponse.getGenerisBean() == null || !ackResponse.getGenerisBean().isProcessed()) {
            Logger.getLogger(this.getClass().getName()).info("'ETV:reconcileAndAcknowledge' Request was not processed: ");
        } else {
            Logger.getLogger(this.getClass().getName()).info("'ETV:reconcileAndAcknowledge': syncSuccessfullyReconciled=" + ackResponse.isSyncSuccessfullyReconciled());
        }
    }

    /**
     * Tax directive counterpart of the ETV stats request. It uses the same envelope with the tax
     * directive service name and bean type.
     */
    private TaxDirectiveSyncStatsResponseBean sendTDInitSync(String payeRef, long certStartId, String remoteJwtToken) {

        //CALL SYNC STATS
        TaxDirectiveSyncStatsRequestBean tdRequestFileBean = new TaxDirectiveSyncStatsRequestBean();
        tdRequestFileBean.setPayeRefNo(payeRef);
        tdRequestFileBean.setCertificateStartID(certStartId);

        ParamDTO fileParam = new ParamDTO();
        fileParam.setType("za.co.interfile.ita.bean.taxdirective.sync.stats.TaxDirectiveSyncStatsRequestBean");
        fileParam.setObjectJson(tdRequestFileBean.toJSON());

        GenericRequestDTO tdFileReq = new GenericRequestDTO();
        tdFileReq.setMethod("initiateSync");
        tdFileReq.setService("TaxDirectiveService");
        tdFileReq.getParam().add(fileParam);

        return new SendHttp<TaxDirectiveSyncStatsResponseBean>().sendRequest(tdFileReq.toJSON(), TaxDirectiveSyncStatsResponseBean.class, remoteJwtToken);
    }

    /**
     * Tax directive counterpart of the ETV batch request. It is serialised with Gson, like the ETV
     * one.
     */
    private TaxDirectiveSyncResponseBean sendTaxDirectiveSync(String payeRef, long certStartId, List<String> fileIDS, int batchSize, String remoteJwtToken) {
        TaxDirectiveSyncRequestBean directiveSyncRequestBean = new TaxDirectiveSyncRequestBean();
        directiveSyncRequestBean.setCertificateStartID(certStartId);
        directiveSyncRequestBean.setRequestSize(batchSize);
        directiveSyncRequestBean.setFileIDs(fileIDS);
        directiveSyncRequestBean.setPayeRefNo(payeRef);

        ParamDTO recordParam = new ParamDTO();
        recordParam.setType("za.co.interfile.ita.bean.taxdirective.sync.TaxDirectiveSyncRequestBean");
        recordParam.setObjectJson(new Gson().toJson(directiveSyncRequestBean));

        GenericRequestDTO tdRecordReq = new GenericRequestDTO();
        tdRecordReq.setService("TaxDirectiveService");
        tdRecordReq.setMethod("sync");
        tdRecordReq.getParam().add(recordParam);

        return  new SendHttp<TaxDirectiveSyncResponseBean>().sendRequest(tdRecordReq.toJSON(), TaxDirectiveSyncResponseBean.class, remoteJwtToken);
    }

    /**
     * Tax directive counterpart of the ETV acknowledgement. A failed or unprocessed reply is only
     * logged, and the sync loop carries on.
     */
    private void sendTDReconAndAck(String payeRef, long maxID, long minID, List<String> fileIDS, int recordsCount, String remoteJwtToken) {
        TaxDirectiveSyncAckRequestBean ackRequestBean = new TaxDirectiveSyncAckRequestBean();
        ackRequestBean.setPayeRefNo(payeRef);
        ackRequestBean.setMaxID(maxID);
        ackRequestBean.setMinID(minID);
        ackRequestBean.setCount(recordsCount);
        ackRequestBean.setSyncAckType("RECEIVED");
        ackRequestBean.setFileIDs(fileIDS);

        ParamDTO ackParam = new ParamDTO();
        ackParam.setType("za.co.interfile.ita.bean.taxdirective.sync.ack.TaxDirectiveSyncAckRequestBean");
        ackParam.setObjectJson(ackRequestBean.toJSON());

        GenericRequestDTO ackReq = new GenericRequestDTO();
        ackReq.setMethod("reconcileAndAcknowledge");
        ackReq.setService("TaxDirectiveService");
        ackReq.getParam().add(ackParam);

        TaxDirectiveSyncAckResponseBean ackResponse = new SendHttp<TaxDirectiveSyncAckResponseBean>().sendRequest(ackReq.toJSON(), TaxDirectiveSyncAckResponseBean.class, remoteJwtToken);

        if (ackResponse.getGenerisBean() == null || !ackResponse.getGenerisBean().isProcessed()) {
            Logger.getLogger(this.getClass().getName()).info("'TaxDirective:reconcileAndAcknowledge' Request was not processed: ");
        } else {
            Logger.getLogger(this.getClass().getName()).info("'TaxDirective:reconcileAndAcknowledge': syncSuccessfullyReconciled=" + ackResponse.isSyncSuccessfullyReconciled());
        }
    }
}
