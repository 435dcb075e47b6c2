package za.co.dorvilor.sars.easyfile.interfaces.historicdata;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;

public interface IFileHandler {

    byte[] ONE_KB_BUFFER = new byte[1024];

    /**
     * Check if the file is a zip.
     *
     * @param filename name of the file
     * @return result
     */
    boolean isZipFile(String filename);

    /**
     * Unzip a file
     *
     * @param inputStream
     *            input stream of the zip file
     * @param fileName
     *            name of the zip file; its base name names the temp folder it is unzipped into
     * @return unzipped zip file folder
     * @throws IOException
     */
    File unzip(InputStream inputStream, String fileName) throws IOException;

    File createTempFile(File tempFileDirectory, String fileName) throws IOException;

    /**
     * The Optional is empty when no file with that name is found.
     */
    Optional<File> findFileInDirectory(File dirToSearch, String fileName) throws IOException;

    /**
     * Takes the folder name as a String rather than a File, unlike the other methods.
     */
    void deleteUnzippedTempFolder(String unzippedFolderName) throws IOException;

    File createSummaryReportFile(String fileName, List<String> lines) throws IOException;
}
