package za.co.dorvilor.sars.easyfile.localStorage.util;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.util.StandardCharset;

import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for encrypting and decrypting data and managing database encryption properties.
 *
 */
public class EncryptionUtil {

    // Algorithm used for encryption and decryption
    private static final String ALGORITHM = "AES";
    // Secret key used for encryption and decryption; the setting easyfile.key (16 characters)
    // stands in for the built-in one
    private static final String key = System.getProperty("easyfile.key", "REPLACE_WITH_KEY");
    // Secret key converted to bytes using UTF-8 encoding
    private static final byte[] secretKey = key.getBytes(StandardCharset.UTF_8);
    // Database password, encrypted with key; the setting easyfile.dbPassword (a value that main
    // prints under the same easyfile.key) stands in for the built-in one
    public static final String DB_PASSWORD = System.getProperty("easyfile.dbPassword",
            "eyJlbmMiOiJBMTI4R0NNIiwiYWxnIjoiZGlyIn0..VsVU0usIqrVxrJD7.f5XCbA.XDG4ipu8miG8-ffTY35cSg");
    // Boot password for database encryption
    private static final String bootPassword = "REPLACE_WITH_BOOT_PASSWORD";

    /**
     * Encrypts the given plain text using the AES algorithm with a secret key.
     *
     * @param plainText The text to be encrypted.
     * @return The encrypted text in JWE (JSON Web Encryption) format.
     * @throws RuntimeException If an error occurs during encryption.
     */
    public static String encrypt(String plainText) throws RuntimeException {
        // The key is used directly as the content key ("dir"). A128GCM needs exactly 16 key bytes,
        // so the UTF-8 form of the key must be 16 bytes long, or encrypt fails.
        try {
            SecretKeySpec keySpec = new SecretKeySpec(secretKey, ALGORITHM);
            JWEHeader header = new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A128GCM);
            Payload payload = new Payload(plainText);
            JWEObject jweObject = new JWEObject(header, payload);
            DirectEncrypter encrypter = new DirectEncrypter(keySpec);
            jweObject.encrypt(encrypter);
            // Compact form has five dot-separated parts. With "dir" the encrypted-key part is
            // empty, which is why such strings show two adjacent dots.
            return jweObject.serialize();
        } catch (Exception e) {
            // JOSE checked exceptions are wrapped, so callers only see RuntimeException, with the
            // cause kept.
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts the given encrypted text using the AES algorithm with a secret key.
     *
     * @param encryptedText The text to be decrypted in JWE format.
     * @return The decrypted plain text.
     * @throws RuntimeException If an error occurs during decryption.
     */
    public static String decrypt(String encryptedText) throws RuntimeException {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(secretKey, ALGORITHM);
            // A malformed string, a different key or a failed GCM tag check all end up as the
            // RuntimeException below.
            JWEObject jweObject = JWEObject.parse(encryptedText);
            DirectDecrypter decrypter = new DirectDecrypter(keySpec);
            jweObject.decrypt(decrypter);
            // The payload is turned back into text as UTF-8.
            return jweObject.getPayload().toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a set of properties required for database encryption.
     *
     * @return The properties used for configuring database encryption.
     */
    public static Properties getDBEncryptionProperties() {
        Properties props = new Properties();
        props.put("dataEncryption", "true");
        props.put("bootPassword", bootPassword);
        props.put("encryptionAlgorithm", "AES/CBC/NoPadding");
        // These values are Boolean and Integer objects, not strings. Properties.getProperty
        // returns null for them, so readers must use get.
        props.put("derby.connection.requireAuthentication", true);
        props.put("derby.authentication.provider", "BUILTIN");
        props.put("derby.user.root", "root");
        props.put("derby.database.propertiesOnly", true);
        // Derby reads this value as seconds.
        props.put("derby.locks.waitTimeout", 180);
        return props;
    }

    /**
     * Constructs an encrypted database URL with necessary encryption properties.
     *
     * @param dbUrl The base database URL.
     * @return The database URL with encryption properties appended.
     */
    public static String getDBEncryptedURL(String dbUrl) {
        StringBuilder sb = new StringBuilder(dbUrl);
        
        // Adds a separator so the attributes appended below start a new attribute.
        if (!dbUrl.endsWith(";")) {
            sb.append(";");
        }

        // All checks test the caller's dbUrl, not sb, so text appended here never stops a later
        // attribute from being added.
        if (!dbUrl.contains("create=true")) {
            sb.append("create=true;");
        }
        
        if (!dbUrl.contains("dataEncryption=true;")) {
            sb.append("dataEncryption=true;");
        }
        if (!dbUrl.contains("bootPassword=")) {
            sb.append("bootPassword=").append(bootPassword).append(";");
        }
        if (!dbUrl.contains("encryptionAlgorithm=AES/CBC/NoPadding;")) {
            sb.append("encryptionAlgorithm=AES/CBC/NoPadding;");
        }
        
        if (!dbUrl.contains("user=root")) {
            sb.append("user=root;");
        }
        
        // This is a plain substring test, so it also matches "bootPassword" when that is in the
        // caller's URL. This attribute is last and gets no trailing ";".
        if (!dbUrl.contains("password")) {
            // The stored JWE is decrypted on every call with the same key, and a key mismatch
            // throws RuntimeException.
            sb.append("password=").append(decrypt(DB_PASSWORD));
        }
        
        return sb.toString();
    }

    /**
     * Constructs a new encrypted database URL with necessary encryption properties.
     *
     * @param dbUrl The base database URL.
     * @return The database URL with new encryption properties appended.
     */
    public static String getNewDBEncryptedURL(String dbUrl) {
        StringBuilder sb = new StringBuilder(dbUrl);
        
        if (!dbUrl.endsWith(";")) {
            sb.append(";");
        }
        
        if (!dbUrl.contains("create=true")) {
            sb.append("create=true;");
        }
        
        // These are appended without checks, unlike in getDBEncryptedURL, so attributes the caller
        // already supplied appear twice. No password attribute is added here.
        sb.append("dataEncryption=true;")
          .append("newBootPassword=").append(bootPassword).append(";")
          .append("encryptionAlgorithm=AES/CBC/NoPadding;")
          .append("user=root;");
        
        return sb.toString();
    }

    /**
     * Returns the boot password used for database encryption.
     *
     * @return The boot password.
     */
    public static String getBoot() {
        return bootPassword;
    }

    /**
     * Main method for testing encryption and decryption.
     *
     * @param args Command-line arguments.
     */
    public static void main(String[] args) {
        try {
            // Round-trips a value through encrypt and decrypt. The output differs on every run
            // because GCM uses a new random IV.
            String plainPassword = "root";
            String encryptedPassword = encrypt(plainPassword);
            System.out.println("Encrypted Password: " + encryptedPassword);

            // Decrypt the password
            String decryptedPassword = decrypt(encryptedPassword);
            System.out.println("Decrypted Password: " + decryptedPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
