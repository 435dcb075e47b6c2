/*
 * Issues and reads the application's tokens. A JWT holding user claims, the current time and
 * authorities is signed with RS256. It is then nested inside a JWE, encrypted with RSA-OAEP-256
 * and A256GCM to the public half of the same keystore key, and Base64-encoded. getClaims reverses
 * each step with that key pair, and AuthorisationFilter uses it to check requests. Both directions
 * reload the keystore from the class path on every call.
 */
package za.co.dorvilor.sars.easyfile.utils;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.nimbusds.jose.crypto.RSAEncrypter;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.util.Base64;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import za.co.dorvilor.sars.easyfile.filter.AuthorisationFilter;
import za.co.dorvilor.sars.easyfile.util.DateUtil;

public class JWTBuilder {

    /**
     * AuthorisationFilter later parses the date claim to enforce expiry, so its format must match
     * DateUtil.parseDateFull. Any failure is logged and an empty string is returned instead of
     * thrown.
     */
    public String create(Set<String> auths, String username, String name, String email, String password) throws Exception  {
        try {
            JWK jwkKey = getJwk();
            JWTClaimsSet claims = new JWTClaimsSet.Builder()
                    .issuer("http://easyfile.sars.gov.za")
                    .subject(name)
                    .claim("username", username)
                    .claim("email", email)
                    .claim("hashedPassword", password)
                    .claim("date", DateUtil.formatDateFull(new Date()))
                    .claim("auths", auths)
                    .build();

            SignedJWT signedJWT = new SignedJWT(
                    new JWSHeader.Builder(JWSAlgorithm.RS256)
                            .jwk(jwkKey.toPublicJWK())
                            .build(),
                    claims);

            signedJWT.sign(new RSASSASigner(jwkKey.toRSAKey()));

            // Create an encrypted JWT object
            JWEObject jweObject = new JWEObject(
                    new JWEHeader.Builder(JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A256GCM)
                            .contentType("JWT") // required to indicate nested JWT
                            .build(),
                    new Payload(signedJWT));
            // Signing uses the private key and encryption uses the public key of one pair, so
            // reading a token back needs that same private key.
            jweObject.encrypt(new RSAEncrypter(jwkKey.toPublicJWK().toRSAKey()));

            // Serialise to JWE compact form
            String jwtToken = jweObject.serialize();

            // The compact JWE is Base64-encoded once more, so getClaims must decode it before
            // parsing.
            return Base64.encode(jwtToken).toString();

        }catch (Exception exa){
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, exa.getMessage(), exa);
        }

        return "";
    }

    /**
     * Loads the key stored under alias easyfile in /easyfile.jks on the class path, opened with
     * the setting easyfile.keystorePassword.
     */
    private JWK getJwk() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, JOSEException{
        // Falls back to a fixed literal when the system property is not set.
        char[] keyStorePassword = System.getProperty("easyfile.keystorePassword", "KEYSTORE_PASSWORD").toCharArray();

        KeyStore keyStore = KeyStore.getInstance("JKS");

        try (InputStream resourceAsStream = getClass().getResourceAsStream("/easyfile.jks")) {
            keyStore.load(resourceAsStream, keyStorePassword);
        }


        return JWK.load(keyStore, "easyfile", keyStorePassword);
        
    }
    
    public Map<String,Object> getClaims(String jwtToken) throws Exception{
        JWK jwkKey = getJwk();

        // Accepts either a whole Authorization header value or the bare token.
        jwtToken = jwtToken.replace(AuthorisationFilter.AUTHENTICATION_SCHEME, "").trim();
        jwtToken = Base64.from(jwtToken).decodeToString();
        JWEObject jweObject = JWEObject.parse(jwtToken);
        // Decrypt with the receiver's private key
        jweObject.decrypt(new RSADecrypter(jwkKey.toRSAKey()));
        // Extract payload
        SignedJWT signedJWT = jweObject.getPayload().toSignedJWT();
        // The signature is checked only after decryption, against the public key of the same pair;
        // a failure throws instead of returning claims.
        if (signedJWT == null || !signedJWT.verify(new RSASSAVerifier(jwkKey.toRSAKey().toPublicJWK()))) {
            throw new JOSEException("Token signature could not be verified");
        }
        return signedJWT.getJWTClaimsSet().getClaims();
    }
    
    /**
     * Returns an empty string when the token cannot be read or verified, and null when it lacks a
     * username claim.
     */
    public String getUsername(String jwtToken){
        try{
            Map<String, Object> claims = getClaims(jwtToken);
            return (String) claims.get("username");
        }catch (Exception exception){
            return "";
        }
        
    }
    
    /**
     * Round-trip demo that creates a token for sample data and prints the claims read back from
     * it.
     */
    public static void main(String args[])  throws Exception {
        Set<String> rights = new HashSet<>();
        rights.add("ADMIN");
        
        JWTBuilder builder = new JWTBuilder();
        
        String jwtToken =
                builder.create(rights, "demo-user","Demo User", "demo.user@mail.example", "asdfadsf");

        System.out.println(builder.getClaims(jwtToken));
    }
}
