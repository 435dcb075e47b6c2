package za.co.dorvilor.sars.easyfile.interfaces.payrollImport;

import java.io.File;

public interface PayrollImportInt {
    void init(String payeRef, String period, String filePath, boolean ignore147);
    String convertAndStoreLocally();
    boolean isImporting();
    /**
     * Takes a File object rather than the file path string passed to init.
     */
    String getPeriod(File convertedFileObj);
}
