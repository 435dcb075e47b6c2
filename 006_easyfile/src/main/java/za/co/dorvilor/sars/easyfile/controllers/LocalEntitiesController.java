/*
 * REST resource under /localentities that lets clients create, update and list limiters, local
 * access entries and local user groups, and serves lookup lists and app version data. The
 * constructor fetches the OSGi bundle context once and builds one ServiceProvider per persistence
 * interface. The add, update and list endpoints pass work on to those providers, and the lookup
 * endpoints read static enum data with no service call. Each create or edit call wraps its single
 * request body in a one-element list, because the services take lists. Every endpoint except
 * /appconfig carries @Secured.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.localuser.LocalUserAccessInt;
import za.co.dorvilor.sars.easyfile.interfaces.permissions.LimiterInt;
import za.co.dorvilor.sars.easyfile.interfaces.permissions.LocalAccessInt;
import za.co.dorvilor.sars.easyfile.interfaces.permissions.LocalUserGroupInt;
import za.co.dorvilor.sars.easyfile.localentities.Limiter;
import za.co.dorvilor.sars.easyfile.localentities.LocalAccess;
import za.co.dorvilor.sars.easyfile.localentities.LocalUserGroup;
import za.co.dorvilor.sars.easyfile.localentities.enums.AccessIdentifier;
import za.co.dorvilor.sars.easyfile.localentities.enums.AccessLevel;
import za.co.dorvilor.sars.easyfile.localentities.enums.Component;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.AccountHolderRelationship;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.AlternativeIdTypes;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.BankAccountType;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CountryCode;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.EmployeeStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.IT3aReasonCodes;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.NatureOfPerson;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.PostalTypes;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.SIC7Codes;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.SezCode;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.SourceCode;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.AppConfigUtil;
import za.co.dorvilor.sars.easyfile.utils.UtilityService;

@Path("/localentities")
public class LocalEntitiesController {

    /**
     * Provider for LocalAccess records, used by the addlocalaccess, updatelocalaccess and
     * localaccess endpoints.
     */
    private ServiceProvider<LocalAccessInt> localAccessSP;
    /**
     * Provider for Limiter records, used by the addlimiter, updatelimiter and limiter endpoints.
     */
    private ServiceProvider<LimiterInt> limiterSP;
    /**
     * Provider for LocalUserGroup records, shared by the group create, edit and both list
     * endpoints.
     */
    private ServiceProvider<LocalUserGroupInt> localUserGroupSP;
    /**
     * Built alongside the others, but no method in this class reads it.
     */
    private ServiceProvider<LocalUserAccessInt> authSP;

    /**
     * Finds the bundle that holds SubmissionChannelActivator and builds every provider from its
     * context. If that lookup returns null, as when the class runs outside an OSGi framework, all
     * four fields stay unassigned. Each endpoint that calls getService() then depends on running
     * inside the bundle.
     */
    public LocalEntitiesController() {
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundle = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            this.localAccessSP = new ServiceProvider<>(bundle, LocalAccessInt.class);
            this.localUserGroupSP = new ServiceProvider<>(bundle, LocalUserGroupInt.class);
            this.limiterSP = new ServiceProvider<>(bundle, LimiterInt.class);
            this.authSP = new ServiceProvider<>(bundle, LocalUserAccessInt.class);
        }
    }

    @Path("/addlimiter")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response addLimiter(Limiter limiter) {
        // create takes a list, so the single posted Limiter goes in as a one-element batch and the
        // service's result for that batch is returned.
        List<Limiter> limiters = new ArrayList<>();
        limiters.add(limiter);
        return Response.ok().entity(limiterSP.getService().create(limiters)).build();
    }

    @Path("/addlocalaccess")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response addLocalAccess(LocalAccess localAccess) {
        // The single LocalAccess is sent to create as a one-element list, the same way addLimiter
        // does it.
        List<LocalAccess> localAccesses = new ArrayList<>();
        localAccesses.add(localAccess);
        return Response.ok().entity(localAccessSP.getService().create(localAccesses)).build();
    }

    @Path("/addlocalusergroup")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response addLocalUserGroup(LocalUserGroup localUserGroup) {
        // The group is wrapped in a one-element list for the list-based create call.
        List<LocalUserGroup> localUserGroups = new ArrayList<>();
        localUserGroups.add(localUserGroup);
        return Response.ok().entity(localUserGroupSP.getService().create(localUserGroups)).build();
    }

    @Path("/groups")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response allGroups() {
        // Passes null to read, while getLocalUserGroups passes an empty array. What each argument
        // selects is up to the LocalUserGroupInt service.
        return Response.ok().entity(localUserGroupSP.getService().read(null)).build();
    }

    /**
     * JAX-RS ignores a leading slash, so this path resolves the same as "/updatelimiter".
     */
    @Path("updatelimiter")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response updateLimiter(Limiter limiter) {
        // edit also takes a list, so the updated Limiter is sent as a single-entry batch.
        List<Limiter> limiters = new ArrayList<>();
        limiters.add(limiter);
        return Response.ok().entity(limiterSP.getService().edit(limiters)).build();
    }

    @Path("updatelocalaccess")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response updateLocalAccess(LocalAccess localAccess) {
        // A one-element list feeds the list-based edit of the access service.
        List<LocalAccess> localAccesses = new ArrayList<>();
        localAccesses.add(localAccess);
        return Response.ok().entity(localAccessSP.getService().edit(localAccesses)).build();
    }

    @Path("/updatelocalusergroup")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response updateLocalUserGroup(LocalUserGroup localUserGroup) {
        // The group to update is wrapped in a one-element list for edit.
        List<LocalUserGroup> localUserGroups = new ArrayList<>();
        localUserGroups.add(localUserGroup);
        return Response.ok().entity(localUserGroupSP.getService().edit(localUserGroups)).build();
    }

    @Path("limiter")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getLimiters() {
        // An empty String array is passed as the read argument. The same call shape is used for
        // access entries and user groups below.
        return Response.ok().entity(limiterSP.getService().read(new String[]{})).build();
    }

    @Path("localaccess")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getLocalAccesses() {
        return Response.ok().entity(localAccessSP.getService().read(new String[]{})).build();
    }

    @Path("/localusergroup")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getLocalUserGroups() {
        return Response.ok().entity(localUserGroupSP.getService().read(new String[]{})).build();
    }

    @GET
    @Path("/countries")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getCountries() {
        // The endpoints from here to getReasonCodes serve static lookup data from enums with no
        // service call, so they work even when the providers were never assigned.
        return Response.ok().entity(CountryCode.getCountryCodes()).build();
    }

    @GET
    @Path("/natureofperson")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getNatureOfPeople() {
        return Response.ok().entity(NatureOfPerson.getNatureOfPeople()).build();
    }

    @GET
    @Path("/sic7codes")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getSic7Codes() {
        return Response.ok().entity(SIC7Codes.getSic7Codes()).build();
    }

    @GET
    @Path("/sezcodes")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getSezCodes() {
        return Response.ok().entity(SezCode.sezCodes()).build();
    }

    @GET
    @Path("/status")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getEmployeeStatusCodes() {
        // Returns the raw enum constants. How they appear in JSON is decided by the serializer,
        // not by a helper method as with the other lookups.
        return Response.ok().entity(EmployeeStatus.values()).build();
    }

    @GET
    @Path("/accounttypes")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getAccountTypes() {
        return Response.ok().entity(BankAccountType.bankAccountTypes()).build();
    }

    @GET
    @Path("/accountholderrelationship")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getAccountHolderRelationship() {
        return Response.ok().entity(AccountHolderRelationship.getAccounts()).build();
    }

    @GET
    @Path("/sourcecodes")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getSourceCodes() {
        return Response.ok().entity(SourceCode.sourceCodes()).build();
    }

    @GET
    @Path("/postaltypes")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getPostalTypes() {
        return Response.ok().entity(PostalTypes.types()).build();
    }

    @GET
    @Path("/alternativeidtypes")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getAlternativeIdTypes() {
        return Response.ok().entity(AlternativeIdTypes.types()).build();
    }

    @GET
    @Path("/accesslevels")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getAccessLevels() {
        // AccessLevel, Component and AccessIdentifier are sent as raw values() arrays, just like
        // EmployeeStatus.
        return Response.ok().entity(AccessLevel.values()).build();
    }

    @GET
    @Path("/components")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getComponents() {
        return Response.ok().entity(Component.values()).build();
    }

    @GET
    @Path("/accessidentifiers")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getAccessIdentifiers() {
        return Response.ok().entity(AccessIdentifier.values()).build();
    }

    @GET
    @Path("/reasoncodes")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getReasonCodes() {
        return Response.ok().entity(IT3aReasonCodes.getReasonCodes()).build();
    }

    @GET
    @Path("/appconfig")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAppVersion() throws IOException {
        // Reads the properties file on every call, and an IOException from that read escapes to
        // the JAX-RS runtime. If the file has no appVersion entry, getProperty returns null and
        // the map keeps that key with a null value.
        Properties properties = new AppConfigUtil().readAppProperties("config.properties");
        Map<String, String> map = new HashMap<>();
        map.put("appVersion", properties.getProperty("appVersion"));
        // The false argument is passed straight through to UtilityService.getBuildVersion, whose
        // meaning is not visible here.
        map.put("buildVersion", UtilityService.getBuildVersion(false));
        map.put("easyFileSubmissionVersion", UtilityService.getEasyFileSubmissionVersion());
        map.put("easyFileAppVersion", UtilityService.getEasyFileAppVersion());
        map.put("buildType", UtilityService.getBuildType());
        return Response.ok().entity(map).build();
    }
}
