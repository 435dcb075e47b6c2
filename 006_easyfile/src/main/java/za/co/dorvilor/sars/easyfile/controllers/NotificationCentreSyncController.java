/*
 * Serves REST endpoints under /notificationcentre that keep a local store of correspondence
 * letters in step with a remote letter service. Endpoints that call the remote service first swap
 * the caller's Authorization header for a remote token from the cache. They then send an ITBean
 * through GenericSARSRequest, naming the letter service, an operation and the bean type. Syncing
 * reads the highest letter ID held locally, asks the remote side which newer letter IDs exist,
 * fetches and stores them batch by batch, and finally acknowledges receipt. Read acknowledgements
 * go to the remote service first and are recorded locally only once it reports them processed.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.notificationcentre.NotificationCentreSyncInt;
import za.co.dorvilor.sars.easyfile.interfaces.pdf.EasyFilePDFGenerationInt;
import za.co.dorvilor.sars.easyfile.remoteentities.ITAObject;
import za.co.dorvilor.sars.easyfile.remoteentities.ITBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.GenericSARSRequest;
import za.co.dorvilor.sars.easyfile.utils.UtilService;

@Path("/notificationcentre")
@Secured
public class NotificationCentreSyncController {

    /**
     * The remote service name and bean type are sent with every GenericSARSRequest call;
     * CHECK_NEW_LETTERS is the operation used to ask for letter IDs relative to a given ID.
     */
    private final String LETTER_SERVICE = "LetterService";
    private final String IT_BEAN_DTO = "za.co.aesir.ita.bean.ITBean";
    /**
     * Body sent with a 500 when a remote reply or local lookup yields nothing usable.
     */
    private final String NOT_PROCESSED = "Not Processed";
    final String CHECK_NEW_LETTERS = "checkForNewLetters";


    /**
     * Providers for the local correspondence store, the PDF generator and the token cache; only
     * the constructor sets them, and every endpoint goes through them.
     */
    private ServiceProvider<NotificationCentreSyncInt> notificationCentreSyncIntServiceProvider;
    private ServiceProvider<EasyFilePDFGenerationInt> easyFilePDFGenerationIntServiceProvider;
    private ServiceProvider<EasyFileCache> easyFileCacheSP;

    public NotificationCentreSyncController() {
        // The providers are created only when the activator's class was loaded from an OSGi
        // bundle; otherwise getBundle returns null and all three fields stay null.
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            this.notificationCentreSyncIntServiceProvider = new ServiceProvider<>(bundleContext, NotificationCentreSyncInt.class);
            this.easyFilePDFGenerationIntServiceProvider = new ServiceProvider<>(bundleContext, EasyFilePDFGenerationInt.class);
            this.easyFileCacheSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
        }
    }

    @GET
    @Path("/get")
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(){
        return Response.ok(notificationCentreSyncIntServiceProvider.getService().getAll()).build();
    }


    @GET
    @Path("/getArchived/{PAYEReferenceNumber}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getArchived(@PathParam("PAYEReferenceNumber") String PAYEReferenceNumber) {
        return Response.ok(notificationCentreSyncIntServiceProvider.getService().getArchived(PAYEReferenceNumber)).build();
    }

    @POST
    @Path("/updateLetters")
    @Secured
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateLetters(Long id) {
        // Calling this twice with the same id returns the letter to its original archived state;
        // the request body is just the numeric id.
        NotificationCentreCorrespondence correspondence = notificationCentreSyncIntServiceProvider.getService().getById(id);
        // Toggle the archived flag
        if (correspondence.isArchived())
            correspondence.setArchived(false);
        else
            correspondence.setArchived(true);

        notificationCentreSyncIntServiceProvider.getService().update(correspondence);

        return Response.ok().build();
    }

    @GET
    @Path("/get/unread")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUnread(){
        return Response.ok(notificationCentreSyncIntServiceProvider.getService().getUnread()).build();
    }

    @GET
    @Path("/query/{PAYEReferenceNumber}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response queryCorrespondence(@PathParam("PAYEReferenceNumber") String PAYEReferenceNumber, @HeaderParam(HttpHeaders.AUTHORIZATION)  String jwtToken) {
        // Stays 0 unless the remote check succeeds with at least one bean, so this endpoint
        // reports a count of new letters, not the letters themselves.
        long size = 0;
        try {
            // The highest letter ID stored locally for this PAYE reference is sent as the bean's
            // ID, so the remote check is relative to what is already held.
            Long maxLetterId = notificationCentreSyncIntServiceProvider.getService().getMaximumIdForLetters(PAYEReferenceNumber);
            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            ITBean itBean = new ITBean();
            itBean.setReferenceNumber(PAYEReferenceNumber);
            itBean.setID(maxLetterId);

            GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
            ITAObject itaObject = genericSARSRequest.sendRequest(LETTER_SERVICE, CHECK_NEW_LETTERS, IT_BEAN_DTO, itBean, ITAObject.class, remoteJwtToken);

            if (itaObject != null && itaObject.isProcessed() && !itaObject.getItBeans().isEmpty()) {
                // Only the first returned bean is counted; e.g. a first bean listing 3 server
                // letter IDs gives 3.
                size = itaObject.getItBeans().get(0).getServerLetterIDs().size();
            }

            return Response.ok().entity(size).build();
        } catch (ExecutionException | InterruptedException | URISyntaxException e) {
            // Checked exceptions from the remote call become a 500 whose body is the exception
            // itself.
            return Response.serverError().entity(e).build();
        }
    }

    @GET
    @Path("/sync/{PAYEReferenceNumber}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response syncCorrespondence(@PathParam("PAYEReferenceNumber") String PAYEReferenceNumber, @HeaderParam(HttpHeaders.AUTHORIZATION)  String jwtToken) {
        GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
        // Collects the beans returned for each batch, in batch order, as the response body.
        List<List<ITBean>> syncLetterResults = new ArrayList<>();

        try {
            String LETTER_SYNC = "letterSyncProcess";
            // Same check as queryCorrespondence: local maximum letter ID plus PAYE reference, sent
            // with the remote token.
            Long maxLetterId = notificationCentreSyncIntServiceProvider.getService().getMaximumIdForLetters(PAYEReferenceNumber);
            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            ITBean itBean = new ITBean();
            itBean.setReferenceNumber(PAYEReferenceNumber);
            itBean.setID(maxLetterId);
            ITAObject newLetters = genericSARSRequest.sendRequest(LETTER_SERVICE, CHECK_NEW_LETTERS, IT_BEAN_DTO, itBean, ITAObject.class, remoteJwtToken);

            if (newLetters != null && newLetters.isProcessed() && !newLetters.getItBeans().isEmpty()) {
                List<String> serverLetterIDs = newLetters.getItBeans().get(0).getServerLetterIDs();

                // Sync the new letters in batches of at most 1000 IDs
                List<List<String>> batchServerLetterIDs = UtilService.splitArrayIntoBatches(serverLetterIDs, 1000);

                while (!batchServerLetterIDs.isEmpty()) {
                    // Batches are taken from the front of the list until it is empty, which relies
                    // on the list from splitArrayIntoBatches supporting remove; the same itBean is
                    // reused, so each request carries only the current batch's IDs.
                    List<String> letterIDs = batchServerLetterIDs.remove(0);
                    itBean.setServerLetterIDs(letterIDs);

                    ITAObject syncLetter =  genericSARSRequest.sendRequest(LETTER_SERVICE, LETTER_SYNC, IT_BEAN_DTO, itBean, ITAObject.class, remoteJwtToken);
                    if (syncLetter == null) {
                        // A null reply stops the loop at once: batches already synced stay stored
                        // locally, and the receipt acknowledgement below is not sent.
                        return Response.serverError().entity(NOT_PROCESSED).build();
                    }
                    syncLetterResults.add(syncLetter.getItBeans());
                    // Each batch is stored locally right after its remote reply and before the
                    // next batch is requested.
                    notificationCentreSyncIntServiceProvider.getService().syncCorrespondence(syncLetter);
                }
            }

            String LETTER_RECEIVED_ACK = "acknowledgeReceivedLetter";

            // Runs after the last batch, and also when no new letters were found; the bean then
            // holds the last batch's IDs, or none if nothing was synced. The reply is not checked.
            genericSARSRequest.sendRequest(LETTER_SERVICE, LETTER_RECEIVED_ACK, IT_BEAN_DTO, itBean, ITAObject.class, remoteJwtToken);

            return Response.ok().entity(syncLetterResults).build();
        } catch (ExecutionException | InterruptedException | URISyntaxException e) {
            return Response.serverError().entity(e).build();
        }
    }

    @PUT
    @Path("/ackRead/{letterId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response ackCorrespondenceRead(@PathParam("letterId") Long letterId, @HeaderParam(HttpHeaders.AUTHORIZATION)  String jwtToken) {
        ITBean itbean;

        try {
            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            itbean = new ITBean();
            // The remote service takes letter IDs as strings, so the single ID is wrapped in a
            // one-element list.
            itbean.setServerLetterIDs(Collections.singletonList(Long.toString(letterId)));
            String LETTER_READ_ACK = "acknowledgeReadLetter";
            GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
            ITAObject itaObject =  genericSARSRequest.sendRequest(LETTER_SERVICE, LETTER_READ_ACK, IT_BEAN_DTO, itbean, ITAObject.class, remoteJwtToken);

            if (itaObject != null && itaObject.isProcessed()) {
                // The local read flag changes only after the remote side reports the
                // acknowledgement processed; a null or unprocessed reply falls through to the Not
                // Processed response.
                notificationCentreSyncIntServiceProvider.getService().ackCorrespondenceRead(itbean);
                return Response.ok().entity(itaObject).build();
            }

        } catch (ExecutionException | InterruptedException | URISyntaxException e) {
            return Response.serverError().entity(e).build();
        }
        
        return Response.serverError().entity(NOT_PROCESSED).build();
    }

    @GET
    @Path("/generatepdf/{letterId}")
    @Produces(MediaType.TEXT_PLAIN)
    public Response generatePDF(@PathParam("letterId") Long letterId) {
        try {
            // Looks up by letter ID, unlike updateLetters, which uses getById; the stored data and
            // message type drive PDF generation.
            NotificationCentreCorrespondence correspondence = notificationCentreSyncIntServiceProvider.getService().getByLetterId(letterId);

            if (correspondence != null) {
                String formData = correspondence.getData();
                byte[] bytes = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence(correspondence.getMessageType(), formData);

                if (bytes != null) {
                    return Response.ok().entity(bytes).build();
                }
            }
        } catch (Exception e) {
            System.out.println(e);
            // Any failure, whether from the lookup or the generator, is printed and returned as a
            // 500 carrying the exception.
            return Response.serverError().entity(e).build();
        }

        // Reached when no correspondence matches the ID or the generator returns null bytes.
        return Response.serverError().entity(NOT_PROCESSED).build();
    }

    @GET
    @Path("/get/unreadCount")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUnreadCount(){
        return Response.ok(notificationCentreSyncIntServiceProvider.getService().getUnreadCount()).build();
    }

}
