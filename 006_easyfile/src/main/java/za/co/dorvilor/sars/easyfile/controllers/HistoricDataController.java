/*
 * Accepts multipart uploads of historic data, together with PAYE reference, period, username and
 * password. It passes them unchanged to a facade built from the OSGi bundle context and returns
 * the facade's response.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.utils.historicdata.HistoricDataFacade;

@Path("/historic-data/")
@Secured
public class HistoricDataController {

    private HistoricDataFacade historicDataFacade;

    public HistoricDataController() {
        // The facade is only created when this class was loaded by a bundle; otherwise the field
        // stays null.
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            historicDataFacade = new HistoricDataFacade(bundleContext);
        }
    }

    /**
     * Each parameter is bound to the multipart part with the matching name: the file attachment
     * plus four text fields.
     */
    @POST
    @Path("process")
    public Response processData(@Multipart("file") Attachment attachment,
                                @Multipart(value = "paye-reference") String payeReference,
                                @Multipart(value = "period") String period,
                                @Multipart(value = "username") String username,
                                @Multipart(value = "password") String password) {
        return historicDataFacade.processRequest(attachment, payeReference, period, username, password);
    }
}
