/*
 * Exposes a JAX-RS resource under /501 that manages EMP501 reconciliation forms. It reads stored
 * FormData and changes its status, pre-populates or compares forms with data fetched from a remote
 * submission service, validates a CSV extract before submission, and submits the form with its
 * employee certificates either online or as a downloadable disc archive. All backend work goes
 * through the OSGi ServiceProvider fields built in the constructor. Remote calls wrap a bean in a
 * service/method/param JSON envelope and exchange the caller's Authorization header for a remote
 * token through the cache service. A submission builds the EMP501 and EMP601 data and a checksum,
 * then fills packets of at most 1000 counted entries that are either sent one by one or stored and
 * zipped with generated PDFs.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.zip.Deflater;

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
import javax.xml.xpath.XPathExpressionException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.dto.BulkStatusUpdateDto;
import za.co.dorvilor.sars.easyfile.dto.GenericRequestDTO;
import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.dto.ParamDTO;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501BulkSubmissionPacketsInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501SubmissionInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.PSVGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.XMLGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.FormDataInt;
import za.co.dorvilor.sars.easyfile.interfaces.pdf.EasyFilePDFGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.validation.ValidationInt;
import za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2;
import za.co.dorvilor.sars.easyfile.remoteentities.EmployeePayeBean;
import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;
import za.co.dorvilor.sars.easyfile.remoteentities.ITAObject;
import za.co.dorvilor.sars.easyfile.remoteentities.PAYEStatusBean;
import za.co.dorvilor.sars.easyfile.remoteentities.PAYESubmissionHistoryBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.EmployeePAYEFailures;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.FormData;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PAYESubmission;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateSubmission;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CompanyPAYEBeanStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.EMP501Status;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.FuturePeriodReasons;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.ValidationType;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.ApplicationInformationBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.BulkSubmissionPrepopRequestBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.BulkSubmissionPrepopResponseBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.ErrorWarning;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.FiguresBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.RamResponseBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.RestateEmploymentTaxIncentiveFiguresPrepopRequestBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.RestateEmploymentTaxIncentiveFiguresPrepopResponseBean;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.FileUtil;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.AppConfigUtil;
import za.co.dorvilor.sars.easyfile.utils.CertificateUtil;
import za.co.dorvilor.sars.easyfile.utils.SendHttp;
import za.co.dorvilor.sars.easyfile.utils.StringFormatterUtil;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;
import za.co.dorvilor.sars.easyfile.utils.UtilityService;

/**
 * Instances keep no per-request data in fields apart from the service providers. Forms, packets
 * and the PSV, certificate and EMP601 counters travel between the private helpers as method
 * parameters.
 */
@Path("/501")
public class Emp501Controller {
    /**
     * Each ServiceProvider is resolved through getService() wherever it is used. All of them stay
     * null when the constructor finds no bundle for SubmissionChannelActivator.
     */
    private ServiceProvider<FormDataInt> formDataSP;
    private ServiceProvider<EmployerInt> employerSP;
    private ServiceProvider<EmployeeInt> employeeSP;
    private ServiceProvider<CertificateInt> certSP;
    private ServiceProvider<ValidationInt> validationSP;
    private ServiceProvider<PSVGenerationInt> psvGenSP;
    private ServiceProvider<XMLGenerationInt> xmlGenSP;
    /**
     * Stores CompanyPayeBeanV2 packet records. create runs before a packet is sent, edit records
     * the packet's final process status, and read and getAllInSentStatus find a sent packet again
     * for status updates.
     */
    private ServiceProvider<Emp501BulkSubmissionPacketsInt> cpbV2SP;
    private ServiceProvider<Emp501SubmissionInt> emp501SubmissionSP;
    private ServiceProvider<EasyFileCache> easyFileCacheSP;
    private ServiceProvider<EasyFilePDFGenerationInt> pdfGeneratorSP;
    /**
     * Read through AppConfigUtil by getEmp501 for the fallback endpoint, and by setVersionInfo and
     * diskSubmission for the fileVersion property.
     */
    private final String APP_PROPERTIES_PATH = "config.properties";
    private static final Logger LOG = Logger.getLogger(Emp501Controller.class.getName());
    private final int pageSize = 1000;
    /**
     * The code and the message together identify a response that reports a packet as empty.
     * sendSubmissionRequest resends while both match, and handleSubmissionResponse replaces this
     * message with a shorter one for the user.
     */
    private static final String EMPTY_PACKET_ERROR_CODE = "ITA40001";
    private static final String EMPTY_PACKET_ERROR_MSG = "The submission should contain at least one certificate.";

    /**
     * Looks up the OSGi bundle that loaded SubmissionChannelActivator and builds one
     * ServiceProvider per backend interface from its context. When the class was not loaded from a
     * bundle, FrameworkUtil.getBundle returns null and every provider field stays null. Endpoints
     * that call a service then throw, while getEmp501 and getFuturePeriodReasons still work.
     */
    public Emp501Controller() {
        if(FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            final BundleContext bundleContext = FrameworkUtil
                    .getBundle(SubmissionChannelActivator.class)
                    .getBundleContext();
            formDataSP = new ServiceProvider<>(bundleContext, FormDataInt.class);
            employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
            employeeSP = new ServiceProvider<>(bundleContext, EmployeeInt.class);
            certSP = new ServiceProvider<>(bundleContext, CertificateInt.class);
            validationSP = new ServiceProvider<>(bundleContext, ValidationInt.class);
            psvGenSP = new ServiceProvider<>(bundleContext, PSVGenerationInt.class);
            xmlGenSP = new ServiceProvider<>(bundleContext, XMLGenerationInt.class);
            cpbV2SP = new ServiceProvider<>(bundleContext, Emp501BulkSubmissionPacketsInt.class);
            emp501SubmissionSP = new ServiceProvider<>(bundleContext, Emp501SubmissionInt.class);
            easyFileCacheSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
            pdfGeneratorSP = new ServiceProvider<>(bundleContext, EasyFilePDFGenerationInt.class);
        }
    }

    // -------------------------------- API's --------------------------------------------------

    /*************************************************************************************
     * This will return the draft/in progress/saved FormData records for the given employer
     * and period of reconciliation.
     *
     * @param payeRef PAYE reference of the employer linked to the forms to be returned.
     * @param period  Period of reconciliation for the forms to be returned.
     * @return Return the draft/in progress/saved FormData records.
     ************************************************************************************/
    @Path("/inprogress/{payeRef}/{period}")
    @GET
    @Secured
    @Produces(MediaType.APPLICATION_JSON)
    public Response getByPayeRefAndPeriod(@PathParam("payeRef") String payeRef, @PathParam("period") String period) {
        // The list from readEMP501NotSubmitted is returned as it is. payeRef and period are not
        // checked here, so blank values go straight to the service.
        return Response
                .ok()
                .entity(formDataSP.getService().readEMP501NotSubmitted(payeRef, period))
                .build();
    }


    /*************************************************************************************
     * Compares the local FormData with the pre-populated data requested from SARS for the
     * same employer and period of reconciliation.
     *
     * @param payeRef PAYE reference of the employer linked to the the form
     * @param period  Period of reconciliation for that form
     * @param formId The Id of the FormData local row in the database
     * @param jwtToken authentication token
     * @return Returns the result of the comparison
     ************************************************************************************/
    @Path("/compare501/{payeRef}/{period}/{formId}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response compare501(@PathParam("payeRef") String payeRef,
                              @PathParam("period") String period,
                              @PathParam("formId") long formId,
                              @HeaderParam("Authorization") String jwtToken) {
        // Every failure below answers with HTTP 500 and a message from
        // UtilityService.buildErrorMessage. Any exception, including one thrown by the remote call
        // or by Gson, ends in the generic catch at the bottom.
        try {
            // Builds the same consolidated-declaration request that requestXml and
            // requestReinstateXml send, so the comparison is made against the form data the remote
            // side returns for this reference and period.
            BulkSubmissionPrepopRequestBean bean = createBulkSubmissionPrepopRequestBean(payeRef, period);
            String json = createRequestJson(bean);
            SendHttp<Object> sendHttpBulk = new SendHttp<>();
            // The incoming Authorization header is exchanged through the cache service, and the
            // HTTP request carries the returned remote token instead of the header.
            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            HttpResponse<String> bulkResponse = sendHttpBulk.sendHttpRequest(json, remoteJwtToken);
            // The body is parsed before the status code is checked, so the non-200 branch can read
            // its error message from the parsed GenerisBean.
            BulkSubmissionPrepopResponseBean bulkResponseBean = (BulkSubmissionPrepopResponseBean) parseJsonResponse(bulkResponse.body(), BulkSubmissionPrepopResponseBean.class);
            final int SUCCESS_STATUS_CODE = 200;
            if (bulkResponse.statusCode() != SUCCESS_STATUS_CODE) {
                LOG.warning("A http error occurred for compare501(). HttpStatusCode: " + bulkResponse.statusCode());
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage("Error retrieving data for comparison: " + bulkResponseBean.getGenerisBean().getErrorMessage()))
                        .build();
            }
            // A response with success false stops the request here only when it carries a
            // GenerisBean that was not processed. Otherwise it goes on to the
            // application-information checks below.
            if (!bulkResponseBean.isSuccess()) {
                GenerisBean generisBean = bulkResponseBean.getGenerisBean();
                if (generisBean != null && !generisBean.isProcessed()) {
                    LOG.warning("Error retrieving data for comparison: " + generisBean.getErrorCode() + ": " + generisBean.getErrorMessage());
                    return Response.serverError()
                            .entity(UtilityService.buildErrorMessage(generisBean.getErrorCode() + ": " + generisBean.getErrorMessage()))
                            .build();
                }
            }

            if (bulkResponseBean.getApplicationInformationBeans() == null) {
                LOG.warning("Error retrieving data for comparison: ApplicationInformationBeans is null.");
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage("Error retrieving data for comparison, please try again later."))
                        .build();
            }
            // Only the first ApplicationInformationBean is looked at, and its description becomes
            // the user's error when the response is unsuccessful. An empty list gives null, and
            // this check is skipped.
            ApplicationInformationBean firstApplication = bulkResponseBean.getApplicationInformationBeans().stream().findFirst().orElse(null);
            if (firstApplication != null && !bulkResponseBean.isSuccess()) {
                LOG.warning("Error retrieving data for comparison: Response is unsuccessful.");
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage(firstApplication.getDescription()))
                        .build();
            }
            // A blank formData string means the remote side returned no XML to compare against, so
            // the method stops before it reads the local record.
            if (StringUtils.isBlank(bulkResponseBean.getFormData())) {
                LOG.log(Level.SEVERE, "Error creating PreProp FormData: Response FormData is blank.");
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage("Error retrieving data for comparison, please try again later."))
                        .build();
            }
            // The local form is looked up by reference, period and id. A null result ends the
            // request with the same generic 500 as a failed remote call.
            FormData local = formDataSP.getService().getById(payeRef, period, formId);
            if (local == null) {
                LOG.log(Level.SEVERE, "Error creating local FormData");
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage("Error retrieving data for comparison, please try again later."))
                        .build();
            }
            // The pre-populated side is built in memory with createFormData and is not saved in
            // this method, unlike in requestXml.
            FormData prePop = createFormData(payeRef, period, bulkResponseBean);

            // The result of compareXML is returned directly. compare501Update later accepts a list
            // of ErrorWarning items and applies only those marked with resolution action 2.
            return Response
                    .ok()
                    .entity(formDataSP.getService().compareXML(local, prePop))
                    .build();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError()
                    .entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later."))
                    .build();
        }
    }

    /*************************************************************************************
     * Applies the differences the user chose to take over (resolution action 2) to the
     * local FormData xml, and then sets the FormData to READY_TO_FILE.
     * */
    @Path("/compare501Update/{formId}")
    @POST
    @Secured
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response compare501Update(PPDto<List<ErrorWarning>> dto, @PathParam("formId") long formId) {
        try {
            FormData formData = formDataSP.getService().getById(dto.getPayeRef(), dto.getPeriod(), formId);
            List<ErrorWarning> errorWarnings = dto.getObject();
            // Only entries with resolution action 2 are passed on, and every other value is
            // dropped. A list with no such entries still leads to the form being marked
            // READY_TO_FILE.
            List<ErrorWarning> updateList = errorWarnings.stream()
                    .filter(errorWarning -> errorWarning.getResolutionAction() == 2)
                    .toList();
            formData = formDataSP.getService().compareUpdateXML(formData, updateList);
            // The status changes only after compareUpdateXML returns, so if that call throws,
            // nothing is saved and the catch answers with 500.
            formData.setStatus(EMP501Status.READY_TO_FILE.getStatus());
            // A single edit call stores the updated XML and the new status, and the same instance
            // is returned to the client.
            formDataSP.getService().edit(dto.getPayeRef(), dto.getPeriod(), formData);
            return Response.ok().entity(formData).build();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError()
                    .entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later."))
                    .build();
        }
    }

    /*****************************************************************************************
     * Serves the SARS logo asset of the EMP501 webapp through the form endpoint.
     *
     * @return PNG image of SARS logo
     ******************************************************************************************/
    @Path("/form/assets/sarslogo.png")
    @GET
    public Response getEmp501Assets() {
        // Passes a path without a leading slash to getEmp501, so it is appended to the endpoint
        // unchanged, and its .png suffix sends it down the image branch.
        return getEmp501("assets/sarslogo.png");
    }

    /*****************************************************************************************
     * Fetches the EMP501 webapp (or one of its resources) from the configured
     * "mfeemp501endpoint" and returns it. PNG resources are returned as images, everything
     * else as text.
     *
     * @param path The resource path relative to the EMP501 endpoint; "/emp501" and "emp501"
     *             return the webapp itself
     * @return Returns http code 200 and the requested content
     *****************************************************************************************/
    @Path("/form{path : (/[^/]+)?}")
    @GET
    public Response getEmp501(@PathParam("path") String path) {
        try {
            // With nothing after /form the path arrives as null (CXF); like "/emp501" it gives the webapp
            path = path == null || path.equals("/emp501") || path.equals("emp501") ?"" : path;
            // The environment variable is used only when it is non-blank and contains "http".
            // Otherwise the property of the same name from config.properties is used, and that
            // file is read on every call either way.
            String endpoint = System.getenv("mfeemp501endpoint");
            Properties properties = new AppConfigUtil().readAppProperties(APP_PROPERTIES_PATH);
            endpoint = endpoint == null || endpoint.isBlank() || !endpoint.contains("http")
                    ? properties.getProperty("mfeemp501endpoint")
                    : endpoint;
            String completeUrl = endpoint;
            // The leading slash is dropped before the path is appended, so the endpoint must end
            // with a slash for the joined URL to have one. Example: endpoint E ending in "/" and
            // path "/main.js" give E followed by "main.js". An empty path leaves just the
            // endpoint, which serves the webapp.
            if (path != null && !path.isEmpty()) {
                completeUrl += path.startsWith("/") ? path.substring(1) : path;
            }
            // openStream fetches the resource with the standard URL handler. For PNG the open
            // stream is handed to JAX-RS as the entity and is read when the response is written.
            // Other content is read fully here and closed by the reader.
            InputStream inputStream = new URL(completeUrl).openStream();
            Response.ResponseBuilder ret;
            // path cannot be null here, because a null was replaced by an empty string above.
            if (path.endsWith(".png")) {
                ret = Response.ok().entity(inputStream);
                ret.header("Content-Type", "image/png");
            } else {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                    // BufferedReader.lines strips line terminators and the join puts back "\n", so
                    // "\r\n" endings become "\n" and a trailing newline is lost.
                    String html = reader.lines().collect(Collectors.joining("\n"));
                    // Response.ok(html) sets no media type, and the method has no @Produces, so
                    // the Content-Type is left to the JAX-RS runtime.
                    ret = Response.ok(html);
                }
            }
            return ret.build();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError()
                    .entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later."))
                    .build();
        }
    }

    /*****************************************************************************************
     * This will return the submitted FormData records for the given employer
     * and period of reconciliation.
     *
     * @param payeRef PAYE reference of the employer linked to the forms to be returned.
     * @param period  Period of reconciliation for the forms to be returned.
     * @return Return the submitted FormData records.
     ******************************************************************************************/
    @Path("/submitted/{payeRef}/{period}")
    @GET
    @Secured
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSubmittedByPayeRefAndPeriod(@PathParam("payeRef") String payeRef, @PathParam("period") String period) {
        // Returns the result of readEMP501Submitted as it is. The compare, reinstate and bulk
        // submission flows use this same read to find earlier submitted forms.
        return Response
                .ok()
                .entity(formDataSP.getService().readEMP501Submitted(payeRef, period))
                .build();
    }

    /*****************************************************************************************
     * Set the status of the given FormData to SAVED (EMP501Status.SAVED) and return it.
     *
     * @param dto holds the FormData for which the status must change.
     * @return Returns the FormData with its new status
     ******************************************************************************************/
    @Path("/savexml")
    @POST
    @Secured
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response storeXMl(PPDto<FormData> dto) {
        // The FormData in the body is stored as received, apart from its status, which is
        // overwritten with SAVED before edit. A dto without an object throws here before anything
        // is saved.
        dto.getObject().setStatus(EMP501Status.SAVED.getStatus());
        formDataSP.getService().edit(dto.getPayeRef(), dto.getPeriod(), dto.getObject());
        return Response.ok().entity(dto.getObject()).build();
    }

    /****************************************************************************************
     * Set the status of the given FormData to READY_TO_FILE (EMP501Status.READY_TO_FILE)
     * and return it.
     *
     * @param dto holds the FormData for which the status must change.
     * @return Returns the FormData with its new status
     *****************************************************************************************/
    @Path("/filexml")
    @POST
    @Secured
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response fileXMl(PPDto<FormData> dto) {
        // Same flow as storeXMl but with READY_TO_FILE. This is the status that
        // handleSubmissionResponse also sets back when a packet fails.
        dto.getObject().setStatus(EMP501Status.READY_TO_FILE.getStatus());
        formDataSP.getService().edit(dto.getPayeRef(), dto.getPeriod(), dto.getObject());
        return Response.ok().entity(dto.getObject()).build();
    }

    /*****************************************************************************************
     * Pre-populates the return. This will make authentication calls, and if authentication
     * is successful, will request the remote XML data and store it as a new FormData.
     *
     * @param dto holds the employer reference number, period of reconciliation and credentials
     * @param jwtToken authentication token
     * @return Returns the FormData object
     *****************************************************************************************/
    @Path("/acceptdata")
    @Secured
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @POST
    public Response acceptData(PPDto<Map<String, Object>> dto, @HeaderParam("Authorization") String jwtToken) {
        // Reference and period checks, authentication and the remote request all happen in
        // authAndRequest.
        return authAndRequest(dto, jwtToken);
    }

    /*****************************************************************************************
     * Authenticates and requests the restated ETI figures, then updates the EMP501 FormData
     * with the pre-populated data and the reinstated ETI values.
     *******************************************************************************************/
    @Path("/reinstateeti")
    @Secured
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @POST
    public Response reinstateETI(PPDto<Map<String, Object>> dto, @HeaderParam("Authorization") String jwtToken){
        // Reference and period checks, authentication, both remote calls and the save all happen
        // in authAndRequestReinstate.
        return authAndRequestReinstate(dto, jwtToken);
    }

    /********************************************************************************************
     * Creates a new FormData record from the user's own values and returns it.
     *
     * @param dto holds employer reference number and period of reconciliation
     * @return Returns a new FormData record
     *********************************************************************************************/
    @Path("/ownvalues")
    @Secured
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @POST
    public Response ownValues(PPDto<Map<String, String>> dto) {
        // Missing values answer with a 500 and a message, the same as the other input checks in
        // this resource.
        if(dto.getPayeRef() == null || dto.getPayeRef().isBlank()){
            return Response.serverError()
                    .entity(UtilityService.buildErrorMessage("Employer PAYE Ref number was not provided."))
                    .build();
        }
        if(dto.getPeriod() == null || dto.getPeriod().isBlank()){
            return Response.serverError()
                    .entity(UtilityService.buildErrorMessage("Period of Reconciliation was not provided."))
                    .build();
        }
        return Response.ok()
                .entity(formDataSP.getService().createFromOwnValues(dto.getPayeRef(), dto.getPeriod()))
                .build();
    }

    /*****************************************************************************************
     * Returns the available future period reasons.
     ******************************************************************************************/
    @Path("/reasons")
    @GET
    @Secured
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFuturePeriodReasons(){
        // Uses only the static reasons from FuturePeriodReasons, so it needs no OSGi service.
        return Response.ok().entity(FuturePeriodReasons.getReasons()).build();
    }

    /**
     * Maps the restated ETI figures onto month keys AMT_MAR to AMT_FEB in list order, filling
     * three maps with the brought-forward, utilised and calculated amounts. The maps are passed
     * with the form's current XML to addReinstateEtiValuesXml. requestReinstateXml calls this only
     * after isEtiReinstated has confirmed a non-empty figure list. The index walks the
     * twelve-entry month list, so at most twelve figures can be mapped.
     */
    public void addEtiValuesXml(FormData formData, RestateEmploymentTaxIncentiveFiguresPrepopResponseBean responseBean, String payeRef, String period) {
        // The order runs March to February, so index 0 is MAR and index 11 is FEB.
        List<String> months = List.of("MAR", "APR", "MAY", "JUN",
                "JUL", "AUG", "SEP", "OCT",
                "NOV", "DEC", "JAN", "FEB");
        Map<String, BigDecimal> broughtForward = new HashMap<>();
        Map<String, BigDecimal> etiUtilised = new HashMap<>();
        Map<String, BigDecimal> etiDetails = new HashMap<>();
        int index = 0;
        List<FiguresBean> figures = responseBean.getFigures().getFigureList();
        for (FiguresBean figure : figures) {
            // Example: the third figure, at index 2, fills key AMT_MAY in all three maps.
            broughtForward.put("AMT_" + months.get(index), figure.getEti().getBroughtForwad());
            etiUtilised.put("AMT_" + months.get(index), figure.getEti().getUtilised());
            etiDetails.put("AMT_" + months.get(index), figure.getEti().getCalculated());
            index++;
        }

        String xml = formData.getFormXML();
        formDataSP.getService().addReinstateEtiValuesXml(formData,xml, broughtForward, etiUtilised, etiDetails, payeRef, period);
    }

    /**************************************************************************************
     * Pre-submission validation
     * @param dto holds the data to be validated
     * @return  Response object containing validation results
     ****************************************************************************************/
    @Path("/presubmission")
    @Produces(MediaType.APPLICATION_JSON)
    @POST
    @Secured
    public Response preSubmissionValidation(PPDto<String> dto) {
        // The extract is written to a temp file, validated, and deleted in the finally block
        // whether validation passed, failed or threw.
        java.nio.file.Path tempFile = null;
        ExecutorService executor = null;
        try {
            tempFile = FileUtil.createTempFile("csvExtract.txt");
            String result;
            System.out.println("tempFile: "+tempFile.getFileName().toString());
            // try-with-resources flushes and closes the writer before runValidation reads the
            // file, so the validator sees the complete extract including the footer.
            try (BufferedWriter writer = Files.newBufferedWriter(tempFile, StandardCharsets.UTF_8)){
                // Process employer first to get transactionYear
                Employer employer = processEmployerData(dto);
                // processEmployerData may also edit the stored employer before this row is
                // written, clearing its trade classification for transaction years from 2021.
                writer.write(employer.toCSVString());
                writer.newLine();
                System.out.println("Processed Employer");
                // Process employees using database-level pagination
                int loopCount = processEmployeeDataParallel(dto, writer, employer.getTransactionYear2030());
                loopCount++; // add 1 for employer row
                System.out.println("Processed Employee: "+loopCount);
                // Write footer
                writer.write("6010," + loopCount + ",6020,0,6030,0.00,9999");
                writer.newLine();
            }
            System.out.println("Running Validation");
            // The validation service's result string decides the outcome. A result starting with
            // "FAIL" is treated as a failure, and anything else is returned with 200.
            result = runValidation(dto, tempFile.toFile());
            System.out.println("Validation completed: Results: "+result);
            if (result.startsWith("FAIL")) {
                String payeRef = dto.getPayeRef();
                String period = dto.getPeriod();
                String formIdStr = dto.getObject();
                // On failure, the form whose id was sent as the dto object is set back to SAVED.
                // An unknown id raises a WebApplicationException carrying 400, and a non-numeric
                // id throws NumberFormatException. Neither is in the catch list, so both leave the
                // method unchanged.
                if (formIdStr != null) {
                    long formId = Long.parseLong(formIdStr);
                    FormData formData = getFormData(payeRef, period, formId)
                            .orElseThrow(() -> new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                                    .entity(UtilityService.buildErrorMessage("Pre-submission validation failed. Cannot find formData."))
                                    .build()));
                    formData.setStatus(EMP501Status.SAVED.getStatus());
                    formDataSP.getService().edit(payeRef, period, formData);
                }
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage("Pre-submission validation failed. Please consult the Pre-submission validation log for details."))
                        .build();
            }
            return Response.ok(result).build();
        } catch (IOException | InterruptedException | ExecutionException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            if (ex instanceof InterruptedException) {
                // Catching InterruptedException clears the thread's interrupt flag, so the flag is
                // set again for code further up the stack.
                Thread.currentThread().interrupt();
            }
            return Response.serverError().build();
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
            if (tempFile != null) {
                try {
                    // A failed delete is only logged, so it cannot replace the response already
                    // chosen.
                    Files.deleteIfExists(tempFile);
                } catch (IOException e) {
                    LOG.log(Level.WARNING, "Failed to delete temporary file: " + tempFile, e);
                }
            }
        }
    }

    /**************************************************************************************
     * Handle the submission
     * @param payeRef the paye ref
     * @param period the period of reconciliation
     * @param source 1 for ONLINE, 0 for DISC
     * @param formData the FormData being used for the submission
     * @param employer The employer being submitted
     * @param employeeList the list of employees
     * @param isFullResubmission boolean do we need to resubmit the whole payroll
     * @param isOnlineSubmission boolean is it ONLINE or DISK
     * @param username submission username (ONLINE only)
     * @param password submission password (ONLINE only)
     * @param jwtToken authorization token
     * @param irp5Count statistical counter
     * @param emp501Count statistical counter
     * @param emp601Count statistical counter
     * @param filewriter file writer for the file to be submitted
     * @return String - the checksum of the submission
     ****************************************************************************************/
    private String handleSubmission(String payeRef, String period, int source, FormData formData, Employer employer, List<Employee> employeeList, boolean isFullResubmission, boolean isOnlineSubmission, String username, String password, String jwtToken, AtomicInteger irp5Count, AtomicInteger emp501Count, AtomicInteger emp601Count, Filewriter filewriter) {
        // A single EmployeePayeBean carries the EMP501 entry. getEMP501PSVData fills it, and
        // sendPages puts it first in the first packet.
        EmployeePayeBean employeePayeBean = new EmployeePayeBean();
        List<String> emp601s;
        try {
            // EMP601 strings are built first from the employee list passed in, so their number is
            // known when sendPages works out the packet total. Any failure here becomes a generic
            // 500.
            emp601s = getEMP601s(employeeList, formData, source, isFullResubmission);
            // The counters come from the caller. diskSubmission writes them into the PSV footer,
            // while bulkSubmission passes fresh ones and never reads them.
            emp601Count.set(emp601Count.get() + emp601s.size());
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build());
        }
        // Each PSV line goes to filewriter as it is generated. diskSubmission passes psv::append
        // to collect the lines, and bulkSubmission passes a lambda that discards them.
        String emp501PSVData = getEMP501PSVData(formData, source, isFullResubmission, employeePayeBean, employer, filewriter);
        emp501Count.incrementAndGet();
        // --- Submission checkSum ---
        StringBuilder emp501Builder = new StringBuilder();
        emp501Builder.append(emp501PSVData);
        // The marker makes the checksum of a full resubmission differ from that of a normal
        // submission with the same EMP501 data. It is only hashed and is never written to the PSV.
        if (isFullResubmission) {
            emp501Builder.append("<isFullResubmission=true/>");
        }
        // The checksum is computed before any packet exists, because getNextCompanyPayeBeanV2
        // stamps it on every packet.
        String checksum = generateCheckSumForSubmission(employer, payeRef, period, emp501Builder.toString(), source, isFullResubmission);
        // ---------------------------
        sendPages(isOnlineSubmission, employeePayeBean, employer, username, password, payeRef, period, formData, isFullResubmission, source, filewriter, irp5Count, emp601s, checksum, jwtToken);
        return checksum;
    }

    /**************************************************************************************
     * Build the Zip file containing all the PSV/PDF data for disc submission
     * @param employer The employer being submitted
     * @param formData the FormData being used for the submission
     * @param employeeList the list of employees
     * @param payeref the paye ref
     * @param period the period of reconciliation
     * @param psvRecord all the information for the PSV's
     * @return ZIP file byte array
     ****************************************************************************************/
    private byte[] buildDiscSubmissionFiles(Employer employer, FormData formData, List<Employee> employeeList, String payeref, String period, String psvRecord) throws Exception {
        // Construct file name
        String tradingOrOtherName2010 = Optional.ofNullable(employer.getTradingOrOtherName2010())
                .flatMap(StringFormatterUtil::replaceSpaceAndSpecialCharacters)
                .orElse("EMPLOYER");
        // Example: a trading name that replaceSpaceAndSpecialCharacters turns into N, with period
        // P, gives prefix "N_P" and temp directory name "N_P_EMP501". A null name, or an empty
        // Optional from that helper, gives "EMPLOYER".
        String fileNamePrefix = tradingOrOtherName2010 + "_" + period;
        String downloadFileName = fileNamePrefix + "_EMP501";

        // Create temp directory
        java.nio.file.Path downloadDirectory = FileUtil.createTempDirectory(downloadFileName);

        // bytes is assigned only near the end of the try. Any exception propagates after the
        // finally block has removed the temp directory.
        byte[] bytes;
        try {
            // Generate PDF file path
            String pdfFileNamePrefix = downloadDirectory + File.separator + tradingOrOtherName2010;

            // ----------------- PSV File + ZIP + Encryption -----------------
            java.nio.file.Path psvFilePath;

            String transactionYear2030 = employer.getTransactionYear2030();
            // The PSV file name joins the PAYE reference, the transaction year and the period with
            // a fixed prefix and suffix. Example: reference R, year Y and period P give
            // "PAYE_R_Y_P_" followed by the suffix.
            String psvFileName = downloadDirectory + File.separator + "PAYE_" + payeref + "_" + transactionYear2030 + "_" + period + "_EASYFILE_EMPLOYER_ED.psv";
            psvFilePath = FileUtil.makeFilePath(psvFileName);
            Files.writeString(psvFilePath, psvRecord);
            File psvFile = psvFilePath.toFile();
            String zipPSVFileName = downloadDirectory + File.separator + "zipped_psv.zip";
            File psvZipFile = FileUtil.makeFilePath(zipPSVFileName).toFile();
            // The PSV is zipped, and that zip is then encrypted into "prefix.zip" in the same
            // directory. zipFile returns the File it wrote, which replaces the File built from the
            // path.
            psvZipFile = FileUtil.zipFile(psvFile, psvZipFile.getName(), true);
            String encryptedPSVZipFileName = downloadDirectory + File.separator + fileNamePrefix + ".zip";
            File encryptedPSVZipFile = FileUtil.makeFilePath(encryptedPSVZipFileName).toFile();
            FileUtil.encryptFile(psvZipFile, encryptedPSVZipFile.getName(), true);

            // ---------------------- EMP501 PDF Generation ----------------------
            String emp501PdfFileName = pdfFileNamePrefix + "_EMP501.pdf";
            File emp501PdfFile = FileUtil.makeFilePath(emp501PdfFileName).toFile();
            // The EMP501 PDF is rendered from the same form XML that genEMP501PSV used for the
            // submission data.
            byte[] emp501 = pdfGeneratorSP.getService().generatePDFForCorrespondence("EMP501", formData.getFormXML());
            FileUtil.writeByteToFile(emp501, emp501PdfFile);

            // ---------------------- EMP601 PDF Generation -----------------------
            createEMP601Pdfs(employer, employeeList, payeref, period, pdfFileNamePrefix);

            // ---------------------- Final Zipped Disc File Generation -----------------------
            File discFile = FileUtil.zipDirectory(downloadDirectory.toFile());
            // The whole temp directory, holding the PSV, both zips and all PDFs, is zipped and
            // read into memory, and these bytes are what diskSubmission returns.
            bytes = FileUtil.fileToByteArray(discFile);

            // ---------------------- Clean-up Temp Files -----------------------
            discFile.delete();
        } finally {
            // The temp directory is removed by name in finally, so generated files do not remain
            // after a failure.
            FileUtil.deleteTempDirectory(downloadFileName);
        }
        return bytes;
    }

    /**************************************************************************************
     * Generate the EMP601 PDF files for the cancelled certificates
     * @param employer The employer being submitted
     * @param employeeList the list of employees
     * @param payeref submission paye reference
     * @param period submission period
     * @param pdfFileNamePrefix path and name prefix of the PDF files
     ****************************************************************************************/
    private void createEMP601Pdfs(Employer employer, List<Employee> employeeList, String payeref, String period, String pdfFileNamePrefix) throws Exception {
        // Collects certificates in either cancelled status across all employees. When there are
        // none, no EMP601 PDF is written.
        List<Certificate> canceledCertificateList = employeeList.stream()
                .flatMap(employee -> employee.getCertificates().stream())
                .filter(certificate -> certificate.getStatus() == CertificateStatusEnum.CANCELLED_SUBMITTED
                        || certificate.getStatus() == CertificateStatusEnum.CANCELLED)
                .toList();

        if (!canceledCertificateList.isEmpty()) {
            // Each group is a list of certificate numbers. The loop treats a list of one as a
            // single certificate and a longer list as a range.
            List<LinkedList<String>> groupCanceledCertificateList = CertificateUtil.groupCanceledCertificates(canceledCertificateList, certSP.getService());
            // The last group is kept by reference, and the loop compares with == to flush whatever
            // is pending when it reaches that same list object.
            List<String> lastItem = groupCanceledCertificateList.stream().reduce((first, second) -> second).get();
            AtomicInteger emp601FileCounter = new AtomicInteger(0);
            List<String> singleCertificateList = new LinkedList<>();
            List<List<String>> certificateRangeList = new LinkedList<>();
            for (LinkedList<String> currentList : groupCanceledCertificateList) {
                if (currentList.size() == 1) {
                    singleCertificateList.add(currentList.iterator().next());
                } else {
                    certificateRangeList.add(currentList);
                }

                // A PDF is written when 8 singles or 4 ranges have gathered, or at the last group.
                // Example: 10 singles followed by 1 range give one PDF after the 8th single, and a
                // second PDF at the range holding 2 singles and that range.
                boolean make601File = singleCertificateList.size() == 8 ||
                        certificateRangeList.size() == 4 ||
                        currentList == lastItem;

                if (make601File) {
                    // The counter numbers the files from 1, e.g. "prefix_1_EMP601.pdf" and then
                    // "prefix_2_EMP601.pdf".
                    String emp601PdfFileName = pdfFileNamePrefix + "_" + emp601FileCounter.incrementAndGet() + "_EMP601.pdf";
                    File emp601PdfFile = FileUtil.makeFilePath(emp601PdfFileName).toFile();
                    String xml601 = xmlGenSP.getService().generateEMP601XML(payeref, period, employer, singleCertificateList, certificateRangeList, 2);
                    byte[] emp601 = pdfGeneratorSP.getService().generatePDFForCorrespondence("EMP601", xml601);
                    FileUtil.writeByteToFile(emp601, emp601PdfFile);
                    // New lists are started for the next PDF, and the lists already passed to
                    // generateEMP601XML are left as they were.
                    singleCertificateList = new LinkedList<>();
                    certificateRangeList = new LinkedList<>();
                }
            }
        }
    }

    /**
     * Checks reference and period, then authenticates the dto's credentials through
     * RemoteUserController. A 200 leads to requestXml. A 401 passes the authenticator's entity,
     * cast to String, through as the error text. Any other status becomes a generic 500.
     */
    private Response authAndRequest(PPDto<Map<String, Object>> dto, String jwtToken) {
        String check = UtilityService.checkRefAndPeriod(dto);
        if (StringUtils.isNotBlank(check)) {
            return Response.serverError().entity(UtilityService.buildErrorMessage(check)).build();
        }
        RemoteUserController remoteUserController = new RemoteUserController();
        Response authResponse = remoteUserController.authenticate(dto, jwtToken);
        int status = authResponse.getStatus();
        if (status == Response.Status.OK.getStatusCode()) {
            return requestXml(dto.getPayeRef(), dto.getPeriod(), jwtToken);
        }
        if (status == Response.Status.UNAUTHORIZED.getStatusCode()) {
            return Response.status(Response.Status.UNAUTHORIZED)
                    .entity(UtilityService.buildErrorMessage((String) authResponse.getEntity())).build();
        }
        return Response.serverError()
                .entity(UtilityService.buildErrorMessage("An error occurred during authentication, please try again later.")).build();
    }

    /**
     * Uses the same checks and status handling as authAndRequest, but a successful authentication
     * leads to requestReinstateXml.
     */
    private Response authAndRequestReinstate(PPDto<Map<String, Object>> dto, String jwtToken){
        String check = UtilityService.checkRefAndPeriod(dto);
        if (StringUtils.isNotBlank(check)) {
            return Response.serverError().entity(UtilityService.buildErrorMessage(check)).build();
        }
        RemoteUserController remoteUserController = new RemoteUserController();
        Response authResponse = remoteUserController.authenticate(dto, jwtToken);
        int status = authResponse.getStatus();
        if (status == Response.Status.OK.getStatusCode()) {
            return requestReinstateXml(dto.getPayeRef(), dto.getPeriod(), jwtToken);
        }
        if (status == Response.Status.UNAUTHORIZED.getStatusCode()) {
            return Response.status(Response.Status.UNAUTHORIZED)
                    .entity(UtilityService.buildErrorMessage((String) authResponse.getEntity())).build();
        }
        return Response.serverError()
                .entity(UtilityService.buildErrorMessage("An error occurred during authentication, please try again later.")).build();
    }

    /**
     * Makes two remote calls with one remote token: first for the restated ETI figures, then for
     * the consolidated declaration. The latest unsubmitted form takes the new declaration XML, or
     * a new form is built when there is none. ETI values are merged when figures came back, the
     * full-resubmission lock follows that outcome, and the form is stored through create.
     */
    private Response requestReinstateXml(String payeRef, String period, String jwtToken){
        try {
            RestateEmploymentTaxIncentiveFiguresPrepopRequestBean bean = createRestateEmploymentTaxIncentiveFiguresPrepopRequestBean(payeRef, period);
            String json = createRequestJson(bean);
            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            SendHttp< RestateEmploymentTaxIncentiveFiguresPrepopResponseBean> sendHttp = new SendHttp<>();
            // sendRequest parses the reply into the given class, and a null result is treated as
            // no usable response.
            RestateEmploymentTaxIncentiveFiguresPrepopResponseBean responseBean = sendHttp.sendRequest(json, RestateEmploymentTaxIncentiveFiguresPrepopResponseBean.class, remoteJwtToken);
            if (responseBean == null){
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage("ETI Re-instate request could not be completed"))
                        .build();
            }

            // The request stops only on an error with both a code and a message, and a GenerisBean
            // with either one blank is ignored.
            if (responseBean.getGenerisBean() != null && StringUtils.isNotBlank(responseBean.getGenerisBean().getErrorCode()) && StringUtils.isNotBlank(responseBean.getGenerisBean().getErrorMessage())){
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage("ETI Re-instate request could not be completed: " + System.lineSeparator() + responseBean.getGenerisBean().getErrorMessage()))
                        .build();
            }
            BulkSubmissionPrepopRequestBean bulkBean = createBulkSubmissionPrepopRequestBean(payeRef, period);
            json = createRequestJson(bulkBean);
            SendHttp<Object> sendHttpBulk = new SendHttp<>();
            // The body is parsed before the status is checked, so on a non-200 the message is read
            // from the parsed GenerisBean.
            HttpResponse<String> bulkResponse = sendHttpBulk.sendHttpRequest(json, remoteJwtToken);
            BulkSubmissionPrepopResponseBean bulkResponseBean = (BulkSubmissionPrepopResponseBean) parseJsonResponse(bulkResponse.body(), BulkSubmissionPrepopResponseBean.class);

            final int SUCCESS_STATUS_CODE = 200;
            if (bulkResponse.statusCode() != SUCCESS_STATUS_CODE) {
                return Response.serverError().entity(UtilityService.buildErrorMessage("Reinstate ETI unsuccessful: " + bulkResponseBean.getGenerisBean().getErrorMessage())).build();
            }
            if (!bulkResponseBean.isSuccess()) {
                GenerisBean generisBean = bulkResponseBean.getGenerisBean();
                if (generisBean != null && !generisBean.isProcessed()) {
                    return Response.serverError().entity(UtilityService.buildErrorMessage(generisBean.getErrorCode() + ": " + generisBean.getErrorMessage())).build();
                }
            }
            if (bulkResponseBean.getApplicationInformationBeans() == null) {
                return Response.serverError().entity(UtilityService.buildErrorMessage("ETI Re-instate request could not be completed")).build();
            }
            ApplicationInformationBean firstApplication = bulkResponseBean.getApplicationInformationBeans().stream().findFirst().orElse(null);
            if (firstApplication != null && !bulkResponseBean.isSuccess()) {
                return Response.serverError().entity(UtilityService.buildErrorMessage(firstApplication.getDescription())).build();
            }
            // When several unsubmitted forms exist, reduce keeps the last one in the list's order,
            // and its XML is replaced by the new declaration.
            List<FormData> formDataList = formDataSP.getService().readEMP501NotSubmitted(payeRef, period);
            FormData formData;
            if (formDataList.isEmpty()) {
                formData = createFormData(payeRef, period, bulkResponseBean);
            } else {
                formData = formDataList.stream().reduce((first, second) -> second).get();
                formData.setFormXML(bulkResponseBean.getFormData());
                // The modified time uses the yyyy-MM-dd HH:mm pattern, the same one used by
                // createFormData and getFormDataForSubmission.
                formData.setModified_dt(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            }
            boolean etiWasReinstated = isEtiReinstated(responseBean);
            if (etiWasReinstated){
                addEtiValuesXml(formData, responseBean, payeRef, period);
            }
            // The form is locked against full resubmission exactly when ETI was reinstated. A
            // response without figures sets the flag to false.
            formData.setFullResubmissionLocked(etiWasReinstated);
            // create is called for both a new form and one taken from the existing list.
            saveFormData(payeRef, period, formData);
            return Response.ok().entity(formData).build();
        }
        catch (IOException | URISyntaxException | InterruptedException | NullPointerException ex){
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            return Response.serverError().entity(UtilityService.buildErrorMessage("ETI Re-instate request could not be completed")).build();
        }
    }

    /**
     * Returns true only when the response, its figures object and its figure list are all present
     * and the list has at least one entry. A null response gives false.
     */
    public static boolean isEtiReinstated(RestateEmploymentTaxIncentiveFiguresPrepopResponseBean responseBean){
        return responseBean != null && responseBean.getFigures() != null &&
                responseBean.getFigures().getFigureList() != null && !responseBean.getFigures().getFigureList().isEmpty();
    }

    /**
     * Requests the consolidated declaration once and answers any HTTP, parse, permission or
     * application-level failure with a 500. Otherwise it builds a new SAVED FormData from the
     * returned XML and stores it through create.
     */
    private Response requestXml(String payeRef, String period, String jwtToken) {
        try {
            BulkSubmissionPrepopRequestBean bean = createBulkSubmissionPrepopRequestBean(payeRef, period);
            String json = createRequestJson(bean);
            SendHttp<Object> sendHttp = new SendHttp<>();
            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            HttpResponse<String> response = sendHttp.sendHttpRequest(json, remoteJwtToken);
            // This shared text is shown for every failure that has no more specific reason, such
            // as an HTTP error or an empty response.
            String sarsErrorDescription = "e@syFile cannot obtain your EMP501 Declaration information online.\n"
                    + " SARS might have financial values for the EMP501."
                    + " Note that the data at SARS may be different and may lead to the EMP501"
                    + " form not being accepted by SARS. We suggest you retry the request later"
                    + " in order to pre-populate the EMP501.";
            final int SUCCESS_STATUS_CODE = 200;
            int responseStatusCode = response.statusCode();
            // Here the status is checked before parsing, so the body of a non-200 reply is not
            // parsed at all.
            if (responseStatusCode != SUCCESS_STATUS_CODE) {
                LOG.severe("A http error occurred for requestXml(). HttpStatusCode: " + responseStatusCode);
                return Response.serverError().entity(UtilityService.buildErrorMessage(sarsErrorDescription)).build();
            }
            String responseBody = response.body();
            BulkSubmissionPrepopResponseBean responseBean = (BulkSubmissionPrepopResponseBean) parseJsonResponse(responseBody, BulkSubmissionPrepopResponseBean.class);
            // Fails when the body parses to null, as Gson returns for an empty body, or when it
            // has neither applicationInformationBeans nor ramResponseBean.
            if (responseBean == null || (responseBean.getApplicationInformationBeans() == null && responseBean.getRamResponseBean() == null)) {
                LOG.severe("BulkSubmissionPrepopResponseBean or BulkSubmissionPrepopResponseBean#applicationInformationBeans and BulkSubmissionPrepopResponseBean#ramResponseBean is null. ResponseBody: " + responseBody);
                return Response.serverError().entity(UtilityService.buildErrorMessage(sarsErrorDescription)).build();
            }
            // Application information is required even when ramResponseBean is present.
            if (responseBean.getApplicationInformationBeans() == null) {
                LOG.severe("BulkSubmissionPrepopResponseBean or BulkSubmissionPrepopResponseBean#applicationInformationBeans is null. ResponseBody: " + responseBody);
                return Response.serverError().entity(UtilityService.buildErrorMessage(sarsErrorDescription)).build();
            }
            RamResponseBean ramResponseBean = responseBean.getRamResponseBean();
            // A ramResponseBean that does not allow the request stops it, showing its reason
            // detail when present and the shared text otherwise. A response without this bean is
            // not treated as a refusal.
            if (ramResponseBean != null && !ramResponseBean.isAllowed()) {
                String errorDescription = StringUtils.isBlank(ramResponseBean.getReasonDetailDescription())
                        ? sarsErrorDescription : ramResponseBean.getReasonDetailDescription();
                String warnMsg = "Request not allowed: " + (StringUtils.isBlank(ramResponseBean.getReasonDetailDescription())
                        ? "BulkSubmissionPrepopResponseBean#ramResponseBean#reasonDetailDescription is null."
                        : ramResponseBean.getReasonDetailDescription());
                LOG.warning(warnMsg);
                return Response.serverError().entity(UtilityService.buildErrorMessage(errorDescription)).build();
            }
            ApplicationInformationBean firstApplication = responseBean.getApplicationInformationBeans().stream().findFirst().orElse(null);
            // Checked in order. An unsuccessful response shows the first item's description. A
            // successful response whose first item has message type WARNING, in any case, is still
            // refused, with the item's code appended.
            if (firstApplication != null && !responseBean.isSuccess()) {
                LOG.warning("Unsuccessful response: " + firstApplication.getDescription());
                return Response.serverError().entity(UtilityService.buildErrorMessage(firstApplication.getDescription())).build();
            }
            if (firstApplication != null && "WARNING".equalsIgnoreCase(firstApplication.getMessageType())) {
                LOG.warning("Warning response: " + firstApplication.getDescription());
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage(firstApplication.getDescription() + "\nCode: " + firstApplication.getCode()))
                        .build();
            }
            // Only a response that passed every check reaches here, and each call hands a newly
            // built FormData to create.
            FormData formData = createFormData(payeRef, period, responseBean);
            saveFormData(payeRef, period, formData);
            return Response.ok().entity(formData).build();
        } catch (IOException | URISyntaxException | InterruptedException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while performing your request, please try again later.")).build();
        }
    }

    /**
     * Builds the restate request for the reference and period with the operation RESTATE_VALUES.
     */
    private RestateEmploymentTaxIncentiveFiguresPrepopRequestBean createRestateEmploymentTaxIncentiveFiguresPrepopRequestBean(String payeRef, String period){
        RestateEmploymentTaxIncentiveFiguresPrepopRequestBean bean = new RestateEmploymentTaxIncentiveFiguresPrepopRequestBean();
        bean.setTaxRefNo(payeRef);
        bean.setPeriod(period);
        bean.setRequestOperation("RESTATE_VALUES");

        return bean;
    }

    /**
     * The tax year is the first four characters of period, so period must have at least four
     * characters or substring throws. The message sequence number and transaction id are sent as
     * empty strings.
     */
    private BulkSubmissionPrepopRequestBean createBulkSubmissionPrepopRequestBean(String payeRef, String period) {
        BulkSubmissionPrepopRequestBean bean = new BulkSubmissionPrepopRequestBean();
        bean.setFormType("EMP501");
        bean.setTaxRefNo(payeRef);
        bean.setTaxPeriod(period);
        bean.setTaxYear(period.substring(0, 4));
        bean.setCertificateNo("certificateNo");
        bean.setCertificateNoFrom("certificateNoFrom");
        bean.setCertificateNoTo("certificateNoTo");
        bean.setMsgSeqNo("");
        bean.setTxID("");
        return bean;
    }

    /**
     * The envelope is built by string concatenation with single-quoted keys, and bean.toJSON() is
     * inserted verbatim as the objectJson value.
     */
    private String createRequestJson(BulkSubmissionPrepopRequestBean bean) {
        return "{"
                + "'service': 'SubmitService',"
                + "'method': 'requestConsolidatedDeclaration',"
                + "'param': [{"
                + "'type': 'za.co.interfile.ita.bean.BulkSubmissionPrepopRequestBean',"
                + "'objectJson':" + bean.toJSON() + "}]"
                + "}";
    }

    /**
     * Builds the same envelope for the restate method. Java picks between the two overloads by the
     * bean's static type.
     */
    private String createRequestJson(RestateEmploymentTaxIncentiveFiguresPrepopRequestBean bean) {
        return "{" +
                "'service': 'SubmitService'," +
                "'method': 'requestRestateEmploymentTaxIncentiveFigures'," +
                "'param': [{" +
                "'type': 'za.co.interfile.ita.bean.RestateEmploymentTaxIncentiveFiguresRequestBean'," +
                "'objectJson':" + bean
                .toJSON() +
                "}]" +
                "}";
    }

    /**
     * A raw Class lets one helper parse several response types, and each caller casts the Object
     * result to the type it passed.
     */
    private Object parseJsonResponse(final String jsonResponse, final Class clazz) {
        return new Gson().fromJson(jsonResponse, clazz);
    }

    /**
     * Builds an unsaved EMP501 form in SAVED status from the remote XML, linked to the employer
     * found by PAYE reference and stamped with the current time.
     */
    private FormData createFormData(String payeRef, String period, BulkSubmissionPrepopResponseBean responseBean) {
        FormData formData = new FormData();
        formData.setEmployer(employerSP.getService().getByPayeRef(payeRef));
        formData.setFormXML(responseBean.getFormData());
        formData.setStatus(EMP501Status.SAVED.getStatus());
        formData.setReferenceNumber(payeRef);
        formData.setModified_dt(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        formData.setFormType("EMP501");
        return formData;
    }

    private void saveFormData(String payeRef, String period, FormData formData) {
        formDataSP.getService().create(payeRef, period, formData);
    }

    /**
     * Takes the first stored employer for the reference, or a new empty Employer when none exists,
     * and sets its transaction year from the period and its period of reconciliation. For
     * transaction years from 2021 it clears the trade classification and saves the employer
     * through edit.
     */
    private Employer processEmployerData(PPDto<String> dto) {
        Employer employer = employerSP.getService().read(dto.getPayeRef(), null, new HashMap<String, Object>()).stream().findFirst().orElse(new Employer());
        employer.setTransactionYear2030(String.valueOf(UtilityService.getCurrentTaxYear(dto.getPeriod())));
        employer.setPeriodOfReconciliation2031(dto.getPeriod());
        int transactionYear = Integer.parseInt(employer.getTransactionYear2030());
        if (transactionYear >= 2021) {
            employer.setTradeClassification2035(null);
            employerSP.getService().edit(dto.getPayeRef(), dto.getPeriod(), employer);
        }
        return employer;
    }

    /**
     * Counts the employees and splits them into pages of 5000, running one task per page on a pool
     * of at most 8 threads, limited by the available processors. Each task writes its certificate
     * rows to the shared writer, and the result is the sum of the page counts. Example: 12001
     * employees give 3 pages. The order of pages in the file is not fixed.
     */
    private int processEmployeeDataParallel(PPDto<String> dto, BufferedWriter writer, String transactionYear2030) throws InterruptedException, ExecutionException {
        // Get total count
        long employeeCount = employeeSP.getService().countEmployees(dto.getPayeRef(), dto.getPeriod());
        int pageSize = 5000;
        // Zero employees give zero pages, so no task is submitted and the count is 0.
        int totalPages = (int) Math.ceil((double) employeeCount / pageSize);
        AtomicInteger totalCertificateCount = new AtomicInteger(0);

        // Create thread pool
        int threadPoolSize = Math.min(Runtime.getRuntime().availableProcessors(), 8);
        ExecutorService executor = Executors.newFixedThreadPool(threadPoolSize);

        try {
            // Create tasks for each page
            List<Future<Integer>> futures = new ArrayList<>();
            for (int pageNumber = 1; pageNumber <= totalPages; pageNumber++) {
                final int currentPage = pageNumber;
                // currentPage is a final copy because the lambda cannot capture the changing loop
                // variable.
                Callable<Integer> task = () -> processEmployeePage(dto, writer, transactionYear2030, currentPage, pageSize, totalCertificateCount);
                futures.add(executor.submit(task));
            }
            // Wait for all tasks to complete and sum up certificate counts
            int totalCount = 0;
            for (Future<Integer> future : futures) {
                // get() waits for each page in submission order. A page that threw surfaces as
                // ExecutionException, which preSubmissionValidation catches.
                totalCount += future.get();
            }
            return totalCount;
        } finally {
            // shutdown lets the running tasks finish, and awaitTermination then waits up to 60
            // seconds for them.
            executor.shutdown();
            executor.awaitTermination(60, TimeUnit.SECONDS);
        }
    }

    /**
     * Reads one page of employees and skips those without certificates. For each remaining
     * employee it writes a row per certificate in status CREATED or CREATED_AMENDED, built from
     * the employee's CSV text and the transaction year. Returns the number of rows written, and
     * any exception is logged and rethrown as RuntimeException so the page's Future reports it.
     */
    private int processEmployeePage(PPDto<String> dto, BufferedWriter writer, String transactionYear2030, int pageNumber, int pageSize, AtomicInteger totalCertificateCount) {
        int pageCertificateCount = 0;
        try {
            // First get the employees for this page
            List<Employee> employeeList = employeeSP.getService().read(dto.getPayeRef(), dto.getPeriod(), pageSize, pageNumber, Collections.emptyMap());
            for (Employee employee : employeeList) {
                if (employee.getCertificates().isEmpty()) {
                    continue;
                }
                String employeeCsv = employee.toCSVString();
                List<Certificate> validCerts = employee.getCertificates().stream().filter(certificate -> certificate.getStatus() == CertificateStatusEnum.CREATED || certificate.getStatus() == CertificateStatusEnum.CREATED_AMENDED).toList();
                // All page tasks share the writer, so it is locked for each employee. That
                // employee's certificate rows then stay together and lines from different threads
                // cannot interleave.
                synchronized (writer) {
                    for (Certificate cert : validCerts) {
                        writer.write(cert.toCSVString(employeeCsv, transactionYear2030));
                        writer.newLine();
                        pageCertificateCount++;
                        // Progress is printed every 1000 rows within a page, counted per page
                        // rather than across the whole run.
                        if (pageCertificateCount % 1000 == 0) {
                            System.out.println("Processed: " + pageCertificateCount + " in page " + pageNumber);
                        }
                    }
                }
            }
            return pageCertificateCount;
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Error processing page " + pageNumber, e);
            throw new RuntimeException("Error processing page " + pageNumber, e);
        }
    }

    private File saveCSVToFile(StringBuilder sb) throws IOException {
        File file = new File("csvExtract.txt");
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(sb.toString());
        }
        return file;
    }

    /**
     * Validates the file as PRE_SUBMISSION and returns only result() from what validateFile
     * returns, passing the absolute path alongside the File.
     */
    private String runValidation(PPDto<String> dto, File file) {
        return validationSP.getService().validateFile(
                dto.getPayeRef(),
                ValidationType.PRE_SUBMISSION,
                dto.getPeriod(),
                file,
                file.getAbsolutePath()
        ).result();
    }

    /**
     * The order of the replacements matters. Newlines become a backslash followed by n, and double
     * quotes get a backslash, before single quotes become double quotes. Example: a="1" gives
     * a=\"1\", while b='2' gives b="2" with no backslashes.
     */
    private String escapeXML(String xml) {
        return xml.replace("\n", "\\n").replace("\"", "\\\"").replace("'", "\"");
    }

    /**
     * Builds an empty packet with the company header, version data, escaped form XML, checksum,
     * packet number and total, and the credentials. It also sets the form's transaction id when
     * that is non-blank, as bulkSubmission arranges for a full resubmission. Each call goes
     * through setVersionInfo and so reads config.properties again. totalPages arrives as a double
     * from Math.ceil and is cast to int.
     */
    private CompanyPayeBeanV2 getNextCompanyPayeBeanV2(double totalPages, int pageNumber, EmployeePayeBean employeePayeBean, Employer employer, String userName, String password, String period, FormData formData, String checksum) throws IOException {
        CompanyPayeBeanV2 cpbV2 = new CompanyPayeBeanV2();
        setVersionInfo(employeePayeBean, cpbV2);
        cpbV2.setEmployeesPaye(new ArrayList<>());
        cpbV2.setCanceledCertificates(new ArrayList<>());
        cpbV2.setCompanyName(employer.getTradingOrOtherName2010());
        cpbV2.setTaxYear(UtilityService.getCurrentTaxYear(period));
        cpbV2.setCompanyRefNumber(employer.getPayeReferenceNumber2020().trim());
        cpbV2.setFormData(escapeXML(formData.getFormXML()));
        cpbV2.setForm(formData.getId());
        cpbV2.setPacketNo(pageNumber);
        cpbV2.setPacketTotal((int) totalPages);
        cpbV2.setCheckSum(checksum);
        cpbV2.setValidateCertificates(true);
        cpbV2.setValidateCompressedCertificateData(false);
        cpbV2.setProcessStatus(CompanyPAYEBeanStatus.SUBMISSION_IN_PROGRESS.getStatus());
        // The period must be numeric, because parseInt throws NumberFormatException on anything
        // else.
        cpbV2.setPeriod(Integer.parseInt(period));
        cpbV2.setIsReSubmission("0");
        if (StringUtils.isNotBlank(formData.getTransactionID())) {
            cpbV2.setTransactionID(formData.getTransactionID());
        }
        cpbV2.setUsername(userName);
        cpbV2.setPassword(password);
        return cpbV2;
    }

    /**
     * Persists the packet through create and continues with the instance that create returns. That
     * instance is serialised into a processCompanyPAYE request and sent.
     */
    private void handlePageResponse(CompanyPayeBeanV2 cpbV2, String payeRef, String period, FormData formData, String jwtToken, List<CompanyPayeBeanV2> successCompanyPayeList){
        cpbV2 = cpbV2SP.getService().create(payeRef, period, cpbV2);
        ParamDTO param = createParamDto(cpbV2);
        GenericRequestDTO genReqDto = createGenericRequestDTO(param);
        sendSubmissionRequest(cpbV2, formData, payeRef, period, genReqDto, jwtToken, successCompanyPayeList);
    }

    /**
     * Hashes the EMP501 data with MD5, then reads all employees again and hashes the PSV of each
     * certificate selected for this submission. The hex digests are joined in order, and that
     * string is hashed once more to give the result. If MD5 is unavailable, the result is an empty
     * string.
     */
    private String generateCheckSumForSubmission(Employer employer, String payeRef, String period, String emp501Data, int source, boolean isFullResubmission) {
        List<String> checkSumList = new ArrayList<>();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(emp501Data.getBytes());
            // BigInteger(1, hash).toString(16) drops leading zeros, so a digest can have fewer
            // than 32 hex characters, and the joined string is built from these shortened forms.
            checkSumList.add(new BigInteger(1, hash).toString(16));
            // Employees are read from the service here rather than taken from the caller's list,
            // so the checksum reflects the stored data at this point.
            List<Employee> employees = employeeSP.getService().read(payeRef, period, new HashMap<>());

            employees.forEach(employee -> employee.getCertificatesForSubmission(isFullResubmission)
                    .forEach(certificate -> {
                        try {
                            String data = psvGenSP.getService().genIRP5IT3APSV(period, employer, employee, certificate, source);
                            checkSumList.add(new BigInteger(1, md.digest(data.getBytes())).toString(16));
                        } catch (Exception e1) {
                            LOG.warning(e1.getMessage());
                        }
                    }));
            StringBuilder submissionCheckSum = new StringBuilder();
            checkSumList.forEach(submissionCheckSum::append);
            // MessageDigest.digest resets the digest after each call, which is why one instance
            // can hash every part and the final string.
            hash = md.digest(submissionCheckSum.toString().getBytes());
            return new BigInteger(1, hash).toString(16);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Reads employees in pages of 1000 and fills packets with them. The first packet starts with
     * the EMP501 bean and a count of 1. Whenever the count has reached 1000 and another entry
     * arrives, the current packet is sent (online) or stored (disc) and a new numbered packet
     * begins. EMP601 entries then fill packets the same way, and a last packet holding counted
     * entries is flushed. If any certificate could not be included, the method throws before the
     * EMP601 part, listing the certificate numbers.
     */
    private void sendPages(boolean onlineSubmission, EmployeePayeBean employeePayeBean, Employer employer, String userName, String password, String payeRef, String period, FormData formData, boolean isFullResubmission, int source, Filewriter writer, AtomicInteger irp5Count, List<String> emp601, String checksum, String jwtToken) {
        try {
            int pageNumber = 1;
            // The total comes from database counts rather than from this loop, and it is stamped
            // on every packet. handleSubmissionResponse treats the packet whose number equals it
            // as the last one. Example: 1500 created certificates, no amended ones and 2 EMP601
            // entries give 1503 entries and 2 packets.
            double totalPages = getTotalPages(payeRef, period, emp601.size(), isFullResubmission);
            // -------------------- First packet --------------------
            CompanyPayeBeanV2 cpbV2 = getNextCompanyPayeBeanV2(totalPages, pageNumber++, employeePayeBean, employer, userName, password, period, formData, checksum);
            // The EMP501 bean is the first entry of the first packet, which is why certCount
            // starts at 1.
            cpbV2.getEmployeesPaye().add(employeePayeBean);
            // -------------------- Send Requests in pages ----------------
            int employeePageNumber = 1;
            // Paging starts at 1, and employeePageNumber advances after each read. The loop ends
            // when a page comes back empty.
            List<Employee> employeeList = employeeSP.getService().read(payeRef, period, 1000, employeePageNumber++, new HashMap<>());
            // saveList keeps the last non-empty employee page. After the loop employeeList holds
            // the empty page, so the disc-storing calls further down use saveList instead.
            List<Employee> saveList = employeeList;
            int certCount = 1;
            List<String> certsToExclude = new ArrayList<>();
            List<CompanyPayeBeanV2> successCompanyPayeList = new ArrayList<>();
            while (!employeeList.isEmpty()) {
                saveList = employeeList;
                for (Employee employee : employeeList) {
                    for (Certificate cert : employee.getCertificatesForSubmission(isFullResubmission)) {
                        // The check runs before the next certificate is added, so a packet is
                        // flushed only when another entry arrives. A packet that ends at exactly
                        // 1000 is flushed by the EMP601 loop or the final block.
                        if (certCount == 1000) {
                            if (onlineSubmission) {
                                handlePageResponse(cpbV2, payeRef, period, formData, jwtToken, successCompanyPayeList);
                            } else {
                                // ------------ Store data for disk submission ----------
                                saveDiskSubmissionData(cpbV2, formData, payeRef, period, employeeList);
                            }
                            // certCount restarts at 0 because the certificate about to be added is
                            // counted after setupEmployeePayeBean.
                            cpbV2 = getNextCompanyPayeBeanV2(totalPages, pageNumber++, employeePayeBean, employer, userName, password, period, formData, checksum);
                            certCount = 0;
                        }
                        // A cancelled certificate is put on the packet's cancelled list and is not
                        // counted toward the 1000.
                        setupEmployeePayeBean(cert, cpbV2, payeRef, period, employer, employee, source, writer, irp5Count, isFullResubmission, certsToExclude);
                        // The same is501Certificate test as inside setupEmployeePayeBean decides
                        // the count, so a certificate that was excluded there is still counted.
                        if (is501Certificate(cert, isFullResubmission)) {
                            certCount++;
                        }
                    }
                }
                employeeList = employeeSP.getService().read(payeRef, period, 1000, employeePageNumber++, new HashMap<>());
            }
            // The submission stops here with the numbers of the excluded certificates, after any
            // earlier full packets have already been sent or stored.
            if (!certsToExclude.isEmpty()) {
                StringBuilder msg = new StringBuilder("These certificate(s) could not be included in your submission to SARS:\n\n");
                for (String cur : certsToExclude) {
                    msg.append(cur).append("\n");
                }
                msg.append("\nPlease amend the certificate(s) before completing a submission/resubmission to SARS to be inline with the current External BRS.");

                throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage(msg.toString())).build());
            }
            // Every EMP601 entry counts toward the 1000, with the same check before each entry is
            // added.
            for (String cur : emp601) {
                if (certCount == 1000) {
                    if (!onlineSubmission) {
                        // ------------ Store data for disk submission ----------
                        saveDiskSubmissionData(cpbV2, formData, payeRef, period, saveList);
                    } else {
                        // -------------------- Send Requests ----------------
                        handlePageResponse(cpbV2, payeRef, period, formData, jwtToken, successCompanyPayeList);
                    }
                    cpbV2 = getNextCompanyPayeBeanV2(totalPages, pageNumber++, employeePayeBean, employer, userName, password, period, formData, checksum);
                    certCount = 0;
                }
                setupEmployeePayeBean(cur, cpbV2, payeRef, writer);
                certCount++;
            }
            // A count above zero means the current packet holds counted entries that have not yet
            // been sent or stored.
            if (certCount > 0) {
                if (onlineSubmission) {
                    // ------------ Send the last page ----------
                    handlePageResponse(cpbV2, payeRef, period, formData, jwtToken, successCompanyPayeList);
                } else {
                    // ------------ Store data for disk submission ----------
                    saveDiskSubmissionData(cpbV2, formData, payeRef, period, saveList);
                }
            }
        } catch (IOException e) {
            // Only IOException from setVersionInfo is caught here, and WebApplicationException
            // thrown by the helpers passes through unchanged.
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build());
        }
    }

    /**
     * Works like processEmployerData but saves nothing. The first employer for the reference, or a
     * new empty Employer, gets its transaction year and period set in memory only.
     */
    private Employer getEmployerForSubmission(String payeRef, String period) {
        Employer employer = employerSP.getService().read(payeRef, null, new HashMap<String, Object>()).stream().findFirst().orElse(new Employer());
        employer.setTransactionYear2030(String.valueOf(UtilityService.getCurrentTaxYear(period)));
        employer.setPeriodOfReconciliation2031(period);
        return employer;
    }

    /**
     * Marks the bean as the EMP501 entry under the employer's PAYE reference and stores the
     * generated PSV both raw and deflated. The PSV is also written to the writer with a trailing
     * line separator. XPath errors become a generic 500.
     */
    private String getEMP501PSVData(FormData formData, int source, boolean isFullResubmission, EmployeePayeBean emplPayeBean, Employer employer, Filewriter writer) {
        emplPayeBean.setCertNumber(employer.getPayeReferenceNumber2020());
        emplPayeBean.setFormType("EMP501");
        try {
            String data = psvGenSP.getService().genEMP501PSV(formData.getFormXML(), source, isFullResubmission);
            emplPayeBean.setCompressedData(compressString(data));
            emplPayeBean.setData(data);
            writer.writeLineToFile(data + System.lineSeparator());
            return data;
        } catch (XPathExpressionException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build());
        }
    }

    /**
     * Reads with an "id" criterion and keeps the first match, so an unknown id gives an empty
     * Optional.
     */
    private Optional<FormData> getFormData(String payeRef, String period, long formId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", formId);
        return formDataSP.getService().read(payeRef, period, map).stream().findFirst();
    }

    /**
     * Sets the modified time and the source on the form in memory, where 1 means ONLINE and any
     * other value means DISC. A form that is not found raises a WebApplicationException with 400.
     */
    private FormData getFormDataForSubmission(String payeRef, String period, int source, long formId) {
        return getFormData(payeRef, period, formId)
                .map(formData -> {
                    formData.setModified_dt(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                    formData.setSource(source == 1 ? "ONLINE" : "DISC");
                    return formData;
                })
                .orElseThrow(() -> {
                    LOG.severe("Form data is not present for ref: " + payeRef);
                    return new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build());
                });
    }

    private void validatePreviousSubmission(PPDto<Map<String, Object>> dto, boolean isFullResubmission) {
        List<FormData> dbFormDataList = formDataSP.getService().readEMP501Submitted(dto.getPayeRef(), dto.getPeriod());
        List<FormData> formDataList = new ArrayList<>();
        if (!dbFormDataList.isEmpty()) {
            dbFormDataList.forEach(formData -> {
                if (StringUtils.isNotBlank(formData.getStatus()) && !formData.getStatus().contains("REJECTED")) {
                    formDataList.add(formData);
                }
            });
        }
        if (!formDataList.isEmpty() && !isFullResubmission) {
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage("Previous Submission in Progress, until Resolved further Submissions will be Blocked")).build());
        }
    }

    /**
     * Adds up the created certificates, the submitted ones (only for a full resubmission), the
     * submitted-amended ones, the EMP601 entries, and 1 for the EMP501 entry. The sum is divided
     * by 1000 and rounded up, so the result is at least 1. criteria is cleared after the SUBMITTED
     * count so that filter does not carry into the next query.
     */
    private double getTotalPages(String payeRef, String period, long emp601Count, boolean isFullResubmission) {
        long certCount = certSP.getService().countCreatedCertificates(payeRef, period);
        Map<String, Object> criteria = new HashMap<>();
        if (isFullResubmission) {
            criteria.put("status", CertificateStatusEnum.SUBMITTED);
            certCount += certSP.getService().countCertificates(payeRef, period, criteria);
            criteria.clear();
        }
        criteria.put("status", CertificateStatusEnum.SUBMITTED_AMENDED);
        certCount += certSP.getService().countCertificates(payeRef, period, criteria);
        certCount += emp601Count;
        certCount += 1;
        double totalPages = Math.ceil(certCount * 1.0 / 1000.0);
        totalPages = totalPages == 0 ? 1 : totalPages;
        return totalPages;
    }

    /**
     * Any authentication result other than 200 is thrown as a WebApplicationException with the
     * same status and entity, which the callers let reach the client.
     */
    private void authorizeForSubmission(PPDto<Map<String, Object>> dto, String jwtToken) {
        RemoteUserController remoteUserController = new RemoteUserController();
        Response authResponse = remoteUserController.authenticate(dto, jwtToken);
        int status = authResponse.getStatus();
        if (status != Response.Status.OK.getStatusCode()) {
            throw new WebApplicationException(Response.status(status).entity(authResponse.getEntity()).build());
        }
    }

    /**
     * Copies fileVersion from config.properties onto both the packet and the shared
     * EmployeePayeBean, and sets the submission, app and build versions on the packet. A read
     * failure is logged and rethrown, and sendPages turns it into a 500.
     */
    private void setVersionInfo(EmployeePayeBean employeePayeBean, CompanyPayeBeanV2 cpbV2) throws IOException {
        try {
            Properties properties = new AppConfigUtil().readAppProperties(APP_PROPERTIES_PATH);
            employeePayeBean.setFileVersion(properties.getProperty("fileVersion"));
            cpbV2.setEasyfileSubmissionVersion(UtilityService.getEasyFileSubmissionVersion());
            cpbV2.setEasyfileAppVersion(UtilityService.getEasyFileAppVersion());
            cpbV2.setEasyfileBuildVersion(UtilityService.getBuildVersion(false));
            cpbV2.setFileVersion(properties.getProperty("fileVersion"));
        } catch (IOException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Sends one packet and, while the reply is the empty-packet error, resends up to five more
     * times, then passes the last reply to handleSubmissionResponse. Any failure, including a
     * WebApplicationException from that handler, first resets the certificates of the whole
     * reference and period through changeCertStatusToCreated. A WebApplicationException is then
     * rethrown unchanged, and anything else becomes a generic 500.
     */
    private void sendSubmissionRequest(CompanyPayeBeanV2 cpbV2, FormData formData, String payeRef, String period, GenericRequestDTO genReqDto, String jwtToken, List<CompanyPayeBeanV2> successCompanyPayeList) {
        try {
            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            final String json = genReqDto.toJSON();
            SendHttp<ITAObject> sendHttp = new SendHttp<>();
            LOG.info("CompanyPayeBean >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + cpbV2.toString());
            ITAObject submissionResponse = sendHttp.sendRequest(json, ITAObject.class, remoteJwtToken);

            if (submissionResponse != null && !submissionResponse.isProcessed()) {
                int attempt = 1;
                // Resend the packet while the response reports it as empty, at most 5 times
                while (EMPTY_PACKET_ERROR_CODE.equals(submissionResponse.getErrorCode())
                        && EMPTY_PACKET_ERROR_MSG.equals(submissionResponse.getError()) && attempt <= 5) {
                    LOG.info(String.format("<<<<< Packet no. %d was not received, retrying... retry attempt no: %d >>>>>", cpbV2.getPacketNo(), attempt));
                    LOG.info("CompanyPayeBean >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + cpbV2);

                    submissionResponse = sendHttp.sendRequest(json, ITAObject.class, remoteJwtToken);
                    attempt += 1;
                }
            }
            handleSubmissionResponse(submissionResponse, cpbV2, formData, payeRef, period, successCompanyPayeList);
        } catch (Exception e) {
            changeCertStatusToCreated(payeRef, period);
            if (e instanceof WebApplicationException) {
                throw (WebApplicationException) e;
            }
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build());
        }
    }

    /**
     * There are three outcomes. With no response, the packet is stored as failed with no response
     * and the method throws. With an unprocessed response, the packet is stored as failed, the
     * form goes back to READY_TO_FILE, and the method throws with a shortened error. With a
     * processed response, the guid becomes the transaction id on both packet and form, and the
     * packet joins the success list.
     */
    private void handleSubmissionResponse(ITAObject submissionResponse, CompanyPayeBeanV2 cpbV2, FormData formData, String payeRef, String period, List<CompanyPayeBeanV2> successCompanyPayeList) {
        StringBuilder errMsg = new StringBuilder("Submission did not process successfully, please submit the reconciliation again.");
        if (submissionResponse == null) {
            cpbV2.setProcessStatus(CompanyPAYEBeanStatus.SENT_FAILED_TO_PROCESS_NO_RESPONSE.getStatus());
            cpbV2SP.getService().edit(payeRef, period, cpbV2);
            errMsg.append("\n[").append(CompanyPAYEBeanStatus.SENT_FAILED_TO_PROCESS_NO_RESPONSE.getStatus()).append("]");
            LOG.warning(CompanyPAYEBeanStatus.SENT_FAILED_TO_PROCESS_NO_RESPONSE.getStatus());
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage(errMsg.toString())).build());
        }
        if (!submissionResponse.isProcessed()) {
            cpbV2.setProcessStatus(CompanyPAYEBeanStatus.SENT_FAILED_TO_PROCESS.getStatus());
            formData.setStatus(EMP501Status.READY_TO_FILE.getStatus());
            cpbV2SP.getService().edit(payeRef, period, cpbV2);
            formDataSP.getService().edit(payeRef, period, formData);
            StringBuilder sb = new StringBuilder(CompanyPAYEBeanStatus.SENT_FAILED_TO_PROCESS.getStatus());
            if (StringUtils.isNotBlank(submissionResponse.getError())) {
                String error = submissionResponse.getError().trim();
                // The error is cut after its first full stop. Example: "Bad data. See log" becomes
                // "Bad data.", and the empty-packet message is first replaced with "Packet was not
                // received.".
                if (EMPTY_PACKET_ERROR_MSG.equals(error)) {
                    error = "Packet was not received.";
                }
                int end = error.indexOf(".");
                if (end != -1) {
                    error = error.substring(0, end + 1);
                }
                sb.append(": ").append(error);
                errMsg.append("\n[").append(sb).append("]");
            }
            LOG.warning(sb.toString());
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage(errMsg.toString())).build());
        }
        cpbV2.setTransactionID(submissionResponse.getGuid());
        formData.setTransactionID(submissionResponse.getGuid());
        // The statuses change only when the guid is non-blank. A processed response without a guid
        // still adds the packet to the success list, with its status left at
        // SUBMISSION_IN_PROGRESS.
        if (StringUtils.isNotBlank(submissionResponse.getGuid())) {
            formData.setStatus(EMP501Status.SUBMITTED_TO_SARS.getStatus());
            cpbV2.setProcessStatus(CompanyPAYEBeanStatus.SENT_PROCESSED.getStatus());
            LOG.info("TransactionID ==> " + submissionResponse.getGuid());
        }
        // ---------- Store CompanyPAYE data and update Cert status
        successCompanyPayeList.add(cpbV2);
        // Successful packets are kept only in memory until the last one succeeds, so a failure
        // part-way leaves the earlier packets stored only as create left them. Their certificates
        // are then not marked submitted.
        if (cpbV2.getPacketNo() == cpbV2.getPacketTotal()) {
            // Last response - store FormData and all packets, and update the Certificate status
            formDataSP.getService().edit(payeRef, period, formData);
            for (CompanyPayeBeanV2 CompanyPaye: successCompanyPayeList){
                cpbV2SP.getService().edit(payeRef, period, CompanyPaye);
                updateCertStatus(CompanyPaye, payeRef, period, CertificateSubmission.ONLINE);
            }
        }
    }

    /**
     * Puts a single ParamDTO into a processCompanyPAYE call on SubmitService.
     */
    private GenericRequestDTO createGenericRequestDTO(ParamDTO param) {
        GenericRequestDTO genReqDto = new GenericRequestDTO();
        genReqDto.setService("SubmitService");
        genReqDto.setMethod("processCompanyPAYE");
        genReqDto.setParam(new ArrayList<>());
        genReqDto.getParam().add(param);
        return genReqDto;
    }

    /**
     * The type string names the remote bean class, and the packet's JSON is stored as objectJson.
     */
    private ParamDTO createParamDto(CompanyPayeBeanV2 cpbV2) {
        ParamDTO param = new ParamDTO();
        param.setType("za.co.interfile.ita.bean.CompanyPayeBeanV2");
        param.setObjectJson(cpbV2.toJSON());
        return param;
    }

    /**
     * In disc mode a packet is recorded as SENT_PROCESSED at once. The given employee page is
     * saved, the form is marked SARS_BRANCH, and the packet's certificates are marked submitted
     * with DISK as source. This runs once per packet, so the form is saved again for each one.
     */
    private void saveDiskSubmissionData(CompanyPayeBeanV2 cpbV2, FormData formData, String payeRef, String period, List<Employee> employeeList) {
        cpbV2.setProcessStatus(CompanyPAYEBeanStatus.SENT_PROCESSED.getStatus());
        cpbV2SP.getService().edit(payeRef, period, cpbV2);
        employeeSP.getService().edit(payeRef, period, employeeList);
        formData.setStatus(EMP501Status.SARS_BRANCH.getStatus());
        formDataSP.getService().edit(payeRef, period, formData);
        updateCertStatus(cpbV2, payeRef, period, CertificateSubmission.DISK);
    }

    /**
     * For each IRP5IT3a entry, looks up the certificate by number and sets it to SUBMITTED with
     * today's date in yyyy/MM/dd and the given source. EMP501 and EMP601 entries fail the
     * form-type check and are skipped. The packet's cancelled certificates become
     * CANCELLED_SUBMITTED. Each certificate is saved with its own edit call.
     */
    private void updateCertStatus(CompanyPayeBeanV2 cpbV2, String payeRef, String period, CertificateSubmission submissionSource) {
        for (EmployeePayeBean employeePayeBean : cpbV2.getEmployeesPaye()) {
            System.out.printf("Employee Bean Form TYpe: "+employeePayeBean.getFormType() + " : " + employeePayeBean.getCertNumber());
            if ("IRP5IT3a".equalsIgnoreCase(employeePayeBean.getFormType())) {
                String certNumber = employeePayeBean.getCertNumber();
                Certificate certificate = certSP.getService().findByCertificateNumber(payeRef, period, certNumber);
                if (certificate != null) {
                    certificate.setDateSubmitted((LocalDateTime.now()).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
                    certificate.setStatus(CertificateStatusEnum.SUBMITTED);
                    certificate.setSubmissionSource(submissionSource);
                    certSP.getService().edit(payeRef, period, Collections.singletonList(certificate));
                }
            }
        }
        for (Certificate cancelledCert : cpbV2.grabCanceledCertificates()) {
            cancelledCert.setDateSubmitted((LocalDateTime.now()).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
            cancelledCert.setStatus(CertificateStatusEnum.CANCELLED_SUBMITTED);
            cancelledCert.setSubmissionSource(submissionSource);
            certSP.getService().edit(payeRef, period, Collections.singletonList(cancelledCert));
        }
    }

    /**
     * Moves every SUBMITTED certificate of the reference and period back to CREATED and every
     * CANCELLED_SUBMITTED one back to CANCELLED, including those outside the failed packet. It
     * runs after a send failure and when a status update reports REJECTED.
     */
    private void changeCertStatusToCreated(String payeRef, String period) {
        // ---------------------- Change Submitted Certs To Created ----------------------
        List<Certificate> submittedCertificates = certSP.getService().getCertificatesByStatus(payeRef, period, CertificateStatusEnum.SUBMITTED);
        certSP.getService().setCertificatesToStatus(payeRef, period, submittedCertificates, CertificateStatusEnum.CREATED);
        // ---------------------- Change Submitted Cancelled Certs To Cancelled ----------------------
        List<Certificate> cancelledSubmittedCertificates = certSP.getService().getCertificatesByStatus(payeRef, period, CertificateStatusEnum.CANCELLED_SUBMITTED);
        certSP.getService().setCertificatesToStatus(payeRef, period, cancelledSubmittedCertificates, CertificateStatusEnum.CANCELLED);
    }

    /**
     * A certificate that counts for this submission becomes an IRP5IT3a bean holding its PSV (raw
     * and deflated), its XML and its amended flag, and its PSV line goes to the writer. A
     * cancelled certificate is added to the packet's cancelled list, and any other status is
     * skipped. An exception naming this certificate as not includable adds its number to
     * certsToExclude instead of failing the submission.
     */
    private void setupEmployeePayeBean(Certificate cert, CompanyPayeBeanV2 cpbV2, String payeRef, String period, Employer employer, Employee employee, int source, Filewriter writer, AtomicInteger irp5Count,
                                       boolean isFullResubmission, List<String> certsToExclude) {
        try {
            if (is501Certificate(cert, isFullResubmission)) {
                EmployeePayeBean employeePayeBean = new EmployeePayeBean();
                employeePayeBean.setFormType("IRP5IT3a");
                employeePayeBean.setCertNumber(cert.getCertificateNumber3010());
                employeePayeBean.setFileVersion(cpbV2.getFileVersion());
                String data = psvGenSP.getService().genIRP5IT3APSV(period, employer, employee, cert, source);
                irp5Count.set(irp5Count.get() + 1);
                writer.writeLineToFile(data);
                employeePayeBean.setData(data);
                employeePayeBean.setCompressedData(compressString(data));
                String xml = xmlGenSP.getService().generateIRP5IT3AXML(payeRef, period, employer, employee, cert, source);
                employeePayeBean.setXmlData(xml);
                employeePayeBean.setAmended(cert.isAmended());
                cpbV2.getEmployeesPaye().add(employeePayeBean);
            } else if (CertificateStatusEnum.CANCELLED == cert.getStatus() || CertificateStatusEnum.CANCELLED_SUBMITTED == cert.getStatus()) {
                cpbV2.grabCanceledCertificates().add(cert);
            }
        } catch (Exception e) {
            // The match looks for the certificate number followed by a fixed sentence. Any other
            // message becomes a 500 that shows the exception's own message.
            if (e.getMessage().contains(cert.getCertificateNumber3010() + " could not be included in your submission to SARS.")) {
                certsToExclude.add(cert.getCertificateNumber3010());
            } else {
                throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage(e.getMessage())).build());
            }
        }
    }

    /**
     * A normal submission sends CREATED, CREATED_AMENDED and SUBMITTED_AMENDED certificates, and a
     * full resubmission also sends SUBMITTED ones. Cancelled statuses return false in both cases.
     */
    private boolean is501Certificate(Certificate cert, boolean isFullResubmission) {
        if (isFullResubmission) {
            return (CertificateStatusEnum.CREATED == cert.getStatus()
                    || CertificateStatusEnum.SUBMITTED == cert.getStatus()
                    || CertificateStatusEnum.SUBMITTED_AMENDED == cert.getStatus()
                    || CertificateStatusEnum.CREATED_AMENDED == cert.getStatus());
        } else {
            return CertificateStatusEnum.CREATED == cert.getStatus()
                    || CertificateStatusEnum.CREATED_AMENDED == cert.getStatus()
                    || CertificateStatusEnum.SUBMITTED_AMENDED == cert.getStatus();
        }
    }

    /**
     * EMP601 beans end up keyed by the PAYE reference, because it overwrites the empty cert number
     * set just before. They carry no XML, and their line is written with a line separator.
     */
    private void setupEmployeePayeBean(String emp601, CompanyPayeBeanV2 cpbV2, String payeRef, Filewriter writer) {
        EmployeePayeBean emplPayeBean = new EmployeePayeBean();
        emplPayeBean.setFormType("EMP601");
        emplPayeBean.setCertNumber("");
        emplPayeBean.setFileVersion(cpbV2.getFileVersion());
        emplPayeBean.setCertNumber(payeRef);
        writer.writeLineToFile(emp601 + System.lineSeparator());
        emplPayeBean.setData(emp601);
        emplPayeBean.setCompressedData(compressString(emp601));
        emplPayeBean.setXmlData("");
        emplPayeBean.setAmended(false);
        cpbV2.getEmployeesPaye().add(emplPayeBean);
    }

    /**
     * A string that already contains a hyphen is returned as it is. Otherwise, because each insert
     * shifts later offsets by one, hyphens land after original characters 8, 12, 16 and 20. A
     * 32-character id thus gets the 8-4-4-4-12 grouping, and input shorter than 20 characters
     * makes insert throw.
     */
    private String addHyphenToTransactionId(String transactionId) {
        if (transactionId.contains("-")) return transactionId;
        StringBuilder sb = new StringBuilder(transactionId);
        sb.insert(8, '-');
        sb.insert(13, '-');
        sb.insert(18, '-');
        sb.insert(23, '-');
        return sb.toString();
    }

    // -- static helpers //
    public static byte[] compressString(String uncompressedData){
        // Deflates the UTF-8 bytes at best compression in 1024-byte chunks until the compressor
        // reports finished. The output buffer starts at the input's size. A Deflater built with
        // the default constructor writes zlib-wrapped output.
        Deflater compressor = new Deflater();
        compressor.setLevel(Deflater.BEST_COMPRESSION);
        compressor.setInput(uncompressedData.getBytes(StandardCharsets.UTF_8));
        compressor.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(uncompressedData.getBytes(StandardCharsets.UTF_8).length);
        byte[] buf = new byte[1024];
        while (!compressor.finished()) {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        try {
            // Closing a ByteArrayOutputStream has no effect, and the empty catch is there only for
            // the checked exception.
            bos.close();
        } catch (IOException ignored) {}
        return bos.toByteArray();
    }

    /**
     * Groups the cancelled certificates into singles and ranges and takes one of each per step
     * into the current batch. A batch becomes an EMP601 when both kinds are full, or when one kind
     * is full and the other has nothing left, and the remainder forms a final batch. Example: 40
     * singles and 2 ranges give a batch of 34 singles and 2 ranges, then one of 6 singles. With no
     * cancelled certificates the list is empty.
     */
    public List<String> getEMP601s(List<Employee> employeeList, FormData formData, int source, boolean isFullResubmission) throws Exception {
        List<LinkedList<String>> certs = CertificateUtil.groupCanceledCertificates(employeeList.stream()
                .flatMap(employee -> employee.getCertificates().stream())
                .filter(cert -> cert.getStatus() == CertificateStatusEnum.CANCELLED
                        || CertificateStatusEnum.CANCELLED_SUBMITTED == cert.getStatus())
                .toList(), certSP.getService());
        Iterator<LinkedList<String>> singleCertsOnly = certs.stream().filter(cert -> cert.size() == 1).toList().iterator();
        Iterator<LinkedList<String>> rangesOnly = certs.stream().filter(cert -> cert.size() > 1).toList().iterator();
        List<String> singleCerts = new LinkedList<>();
        List<List<String>> certificateRanges = new LinkedList<>();
        List<String> ret = new LinkedList<>();
        // Each EMP601 holds at most 34 single certificates and 11 certificate ranges
        while (singleCertsOnly.hasNext() || rangesOnly.hasNext()) {
            if (singleCerts.size() < 34 && singleCertsOnly.hasNext()) {
                singleCerts.add(singleCertsOnly.next().getFirst());
            }
            if (certificateRanges.size() < 11 && rangesOnly.hasNext()) {
                certificateRanges.add(rangesOnly.next());
            }
            if ((singleCerts.size() == 34 && certificateRanges.size() == 11) ||
                    (singleCerts.size() == 34 && !rangesOnly.hasNext()) ||
                    (certificateRanges.size() == 11 && !singleCertsOnly.hasNext())) {
                // The same two lists are cleared and reused after each generateEMP601 call.
                ret.add(psvGenSP.getService().generateEMP601(formData.getFormXML(), source, isFullResubmission, singleCerts, certificateRanges));
                singleCerts.clear();
                certificateRanges.clear();
            }
        }
        if (!singleCerts.isEmpty() || !certificateRanges.isEmpty()) {
            ret.add(psvGenSP.getService().generateEMP601(formData.getFormXML(), source, isFullResubmission, singleCerts, certificateRanges));
        }
        return ret;
    }

    /**
     * Performs an online submission. It checks reference and period and loads the form with source
     * 1. Full resubmission is decided from the path flag or the form's stored flag. It
     * authenticates, then runs handleSubmission with a writer that discards PSV lines. A
     * WebApplicationException is rethrown so its own response reaches the client, and other
     * failures become a generic 500.
     */
    @Path("/bulksubmission/{formId}/{fullSubmission}")
    @Produces(MediaType.APPLICATION_JSON)
    @POST
    @Secured
    public Response bulkSubmission(PPDto<Map<String, Object>> dto, @PathParam("formId") long formId, @PathParam("fullSubmission") int fullSubmission, @HeaderParam("Authorization") String jwtToken) {
        String refAndPeriod = UtilityService.checkRefAndPeriod(dto);
        if (StringUtils.isNotBlank(refAndPeriod)) {
            return Response.serverError().entity(UtilityService.buildErrorMessage(refAndPeriod)).build();
        }
        try {
            // -------------------- variables
            boolean isOnlineSubmission = true;
            int source = 1;
            String payeRef = dto.getPayeRef();
            String period = dto.getPeriod();
            // The credentials are taken from the dto map and placed on every packet, because
            // getNextCompanyPayeBeanV2 sets them on each one.
            String username = (String) dto.getObject().get("username");
            String password = (String) dto.getObject().get("password");
            FormData formData = getFormDataForSubmission(payeRef, period, source, formId);

            // A stored resubmission flag of 1 forces a full resubmission even when the path value
            // is 0, and the flag is written back onto the form.
            boolean isFullResubmission = fullSubmission == 1 || formData.getResubmission() == 1;
            formData.setResubmission(isFullResubmission ? 1 : 0);
            if (isFullResubmission) {
                // reduce keeps the form with the larger id, so the newest submitted form supplies
                // the transaction id. When there is none, the id is set to null.
                FormData lastSubmission = formDataSP.getService().readEMP501Submitted(payeRef, period).stream()
                        .reduce((first, second) -> second.getId() > first.getId() ? second : first)
                        .orElse(null);
                formData.setTransactionID(lastSubmission != null ? lastSubmission.getTransactionID() : null);
            }
            // Authentication runs after the form lookup, so an unknown form id gives 400 before
            // the credentials are checked.
            authorizeForSubmission(dto, jwtToken);
            Employer employer = getEmployerForSubmission(payeRef, period);
            // All employees are read as one page of up to 999999 for building the EMP601 data, and
            // sendPages reads them again in pages of 1000.
            List<Employee> employeeList = employeeSP.getService().read(payeRef, period, 999999, 1, new HashMap<>());
            handleSubmission(payeRef, period, source, formData, employer, employeeList, isFullResubmission, isOnlineSubmission, username, password, jwtToken, new AtomicInteger(0), new AtomicInteger(0), new AtomicInteger(0), (line) -> {
            });
        } catch (Exception e) {
            // Comparing class names means a subclass of WebApplicationException is logged and
            // replaced by the generic 500, and only the exact class is rethrown.
            if (!e.getClass().getName().equals(WebApplicationException.class.getName())) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
                return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build();
            } else {
                throw e;
            }
        } catch (Error err) {
            LOG.log(Level.SEVERE, err.getMessage(), err);
            return Response.serverError().entity(UtilityService.buildErrorMessage(err.getMessage())).build();
        }
        // Success returns 200 with no body. The result of each packet is recorded in the stored
        // packets and in the form.
        return Response.ok().build();
    }

    /**
     * Authenticates, picks the packet to query, requests its status, and writes the returned
     * status and failures onto the form. The form is then read again and returned. An
     * authentication failure propagates with its own status, and a form that cannot be found is
     * replaced with a blank FormData before the update.
     */
    @POST
    @Path("/updatestatus/{formId}")
    @Secured
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateSubmissionStatus(PPDto<Map<String, Object>> dto,
                                           @PathParam("formId") long formId,
                                           @HeaderParam("Authorization") String jwtToken) {
        authorizeForSubmission(dto, jwtToken);

        CompanyPayeBeanV2 cpbV2 = getSentCompanyPayeBeanV2(dto);
        FormData formData = formDataSP.getService().getById(dto.getPayeRef(), dto.getPeriod(), formId);
        if (formData == null){
            Logger.getLogger(this.getClass().getName()).warning("Could not retrieve FormData for id: " + formId);
            formData = new FormData();
        }

        try {
            PAYEStatusBean statusResponse = sendStatusUpdateRequest(cpbV2, jwtToken);
            // A missing GenerisBean or an unprocessed one means there is no update, and the form
            // is left unchanged.
            if (statusResponse.getGenerisBean() == null || !statusResponse.getGenerisBean().isProcessed()) {
                Logger.getLogger(this.getClass().getName()).info("Request was not processed.");
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage("No updates available at this time. Please try again later."))
                        .build();
            }
            updateFormData(statusResponse, formData, dto);
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).severe(e.getMessage());
            return Response.serverError()
                    .entity(UtilityService.buildErrorMessage("Status update request could not be completed."))
                    .build();
        }

        return Response.ok()
                .entity(formDataSP.getService().getById(dto.getPayeRef(), dto.getPeriod(), formId))
                .build();
    }

    /**
     * Replaces the form's status with the remote status code and its failure list with one
     * EmployeePAYEFailures per returned status bean, or an empty list when there are none, then
     * saves the form. On REJECTED, in any case, it reverts all submitted certificates of the
     * period.
     */
    public void updateFormData(PAYEStatusBean statusResponse, FormData formData, PPDto<Map<String, Object>> dto){
        formData.setStatus(statusResponse.getStatusCode());
        List<EmployeePAYEFailures> failures = new ArrayList<>();
        if (statusResponse.getEmployeePAYEStatusBean() != null) {
            statusResponse.getEmployeePAYEStatusBean().forEach(statusBean -> failures.add(new EmployeePAYEFailures(statusBean)));
        }
        formData.setPayeFailures(failures);
        formDataSP.getService().edit(dto.getPayeRef(), dto.getPeriod(), formData);

        if ("REJECTED".equalsIgnoreCase(statusResponse.getStatusCode())) {
            changeCertStatusToCreated(dto.getPayeRef(), dto.getPeriod());
        }
    }

    /**
     * Builds the status request, exchanges the token and sends the request. Any failure is wrapped
     * in RuntimeException, which both callers catch and turn into a 500.
     */
    public PAYEStatusBean sendStatusUpdateRequest(CompanyPayeBeanV2 cpbV2, String jwtToken){
        GenericRequestDTO genReqDto = generateUpdateRequest(cpbV2);
        try {
            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            SendHttp<PAYEStatusBean> sendHttp = new SendHttp<>();
            return sendHttp.sendRequest(genReqDto.toJSON(), PAYEStatusBean.class, remoteJwtToken);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps the packet in a BulkStatusUpdateDto typed as java.util.ArrayList for EMP501 and passes
     * it as the only parameter of requestPAYEBulkFileStatus on BulkFileResponseService.
     */
    public GenericRequestDTO generateUpdateRequest(CompanyPayeBeanV2 cpbV2){
        BulkStatusUpdateDto bulkStatusUpdate = new BulkStatusUpdateDto(cpbV2);
        bulkStatusUpdate.setType("java.util.ArrayList");
        bulkStatusUpdate.setFormType("EMP501");
        ParamDTO param = new ParamDTO();
        param.setType("za.co.aesir.ita.bean.CompanyPayeBean");
        param.setObjectJson(bulkStatusUpdate.toJSON());
        GenericRequestDTO genReqDto = new GenericRequestDTO();
        genReqDto.setService("BulkFileResponseService");
        genReqDto.setMethod("requestPAYEBulkFileStatus");
        genReqDto.setParam(new ArrayList<>());
        genReqDto.getParam().add(param);
        return genReqDto;
    }

    /**
     * Chooses which stored packet to query, in this order: a SENT_PROCESSED packet with the dto's
     * transaction id, then the last packet in sent status for the reference and period, then a new
     * empty packet. Single quotes in the company name become double quotes, like the last step of
     * escapeXML.
     */
    public CompanyPayeBeanV2 getSentCompanyPayeBeanV2(PPDto<Map<String, Object>> dto){
        CompanyPayeBeanV2 cpbV2 = null;
        if (dto.getObject() != null && StringUtils.isNotBlank((String) dto.getObject().get("transactionID"))) {
            // Get the first sent packet stored in db with the given transaction ID
            Map<String, Object> map = new HashMap<>();
            map.put("processStatus", CompanyPAYEBeanStatus.SENT_PROCESSED.getStatus());
            map.put("transactionID", dto.getObject().get("transactionID"));
            cpbV2 = cpbV2SP.getService().read(dto.getPayeRef(), dto.getPeriod(), map).stream().findFirst().orElse(null);
        }
        if (cpbV2 == null) {
            // Get the last packet stored in db with the given payeRef & period
            cpbV2 = cpbV2SP.getService().getAllInSentStatus(dto.getPayeRef(), dto.getPeriod()).stream().reduce((first, second) -> second).orElse(null);
        }
        if (cpbV2 == null) {
            // If null use a new, empty CompanyPayeBean
            cpbV2 = new CompanyPayeBeanV2();
            cpbV2.setEmployeesPaye(new ArrayList<>());
            cpbV2.setCanceledCertificates(new ArrayList<>());
        }
        String companyName = cpbV2.getCompanyName();
        if (StringUtils.isNotBlank(companyName)) {
            cpbV2.setCompanyName(companyName.replace("'", "\""));
        }
        return cpbV2;
    }

    // ------------------------------------------------  DISK SUBMISSION --------------------------------------

    @Path("/discsubmission/{payeref}/{period}/{formId}/{fullSubmission}")
    @GET
    @Secured
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_OCTET_STREAM})
    public Response diskSubmission(@PathParam("payeref") String payeref, @PathParam("period") String period, @PathParam("formId") String formId, @PathParam("fullSubmission") int fullSubmission, @HeaderParam("Authorization") String jwtToken) {
        // Disc mode uses source 0 with isOnlineSubmission false, so sendPages stores packets
        // instead of sending them, and every PSV line is collected into a StringBuilder.
        boolean isOnlineSubmission = false;
        try {
            // -------------------- Variables
            Long formIdLong = Optional.ofNullable(formId)
                    .map(Long::parseLong)
                    .orElseThrow(() -> {
                        // Reached only when the path value is null. A non-numeric id instead
                        // throws NumberFormatException from parseLong, which becomes the generic
                        // 500 below.
                        String error = "Form Id not provided.";
                        LOG.severe(error);
                        return new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                                .entity(UtilityService.buildErrorMessage(error))
                                .build());
                    });
            int source = 0;
            // handleSubmission and its helpers fill these counters, and they end up in the PSV
            // footer.
            AtomicInteger emp501Count = new AtomicInteger(0);
            AtomicInteger emp601Count = new AtomicInteger(0);
            AtomicInteger irp5Count = new AtomicInteger(0);
            Employer employer = getEmployerForSubmission(payeref, period);
            List<Employee> employeeList = employeeSP.getService().read(payeref, period, 999999, 1, new HashMap<>());

            // ------------------- PSV + Sub CheckSum ------------------
            Properties properties = new AppConfigUtil().readAppProperties(APP_PROPERTIES_PATH);
            StringBuilder psv = new StringBuilder();
            String psvFileVersion = properties.getProperty("fileVersion");
            String easyFileSubmissionVersion = UtilityService.getEasyFileSubmissionVersion();
            String buildVersion = UtilityService.getBuildVersion(true);
            // Example: file version F, submission version S and build B give the header version "F
            // (S_B)".
            String version = psvFileVersion + " (" + easyFileSubmissionVersion + "_" + buildVersion + ")";
            // The PSV is built in order: the header line, then every line handleSubmission writes
            // through psv::append (EMP501, certificates, EMP601), then the footer.
            psv.append(psvGenSP.getService().genHeader(payeref, period, employer, source, version))
                    .append(System.lineSeparator());
            FormData formData = getFormDataForSubmission(payeref, period, source, formIdLong);
            boolean isFullResubmission = (fullSubmission == 1 || formData.getResubmission() == 1);
            formData.setResubmission(isFullResubmission ? 1 : 0);
            // Empty credentials are passed because disc packets are stored rather than sent. The
            // returned checksum goes into the footer.
            String checkSum = handleSubmission(payeref, period, source, formData, employer, employeeList,
                    isFullResubmission, isOnlineSubmission, "", "", jwtToken, irp5Count, emp501Count, emp601Count,
                    psv::append);
            // The footer is appended last and gets no trailing line separator.
            psv.append(psvGenSP.getService().genFooter(emp501Count.get(), emp601Count.get(), irp5Count.get(), checkSum));
            // The finished zip is returned as the entity, so the whole download is held in memory.
            byte[] bytes = buildDiscSubmissionFiles(employer, formData, employeeList, payeref, period, psv.toString());
            return Response.ok().entity(bytes).build();
        } catch (WebApplicationException webAppEx) {
            // A WebApplicationException is rethrown unchanged so its status and message are kept.
            // Other exceptions and Errors are wrapped into a 500.
            throw webAppEx;
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build());
        } catch (Error err) {
            LOG.log(Level.SEVERE, err.getMessage(), err);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(UtilityService.buildErrorMessage(err.getMessage())).build());
        }
    }

    /**
     * Fetches the reference's submission history from BulkFileResponseService and maps each entry
     * to a PAYESubmission with source ONLINE. It then replaces every stored submission for the
     * reference with this list and returns the records that were created.
     */
    @Path("/remoteSubmissionHistory/{payeref}/{efUsername}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getRemoteSubmissionsHistory(@PathParam("payeref") String payeref, @PathParam("efUsername") String efUsername, @HeaderParam("Authorization") String jwtToken) {
        GenericRequestDTO genReqDto = new GenericRequestDTO();
        genReqDto.setService("BulkFileResponseService");
        genReqDto.setMethod("requestPAYESubmissionHistory");
        genReqDto.setParam(new ArrayList<>());
        genReqDto.getParam().add(new ParamDTO("java.lang.String", payeref));
        genReqDto.getParam().add(new ParamDTO("java.lang.String", efUsername));
        try {
            String jsonRequest = genReqDto.toJSON();

            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            Type returnType = new TypeToken<List<PAYESubmissionHistoryBean>>() {
            }.getType();
            SendHttp<List<PAYESubmissionHistoryBean>> sendHttp = new SendHttp<>();
            // A TypeToken supplies the generic List type, which a plain Class object cannot
            // express.
            List<PAYESubmissionHistoryBean> historyResponses = sendHttp.sendRequest(jsonRequest, returnType, remoteJwtToken);

            if (historyResponses.isEmpty()) {
                Logger.getLogger(this.getClass().getName()).info("No history available for ref: " + payeref);
                return Response.ok().entity(new ArrayList<>()).build();
            }

            // Check if an error message was returned
            GenerisBean generisBean = null;
            // An error reply is recognised only when the list holds exactly one entry whose
            // GenerisBean is unprocessed. With several entries, no GenerisBean is checked.
            if (historyResponses.size() == 1) {
                generisBean = historyResponses.get(0).getGenerisBean();
            }
            if (generisBean != null && !generisBean.isProcessed()) {
                String errMessage = generisBean.getErrorMessage();
                Logger.getLogger(this.getClass().getName()).log(Level.FINE, errMessage);
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage(errMessage))
                        .build();
            }

            List<PAYESubmission> payeSubmissions = new ArrayList<>();

            historyResponses.forEach(historyBean -> {
                PAYESubmission submission = new PAYESubmission();
                submission.setCompanyName(historyBean.getCompanyName());
                // Transaction ids are stored in the hyphenated form. Modify dates are cut at their
                // last colon, so a value ending "10:15:30" keeps "10:15".
                submission.setTransactionId(addHyphenToTransactionId(historyBean.getTransactionId()));
                submission.setModifyDate(historyBean.getModifyDate().substring(0, historyBean.getModifyDate().lastIndexOf(":")));
                submission.setTaxYear(historyBean.getTaxYear());
                submission.setPayeReference(historyBean.getPayeReference());
                submission.setSource("ONLINE");
                submission.setPeriod(historyBean.getPeriodNum());
                payeSubmissions.add(submission);
            });

            // Stored rows for the reference are deleted before the new ones are created, so after
            // a successful call the stored history matches the fetched list.
            List<PAYESubmission> existingSubmissions = emp501SubmissionSP.getService().getAllSubmissions(payeref);
            if (!existingSubmissions.isEmpty()) {
                emp501SubmissionSP.getService().deleteAllSubmissions(payeref, existingSubmissions);
            }
            List<PAYESubmission> newSubmissions = emp501SubmissionSP.getService().createPayeSubmissions(payeref, payeSubmissions);
            return Response.ok().entity(newSubmissions).build();

        } catch (Exception e) {
            // The exception's own message is returned to the client as the error text.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError()
                    .entity(UtilityService.buildErrorMessage(e.getMessage()))
                    .build();
        }
    }

    @Path("/submissionHistory/{payeRef}/{period}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getSubmissionsHistory(@PathParam("payeRef") String payeRef, @PathParam("period") String period) {
        try {
            // Returns the stored history for one reference and period without a remote call.
            // getRemoteSubmissionsHistory is what refreshes that stored history.
            List<PAYESubmission> existingSubmissions = emp501SubmissionSP.getService().getSubmissionsForPeriod(payeRef, period);
            return Response.ok().entity(existingSubmissions).build();
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError()
                    .entity(UtilityService.buildErrorMessage(e.getMessage()))
                    .build();
        }
    }

    @Path("/historyStatusUpdate")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getHistoryStatusUpdate(PPDto<Map<String, PAYESubmission>> dto, @HeaderParam("Authorization") String jwtToken) {
        // Queries the status of one history entry with a minimal packet holding only the reference
        // and the hyphenated transaction id. The returned status is saved on the submission.
        if (dto.getObject() != null && dto.getObject().get("submission") != null) {
            PAYESubmission submission = dto.getObject().get("submission");

            if (StringUtils.isBlank(submission.getTransactionId())) {
                Logger.getLogger(this.getClass().getName()).info("Transaction ID is not provided.");
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage("Missing data: transaction ID is missing."))
                        .build();
            }

            if (StringUtils.isBlank(dto.getPayeRef())) {
                return Response.serverError().entity(UtilityService.buildErrorMessage("No PAYE reference number provided")).build();
            }

            try {
                // Create CompanyPayeBeanV2 for the current submission
                CompanyPayeBeanV2 companyPayeBean = new CompanyPayeBeanV2();
                companyPayeBean.setCompanyRefNumber(dto.getPayeRef());
                companyPayeBean.setTransactionID(addHyphenToTransactionId(submission.getTransactionId()));
                PAYEStatusBean statusResponse = sendStatusUpdateRequest(companyPayeBean, jwtToken);

                // A missing GenerisBean and an unprocessed one give different messages, and for
                // the unprocessed case the bean's stack trace text is logged as severe.
                if (statusResponse.getGenerisBean() == null) {
                    Logger.getLogger(this.getClass().getName()).info("Request was not processed.");
                    return Response.serverError()
                            .entity(UtilityService.buildErrorMessage("Status update request was not processed."))
                            .build();
                }
                if (!statusResponse.getGenerisBean().isProcessed()) {
                    Logger.getLogger(this.getClass().getName()).severe(statusResponse.getGenerisBean().getStackTrace());
                    return Response.serverError()
                            .entity(UtilityService.buildErrorMessage("Unable to request an update."))
                            .build();
                }

                submission.setStatus(statusResponse.getStatusCode());
                emp501SubmissionSP.getService().update(dto.getPayeRef(), submission);
                // Failures are numbered from 1 and added after the update call, so they appear in
                // the returned submission.
                if (statusResponse.getEmployeePAYEStatusBean() != null) {
                    submission.setPayeFailures(new HashSet<>());
                    AtomicLong counter = new AtomicLong(1);
                    statusResponse.getEmployeePAYEStatusBean().forEach(statusBean -> submission.addPAYEFailure(new EmployeePAYEFailures(statusBean, counter.getAndIncrement())));
                }
                return Response.ok().entity(submission).build();
            } catch (Exception e){
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
                return Response.serverError()
                        .entity(UtilityService.buildErrorMessage(e.getMessage()))
                        .build();
            }
        }
        // Reached when the dto has no object, or its map has no "submission" entry.
        Logger.getLogger(this.getClass().getName()).info("PAYESubmission was not provided.");
        return Response.serverError()
                .entity(UtilityService.buildErrorMessage("Missing data: PAYESubmission is missing."))
                .build();
    }
}
