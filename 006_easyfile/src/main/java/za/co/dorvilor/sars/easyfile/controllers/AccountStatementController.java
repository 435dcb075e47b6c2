/*
 * Serves a secured JSON endpoint that fetches a PAYE statement of account for one tax year from
 * the remote SARS service, using the remote JWT cached against the caller's token. A processed
 * result is also recorded in the notification centre as an EMPSA correspondence, either updating
 * the existing entry for that reference and year or creating a new one. The response carries only
 * two flags: whether the remote call succeeded and whether it returned XML data. Remote error
 * codes become a 500 with the code and message.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.asa.ASABean;
import za.co.dorvilor.sars.easyfile.asa.AsaResponseBean;
import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.notificationcentre.NotificationCentreSyncInt;
import za.co.dorvilor.sars.easyfile.remoteentities.ITAObject;
import za.co.dorvilor.sars.easyfile.sars2021.entities.NotificationCentreCorrespondence;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.GenericSARSRequest;

@Path("/account")
@Secured
public class AccountStatementController {

    private final Logger LOG = Logger.getLogger(AccountStatementController.class.getName());
    /**
     * Service name, operation and bean class name passed to GenericSARSRequest to select the
     * remote statement-of-account call.
     */
    private final String SOA_REQUEST_SERVICE = "SOARequestService";
    private final String SUBMIT_EMP201 = "submitEMP201ITStatementOfAccount";
    private final String ASA_BEAN = "za.co.interfile.ita.bean.ASABean";
    private ServiceProvider<EasyFileCache> easyFileCacheSP;
    private ServiceProvider<NotificationCentreSyncInt> notificationCentreSP;

    public AccountStatementController() {
        // The service providers are built only when this class is loaded inside an OSGi bundle;
        // otherwise both fields stay null.
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            easyFileCacheSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
            notificationCentreSP = new ServiceProvider<>(bundleContext, NotificationCentreSyncInt.class);
        }
    }

    @GET
    @Path("retrieve/{payeRef}/{year}")
    @Produces("application/json")
    @Secured
    public Response retrieve(@PathParam("payeRef") String payeRef,
                             @PathParam("year") String year,
                             @HeaderParam("Authorization") String jwtToken) {
        try {
            // A non-numeric year throws NumberFormatException, which the catch below turns into a
            // 400 with no body.
            int selectedYear = Integer.parseInt(year);
            // The range runs from March of the previous year to February of the selected one;
            // subtraction happens before string concatenation, so year 2024 gives fromDt 202303
            // and toDt 202402.
            String fromDt = selectedYear - 1 + "03";
            String toDt = selectedYear + "02";

            String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);
            // Both flags start false, and that is what the client gets when no remote token is
            // cached or the remote result is not processed.
            AsaResponseBean asaResponseBean = new AsaResponseBean(false, false);

            if (remoteJwtToken != null) {
                GenericSARSRequest genericSARSRequest = new GenericSARSRequest();

                ASABean asaBean = new ASABean();
                asaBean.setReferenceNum(payeRef);
                asaBean.setFromDt(fromDt);
                asaBean.setToDt(toDt);

                ITAObject itaObject = genericSARSRequest.sendRequest(SOA_REQUEST_SERVICE, SUBMIT_EMP201, ASA_BEAN, asaBean, ITAObject.class, remoteJwtToken);
                ASABean responseBean = null;

                // A non-empty error code from the remote call takes precedence over any payload
                // and yields a 500 whose body maps errorCode and error.
                if (itaObject != null && itaObject.getErrorCode() != null && !itaObject.getErrorCode().isEmpty()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("errorCode", itaObject.getErrorCode());
                    map.put("error", itaObject.getError());
                    return Response.serverError().entity(map).build();
                }

                if (itaObject != null && itaObject.isProcessed()) {
                    responseBean = itaObject.getAsaBean();
                    if (responseBean != null) {
                        // Create and update failures are logged inside saveNotice and do not
                        // change this response.
                        saveNotice(payeRef, selectedYear, responseBean);
                    }

                    // XML counts as present only when the response bean exists and its XML string
                    // is non-empty.
                    boolean isXmlData = responseBean != null && responseBean.getXmlData() != null && !responseBean.getXmlData().isEmpty();

                    asaResponseBean.setSuccessful(responseBean != null && responseBean.isSuccessful());
                    asaResponseBean.setXmlData(isXmlData);

                }
            }
            return Response.ok().entity(asaResponseBean).build();
        } catch (ExecutionException | InterruptedException | URISyntaxException e) {
            return Response.serverError().entity(e).build();
        } catch (NumberFormatException e) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
    }

    /**
     * Upserts the EMPSA notification for a PAYE reference and tax year. When the lookup returns
     * entries, only the first one is refreshed with the new XML, ISSUED status and current dates;
     * otherwise a new correspondence is built and created.
     */
    private void saveNotice(String pAYERefNumber, int taxYear, ASABean bean)  {
        List<NotificationCentreCorrespondence> notificationList = getNotification(pAYERefNumber, taxYear);
        if (notificationList != null && !notificationList.isEmpty()) {
            NotificationCentreCorrespondence notification = notificationList.get(0);
            notification.setData(bean.getXmlData());
            notification.setDateIssued(new Date());
            notification.setSarsStatus("ISSUED");
            notification.setDateCreated(new Date());
            LOG.info("Updating EMPSA Notification: " + notification);
            try {
                notificationCentreSP.getService().update(notification);
            } catch (Exception c) {
                LOG.severe("Error updating EMPSA Notification. ERROR: " + c.getMessage());
            }
        } else {
            NotificationCentreCorrespondence notification = getNotificationCentreCorrespondence(pAYERefNumber, taxYear, bean);
            LOG.info("Creating EMPSA Notification: " + notification);
            try {
                notificationCentreSP.getService().create(notification);
            } catch (Exception c) {
                LOG.severe("Error creating EMPSA Notification. ERROR: " + c.getMessage());
            }
        }
    }

    /**
     * Builds a new unread, unarchived EMPSA correspondence marked ISSUED; the letter id is parsed
     * from the message sequence id, so a non-numeric value throws NumberFormatException, which
     * retrieve answers with a 400.
     */
    private static NotificationCentreCorrespondence getNotificationCentreCorrespondence(String pAYERefNumber, int taxYear, ASABean bean) {
        NotificationCentreCorrespondence notification;
        notification = new NotificationCentreCorrespondence();
        notification.setPAYEReferenceNumber(pAYERefNumber);
        notification.setLetterId(Long.parseLong(bean.getMsgSeqID()));
        notification.setMessageType("EMPSA");
        notification.setData(bean.getXmlData());
        notification.setSarsStatus("ISSUED");
        notification.setTaxYear(taxYear);
        notification.setDateCreated(new Date());
        notification.setDateIssued(new Date());
        notification.setArchived(false);
        notification.setReadStatus(false);
        return notification;
    }

    /**
     * The criteria map for getByCriteria holds three entries: message type EMPSA, the PAYE
     * reference, and the tax year as an Integer.
     */
    private List<NotificationCentreCorrespondence> getNotification(String pAYERefNumber, int taxYear) {
        Map<String, Object> filter = new HashMap();
        filter.put("messageType", "EMPSA");
        filter.put("PAYEReferenceNumber", pAYERefNumber);
        filter.put("taxYear", taxYear);
        return notificationCentreSP.getService().getByCriteria(filter);
    }
}
