/*
 * Exposes secured REST endpoints for audit cases in the action centre: listing cases, rendering a
 * case's form data as a PDF, managing supporting documents and submitting them to SARS, and
 * pulling SARS feedback into local case status. The constructor resolves the action centre, PDF
 * generation and cache services from the OSGi bundle context, and the handlers reach those
 * services through these providers. Calls to SARS use a remote JWT looked up in the cache from the
 * caller's Authorization header. Supporting-document lists are returned with their document bytes
 * set to null, so clients get metadata without file content.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.dto.UploadResponseDTO;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.actioncentre.ActionCentreInt;
import za.co.dorvilor.sars.easyfile.interfaces.pdf.EasyFilePDFGenerationInt;
import za.co.dorvilor.sars.easyfile.model.actioncenter.AuditCaseGenericResponse;
import za.co.dorvilor.sars.easyfile.remoteentities.CaseFeedbackBean;
import za.co.dorvilor.sars.easyfile.remoteentities.CaseFeedbackResponseBean;
import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;
import za.co.dorvilor.sars.easyfile.remoteentities.SupportingDocumentResponseBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCase;
import za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCaseSupportingDocs;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.SupportingDocumentStatusEnum;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.actioncenter.ActionCenterUtil;

@Path("/actioncentre")
@Secured
public class ActionCentreController {

    /**
     * Plain-text body of every 500 returned by generatePDF.
     */
    private final String NOT_PROCESSED = "Not Processed";
    private static final Logger LOG = Logger.getLogger(ActionCentreController.class.getName());
    private ServiceProvider<ActionCentreInt> actionCentreIntServiceProvider;
    private ServiceProvider<EasyFilePDFGenerationInt> easyFilePDFGenerationIntServiceProvider;
    private ServiceProvider<EasyFileCache> easyFileSP;

    /**
     * Resolves the remote JWT cached for the caller's local token; the value may be null when
     * nothing is cached.
     */
    private String getRemoteJwtToken(String jwtToken) {
        return easyFileSP.getService().getRemoteJwtToken(jwtToken);
    }

    /**
     * Wraps the service lookup so a null result becomes an empty Optional for the callers that
     * chain on it.
     */
    private Optional<AuditCase> findAuditCaseById(long auditCaseId) {
        return Optional.ofNullable(actionCentreIntServiceProvider.getService().getById(auditCaseId));
    }

    public ActionCentreController() {
        // Providers are created only when the class is loaded from an OSGi bundle; outside one the
        // fields stay null.
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            actionCentreIntServiceProvider = new ServiceProvider<>(bundleContext, ActionCentreInt.class);
            easyFilePDFGenerationIntServiceProvider = new ServiceProvider<>(bundleContext, EasyFilePDFGenerationInt.class);
            easyFileSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
        }
    }

    @GET
    @Path("/allbycasenumber/{caseNumber}")
    @Produces("application/json")
    public Response getAllByCaseNumber(@PathParam("caseNumber") String caseNumber) {
        // Passes the case number straight to the service and returns its list as JSON.
        List<AuditCase> results = actionCentreIntServiceProvider.getService().getAllByCaseNumber(caseNumber);
        return Response.ok().entity(results).build();
    }

    @GET
    @Path("/generatepdf/{id}")
    @Produces("text/plain")
    public Response generatePDF(@PathParam("id") Long id) {
        try {
            // A missing case, a null PDF result or any exception each end in a 500 with
            // NOT_PROCESSED; only non-null bytes give a 200.
            AuditCase auditCase = actionCentreIntServiceProvider.getService().getById(id);
            if (auditCase != null) {
                String formData = auditCase.getFormData();
                byte[] bytes = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence(auditCase.getCaseType(), formData);
                if (bytes != null) {
                    return Response.ok().entity(bytes).build();
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "PDF generation failed", e);
            return Response.serverError().entity(NOT_PROCESSED).build();
        }
        return Response.serverError().entity(NOT_PROCESSED).build();
    }

    @POST
    @Path("/uploadSuppDoc/{caseId}")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @Multipart(MediaType.APPLICATION_OCTET_STREAM)
    public Response uploadSupportingDoc(@PathParam("caseId") Long caseId,
                                        @Multipart("file") Attachment attachment) {
        try {
            // The file name drives both the supported-type check and the PDF conversion, and it is
            // stored on the new supporting document.
            String fileName = attachment.getContentDisposition().getFilename();

//            check for supported file type
            if (!easyFilePDFGenerationIntServiceProvider.getService().isSupportedDocType(fileName)) {
                // An unsupported type is answered with a 200 carrying a message; the extension is
                // whatever follows the last dot, so scan.tiff gives tiff, and a name without a dot
                // is echoed whole.
                String ext = fileName.substring(fileName.lastIndexOf('.') + 1);
                return Response.ok().entity(new UploadResponseDTO("Unsupported file type: '." + ext + "' files are not supported", null)).build();
            }

            byte[] document;
            try (InputStream inputStream = attachment.getObject(InputStream.class)) {
                // The attachment is read fully into memory, and the stream is closed before
                // conversion begins.
                document = inputStream.readAllBytes();
            }
//            convert the document to PDF
            String filePath = easyFilePDFGenerationIntServiceProvider.getService().convertDocToPdf(document, fileName);
            // Conversion yields the path of a PDF file on disk; a null path or a missing file
            // falls through to the 500 below.
            if (filePath != null) {
                java.nio.file.Path path = Paths.get(filePath);
                if (Files.exists(path)) {
//                    read the file into byte array and update the auditCase
                    AuditCase auditCase;
                    // The finally block deletes the converted file whether the read and case
                    // update succeed or throw, so the PDF does not stay on disk.
                    try {
                        byte[] pdfByte = Files.readAllBytes(path);
                        auditCase = actionCentreIntServiceProvider.getService().getById(caseId);
                        // The new document is stored with UPLOADED status, which
                        // submitSupportingDocForCase later selects for submission.
                        auditCase.addSupportingDoc(new AuditCaseSupportingDocs(fileName, pdfByte, SupportingDocumentStatusEnum.UPLOADED.value()));
                        actionCentreIntServiceProvider.getService().updateAuditCase(auditCase);
                    } finally {
//                    delete the pdf file after upload
                        Files.deleteIfExists(path);
                    }

                    // Copying into a new list keeps the same document objects, so nulling their
                    // bytes here happens after the update and keeps file content out of the JSON
                    // response.
                    List<AuditCaseSupportingDocs> supportingDocs = new ArrayList<>(auditCase.getSupportingDocs());
                    supportingDocs.forEach(supportingDoc -> supportingDoc.setDocument(null));

                    return Response.ok().entity(supportingDocs).build();
                }
            }
            return Response.serverError().entity(new UploadResponseDTO("Unable to upload file.", null)).build();
        } catch (Exception ex) {
            // Any exception in the steps above returns a 500 whose entity is the exception itself.
            ex.printStackTrace();
            return Response.serverError().entity(ex).build();
        }
    }

    @POST
    @Path("/removeSupportingDocs/{caseId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response removeSupportingDoc(@PathParam("caseId") Long caseId,
                                        List<Long> supportingDocIds) {

        // A missing case is reported with a 200 and a text message rather than an error status.
        AuditCase auditCase = actionCentreIntServiceProvider.getService().getById(caseId);
        if (auditCase == null) {
            return Response.ok().entity("No AudiCase found for id: " + caseId).build();
        }

        List<AuditCaseSupportingDocs> supportingDocs = new ArrayList<>(auditCase.getSupportingDocs());

        // Matches are collected into their own list before removal, so removing from the case does
        // not disturb the list being streamed; ids that match no document are ignored.
        List<AuditCaseSupportingDocs> suppDocsToDelete = supportingDocs.stream()
                .filter(supportingDoc ->
                        supportingDocIds.contains(supportingDoc.getId()))
                .toList();

        suppDocsToDelete.forEach(auditCase::removeSupportingDoc);
        actionCentreIntServiceProvider.getService().updateAuditCase(auditCase);

        // The list is re-read from the case after the update, so the response reflects the
        // documents that remain.
        supportingDocs = new ArrayList<>(auditCase.getSupportingDocs());
        supportingDocs.forEach(supportingDoc -> supportingDoc.setDocument(null));

        return Response.ok().entity(supportingDocs).build();
    }

    @GET
    @Path("/getSupportingDocs/{caseId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSupportingDocsForCase(@PathParam("caseId") Long caseId) {
        try {
            // Uses the same response shape as the upload and remove endpoints: a 200 text message
            // for an unknown case, otherwise the case's documents without their bytes.
            AuditCase auditCase = actionCentreIntServiceProvider.getService().getById(caseId);
            if (auditCase == null) {
                return Response.ok().entity("No AudiCase found for id: " + caseId).build();
            }
            List<AuditCaseSupportingDocs> supportingDocs = new ArrayList<>(auditCase.getSupportingDocs());
            supportingDocs.forEach(supportingDoc -> supportingDoc.setDocument(null));
            return Response.ok().entity(supportingDocs).build();
        } catch (Exception ex) {
            ex.printStackTrace();
            return Response.serverError().entity(ex).build();
        }
    }

    @POST
    @Path("/submit-supporting-docs/{caseId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response submitSupportingDocForCase(@PathParam("caseId") final Long caseId,
                                               @HeaderParam("Authorization") String jwtToken) {

        // An unknown case id aborts with a 400 carrying an UploadResponseDTO, raised as a
        // WebApplicationException so JAX-RS writes that response.
        final AuditCase auditCase = findAuditCaseById(caseId)
                .orElseThrow(() -> {
                    final String message = String.format("Audit case with id: %s not found.", caseId);
                    return new WebApplicationException(
                            Response.status(Response.Status.BAD_REQUEST)
                                    .entity(new UploadResponseDTO("Supporting Document Submission", message))
                                    .build());
                });

        // Fetched before any SARS call and handed to ActionCenterUtil as is.
        String remoteJwtToken = getRemoteJwtToken(jwtToken);
        List<AuditCaseSupportingDocs> suppDocList;
        suppDocList = auditCase.getSupportingDocs();
        // Only documents whose status equals UPLOADED, ignoring case, are sent; documents already
        // SUBMITTED are skipped, and an empty selection ends in a 400.
        List<AuditCaseSupportingDocs> suppDocToSubmitList =
                suppDocList.stream()
                        .filter(suppDoc ->
                                suppDoc.getStatus().equalsIgnoreCase(SupportingDocumentStatusEnum.UPLOADED.value()))
                        .toList();

        if (suppDocToSubmitList.isEmpty()) {
            final String message = String.format("No supporting document(s) to submit for audit case id: %s", caseId);
            LOG.warning(message);
            throw new WebApplicationException(
                    Response.status(Response.Status.BAD_REQUEST)
                            .entity(new UploadResponseDTO("Supporting Document Submission", message))
                            .build());
        }

//        map for the supporting docs with key as doc id and value as doc
        Map<Long, AuditCaseSupportingDocs> suppDocMap =
                suppDocToSubmitList.stream()
                        .collect(Collectors.toMap(AuditCaseSupportingDocs::getId, Function.identity()));

        String caseNumber = auditCase.getCaseNumber();
        String payeRef = auditCase.getPAYEReferenceNumber();
        String period = auditCase.getPeriod();


//        process the supporting doc upload via sars service
        ActionCenterUtil actionCenterUtil = new ActionCenterUtil();
        // The result is keyed by document id; an entry counts as failed when its GenerisBean is
        // not processed.
        Map<Long, SupportingDocumentResponseBean> suppDocResBeanMap =
                actionCenterUtil.processSuppDocSubmission(caseNumber, payeRef, period,
                        remoteJwtToken, suppDocToSubmitList);
        // For example, with UPLOADED documents 1, 2 and 3 where only 2 comes back unprocessed,
        // failedUploadIds is [2].
        List<Long> failedUploadIds =
                suppDocResBeanMap.entrySet().stream()
                        .filter(entry -> !entry.getValue().getGenerisBean().isProcessed())
                        .map(Map.Entry::getKey)
                        .toList();

//        response actions (all uploaded -> 200, any failed -> 500)
        if (failedUploadIds.isEmpty()) {
            // With no failures, every document of the case is set to SUBMITTED, not only the ones
            // sent in this call; the case is then saved and a 200 with no body is returned.
            suppDocList = suppDocList.stream()
                    .peek(suppDoc -> suppDoc.setStatus(SupportingDocumentStatusEnum.SUBMITTED.value()))
                    .toList();

            auditCase.setSupportingDocs(suppDocList);
            actionCentreIntServiceProvider.getService().updateAuditCase(auditCase);

            return Response.ok().build();
        }

        // Every document not in failedUploadIds is marked SUBMITTED, so in the example above 1 and
        // 3 become SUBMITTED while 2 stays UPLOADED and is picked up again by the next submission.
        suppDocList = suppDocList.stream()
                .peek(suppDoc -> {
                    if (!failedUploadIds.contains(suppDoc.getId())) {
                        suppDoc.setStatus(SupportingDocumentStatusEnum.SUBMITTED.value());
                    }
                })
                .toList();
        auditCase.setSupportingDocs(suppDocList);
        actionCentreIntServiceProvider.getService().updateAuditCase(auditCase);

        // The case is saved with the partial statuses before the error is thrown, so successful
        // uploads are kept even though the client gets a 500 built from the failed ids, the
        // selected documents and the SARS responses.
        Map<String, Object> errorMessage =
                actionCenterUtil.buildSubmitSuppDocError(failedUploadIds, suppDocMap, suppDocResBeanMap);

        throw new WebApplicationException(
                Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                        .entity(errorMessage)
                        .build());
    }

    @GET
    @Path("/get-audit-case-feedback/{caseNumber}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAuditCaseFeedback(@PathParam("caseNumber") String caseNumber,
                                         @HeaderParam("Authorization") String jwtToken) {

        String remoteJwtToken = getRemoteJwtToken(jwtToken);
        ActionCenterUtil actionCenterUtil = new ActionCenterUtil();
        CaseFeedbackResponseBean caseFeedbackResponseBean =
                actionCenterUtil.getAuditCaseFeedback(caseNumber, remoteJwtToken);

//        check if request was processed without error
        GenerisBean generisBean = caseFeedbackResponseBean.getGenerisBean();
        // An unprocessed SARS response is still answered with a 200 whose body has isSuccess
        // false. The message includes the error code only when one is present; for example, code
        // E1 and message Timeout give "An error occurred. Error Code: E1, Error Message: Timeout".
        if (!generisBean.isProcessed()) {
            String message = generisBean.getErrorMessage();
            String errorDescription =
                    Optional.ofNullable(generisBean.getErrorCode())
                    .map(errorCode -> String.format("An error occurred. Error Code: %s, Error Message: %s", errorCode, message))
                    .orElse("An error occurred: " + message);

            AuditCaseGenericResponse response = AuditCaseGenericResponse.builder()
                    .isSuccess(false)
                    .message(errorDescription)
                    .build();
            return Response.ok(response).build();
        }

//        no feedback from Sars yet
        List<CaseFeedbackBean> caseFeedbackBeans = caseFeedbackResponseBean.getCaseFeedbackBeans();
        // An empty feedback list is answered with a 200 and a waiting message, and no case is
        // touched.
        if (caseFeedbackBeans.isEmpty()) {
            return Response.ok(AuditCaseGenericResponse.builder()
                    .message("SARS has no feedback on your query yet.")
                    .build()).build();
        }

//        process the response feedback
        List<String> detail = new LinkedList<>();
        // Each feedback entry adds a status line to detail, even when its id matches no local
        // case; matching cases get the feedback status, and unmatched ids yield nothing through
        // the empty Optional stream.
        List<AuditCase> casesToUpdate = caseFeedbackBeans.stream()
                .flatMap(caseFeedbackBean -> {
                    String status = caseFeedbackBean.getStatus();
                    String caseInfo = String.format("Case %s has a status of %s.", caseFeedbackBean.getCaseNo(), status);
                    detail.add(caseInfo);
                    return findAuditCaseById(caseFeedbackBean.getId()).stream()
                            .peek(auditCase -> auditCase.setStatus(status));
                })
                .toList();

        // Updates are issued only after the stream finishes, one call per matched case.
        casesToUpdate.forEach(auditCase -> actionCentreIntServiceProvider.getService().updateAuditCase(auditCase));

        AuditCaseGenericResponse response = AuditCaseGenericResponse.builder()
                .message("Query Success")
                .detail(detail)
                .build();

        return Response.ok(response).build();
    }
}
