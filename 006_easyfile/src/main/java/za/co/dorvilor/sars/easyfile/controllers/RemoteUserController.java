/*
 * Exposes REST endpoints under /remoteuser that send a user's login details to the remote login
 * service named by the sarsURL environment variable and act on its JSON reply. createHttpRequest
 * builds the request for syncProfile, authenticate and authenticateAndCheckRef. Each of them
 * stores any Authorization header from the reply in EasyFileCache, keyed by the username in the
 * caller's JWT, so the next request sends the newer remote token. syncProfile saves the returned
 * tax users through RemoteUserInt, while authenticateAndCheckRef only checks that the supplied
 * PAYE reference is among them. When authenticate throws, it calls isConnected to tell an offline
 * state apart from a failed login.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.dto.GenericRequestDTO;
import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.dto.ParamDTO;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.remote.RemoteUserInt;
import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;
import za.co.dorvilor.sars.easyfile.remoteentities.LoginRequestBean;
import za.co.dorvilor.sars.easyfile.remoteentities.LoginResponseBean;
import za.co.dorvilor.sars.easyfile.remoteentities.ProfileSyncResponseBean;
import za.co.dorvilor.sars.easyfile.remoteentities.ReturnType;
import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;
import za.co.dorvilor.sars.easyfile.remoteentities.TaxUser;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.AuthenticationErrorMapper;
import za.co.dorvilor.sars.easyfile.utils.JWTBuilder;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;
import za.co.dorvilor.sars.easyfile.utils.UtilityService;

@Path("/remoteuser")
public class RemoteUserController {

    /**
     * Both providers are set only in the constructor, and only when the class runs inside the OSGi
     * bundle; otherwise they stay null.
     */
    private ServiceProvider<RemoteUserInt> remoteUserSP;
    private ServiceProvider<EasyFileCache> easyFileCacheSP;

    /**
     * Sent as the remote method name in GenericRequestDTO; AUTHENTICATE_METHOD also changes the
     * target URL in createHttpRequest.
     */
    private final String SYNC_PROFILE_METHOD = "syncProfile";
    private final String AUTHENTICATE_METHOD = "authenticate";

    private final static Logger LOGGER = Logger.getLogger(RemoteUserController.class.getName());

    /**
     * Reads "username" and "password" from the dto map with String casts, so a non-string value
     * throws ClassCastException. It wraps the login bean as the single parameter of a
     * SecureLoginService call and signs it with the cached remote token. Every exception it throws
     * is caught by the calling endpoint.
     */
    private HttpRequest createHttpRequest(PPDto<Map<String, Object>> dto, String method, boolean checkRef, String jwtToken) throws IOException, URISyntaxException {

        var requestBean = new LoginRequestBean((String) dto.getObject().get("username"), (String) dto.getObject().get("password"));
        requestBean.setAppVersion(UtilityService.getEasyFileAppVersion());
        requestBean.setBuildVersion(UtilityService.getBuildVersion(false));

        // Any present value other than the Boolean.FALSE instance counts as true, so even the
        // string "false" sets the flag.
        boolean isAA88 = dto.getObject().get("isAA88") != null && dto.getObject().get("isAA88") != Boolean.FALSE;

        // Only authenticate (when its checkRef flag is set) and authenticateAndCheckRef send the
        // reference; the return type ID is 0 when isAA88 holds, otherwise 53.
        if (checkRef) {
            requestBean.setTaxRefNo(dto.getPayeRef());
            requestBean.setReturnTypeID(isAA88 ? 0 : 53);
        }

        var params = new ArrayList<ParamDTO>();
        params.add(new ParamDTO("za.co.interfile.ita.bean.login.LoginRequestBean", requestBean.toJSON()));

        var bean = new GenericRequestDTO();
        bean.setService("SecureLoginService");
        bean.setMethod(method);
        bean.setParam(params);

        // If the variable is unset, sarsURL is null and the replace or URI constructor below
        // throws NullPointerException.
        String sarsURL = StringUtils.isNotBlank(System.getenv("sarsURL")) ? System.getenv("sarsURL") : System.getenv().get("sarsURL");

        if (AUTHENTICATE_METHOD.equalsIgnoreCase(method)) {
            // String.replace changes every occurrence, so ".../SubmissionChannel/call" becomes
            // ".../SubmissionChannel/authenticate".
            sarsURL = sarsURL.replace("call", "authenticate");
        }

        // Looks up the remote token that an earlier reply cached for this caller's JWT.
        String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);

        return UtilityService.createHttpRequest(new URI(sarsURL), remoteJwtToken, bean.toJSON());

    }

    /**
     * Flattens tax users to tax payers to return types, skipping users whose payer list is null.
     * It keeps active return types with ID 1 or 53 and collects their non-blank reference numbers
     * into a set, so duplicates across payers collapse. An empty result means no qualifying
     * reference was found.
     */
    private Set<String> getValidRefNumbersFromTaxUsers(List<TaxUser> taxUsers) {

        List<TPayer> taxPayerList = taxUsers.stream()
                .flatMap(taxUser -> Optional.ofNullable(taxUser.getTaxPayerBeans()).stream().flatMap(List::stream)).toList();

        List<ReturnType> returnTypeList = taxPayerList.stream()
                .flatMap(taxPayer -> taxPayer.getReturnTypes().stream())
                .toList();

        return returnTypeList.stream()
                .filter(this::checkReturnTypeIdAndActivationInd)
                .map(this::getReferenceNumber)
                .flatMap(Optional::stream)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toSet());

    }

    // Helper method to get the reference number
    private Optional<String> getReferenceNumber(ReturnType returnType) {
        // A null or blank reference number yields an empty Optional, and the return type is then
        // dropped by the caller's flatMap.
        Optional<String> referenceNumOpt = Optional.of(returnType)
                .map(ReturnType::getReferenceNum)
                .filter(StringUtils::isNotBlank);

        if (referenceNumOpt.isEmpty()) {
            return Optional.empty();
        }

        String referenceNum = referenceNumOpt.get();
        long returnTypeID = returnType.getReturnTypeID();

        // For return types 3 and 4 the first digit of the reference number
        // is replaced with 7 so it can be used by the application
        if (returnTypeID == 3L || returnTypeID == 4L) {
            // Blank values were filtered out above, so substring(1) always has a first character
            // to drop; "1234567890" becomes "7234567890".
            referenceNum = '7' + referenceNum.substring(1);
        }

        return Optional.of(referenceNum);
    }

    // Helper method to check returnTypeID and activationInd
    private boolean checkReturnTypeIdAndActivationInd(ReturnType returnType) {
        long returnTypeID = returnType.getReturnTypeID();
        // activationInd is compared as the string "1", so a null or numeric-looking value other
        // than "1" rejects the entry.
        return "1".equals(returnType.getActivationInd()) && (returnTypeID == 1L || returnTypeID == 53L);
    }

    /**
     * FrameworkUtil.getBundle returns null when SubmissionChannelActivator was not loaded from an
     * OSGi bundle; the providers are then left unset.
     */
    public RemoteUserController() {
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            this.remoteUserSP = new ServiceProvider<>(bundleContext, RemoteUserInt.class);
            this.easyFileCacheSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
        }
    }

    /**
     * Sends a syncProfile call without reference checks. The reply is checked in order: generic
     * processing error, then authentication code, then tax users. Only after all three checks pass
     * are the users linked and saved.
     */
    @Path("/sync")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @POST
    @Secured
    public Response syncProfile(PPDto<Map<String, Object>> dto, @HeaderParam("Authorization") String jwtToken) {

        CompletableFuture<HttpResponse<String>> response = null;
        ProfileSyncResponseBean syncData = null;

        try {
            HttpRequest request = createHttpRequest(dto, SYNC_PROFILE_METHOD, false, jwtToken);
            // Each response.get() blocks until the same completed reply is available, so this
            // behaves like a synchronous send.
            response = HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.ofString());

            // A status of -1 yields a bare 500 with no body.
            if (response.get().statusCode() == -1) {
                return Response.serverError().build();
            }

            String username = new JWTBuilder().getUsername(jwtToken);
            // When the remote side issues a new token, it replaces the cached one for this user.
            if (response.get().headers().firstValue(HttpHeaders.AUTHORIZATION).isPresent()) {
                String remoteJwtToken = response.get().headers().firstValue(HttpHeaders.AUTHORIZATION).get();
                easyFileCacheSP.getService().put(username, remoteJwtToken);
            }

            var gson = new Gson();
            // An empty body parses to null, which skips the checks below and ends in the final
            // 500.
            syncData = gson.fromJson(response.get().body(), ProfileSyncResponseBean.class);

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
            return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build();
        }

        if (syncData != null) {
            GenerisBean generisBean = syncData.getGenerisBean();
            if (generisBean != null && !generisBean.isProcessed()) {
                // The message combines code and text, for example "E01 - Invalid" when the error
                // code is E01 and the message is Invalid.
                return Response.status(Response.Status.FORBIDDEN).entity(UtilityService.buildErrorMessage(generisBean.getErrorCode() + " - " + generisBean.getErrorMessage())).build();
            }

            if (syncData.getLoginResponseBean() != null) {
                LoginResponseBean responseBean = syncData.getLoginResponseBean();
                // Any authentication code other than 1 is a failed login;
                // AuthenticationErrorMapper turns the bean into the message.
                if (1 != responseBean.getAuthenticationCode()) {
                    return Response.status(Response.Status.FORBIDDEN).entity(UtilityService.buildErrorMessage(AuthenticationErrorMapper.map(responseBean, false, null))).build();
                }
            }

            if (syncData.getTaxUserBeans() != null && !syncData.getTaxUserBeans().isEmpty()) {

                Set<String> refNumbers = getValidRefNumbersFromTaxUsers(syncData.getTaxUserBeans());

                // Saving requires at least one active reference number with return type 1 or 53
                // across all tax users.
                if (refNumbers.isEmpty()) {
                    // JAX-RS returns the wrapped 403 response for this exception, just as if it
                    // had been returned.
                    throw new WebApplicationException(
                            Response.status(Response.Status.FORBIDDEN)
                                    .entity(UtilityService.buildErrorMessage("PAYE tax type was not found on the eFiling profile."))
                                    .build());
                }

                // The list was checked to be non-empty above, so index 0 exists; this first user
                // becomes the primary for all users.
                var primaryTaxUser = syncData.getTaxUserBeans().get(0); // Guaranteed for this to be there.
                List<TPayer> taxPayerBeans = primaryTaxUser.getTaxPayerBeans();

                if (taxPayerBeans == null || taxPayerBeans.isEmpty()) {
                    throw new WebApplicationException(
                            Response.status(Response.Status.FORBIDDEN)
                                    .entity(UtilityService.buildErrorMessage("PAYE tax type was not found on the eFiling profile."))
                                    .build());
                }

                String primaryTaxUserId = primaryTaxUser.getTaxUserID();

                // Every user gets the primary's ID, and every tax payer gets a back-reference to
                // its user before the list is saved.
                syncData.getTaxUserBeans().forEach(taxUser -> {
                    taxUser.setPrimaryID(primaryTaxUserId);
                    taxUser.getTaxPayerBeans().forEach(tPayer -> tPayer.setTaxUser(taxUser));
                });

                // persistTaxUsers reports success as a boolean, which maps to 200 with no body or
                // to 500.
                return remoteUserSP.getService().persistTaxUsers(syncData.getTaxUserBeans())
                        ? Response.ok().build()
                        : Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build();
            } else {
                return Response.status(Response.Status.FORBIDDEN).entity(UtilityService.buildErrorMessage("Reference Number does not exist or User does not have rights to taxpayer.")).build();
            }
        }
        // Reached only when the reply body parsed to null.
        LOGGER.severe("syncProfile: syncData is null");
        return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred while processing your request, please try again later.")).build();
    }

    /**
     * Performs a blocking authenticate call. When the "checkRef" flag is set it also sends the
     * PAYE reference. Code 1 returns 200 with the parsed LoginResponseBean. Any other code falls
     * through to a 403 built by AuthenticationErrorMapper.
     */
    @Path("/authenticate")
    @Consumes({"application/json"})
    @POST
    @Produces({"application/json"})
    @Secured
    public Response authenticate(PPDto<Map<String, Object>> dto, @HeaderParam("Authorization") String jwtToken) {

        String payeRef = dto.getPayeRef();
        LoginResponseBean responseBean;
        HttpResponse<String> response;

        try {

            boolean checkRef = false;
            if (dto.getObject() != null) {
                // Same rule as isAA88: any present value except Boolean.FALSE enables the
                // reference check.
                checkRef = dto.getObject().get("checkRef") != null && dto.getObject().get("checkRef") != Boolean.FALSE;
            }

            if (checkRef) {
                // A missing or whitespace-only reference is rejected before any remote call, with
                // a 400 and an {"ERROR": ...} map.
                if (payeRef == null || payeRef.trim().isEmpty()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("ERROR", "PAYE Ref was not provided.");
                    return Response.status(Response.Status.BAD_REQUEST).entity(map).build();
                }
            }

            HttpRequest request = createHttpRequest(dto, AUTHENTICATE_METHOD, checkRef, jwtToken);
            // Unlike the sync endpoints, this uses the blocking send.
            response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());

            if (response.statusCode() == -1) {
                return Response.serverError().build();
            }

            String userName = new JWTBuilder().getUsername(jwtToken);
            if (response.headers().firstValue(HttpHeaders.AUTHORIZATION).isPresent()) {
                String remoteJwtToken = response.headers().firstValue(HttpHeaders.AUTHORIZATION).get();
                easyFileCacheSP.getService().put(userName, remoteJwtToken);
            }

            var gson = new Gson();
            responseBean = gson.fromJson(response.body(), LoginResponseBean.class);

            GenerisBean generisBean = responseBean.getGenerisBean();
            // Here only the error message is returned, without the error code that syncProfile
            // adds.
            if (generisBean != null && !generisBean.isProcessed()) {
                return Response.status(Response.Status.FORBIDDEN).entity(UtilityService.buildErrorMessage(generisBean.getErrorMessage())).build();
            }

            if (responseBean.getAuthenticationCode() == 1) {
                return Response.ok().entity(responseBean).build();
            }

        } catch (Exception ex) {

            // Any exception triggers a connectivity probe. A 200 from the probe means the remote
            // side is reachable, so the failure is reported as an authentication error. Otherwise
            // the probe's offline response is returned unchanged.
            Response isConnectedResponse = isConnected();

            if (Response.Status.OK.getStatusCode() == isConnectedResponse.getStatus()) {
                LOGGER.info("Online: Auth Failed.");
                LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred when authenticating, please try again later.")).build();
            }

            LOGGER.info("Offline: Return offline message");
            return isConnectedResponse;
        }

        // Read only when authentication did not succeed, and passed to the error mapper together
        // with the reference.
        boolean isITReg = false;
        if (dto.getObject() != null) {
            isITReg = dto.getObject().get("isITReg") != null && dto.getObject().get("isITReg") != Boolean.FALSE;
        }

        return Response.status(Response.Status.FORBIDDEN).entity(UtilityService.buildErrorMessage(
                AuthenticationErrorMapper.map(responseBean, isITReg, payeRef))).build();
    }

    @Path("/verify")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @POST
    public Response verify(PPDto<Map<String, Object>> dto, @HeaderParam("Authorization") String jwtToken) {
        return authenticate(dto, jwtToken);
    }

    /**
     * Runs a syncProfile call that includes the reference. It returns 200 with no body only if the
     * supplied payeRef is one of the user's qualifying reference numbers. Return types 3 and 4
     * never reach that set, because the filter keeps only IDs 1 and 53.
     */
    @Path("/authAndCheckRef")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @POST
    public Response authenticateAndCheckRef(PPDto<Map<String, Object>> dto, @HeaderParam("Authorization") String jwtToken) {

        String payeRef = dto.getPayeRef();

        if (payeRef != null && !payeRef.trim().isEmpty()) {

            CompletableFuture<HttpResponse<String>> response = null;
            ProfileSyncResponseBean syncData = null;

            try {

                // checkRef is true here, so the login bean carries the reference and return type
                // ID 53 (or 0 for AA88).
                HttpRequest request = createHttpRequest(dto, SYNC_PROFILE_METHOD, true, jwtToken);
                response = HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.ofString());

                if (response.get().statusCode() == -1) {
                    return Response.serverError().build();
                }

                String userName = new JWTBuilder().getUsername(jwtToken);
                if (response.get().headers().firstValue(HttpHeaders.AUTHORIZATION).isPresent()) {
                    String remoteJwtToken = response.get().headers().firstValue(HttpHeaders.AUTHORIZATION).get();
                    easyFileCacheSP.getService().put(userName, remoteJwtToken);
                }

                var gson = new Gson();
                syncData = gson.fromJson(response.get().body(), ProfileSyncResponseBean.class);

                // Unlike syncProfile, a null parse result is reported inside the try block with
                // the authentication error message.
                if (syncData == null) {
                    LOGGER.severe("authenticateAndCheckRef: syncData is null");
                    return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred when authenticating, please try again later.")).build();
                }

                if (syncData != null) {

                    GenerisBean generisBean = syncData.getGenerisBean();
                    if (generisBean != null && !generisBean.isProcessed()) {
                        return Response.status(Response.Status.FORBIDDEN).entity(UtilityService.buildErrorMessage(generisBean.getErrorMessage())).build();
                    }

                    if (syncData.getLoginResponseBean() != null) {
                        LoginResponseBean responseBean = syncData.getLoginResponseBean();

                        if (1 != responseBean.getAuthenticationCode()) {
                            return Response.status(Response.Status.FORBIDDEN).entity(UtilityService.buildErrorMessage(AuthenticationErrorMapper.map(responseBean, false, null))).build();
                        }
                    }

                    if (syncData.getTaxUserBeans() == null || syncData.getTaxUserBeans().isEmpty()) {
                        return Response.status(Response.Status.FORBIDDEN).entity(UtilityService.buildErrorMessage("Reference Number does not exist or User does not have rights to taxpayer.")).build();
                    }

                    Set<String> refNumbers = getValidRefNumbersFromTaxUsers(syncData.getTaxUserBeans());

                    // Exact string match: payeRef is not trimmed, so a reference with surrounding
                    // spaces is rejected.
                    if (!refNumbers.contains(payeRef)) {
                        return Response.status(Response.Status.FORBIDDEN).entity(UtilityService.buildErrorMessage("Reference Number does not exist or User does not have rights to taxpayer.")).build();
                    }

                }

            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
                return Response.serverError().entity(UtilityService.buildErrorMessage("An error occurred when authenticating, please try again later.")).build();
            }

            // Reached only after every check above has passed.
            return Response.ok().build();

        } else {
            // A missing or blank reference gets a 400 without any remote call.
            Map<String, String> map = new HashMap<>();
            map.put("ERROR", "PAYE Ref was not provided.");
            return Response.status(Response.Status.BAD_REQUEST).entity(map).build();
        }

    }

    /**
     * Probes the remote host by rewriting sarsURL from ".../SubmissionChannel/call" to
     * ".../bundles/version.json". Only HTTP 200 gives a 200 response with entity true. Any other
     * code, or an IOException, gives a 500 with the offline message.
     */
    @GET
    @Path("/isConnected")
    @Produces(MediaType.TEXT_PLAIN)
    public Response isConnected() {

        String url = System.getenv("sarsURL");
        url = url.replace("/SubmissionChannel/call", "/bundles/version.json");

        String msg = "You are in an offline state.\n"
                + "You can continue to work with this application but you will have to be online to submit information electronically to SARS.";

        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();

            int responseCode;
            // disconnect runs in finally, so the connection is released even when connect or
            // getResponseCode throws.
            try {
                urlConnection.connect();
                responseCode = urlConnection.getResponseCode();
            } finally {
                urlConnection.disconnect();
            }
            if (HttpURLConnection.HTTP_OK == responseCode) {
                return Response.ok(true).build();
            }
            return Response.serverError().entity(UtilityService.buildErrorMessage(msg)).build();
        } catch (IOException e) {
            // The failure is logged at FINE only, and the method then falls through to the offline
            // response.
            Logger.getLogger(getClass().getName()).log(Level.FINE, String.format("Connecting to %s failed.", url));
        }

        return Response.serverError().entity(UtilityService.buildErrorMessage(msg)).build();
    }
}
