/*
 * Exposes a single GET endpoint under /td that takes a PAYE reference and a certificate number
 * range from the path and passes them to ReportsController.syncTdReports along with the caller's
 * Authorization header. The constructor resolves TaxDirectiveInt and EasyFileCache through OSGi
 * when the class is loaded from a bundle.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.interfaces.taxdirective.TaxDirectiveInt;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

@Path("/td")
public class TaxDirectiveController  {
    
    /**
     * Set only when SubmissionChannelActivator is loaded from an OSGi bundle; otherwise null.
     */
    private ServiceProvider<TaxDirectiveInt> taxDirectiveIntServiceProvider;
    private ServiceProvider<EasyFileCache> easyFileCacheSP;
    
    public TaxDirectiveController() {
        if(FrameworkUtil.getBundle(SubmissionChannelActivator.class)!=null){
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            taxDirectiveIntServiceProvider = new ServiceProvider<>(bundleContext, TaxDirectiveInt.class);
            easyFileCacheSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
        }
    }
    
    @GET
    @Path("/sync/{pAYERefNumber}/{certificateStart}/{certificateEnd}")
    @Produces("application/json")
    public Response sync(@PathParam("pAYERefNumber") String pAYERefNumber,
                         @PathParam("certificateStart") String certificateStart,
                         @PathParam("certificateEnd") String certificateEnd,
                         @HeaderParam("Authorization") String jwtToken) {
        // A fresh ReportsController is built for each request. Both certificate segments are
        // parsed as longs, so a value such as "12a" throws NumberFormatException before
        // syncTdReports runs.
        return new ReportsController().syncTdReports(pAYERefNumber, Long.valueOf(certificateStart),
                Long.parseLong(certificateEnd), jwtToken);
    }
}
