/*
 * REST resource under /localuser for creating, updating, listing and authenticating local users.
 * The constructor resolves two OSGi-backed providers, one for user storage and one for login. The
 * write endpoints validate input and check that usernames are unique before handing off to the
 * storage service. A failed check throws BusinessException, which stops the request before
 * anything is stored. login pairs the authenticated user with a JWT returned in the Authorization
 * header, and every login failure maps to 403.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import static javax.ws.rs.core.HttpHeaders.AUTHORIZATION;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.dto.PasswordChangeDTO;
import za.co.dorvilor.sars.easyfile.exceptions.BusinessException;
import za.co.dorvilor.sars.easyfile.exceptions.InvalidCredentialsException;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.localuser.LocalUserAccessInt;
import za.co.dorvilor.sars.easyfile.interfaces.localuser.LocalUserInt;
import za.co.dorvilor.sars.easyfile.localentities.LocalUser;
import za.co.dorvilor.sars.easyfile.localentities.LocalUserGroup;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.JWTBuilder;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

@Path("/localuser")
public class LocalUserController {

    /**
     * Storage-side service used for lookups, saves, admin setup, hints and password changes.
     */
    private ServiceProvider<LocalUserInt> localUserSP;
    /**
     * Used only by login to check credentials.
     */
    private ServiceProvider<LocalUserAccessInt> localUserAuthSP;

    /**
     * Both providers come from the bundle that holds SubmissionChannelActivator. If the bundle
     * lookup returns null, neither field is assigned.
     */
    public LocalUserController() {
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundle = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            this.localUserSP = new ServiceProvider<>(bundle, LocalUserInt.class);
            this.localUserAuthSP = new ServiceProvider<>(bundle, LocalUserAccessInt.class);
        }
    }

    @POST
    @Path("/storeusers")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response storeUsers(List<LocalUser> luList) {
        // Checks every user before storing any. A blank field or an already stored username on any
        // entry throws, and storeLocalUsers is then never called for the batch.
        for(LocalUser localUser : luList){
            validateLocalUser(localUser);
            if(localUserSP.getService().getByUsername(localUser.getUsername()) != null){
                throw new BusinessException("Username already exist");
            }            
        } 
        return Response
                .ok()
                .entity(localUserSP.getService().storeLocalUsers(luList))
                .build();
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported. A user with both a
     * blank username and a blank email gets "Username cannot be empty".
     */
    private void validateLocalUser(LocalUser localUser) {
        if(StringUtils.isBlank(localUser.getUsername())){
            throw new BusinessException("Username cannot be empty");
        } else if(StringUtils.isBlank(localUser.getHashedPassword())){
            throw new BusinessException("Password cannot be empty");
        } else if(StringUtils.isBlank(localUser.getEmailAddress())){
            throw new BusinessException("Email address cannot be empty");
        }
    }
    

    @PUT
    @Path("/updateuser")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response updateUser(LocalUser localuser) {
        validateLocalUser(localuser);
        LocalUser existingUser = localUserSP.getService().getByUsername(localuser.getUsername());
        // A match is allowed when it is the same record. If stored user id 7 is "anna", an update
        // of id 7 keeping "anna" passes, but id 8 renaming itself to "anna" is rejected. Comparing
        // longValue() values avoids Long reference equality.
        if(existingUser != null && existingUser.getId().longValue() != localuser.getId().longValue()){
            throw new BusinessException("Username already exist");
        }
        return Response
                .ok()
                .entity(localUserSP.getService().updateUser(localuser))
                .build();
    }


    @PUT
    @Path("/addadmin")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addAdmin(LocalUser localuser) {
        return Response
                .ok()
                .entity(localUserSP.getService().addAdmin(localuser))
                .build();
    }
    

    /**
     * isOnline comes from the URL path and is converted to a boolean by JAX-RS. It is passed to
     * the service along with the DTO's user and new password.
     */
    @PUT
    @Path("/changeAdminPassword/{isOnline}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response changeAdminPassword(PasswordChangeDTO passwordChangeDTO, @PathParam("isOnline") boolean isOnline) {
        return Response
                .ok()
                .entity(localUserSP.getService().changeAdminPassword(passwordChangeDTO.getLocalUser(),
                        passwordChangeDTO.getNewPassword(),isOnline))
                .build();
    }

    @GET
    @Path("/getbyid/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @Secured
    public Response getUserById(@PathParam("id") long id) {
        // Wraps the result in a singleton list so the response is always a one-element JSON array.
        // If getById returns null, that element is null.
        return Response.ok().entity(Collections.singletonList(localUserSP.getService().getById(id))).build();
    }

    @GET
    @Path("/getall")
    @Secured
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAllUsers() {
        return Response
                .ok()
                .entity(localUserSP.getService().getAll())
                .build();
    }

    @POST
    @Path("/login")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)    
    public Response login(LocalUser user) {
        // One map serves both outcomes: "data" holds the user on success, and "message" holds the
        // error on failure.
        Map<String, Object> dto = new HashMap<>();
        try {
            // The request's hashedPassword field is passed as the password to check. The service
            // signals bad credentials with InvalidCredentialsException.
            LocalUser localUser = localUserAuthSP.getService().login(user.getUsername(), user.getHashedPassword());
            dto.put("data", localUser);
            // Group names go into a Set, so duplicate names appear once among the token's
            // authorities.
            Set<String> auths = localUser.getLocalUserGroups().stream().map(LocalUserGroup::getName).collect(Collectors.toSet());
            String jwtToken = new JWTBuilder().create(auths, user.getUsername(), localUser.getFirstName(), 
                                localUser.getEmailAddress(), localUser.getHashedPassword()); 
            ResponseBuilder response = Response.ok();
            // The Authorization header is added only for a non-blank token, and the body is
            // returned with 200 either way. Exposing headers with "*" lets browser scripts on
            // other origins read that header.
            if (StringUtils.isNotBlank(jwtToken)) {
                response.header("Access-Control-Expose-Headers", "*")                 
                .header(AUTHORIZATION, "Bearer " + jwtToken);
            }
            return response.entity(dto).build();
        } catch (InvalidCredentialsException ex) {
            dto.put("message", ex.getMessage());
            return Response.status(Response.Status.FORBIDDEN)
                    .entity(dto)
                    .build();
        } catch (Exception ex) {
            Logger.getLogger(LocalUserController.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            dto.put("message", ex.getMessage());
            return Response.status(Response.Status.FORBIDDEN)
                    .entity(dto)
                    .build();
        }
    }
    
    @GET
    @Path("/passwordhint/{username}")
    public Response passwordHint(@PathParam("username") String username){
        String hint = localUserSP.getService().getPasswordHint(username);
        return Response.ok().entity(hint).build();
    }
    
    @GET
    @Path("/hasusers")
    public Response hasUsers(){
        return Response.ok().entity(localUserSP.getService().hasUsers()).build();
    }
    

    /**
     * Passes the DTO's user and new password to the service, with no isOnline flag, unlike
     * changeAdminPassword.
     */
    @PUT
    @Path("/changepassword")
    @Secured
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response changePassword(PasswordChangeDTO dto) {
        return Response
                .ok()
                .entity(localUserSP.getService().changePassword(dto.getLocalUser(), dto.getNewPassword()))
                .build();
    }

}
