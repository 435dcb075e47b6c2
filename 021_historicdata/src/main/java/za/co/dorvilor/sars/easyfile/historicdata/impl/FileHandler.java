/*
 * Manages files under the system temp directory. It extracts a zip stream into a temp subfolder
 * named after the archive's base name, finds a file in that folder by a name fragment, writes a
 * summary report into the folder and deletes the folder on request. unzip and
 * createSummaryReportFile resolve the same folder for the same file name, and
 * deleteUnzippedTempFolder removes it when given that base name. Every extracted entry and the
 * report path pass through createTempFile, which rejects paths that resolve outside the folder.
 */
package za.co.dorvilor.sars.easyfile.historicdata.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IFileHandler;

public class FileHandler implements IFileHandler {

    private final static Logger LOG = Logger.getLogger(FileHandler.class.getName());

    /**
     * Builds the path as the canonical temp directory plus directoryName. It creates the folder
     * only when asked to and when it is absent, and a failed mkdirs is not reported. With
     * isNewDirectory false it just returns the path, which may not exist.
     */
    private File getTemporaryDirectory(String directoryName, boolean isNewDirectory) throws IOException {
        File tempFolder = FileUtils.getTempDirectory();
        String tempLocation = tempFolder.getCanonicalPath() + File.separator + directoryName;
        File tempLocationDir = new File(tempLocation);

        if (isNewDirectory && !tempLocationDir.exists()) {
            tempLocationDir.mkdirs();
        }
        return tempLocationDir;
    }

    @Override
    public boolean isZipFile(String fileName) {
        // The match is case-insensitive and anchored at the end, so report.ZIP matches but
        // archive.zip.bak does not.
        Pattern pattern = Pattern.compile("\\.zip$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(fileName);
        return matcher.find();
    }

    @Override
    public File unzip(InputStream inputStream, String fileName) throws IOException {
        if (Objects.isNull(inputStream) || StringUtils.isEmpty(fileName)) {
            LOG.severe("File and/or file name not provided.");
            throw new IOException("File and/or file name not provided.");
        }

        LOG.info("Unzipping file: " + fileName);
        // getBaseName drops the path and extension, so uploads/2019.zip gives 2019. Two archives
        // with the same base name therefore share a folder, and a later extraction overwrites
        // files with matching names.
        String directory = FilenameUtils.getBaseName(fileName);
        File tempDirectory = getTemporaryDirectory(directory, true);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();

        while (Objects.nonNull(zipEntry)) {
            // Each entry name is checked by createTempFile, so an entry such as ../x throws
            // IOException and stops the extraction part-way.
            File file = createTempFile(tempDirectory, zipEntry.getName());

            if (zipEntry.isDirectory()) {
                if (!file.isDirectory() && !file.mkdirs()) {
                    throw new IOException("Failed to create file path: " + file);
                }
            } else {
                File parentFile = file.getParentFile();
                if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                    throw new IOException("Failed to create file path: " + parentFile);
                }

                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    int length;
                    // read returns only bytes of the current entry and returns -1 at its end, so
                    // this loop writes exactly one entry into one file.
                    while ((length = zipInputStream.read(ONE_KB_BUFFER)) > 0) {
                        fileOutputStream.write(ONE_KB_BUFFER, 0, length);
                    }
                }
            }
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.closeEntry();
        zipInputStream.close();
        LOG.info("File extracted to: " + tempDirectory.getPath());

        return tempDirectory;
    }

    @Override
    public File createTempFile(File tempFileDirectory, String fileName) throws IOException {
        File file = new File(tempFileDirectory, fileName);
        String canonicalPath = tempFileDirectory.getCanonicalPath();
        String filePath = file.getCanonicalPath();

        // Adding the separator stops a sibling such as /tmp/abc2 from passing the prefix check for
        // /tmp/abc. A name that resolves to the folder itself, such as an empty name, also fails
        // because it lacks the trailing separator.
        if (!filePath.startsWith(canonicalPath + File.separator)) {
            throw new IOException("File is outside directory!");
        }

        return file;
    }

    @Override
    public Optional<File> findFileInDirectory(File directory, String fileName) throws IOException {
        if (Objects.isNull(directory) || StringUtils.isEmpty(fileName)) {
            throw new IOException("Directory and/or file name not provided!");
        }

        // Returns the first regular file whose name contains the fragment, rather than matching
        // the whole name. Subfolders are not searched, and which file comes first depends on the
        // file system's listing order.
        return Arrays.stream(directory.listFiles())
                .filter(file -> !file.isDirectory() && file.getName().contains(fileName))
                .findFirst();
    }

    @Override
    public void deleteUnzippedTempFolder(String folderName) throws IOException {
        File temporaryDirectory = getTemporaryDirectory(folderName, false);
        Path path = temporaryDirectory.toPath();

        if (Files.exists(path)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted. Failed deletes are ignored.
            try (Stream<Path> walk = Files.walk(path)) {
                walk.sorted(Comparator.reverseOrder())
                    .map(Path::toFile)
                    .forEach(File::delete);
            }
        }
    }

    @Override
    public File createSummaryReportFile(String fileName, List<String> reportList) throws IOException {
        LOG.info("Writing summary report to file...");
        String directory = FilenameUtils.getBaseName(fileName);
        File tempDirectory = getTemporaryDirectory(directory, true);
        File file = createTempFile(tempDirectory, "summary-report.txt");
        Path filePath = Paths.get(file.getCanonicalPath());
        // Deleting any earlier report first makes each run start from an empty file, since the
        // writes below only append.
        Files.deleteIfExists(filePath);
        Files.createFile(filePath);

        for (String report : reportList) {
            // Each entry is appended in its own open-write-close call, followed by the platform
            // line separator. An empty list leaves an empty file.
            Files.writeString(filePath, report + System.lineSeparator(), StandardOpenOption.APPEND);
        }
        LOG.info("Summary report written to path: " + file.getCanonicalPath());
        return file;
    }
}
