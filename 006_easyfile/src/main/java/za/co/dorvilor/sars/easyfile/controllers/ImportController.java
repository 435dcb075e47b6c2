/*
 * Exposes REST endpoints for uploading payroll and AA88 files, validating and importing them, and
 * reading or changing import statuses and logs. Each upload endpoint follows the same steps.
 * storeFile copies the multipart stream into the upload folder under the client's base file name.
 * The validation service then reads the PAYE reference and period from that saved copy, a
 * conversion or validation service works on it, and deleteFile removes it. Services are looked up
 * through the OSGi bundle context of the SubmissionChannelActivator bundle. Most outcomes,
 * failures included, come back as status 200 with an UploadResponseDTO whose message tells the
 * client what happened.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;
import za.co.dorvilor.sars.easyfile.dto.ImportStatus;
import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.dto.UploadResponseDTO;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ImportInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.PAYERefCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.importstatus.PayrollImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.importstatus.RecordImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.payrollImport.PayrollImportInt;
import za.co.dorvilor.sars.easyfile.interfaces.validation.ValidationInt;
import za.co.dorvilor.sars.easyfile.localentities.ValidationResponse;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.ValidationType;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

/**
 * Every endpoint path below is relative to this one. An uploaded file's saved path depends only on
 * its client file name, so uploads that share a name share one path.
 */
@Path("/importcontroller")

@Secured
public class ImportController {

    // Uploaded files are kept here, apart from the other files of the working directory
    private static final String UPLOAD_FOLDER = "EasyFileEmployer/tempFiles/Uploads";

    /**
     * These providers are built once per resource instance in the constructor. The methods call
     * getService on each use rather than keeping the returned service in a field.
     */
    private ServiceProvider<ValidationInt> validationSP;
    private ServiceProvider<PayrollImportStatusInt> payrollImportStatusIntSP;
    private ServiceProvider<RecordImportStatusInt> recordImportStatusIntSP;
    private ServiceProvider<EmployerInt> employerSP;
    private ServiceProvider<PAYERefCatalogueInt> payeRefCatalogueSP;

    public ImportController() {
        // FrameworkUtil.getBundle returns the bundle that loaded SubmissionChannelActivator, and
        // that bundle's context backs all five providers.
        BundleContext bundleContext = FrameworkUtil.getBundle(za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator.class).getBundleContext();
        validationSP = new ServiceProvider<>(bundleContext, ValidationInt.class);
        payrollImportStatusIntSP = new ServiceProvider<>(bundleContext, PayrollImportStatusInt.class);
        recordImportStatusIntSP = new ServiceProvider<>(bundleContext, RecordImportStatusInt.class);
        employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
        payeRefCatalogueSP = new ServiceProvider<>(bundleContext, PAYERefCatalogueInt.class);
    }

    @GET
    @Path("/importRunning")
    @Produces(MediaType.APPLICATION_JSON)
    public Response importIsRunning() {

        // The import service is looked up through a new provider on every call rather than through
        // a field.
        BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
        ServiceProvider<PayrollImportInt> sp = new ServiceProvider<>(bundleContext, PayrollImportInt.class);

        PayrollImportInt payrollImportService = sp.getService();

        // Only the service's isImporting flag is wrapped in the JSON reply, so a client can poll
        // this before starting another import.
        return Response.ok().entity(new ImportStatus(payrollImportService.isImporting())).build();
    }

    /**
     *
     * @param attachment file attached to request
     * @param payeRef Not in use.
     * @param period period of reconciliation, used when none is detected in the file
     * @param ignore147 "true" to set the import's ignore147 flag
     * @return Response containing a UploadResponseDTO object
     */
    @POST
    @Path("/payrollimport")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @Multipart(value = "application/octet-stream")
    public Response payrollImport(
            @Multipart(value = "file") Attachment attachment,
            @Multipart(value = "payeRef", required = false) String payeRef,
            @Multipart(value = "period", required = false) String period,
            @Multipart(value = "ignore147", required = false) String ignore147) {

        // As in importIsRunning, a fresh provider for the import service is built for each
        // request.
        BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
        ServiceProvider<PayrollImportInt> sp = new ServiceProvider<>(bundleContext, PayrollImportInt.class);

        PayrollImportInt payrollImportService = sp.getService();

        // Save the file to the file system
        storeFile(attachment);

        // Retrieve the payeRef
        String pRef = validationSP.getService().getPayeRefFromFile(new File(getFileName(attachment)));
        // With no PAYE reference detected, the saved file is removed and a 200 reply carries the
        // message, so the conversion never runs.
        if (pRef == null) {
            deleteFile(attachment);
            return Response.ok().entity(new UploadResponseDTO("No PAYE reference number detected", null)).build();
        }

        // Retrieve the period of reconciliation
        String filePeriod = validationSP.getService().getPeriodFromFile(new File(getFileName(attachment)));
        // The request's period is a fallback used only when the file has none.
        if (filePeriod == null) {
            // A blank or absent form value becomes "UNKNOWN_PERIOD", and the next check turns that
            // into an early reply. A client that literally sends "UNKNOWN_PERIOD" gets the same
            // reply.
            filePeriod = StringUtils.isBlank(period) ? "UNKNOWN_PERIOD" : period;
            if ("UNKNOWN_PERIOD".equals(filePeriod)) {
                deleteFile(attachment);
                return Response.ok().entity(new UploadResponseDTO("UNKNOWN_PERIOD", "No period detected.")).build();
            }
        }
        // Perform the conversion
        payrollImportService.init(pRef, filePeriod, getFileName(attachment), "true".equals(ignore147));
        // init must run first, since it hands the service the reference, period and saved path it
        // converts. The ignore147 flag is true only for the exact text "true".
        String importResult = payrollImportService.convertAndStoreLocally();
        // The saved copy is removed once the conversion has returned, whatever its result.
        deleteFile(attachment);

        if (StringUtils.startsWith(importResult, "IMPORT PASS")) {

            // The employer is looked up by the reference read from the file, so the reply names
            // the employer whose data was imported.
            Employer emp = employerSP.getService().getByPayeRef(pRef);

            boolean certificateWarning = false;
            try {
                // The warning count is read after the first '-'. "IMPORT PASS - 3" splits into
                // "IMPORT PASS " and " 3", and the trimmed "3" gives a warning. "IMPORT PASS - 0"
                // gives none. A bare "IMPORT PASS" has no second element, so the exception is
                // caught and the flag stays false.
                String certificateWarnings = importResult.split("-")[1].trim();
                certificateWarning = !(Integer.parseInt(certificateWarnings) == 0);
            } catch (Exception e) {
                // No readable certificate warning count in the result; assume none
            }

            return Response.ok().entity(new UploadResponseDTO(null, null, emp, filePeriod, certificateWarning)).build();
        } else {
            // Any result that does not start with "IMPORT PASS" gets this one generic message, and
            // the service's own text is not passed on.
            return Response.ok().entity(new UploadResponseDTO("Failed to import payroll file", null)).build();
        }

    }

    @POST
    @Path("/aa88Import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @Multipart(value = "application/octet-stream")
    public Response aa88Import(
            @Multipart(value = "file") Attachment attachment,
            @Multipart(value = "payeRef", required = false) String payeRef,
            @Multipart(value = "period", required = false) String period) {

        // The AA88 import service is found through a new provider per request, like the payroll
        // import.
        BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
        ServiceProvider<AA88ImportInt> sp = new ServiceProvider<>(bundleContext, AA88ImportInt.class);

        AA88ImportInt aa88ImportService = sp.getService();

        // Save the file to the file system
        storeFile(attachment);

        // Retrieve the payeRef
        File file = new File(getFileName(attachment));
        // One File object serves both lookups and init. Unlike payrollImport, a null period is
        // passed on unchanged and the request's period is not consulted.
        String pRef = validationSP.getService().getPayeRefFromFile(file);
        if (pRef == null) {
            deleteFile(attachment);
            return Response.ok().entity(new UploadResponseDTO("No PAYE reference number detected", null)).build();
        }

        // Retrieve the period of reconciliation
        String filePeriod = validationSP.getService().getPeriodFromFile(file);

        // Perform the conversion
        aa88ImportService.init(pRef, filePeriod, file.getAbsolutePath());

        try {
            CompletableFuture<List<AA88MainBean>> beansFuture = aa88ImportService.convertAndImport();
            // The request thread blocks for up to 30 minutes waiting on the future. The list of
            // beans itself becomes the JSON body.
            List<za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean> beans = beansFuture.get(30, TimeUnit.MINUTES); // 30 minute timeout
            deleteFile(attachment);
            // On success the file is deleted here and again in finally. deleteIfExists makes the
            // second call do nothing.
            return Response.ok().entity(beans).build();
        } catch (TimeoutException e) {
            // A timeout only ends this wait; the reply says nothing about the state of the running
            // conversion.
            return Response.serverError().entity("Import timed out after 30 minutes").build();
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets code further up the thread see that the wait was
            // interrupted.
            Thread.currentThread().interrupt();
            return Response.serverError().entity("Import was interrupted").build();
        } catch (ExecutionException e) {
            // ExecutionException wraps whatever the conversion task threw, so the cause's message
            // is the useful one to report.
            Throwable cause = e.getCause();
            return Response.serverError().entity("Failed to import payroll file: Error: " + cause.getMessage()).build();
        } catch (Exception ex) {
            return Response.serverError().entity("Failed to import payroll file: Error: " + ex.getMessage()).build();
        } finally {
            // finally runs on every path, so the saved copy is gone even after a timeout,
            // interruption or failure.
            deleteFile(attachment);
        }
    }

    /**
     * Returns a fixed string with status 200 and touches no service, so a reply only shows that
     * the resource is reachable.
     */
    @Path("/testthisshit")
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    public Response testController() {

        return Response.ok("the controller works").build();
    }

    @POST
    @Path("/validatefile")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @Multipart(value = "application/octet-stream")
    public Response validateFile(
            @Multipart(value = "file") Attachment attachment,
            @Multipart(value = "fullPath") String fullPath,
            @Multipart(value = "payeRef", required = false) String payeRef,
            @Multipart(value = "period", required = false) String period) {

        // Save the file to the file system
        storeFile(attachment);

        File file = new File(getFileName(attachment));

        // Validation runs against the saved copy with type IMPORT. The client's fullPath,
        // reference and period go along as given and may be null.
        ValidationResponse response = validationSP.getService().validateFile(payeRef, ValidationType.IMPORT, period, file, fullPath);
        // The test-data check must come before deleteFile, because it reopens the saved file to
        // read its header.
        boolean testData = isTestData(file);

        deleteFile(attachment);

        // FAIL_WARN is tested before FAIL, because any "FAIL_WARN" result also starts with "FAIL"
        // and would otherwise get the plain failure message.
        if (response.result().startsWith("FAIL_WARN")) {
            return Response.ok().entity(new UploadResponseDTO("Payroll File failed validation with WARNINGS. Please consult the Import Payroll log to see where failures and warnings occurred.",
                    null, response.fileImportId(), response.payeRef(), response.employer()))
                    .build();
        }

        String message = null;
        // The first matching branch wins. When the header marks the file as test data, even a FAIL
        // result reaches the third branch and is reported as PASS_TESTDATA, because the FAIL check
        // comes later.
        if (response.result().startsWith("WARN_TESTDATA")
                || response.result().equals("Payroll File passed Validation, but was marked as TEST data.")) {
            message = "WARN_TESTDATA";
        } else if (response.result().startsWith("WARN_CODE_TESTDATA")
                || response.result().equals("Payroll File passed Validation, but was marked as TEST data.")) {
            message = "WARN_CODE_TESTDATA";
        } else if (response.result().startsWith("PASS_TESTDATA") || testData
                || response.result().equals("Payroll File passed Validation, but was marked as TEST data.")) {
            message = "PASS_TESTDATA";
        }

        // Test-data replies use the four-argument form with nulls, so no import id, reference or
        // employer reaches the client.
        if (message != null) {
            return Response.ok().entity(new UploadResponseDTO(null, message, null, null)).build();
        }

        // The message depends on whether the service found an employer, telling apart an
        // unidentifiable file from one with failing records.
        if (response.result().startsWith("FAIL")) {
            return Response.ok().entity(new UploadResponseDTO(response.employer() == null
                    ? "Your file failed validation and a valid PAYE Reference number and Period of Reconciliation were not detected. Please correct and try again."
                    : "Payroll File failed validation. Please consult the Import Payroll log to see where failures occurred.",
                    null, response.fileImportId(), response.payeRef(), response.employer()))
                    .build();
        }

        // For WARN results the service's text itself is sent in the second slot, so the client
        // sees which warning applied.
        if (response.result().startsWith("WARN")) {
            return Response.ok().entity(new UploadResponseDTO(null, response.result(), response.fileImportId(), response.payeRef(), response.employer())).build();
        }

        // Any other result, such as a pass, returns the import id, reference and employer with no
        // messages.
        return Response.ok().entity(new UploadResponseDTO(null, null, response.fileImportId(), response.payeRef(), response.employer())).build();
    }

    @POST
    @Path("/updateImportStatus/{payeRef}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateImportStatus(@PathParam("payeRef") String payeRef) {

        // Only the most recent import for this reference is changed. Its status is overwritten and
        // the value returned by edit becomes the reply body.
        PayrollImportStatus payrollImportStatus = payrollImportStatusIntSP.getService().getLatestFile(payeRef);
        payrollImportStatus.setStatus("PASSED - NOT IMPORTED");

        return Response.ok(payrollImportStatusIntSP.getService().edit(payeRef, payrollImportStatus))
                .build();
    }

    @POST
    @Path("/validateAA88File")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @Multipart(value = "application/octet-stream")
    public Response validateAA88File(
            @Multipart(value = "file") Attachment attachment,
            @Multipart(value = "fullPath") String fullPath,
            @Multipart(value = "payeRef", required = false) String payeRef,
            @Multipart(value = "period", required = false) String period) {

        // Save the file to the file system
        storeFile(attachment);

        File file = new File(getFileName(attachment));

        // Same flow as validateFile but with type AA88 and without the test-data check, so the
        // file is deleted straight after validation.
        ValidationResponse response = validationSP.getService().validateFile(payeRef, ValidationType.AA88, period, file, fullPath);

        deleteFile(attachment);

        // As in validateFile, FAIL_WARN must be checked before FAIL since both share the prefix.
        if (response.result().startsWith("FAIL_WARN")) {
            return Response.ok().entity(new UploadResponseDTO("Payroll File failed validation with WARNINGS. Please consult the Import Payroll log to see where failures and warnings occurred.",
                    null, response.fileImportId(), response.payeRef(), response.employer()))
                    .build();
        }

        if (response.result().startsWith("FAIL")) {
            return Response.ok().entity(new UploadResponseDTO(response.employer() == null
                    ? "Your file failed validation and a valid PAYE Reference number and Period of Reconciliation were not detected. Please correct and try again."
                    : "Payroll File failed validation. Please consult the Import Payroll log to see where failures occurred.",
                    null, response.fileImportId(), response.payeRef(), response.employer()))
                    .build();
        }

        if (response.result().startsWith("WARN")) {
            return Response.ok().entity(new UploadResponseDTO(null, response.result(), response.fileImportId(), response.payeRef(), response.employer())).build();
        }

        return Response.ok().entity(new UploadResponseDTO(null, null, response.fileImportId(), response.payeRef(), response.employer())).build();
    }

    @GET
    @Path("/logs/import")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getImportValidationLogs() {

        // Returns the service's import validation log as JSON; the request carries no filter.
        return Response.ok().entity(payrollImportStatusIntSP.getService().getImportValidationLog()).build();
    }

    @GET
    @Path("/logs/importAA88/{payeRef}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAA88ImportValidationLogs(@PathParam("payeRef") String payeRef) {

        return Response.ok().entity(payrollImportStatusIntSP.getService().getAA88ImportValidationLog()).build();
    }

    @GET
    @Path("/logs/presubmission/{payeRef}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getPreSubmissionValidationLogs(@PathParam("payeRef") String payeRef) {

        return Response.ok().entity(payrollImportStatusIntSP.getService().getPreSubmissionValidationLog()).build();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/recordimportstatus/{importId}")
    public Response getRecords(@PathParam("importId") long importId) {

        // A new PayrollImportStatus with only its id set acts as the lookup key, and no stored
        // status is loaded first.
        PayrollImportStatus payrollImportStatus = new PayrollImportStatus();
        payrollImportStatus.setId(importId);

        return Response.ok(recordImportStatusIntSP.getService().readByImportStatus(payrollImportStatus)).build();
    }

    @GET
    @Produces({MediaType.TEXT_PLAIN})
    @Path("/generatelog/{payeRef}/{importId}")
    public Response generateLog(@PathParam("payeRef") String payeRef, @PathParam("importId") long id) {
        // getPayeRef maps a missing or "undefined" reference to a fixed placeholder before the
        // report is generated for the given import id.
        File file = validationSP.getService().generateErrorsAndWarnings(getPayeRef(payeRef), id);
        Response.ResponseBuilder builder = Response.ok(file);
        // Content-Disposition attachment makes browsers save the body as a download under the
        // generated file's own name.
        builder.header("Content-Disposition", String.format("attachment; filename=\"%s\"", file.getName()));
        return builder.build();
    }

    @GET
    @Produces({MediaType.TEXT_PLAIN})
    @Path("/generatelog/{payeRef}/{importId}/{action}")
    public Response generateLog(@PathParam("payeRef") String payeRef, @PathParam("importId") long id, @PathParam("action") String action) {
        // This overload answers the three-segment path, and the action segment is passed through
        // to choose the pre-submission report.
        File file = validationSP.getService().generatePreSubmissionValidationReport(getPayeRef(payeRef), id, action);
        Response.ResponseBuilder builder = Response.ok(file);
        builder.header("Content-Disposition", String.format("attachment; filename=\"%s\"", file.getName()));
        return builder.build();
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/deletepayroll")
    public Response deleteImportPayrollFile(PPDto<Set<PayrollImportStatus>> dto) {

        // The service reports success as a boolean. False becomes an empty 500 reply, and true an
        // empty 200.
        if (payrollImportStatusIntSP.getService().delete(dto.getObject())) {
            return Response.ok().build();
        } else {
            return Response.serverError().build();
        }
    }

    /**
     * storeFile, deleteFile and the endpoints all call this to rebuild the same path, so they
     * agree on one file while the attachment's header stays the same. The result is a relative
     * path, resolved against the process's working directory.
     */
    private String getFileName(Attachment attachment) {
        String filename = attachment.getContentDisposition().getParameter("filename");
        if (filename == null) {
            return null;
        }
        // This keeps only the part after the last '/' or '\', so "C:\data\pay.csv" becomes
        // "pay.csv" in the upload folder. With no separator, max(-1, -1) + 1 = 0 and the whole name
        // is kept.
        return Paths.get(UPLOAD_FOLDER, filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1)).toString();
    }

    /**
     * An IOException is printed and rethrown unchecked, so the endpoint stops before any
     * validation or conversion runs.
     */
    private void storeFile(Attachment attachment) {
        String filename = getFileName(attachment);
        java.nio.file.Path path = Paths.get(filename);
        InputStream in = attachment.getObject(InputStream.class);

        try {
            // Creating the folder first lets the first upload succeed on a fresh install.
            Files.createDirectories(path.getParent());
            // Files.copy without options throws FileAlreadyExistsException when the target exists,
            // so an earlier file of the same name is removed first.
            Files.deleteIfExists(path);
            Files.copy(in, path);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * A missing file is not an error here, and other failures are only printed, so the reply is
     * still built.
     */
    private void deleteFile(Attachment attachment) {
        String filename = getFileName(attachment);
        java.nio.file.Path path = Paths.get(filename);

        try {
            Files.deleteIfExists(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when the value after the "2015" field contains "TEST" in any case. For a header holding
     * 2015,"Test", the field "2015" matches, "\"Test\"" loses its quotes and upper-cases to
     * "TEST", so the result is true. A quoted "2015" field would not match.
     */
    public boolean isTestData(File file) {
        String code = getCode(file, "2015");
        return code != null && code.trim().toUpperCase().contains("TEST");
    }

    private String getPayeRef(String payeRef) {
        // A missing reference, or the text "undefined", maps to the placeholder, so the report
        // call always receives a non-null reference.
        String UNKNOWN_PAYEREF = "UNKNOWN_PAYEREF";
        String UNDEFINED = "undefined";

        if (payeRef == null || payeRef.equals(UNDEFINED)) {
            return UNKNOWN_PAYEREF;
        } else {
            return payeRef;
        }
    }

    /**
     * Reads the value that follows the given code in the file's header line.
     */
    private String getCode(File file, String code) {
        // Only the first line is read. A missing file throws FileNotFoundException, which is an
        // IOException, so it also yields null.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String headerLine = reader.readLine();

            if (headerLine != null && !headerLine.trim().isEmpty()) {
                // The split is a plain comma split, so a comma inside a quoted value splits that
                // value too.
                String[] array = headerLine.split(",");

                for (int x = 0; x < array.length; x++) {
                    // The first exact match with a following field wins. A match in the last field
                    // has no value, so the search continues and may end in null.
                    if (array[x].equals(code) && array.length > x + 1) {
                        return array[x + 1].replaceAll("\"", "");
                    }
                }
            }

        } catch (IOException e) {
            // Unreadable file: treat the code as absent
        }

        return null;
    }
}
