// Stand-in for the outside PAYE validation library (za.co.interfileps.paye.utils.FileImportUtil),
// written from its callers in 026_validation.
package za.co.interfileps.paye.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FileImportUtil {

    /**
     * Returns the first line of the file, read as ISO-8859-1, or null when the file is empty or
     * cannot be read.
     */
    public String readFirstLine(String filename) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(filename), StandardCharsets.ISO_8859_1))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reports progress: prints every thousandth line number.
     */
    public void out(int lineNumber) {
        if (lineNumber > 0 && lineNumber % 1000 == 0) {
            System.out.println("Validated " + lineNumber + " lines");
        }
    }
}
