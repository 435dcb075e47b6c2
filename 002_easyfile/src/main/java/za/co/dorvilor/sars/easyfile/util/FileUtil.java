/*
 * Static file helpers for zipping, encrypting and managing temporary and database folders on disk.
 * Two encryption schemes sit side by side. encryptFile(File, ...) uses a DESede cipher keyed from
 * SecurityEnum. The Path-based methods use AES/GCM through the Bouncy Castle provider, taking
 * their key from generateKey and a fresh 12-byte IV from generateIV. Every AES output stores its
 * IV unencrypted ahead of the ciphertext, so each decrypt method reads those bytes back before it
 * builds its cipher. zipFile and zipDirectory write their archive next to the source, and the
 * temp-directory methods resolve names under the JVM temp directory.
 */
package za.co.dorvilor.sars.easyfile.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.output.CloseShieldOutputStream;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import za.co.dorvilor.sars.easyfile.model.security.SecurityEnum;

public class FileUtil {

    /**
     * Copy buffer for encryptFile(File, ...), zipFile and zipDirectory; only the bytes counted by
     * each read are written from it.
     */
    private static final byte[] ONE_KB_BUFFER = new byte[1024];
    /**
     * Relative path, so it resolves against the process working directory; getDBDirectories lists
     * its immediate subfolders.
     */
    private static final String DB_DIRECTORY_PATH = "EasyFileEmployer/EasyFileEmployerDB/";
    /**
     * Used with the "BC" provider; GCM authenticates as well as encrypts, so decrypting altered
     * data fails when the tag is checked at the end of the stream.
     */
    private static final String ENCRYPTION_ALGORITHM = "AES/GCM/NoPadding";
    /**
     * IV size in bytes; this is the count of clear bytes written before each AES ciphertext and
     * read back by the decrypt methods.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * Tag size in bytes; GCMParameterSpec wants bits, hence GCM_TAG_LENGTH * 8 = 128 below, and
     * each ciphertext grows by these 16 bytes.
     */
    private static final int GCM_TAG_LENGTH = 16;

    static {
        // Registers Bouncy Castle when the class loads; each Cipher.getInstance(..., "BC") call
        // here depends on it and would throw NoSuchProviderException without it.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Looks up the cipher by the transformation string the SecurityEnum constant holds, using the
     * default provider order.
     */
    private static Cipher getDESCipher(SecurityEnum transformation) throws NoSuchPaddingException, NoSuchAlgorithmException {
        return Cipher.getInstance(transformation.value());
    }

    /**
     * Encrypts a file with DESede into encryptFileName in the source's own folder, e.g.
     * /data/report.csv with name out.enc gives /data/out.enc. An empty name throws IOException
     * before any key or file work. The source is deleted only after the streams have closed.
     */
    public static File encryptFile(File fileToEncrypt, String encryptFileName, boolean deleteSource) throws DecoderException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IOException {
        if(StringUtils.isEmpty(encryptFileName)) {
            throw new IOException("Encrypt file name not provided.");
        }
        // Initialize the Cipher
        byte[] byteKey = Hex.decodeHex(SecurityEnum.HEX_KEY.value());
        // DESedeKeySpec reads the first 24 bytes of the decoded key and throws InvalidKeyException
        // if fewer are present.
        DESedeKeySpec keySpec = new DESedeKeySpec(byteKey);
        // Fetch Secret Key for Encrypting
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(SecurityEnum.DESEDE_ALGORITHM.value());
        SecretKey key = keyFactory.generateSecret(keySpec);
        Cipher cipher = getDESCipher(SecurityEnum.DESEDE_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // getFullPath keeps the trailing separator, so appending the new name gives a sibling of
        // the source file.
        String baseName = FilenameUtils.getFullPath(fileToEncrypt.getCanonicalPath());
        String destinationPath = baseName + encryptFileName;
        File destination = new File(destinationPath);
        try (FileInputStream fileInputStream = new FileInputStream(fileToEncrypt);
             FileOutputStream fileOutputStream = new FileOutputStream(destination);
             CipherOutputStream cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher)) {
            int length;
            // Stops at end of input (-1); closing the CipherOutputStream runs the cipher's final
            // step and writes any last block.
            while ((length = fileInputStream.read(ONE_KB_BUFFER)) > 0) {
                cipherOutputStream.write(ONE_KB_BUFFER, 0, length);
            }
            // Close the streams
            cipherOutputStream.close();
            fileOutputStream.close();
            fileInputStream.close();
        }
        if(deleteSource) {
            Files.deleteIfExists(fileToEncrypt.toPath());
        }
        return destination;
    }

    /**
     * Zips a single file into an archive beside it, holding one entry named after the file. With
     * an empty zipFileName the archive takes the source's base name, e.g. report.csv becomes
     * report.zip.
     */
    public static File zipFile(File fileToZip, String zipFileName, boolean deleteSource) throws IOException {
        String baseName = FilenameUtils.getFullPath(fileToZip.getCanonicalPath());
        String fileName = StringUtils.isEmpty(zipFileName)? FilenameUtils.getBaseName(fileToZip.getName()) + ".zip" : zipFileName;
        String filePath = baseName + fileName;
        // Create output streams for the zip file
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath);
             ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
             // Create an input stream for the file to be added to the zip
             FileInputStream fileInputStream = new FileInputStream(fileToZip)) {
            // Create a new ZipEntry for the file
            ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
            zipOutputStream.putNextEntry(zipEntry);
            // Copy the file data into the zip
            int length;
            while ((length = fileInputStream.read(ONE_KB_BUFFER)) >= 0) {
                zipOutputStream.write(ONE_KB_BUFFER, 0, length);
            }
            // Close the streams
            fileInputStream.close();
            zipOutputStream.close();
            fileOutputStream.close();
        }
        // Runs only after the archive has closed, so a write failure throws first and leaves the
        // original in place.
        if(deleteSource)
            Files.deleteIfExists(fileToZip.toPath());
        return Paths.get(filePath).toFile();
    }

    /**
     * Zips a directory tree into <name>.zip next to it, e.g. /work/batch becomes /work/batch.zip.
     * Entry names are relative to the directory, and because only visitFile adds entries, empty
     * subfolders are not recorded.
     */
    public static File zipDirectory(File directoryToZip) throws IOException {
        String baseName = FilenameUtils.getFullPath(directoryToZip.getCanonicalPath());
        String zipFileName = FilenameUtils.getBaseName(directoryToZip.getName()) + ".zip";
        String filePath = baseName + zipFileName;
        // Create output streams for the zip file
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath);
             ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream)) {
            // Walk the directory tree and add files to the zip
            Path directory = directoryToZip.toPath();
            Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    // walkFileTree does not follow links by default, so links arrive here with
                    // their own attributes and are skipped rather than copied.
                    if (attrs.isSymbolicLink()) return FileVisitResult.CONTINUE;
                    // Create an input stream for the file to be added to the zip
                    try (FileInputStream fileInputStream = new FileInputStream(file.toFile())) {
                        // Create a new ZipEntry for the file
                        Path path = directory.relativize(file);
                        // A relative name such as sub/a.txt keeps the folder layout inside the
                        // archive; it uses the platform's separator.
                        ZipEntry zipEntry = new ZipEntry(path.toString());
                        zipOutputStream.putNextEntry(zipEntry);
                        // Copy the file data into the zip
                        int length;
                        while ((length = fileInputStream.read(ONE_KB_BUFFER)) > 0) {
                            zipOutputStream.write(ONE_KB_BUFFER, 0, length);
                        }
                        // Close the file entry
                        zipOutputStream.closeEntry();
                        fileInputStream.close();
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
            // Close the zip output stream
            zipOutputStream.close();
            fileOutputStream.close();
        }
        return Paths.get(filePath).toFile();
    }

    /**
     * Reads the whole file into memory in one go.
     */
    public static byte[] fileToByteArray(File file) throws IOException {
        return FileUtils.readFileToByteArray(file);
    }

    /**
     * Returns a fresh empty file at filePath, deleting any earlier file there first;
     * Files.createFile throws if the parent folder is missing.
     */
    public static Path makeFilePath(String filePath) throws IOException {
        if (StringUtils.isEmpty(filePath)) {
            throw new IOException("File path not provided.");
        }

        java.nio.file.Path reportFile = Paths.get(filePath);

        Files.deleteIfExists(reportFile);
        return Files.createFile(reportFile);
    }

    /**
     * Creates or truncates fileToWrite and writes all the bytes in one call.
     */
    public static void writeByteToFile(byte[] bytes, File fileToWrite) throws IOException {

        try (FileOutputStream fileOutputStream = new FileOutputStream(fileToWrite)) {

            fileOutputStream.write(bytes);
            fileOutputStream.flush();

            fileOutputStream.close();
        }

    }

    /**
     * Only builds a path in the JVM temp folder, e.g. x.txt becomes <tmp>/x.txt; no file is
     * created, so the caller must write it.
     */
    public static Path createTempFile(String fileName) throws IOException {
        if (StringUtils.isEmpty(fileName)) {
            throw new IOException("File name cannot be blank/empty/null.");
        }
        File tempFolder = FileUtils.getTempDirectory();
        fileName = tempFolder.getCanonicalPath() + File.separator + fileName;

        return new File(fileName).toPath();
    }

    /**
     * Returns an empty folder of this name under the temp directory: any earlier folder and its
     * contents are removed first, then mkdir creates just the last level.
     */
    public static Path createTempDirectory(String directoryName) throws IOException {
        if (StringUtils.isEmpty(directoryName)) {
            throw new IOException("Directory name cannot be blank/empty/null.");
        }

        deleteTempDirectory(directoryName);

        String tempLocation = FileUtils.getTempDirectoryPath() + File.separator + directoryName;
        File tempDirectory = new File(tempLocation);

        if (!tempDirectory.exists()) {
            tempDirectory.mkdir();
        }

        return tempDirectory.toPath();
    }

    /**
     * Removes the named temp folder with everything inside it, and does nothing if the folder is
     * absent.
     */
    public static void deleteTempDirectory(String directoryName) throws IOException {
        if (StringUtils.isEmpty(directoryName)) {
            throw new IOException("Directory name cannot be blank/empty/null.");
        }

        String tempLocation = FileUtils.getTempDirectoryPath() + File.separator + directoryName;
        java.nio.file.Path path = new File(tempLocation).toPath();

        if(Files.exists(path)){
            try (Stream<Path> walk = Files.walk(path)) {
                // Reverse path order puts children before their parents, e.g. d/a.txt goes before
                // d, because File.delete removes only empty folders; a failed delete returns false
                // and is not reported.
                walk.sorted(Comparator.reverseOrder())
                        .map(java.nio.file.Path::toFile)
                        .forEach(File::delete);
            }
        }
    }

    /**
     * Names of the immediate subfolders of DB_DIRECTORY_PATH; if listing fails, e.g. because the
     * folder is missing, the error is printed and an empty set is returned.
     */
    public static Set<String> getDBDirectories() {
        Set<String> directoriesSet = new HashSet<>();
        try (Stream<java.nio.file.Path> stream = Files.list(Paths.get(DB_DIRECTORY_PATH))) {
            directoriesSet = stream
                    .filter(Files::isDirectory)
                    .map(java.nio.file.Path::getFileName)
                    .map(java.nio.file.Path::toString)
                    .collect(Collectors.toSet());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return directoriesSet;
    }

    public static Set<String> getPeriodDBDirectories(String payeRefNum, String period) {
        // Plain prefix match on payeRefNum_period, so ABC with 2021 matches ABC_2021 and also
        // ABC_202104 or ABC_2021_old.
        return getDBDirectories().stream().filter(d -> d.startsWith(payeRefNum + "_" + period)).collect(Collectors.toSet());
    }

    /**
     * The deployment's secret key, the setting easyfile.key (16 characters) that EncryptionUtil
     * uses too, so that what one run encrypts a later one can decrypt. Each encrypted output
     * starts with the random IV it was encrypted under.
     */
    private static SecretKey generateKey() {
        return new SecretKeySpec(System.getProperty("easyfile.key", "REPLACE_WITH_KEY").getBytes(StandardCharsets.UTF_8), "AES");
    }

    /**
     * Draws a new 12-byte IV from SecureRandom on each call, so encrypting the same file twice
     * gives different output.
     */
    private static byte[] generateIV() {
        byte[] iv = new byte[GCM_IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    /**
     * Builds an AES/GCM cipher from the BC provider for the given mode with a 128-bit tag; the two
     * folder methods use it.
     */
    private static Cipher initCipher(SecretKey secretKey, byte[] iv, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM, "BC");
        GCMParameterSpec gcmSpec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);
        cipher.init(mode, secretKey, gcmSpec);
        return cipher;
    }


    /**
     * Stores sourceFile encrypted inside a zip as one entry named after the file. The entry's data
     * is the 12-byte IV followed by the ciphertext and the 16-byte tag, the layout
     * decryptAndUnzipFile reads.
     */
    public static void encryptAndZipFile(Path sourceFile, Path zipFile) throws Exception {
        SecretKey secretKey = generateKey();
        byte[] iv = generateIV();

        try (FileOutputStream fos = new FileOutputStream(zipFile.toFile());
             ZipOutputStream zos = new ZipOutputStream(fos);
             FileInputStream fis = new FileInputStream(sourceFile.toFile())) {

            ZipEntry zipEntry = new ZipEntry(sourceFile.getFileName().toString());
            zos.putNextEntry(zipEntry);
            // The IV goes in clear ahead of the ciphertext because decryption needs it before the
            // cipher can be built.
            zos.write(iv);

            Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM, "BC");
            GCMParameterSpec gcmSpec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmSpec);

            // Closing the cipher stream writes the GCM tag but leaves the zip open for closeEntry
            try (CipherOutputStream cos = new CipherOutputStream(CloseShieldOutputStream.wrap(zos), cipher)) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    cos.write(buffer, 0, len);
                }
            }

            zos.closeEntry();
        }
    }

    /**
     * Reads back only the first entry, e.g. one written by encryptAndZipFile. Its first 12 bytes
     * become the IV and the rest is decrypted into outputFile. An archive with no entries leaves
     * outputFile uncreated.
     */
    public static void decryptAndUnzipFile(Path zipFile, Path outputFile) throws Exception {
        SecretKey secretKey = generateKey();

        try (FileInputStream fis = new FileInputStream(zipFile.toFile());
             ZipInputStream zis = new ZipInputStream(fis)) {

            ZipEntry zipEntry = zis.getNextEntry();
            if (zipEntry != null) {
                byte[] iv = zis.readNBytes(GCM_IV_LENGTH);
                Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM, "BC");
                GCMParameterSpec gcmSpec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec);

                // ZipInputStream returns -1 at the end of the current entry, so the cipher stream
                // ends there and the tag is checked at that point.
                try (CipherInputStream cis = new CipherInputStream(zis, cipher);
                     FileOutputStream fos = new FileOutputStream(outputFile.toFile())) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = cis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    /**
     * Writes the whole archive through AES/GCM. The file on disk is the 12-byte IV followed by one
     * ciphertext of a zip of every regular file under sourceDir, with names relative to it. It
     * cannot be read as a zip until unzipAndDecryptFolder decrypts it.
     */
    public static void zipAndEncryptFolder(Path sourceDir, Path zipFile) throws Exception {
        SecretKey secretKey = generateKey();
        byte[] iv = generateIV();
        // Resources close in reverse order. zos writes its central directory through cos first,
        // then cos finishes the cipher and appends the tag, then fos closes; any other order would
        // lose the tail.
        try (FileOutputStream fos = new FileOutputStream(zipFile.toFile());
             CipherOutputStream cos = new CipherOutputStream(fos, initCipher(secretKey, iv, Cipher.ENCRYPT_MODE));
             ZipArchiveOutputStream zos = new ZipArchiveOutputStream(cos)) {
            // The IV goes first, unencrypted; the zip is written through the cipher after it
            fos.write(iv);
            // An IOException on any file is wrapped in UncheckedIOException to leave the lambda,
            // which ends the walk; the catch below prints the message and rethrows, leaving a
            // partly written zipFile.
            Files.walk(sourceDir)
                    .filter(Files::isRegularFile)
                    .forEach(filePath -> {
                        ZipArchiveEntry zipEntry = new ZipArchiveEntry(sourceDir.relativize(filePath).toString());
                        try {
                            zos.putArchiveEntry(zipEntry);
                            Files.copy(filePath, zos);
                            zos.closeArchiveEntry();
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    });
        }catch (Exception e){
            System.out.println(e.getMessage());
            throw e;
        }
    }

    /**
     * Undoes zipAndEncryptFolder into outputDir and returns true. An IOException while reading or
     * writing returns false and leaves files already written in place; this includes an entry that
     * would land outside outputDir. Other exceptions, such as an unusable key, propagate.
     */
    public static boolean unzipAndDecryptFolder(Path zipFile, Path outputDir) throws Exception {
        SecretKey secretKey = generateKey();
        Files.createDirectories(outputDir);
        try {
            // fis.readNBytes runs while the resources are built, before the CipherInputStream
            // wraps fis, so the 12 IV bytes are consumed in clear and only the ciphertext reaches
            // the cipher.
            try (FileInputStream fis = new FileInputStream(zipFile.toFile());
                 CipherInputStream cis = new CipherInputStream(fis, initCipher(secretKey, fis.readNBytes(GCM_IV_LENGTH), Cipher.DECRYPT_MODE));
                 ZipArchiveInputStream zis = new ZipArchiveInputStream(cis)) {
                ArchiveEntry zipEntry;
                Path targetDir = outputDir.toAbsolutePath().normalize();
                while ((zipEntry = zis.getNextEntry()) != null) {
                    // Normalizing resolves .. segments, e.g. an entry named ../x.txt lands above
                    // targetDir and is rejected by the startsWith check.
                    Path filePath = targetDir.resolve(zipEntry.getName()).normalize();
                    if (!filePath.startsWith(targetDir)) {
                        throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
                    }
                    if (zipEntry.isDirectory()) {
                        Files.createDirectories(filePath);
                    } else {
                        // Parent folders are made on demand because an archive may list a file
                        // before its folder entry, or without one.
                        Files.createDirectories(filePath.getParent());
                        try (OutputStream fos = Files.newOutputStream(filePath)) {
                            byte[] buffer = new byte[4096];
                            int len;
                            // zis.read returns -1 at the end of the current entry, not the
                            // archive, so each file receives only its own bytes.
                            while ((len = zis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }
                    }
                }
            }
            return true;
        }catch (IOException e){
            return false;
        }
    }

    /**
     * Cuts the file into parts of splitSize bytes named <name>.part001, .part002 and so on beside
     * it. For example, 2500 bytes with splitSize 1000 give parts of 1000, 1000 and 500, since file
     * reads normally fill the buffer. The source is left as is and returned.
     */
    private static File splitFile(java.nio.file.Path file, int splitSize) throws IOException {
        byte[] buffer = new byte[splitSize];
        int partCounter = 1;
        File zipFile = file.toFile();
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(zipFile))) {
            String name = file.getFileName().toString();
            int bytesAmount;
            while ((bytesAmount = bis.read(buffer)) > 0) {
                String filePartName = String.format("%s.part%03d", name, partCounter++);
                java.nio.file.Path filePart = file.getParent().resolve(filePartName);
                try (FileOutputStream out = new FileOutputStream(filePart.toFile())) {
                    out.write(buffer, 0, bytesAmount);
                }
            }
        }
        return zipFile;
    }

    /**
     * True when any entry's general-purpose flag marks zip encryption. Entries from
     * encryptAndZipFile do not set this flag, and zipAndEncryptFolder output is not a readable
     * zip, so ZipFile throws IOException for it.
     */
    public static boolean isZipFileEncrypted(File zipFile) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile, String.valueOf(StandardCharsets.UTF_8))) {
            Enumeration<ZipArchiveEntry> entries = zip.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                if (entry.getGeneralPurposeBit().usesEncryption()) {
                    return true; // At least one entry is encrypted
                }
            }
        }
        return false; // No entries are encrypted
    }

    /**
     * Mirrors sourceDir under outputDir with every regular file encrypted by encryptFile(Path,
     * Path), each under its own IV. An IOException stops the walk as UncheckedIOException, while
     * other exceptions are printed and the walk goes on.
     */
    public static void encryptFolder(Path sourceDir, Path outputDir) throws Exception {
        generateKey();
        generateIV();
        Files.walk(sourceDir)
                .filter(Files::isRegularFile)
                .forEach(filePath -> {
                    try {
                        Path relativePath = sourceDir.relativize(filePath);
                        Path outputPath = outputDir.resolve(relativePath);
                        Files.createDirectories(outputPath.getParent());
                        encryptFile(filePath, outputPath);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Output is the 12-byte IV followed by the ciphertext and the 16-byte tag, e.g. a 1000-byte
     * input gives 1028 bytes. The IV goes straight to fos before cos writes anything, and closing
     * cos appends the tag.
     */
    public static File encryptFile(Path inputFile, Path outputFile) throws Exception {
        SecretKey secretKey = generateKey();
        byte[] iv = generateIV();
        Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM, "BC");
        GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmSpec);
        try (FileInputStream fis = new FileInputStream(inputFile.toFile());
             FileOutputStream fos = new FileOutputStream(outputFile.toFile());
             CipherOutputStream cos = new CipherOutputStream(fos, cipher)) {
            fos.write(iv);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                cos.write(buffer, 0, bytesRead);
            }
        }
        return outputFile.toFile();
    }

}
