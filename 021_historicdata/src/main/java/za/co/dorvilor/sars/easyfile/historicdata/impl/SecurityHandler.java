/*
 * Turns data in three independent ways: it encrypts a string with Triple DES under a hex key held
 * in SecurityEnum and returns Base64 text, decrypts a DES-encrypted file with a caller-supplied
 * key and a fixed IV by streaming it into a destination file, and decodes a string by swapping
 * each character through a static lookup table. Each method builds its own key and cipher on every
 * call, so no call order is required between them.
 */
package za.co.dorvilor.sars.easyfile.historicdata.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.AbstractMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

import za.co.dorvilor.sars.easyfile.historicdata.constant.SecurityEnum;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.ISecurityHandler;

public class SecurityHandler implements ISecurityHandler {
    /**
     * Substitution table for bitDecrypt, keyed by the encoded character and giving the decoded
     * one: digits map to digits, letters to letters of the same case and punctuation to
     * punctuation, so "d" yields "a" and "~" yields "!". Keys are one-character strings because
     * bitDecrypt looks up Character::toString results. Map.ofEntries throws
     * IllegalArgumentException at class load on a repeated key and NullPointerException on a null,
     * so any edit must keep keys unique and non-null.
     */
    private static final Map<String, String> BIT_KEY = Map.ofEntries(
            new AbstractMap.SimpleEntry<>("9", "0"),
            new AbstractMap.SimpleEntry<>("0", "1"),
            new AbstractMap.SimpleEntry<>("2", "2"),
            new AbstractMap.SimpleEntry<>("7", "3"),
            new AbstractMap.SimpleEntry<>("1", "4"),
            new AbstractMap.SimpleEntry<>("8", "5"),
            new AbstractMap.SimpleEntry<>("3", "6"),
            new AbstractMap.SimpleEntry<>("5", "7"),
            new AbstractMap.SimpleEntry<>("4", "8"),
            new AbstractMap.SimpleEntry<>("6", "9"),
            new AbstractMap.SimpleEntry<>("d", "a"),
            new AbstractMap.SimpleEntry<>("j", "b"),
            new AbstractMap.SimpleEntry<>("p", "c"),
            new AbstractMap.SimpleEntry<>("w", "d"),
            new AbstractMap.SimpleEntry<>("c", "e"),
            new AbstractMap.SimpleEntry<>("v", "f"),
            new AbstractMap.SimpleEntry<>("q", "g"),
            new AbstractMap.SimpleEntry<>("i", "h"),
            new AbstractMap.SimpleEntry<>("k", "i"),
            new AbstractMap.SimpleEntry<>("e", "j"),
            new AbstractMap.SimpleEntry<>("o", "k"),
            new AbstractMap.SimpleEntry<>("x", "l"),
            new AbstractMap.SimpleEntry<>("u", "m"),
            new AbstractMap.SimpleEntry<>("z", "n"),
            new AbstractMap.SimpleEntry<>("r", "o"),
            new AbstractMap.SimpleEntry<>("b", "p"),
            new AbstractMap.SimpleEntry<>("l", "q"),
            new AbstractMap.SimpleEntry<>("h", "r"),
            new AbstractMap.SimpleEntry<>("n", "s"),
            new AbstractMap.SimpleEntry<>("f", "t"),
            new AbstractMap.SimpleEntry<>("y", "u"),
            new AbstractMap.SimpleEntry<>("t", "v"),
            new AbstractMap.SimpleEntry<>("s", "w"),
            new AbstractMap.SimpleEntry<>("m", "x"),
            new AbstractMap.SimpleEntry<>("g", "y"),
            new AbstractMap.SimpleEntry<>("a", "z"),
            new AbstractMap.SimpleEntry<>("D", "A"),
            new AbstractMap.SimpleEntry<>("J", "B"),
            new AbstractMap.SimpleEntry<>("P", "C"),
            new AbstractMap.SimpleEntry<>("W", "D"),
            new AbstractMap.SimpleEntry<>("C", "E"),
            new AbstractMap.SimpleEntry<>("V", "F"),
            new AbstractMap.SimpleEntry<>("Q", "G"),
            new AbstractMap.SimpleEntry<>("I", "H"),
            new AbstractMap.SimpleEntry<>("K", "I"),
            new AbstractMap.SimpleEntry<>("E", "J"),
            new AbstractMap.SimpleEntry<>("O", "K"),
            new AbstractMap.SimpleEntry<>("X", "L"),
            new AbstractMap.SimpleEntry<>("U", "M"),
            new AbstractMap.SimpleEntry<>("Z", "N"),
            new AbstractMap.SimpleEntry<>("R", "O"),
            new AbstractMap.SimpleEntry<>("B", "P"),
            new AbstractMap.SimpleEntry<>("L", "Q"),
            new AbstractMap.SimpleEntry<>("H", "R"),
            new AbstractMap.SimpleEntry<>("N", "S"),
            new AbstractMap.SimpleEntry<>("F", "T"),
            new AbstractMap.SimpleEntry<>("Y", "U"),
            new AbstractMap.SimpleEntry<>("T", "V"),
            new AbstractMap.SimpleEntry<>("S", "W"),
            new AbstractMap.SimpleEntry<>("M", "X"),
            new AbstractMap.SimpleEntry<>("G", "Y"),
            new AbstractMap.SimpleEntry<>("A", "Z"),
            new AbstractMap.SimpleEntry<>("~", "!"),
            new AbstractMap.SimpleEntry<>("}", "\""),
            new AbstractMap.SimpleEntry<>("|", "#"),
            new AbstractMap.SimpleEntry<>("{", "$"),
            new AbstractMap.SimpleEntry<>("`", "%"),
            new AbstractMap.SimpleEntry<>("_", "&"),
            new AbstractMap.SimpleEntry<>("^", "'"),
            new AbstractMap.SimpleEntry<>("]", "("),
            new AbstractMap.SimpleEntry<>("\\", ")"),
            new AbstractMap.SimpleEntry<>("[", "*"),
            new AbstractMap.SimpleEntry<>("@", "+"),
            new AbstractMap.SimpleEntry<>("?", ","),
            new AbstractMap.SimpleEntry<>(">", "-"),
            new AbstractMap.SimpleEntry<>("=", "."),
            new AbstractMap.SimpleEntry<>("<", "/"),
            new AbstractMap.SimpleEntry<>(";", ":"),
            new AbstractMap.SimpleEntry<>(":", ";"),
            new AbstractMap.SimpleEntry<>("/", "<"),
            new AbstractMap.SimpleEntry<>(".", "="),
            new AbstractMap.SimpleEntry<>("-", ">"),
            new AbstractMap.SimpleEntry<>(",", "?"),
            new AbstractMap.SimpleEntry<>("+", "@"),
            new AbstractMap.SimpleEntry<>("*", "["),
            new AbstractMap.SimpleEntry<>(")", "\\"),
            new AbstractMap.SimpleEntry<>("(", "]"),
            new AbstractMap.SimpleEntry<>("'", "^"),
            new AbstractMap.SimpleEntry<>("&", "_"),
            new AbstractMap.SimpleEntry<>("%", "`"),
            new AbstractMap.SimpleEntry<>("$", "{"),
            new AbstractMap.SimpleEntry<>("#", "|"),
            new AbstractMap.SimpleEntry<>("\"", "}"),
            new AbstractMap.SimpleEntry<>("!", "~")
    );

    /**
     * Returns a new, uninitialised Cipher for the transformation string carried by the given
     * SecurityEnum constant; getInstance throws NoSuchAlgorithmException or NoSuchPaddingException
     * when no installed provider supports that string.
     */
    private Cipher getDESCipher(SecurityEnum transformation) throws NoSuchPaddingException,
            NoSuchAlgorithmException {
        return Cipher.getInstance(transformation.value());
    }

    /**
     * Decodes the hex key, builds a Triple DES SecretKey from it, encrypts the string's bytes in
     * one doFinal call and returns the ciphertext as Base64 text. Hex.decodeHex throws
     * DecoderException on an odd-length or non-hex key, and DESedeKeySpec throws
     * InvalidKeyException if fewer than 24 key bytes are given.
     */
    @Override
    public String encryptString(String plainString) throws DecoderException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException {
        // Hex Key to bytes
        byte[] byteKey = Hex.decodeHex(SecurityEnum.HEX_KEY.value());

        // Generate key
        DESedeKeySpec keySpec = new DESedeKeySpec(byteKey);
        // generateSecret throws InvalidKeySpecException if the factory for this algorithm cannot
        // take a DESedeKeySpec.
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(SecurityEnum.DESEDE_ALGORITHM.value());
        SecretKey key = keyFactory.generateSecret(keySpec);

        // To Bytes
        Cipher cipher = getDESCipher(SecurityEnum.DESEDE_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // String.getBytes() encodes with the platform default charset, so the ciphertext for
        // non-ASCII input depends on the JVM's default; doFinal encrypts the whole array at once.
        byte[] bytes = cipher.doFinal(plainString.getBytes());
        return Base64.encodeBase64String(bytes);
    }

    /**
     * Decrypts source into destination and returns the same destination object. DESKeySpec reads
     * the first 8 bytes of byteKey and throws InvalidKeyException if fewer are given; extra bytes
     * are ignored. FileOutputStream creates destination or truncates it on opening, so an existing
     * file is overwritten even if decryption later fails.
     */
    @Override
    public File decryptFile(File source, File destination, byte[] byteKey) throws IOException,
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            InvalidKeySpecException, InvalidAlgorithmParameterException {
        DESKeySpec keySpec = new DESKeySpec(byteKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(SecurityEnum.DES_ALGORITHM.value());
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        Cipher cipher = getDESCipher(SecurityEnum.DES_TRANSFORMATION);
        // Fixed initialisation vector used for every file; decryption only yields correct output
        // if the file was encrypted with this same IV and key. Its 8 bytes match the DES block
        // size.
        byte[] fileIv = {-114, 18, 57, -100, 7, 114, 111, 90};

        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(fileIv));
        // Decryption operation
        try (FileInputStream fileInputStream = new FileInputStream(source);
             FileOutputStream fileOutputStream = new FileOutputStream(destination);
             CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher)) {
            int length;
            // read fills at most the buffer's length and returns -1 at end of stream, ending the
            // loop; writing only the first length bytes keeps leftover bytes from an earlier,
            // longer read out of the output.
            while ((length = cipherInputStream.read(FileHandler.ONE_KB_BUFFER)) > 0) {
                fileOutputStream.write(FileHandler.ONE_KB_BUFFER, 0, length);
            }
        }
        return destination;
    }

    /**
     * Trims the input, then replaces each UTF-16 char by its BIT_KEY value and joins the results
     * with no separator. For example, " dj9 " trims to "dj9", whose chars map to "a", "b" and "0",
     * giving "ab0". A null input throws NullPointerException at trim.
     */
    @Override
    public String bitDecrypt(String bitString) {
        return bitString.trim()
                .chars()
                .mapToObj(Character::toString)
                .map(BIT_KEY::get)
                .collect(Collectors.joining(""));
    }
}
