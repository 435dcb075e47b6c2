/*
 * Rejects requests to @Secured resources unless they carry a Bearer token that decrypts, verifies
 * and was issued within the last day. It runs at authentication priority and reads the
 * Authorization header. It hands the token to JWTBuilder.getClaims, then compares the token's date
 * claim with now minus EXPIRY_DAYS. Every failure path aborts the request with 401 and a
 * WWW-Authenticate challenge.
 */
package za.co.dorvilor.sars.easyfile.filter;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import za.co.dorvilor.sars.easyfile.util.DateUtil;
import za.co.dorvilor.sars.easyfile.utils.JWTBuilder;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

@Secured
@Provider
@Priority(Priorities.AUTHENTICATION)
public class AuthorisationFilter implements ContainerRequestFilter{

    private static final String REALM = "easyfile.sars.gov.za";
    public static final String AUTHENTICATION_SCHEME = "Bearer";

    private static final int EXPIRY_DAYS = 1;

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException{
        // Get the Authorization header from the request
        String authorizationHeader = requestContext.getHeaderString(HttpHeaders.AUTHORIZATION);

        // Validate the Authorization header
        if (!StringUtils.startsWith(authorizationHeader,AUTHENTICATION_SCHEME)) {
            // Aborting does not end this method, so the return is needed to skip token extraction
            // below.
            authFailed(requestContext);
            return;
        }

        // Extract the token from the Authorization header
        String jwtToken = authorizationHeader.replace(AUTHENTICATION_SCHEME, "").trim();
        
        try{
            Map<String, Object> claims = new JWTBuilder().getClaims(jwtToken);
            String dateCreated = (String) claims.get("date");
            Date date = DateUtil.parseDateFull(dateCreated);
            // Example: a token dated two days ago is before now minus one day and is refused,
            // while one dated an hour ago passes and the request continues untouched.
            if(date.before( DateUtil.rollDays(new Date(),-EXPIRY_DAYS)))
                authFailed(requestContext);
        }
        catch(Exception exa) {
            // Any parse, decryption, signature, cast or date error lands here and becomes a 401.
            authFailed(requestContext);
        }

    }
    
    public void authFailed(ContainerRequestContext requestContext){
            requestContext.abortWith(
                    Response.status(Response.Status.UNAUTHORIZED)
                    .header(HttpHeaders.WWW_AUTHENTICATE, AUTHENTICATION_SCHEME + " realm=\"" + REALM + "\"")
                    .build());
    }
}
