/*
 * Declares string encryption, file decryption with a caller-supplied key, and a separate string
 * call named bitDecrypt. The long throws lists pass commons-codec and JCE failures straight to the
 * caller, so each call site must handle or rethrow them.
 */
package za.co.dorvilor.sars.easyfile.interfaces.historicdata;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.DecoderException;

public interface ISecurityHandler {

    /**
     * Key and cipher failures come out as the checked exceptions listed.
     */
    String encryptString(String toEncrypt) throws DecoderException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException;

    /**
     * The caller supplies the DES key and the output file; a File is returned.
     */
    File decryptFile(File inputFile, File output, byte[] key) throws IOException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException,
            InvalidAlgorithmParameterException;

    /**
     * Declares no checked exceptions, unlike the two calls above.
     */
    String bitDecrypt(String text);

}
