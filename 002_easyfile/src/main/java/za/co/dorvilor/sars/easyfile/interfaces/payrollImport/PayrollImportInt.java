package za.co.dorvilor.sars.easyfile.interfaces.payrollImport;

import java.io.File;

public interface PayrollImportInt {
    void init(String payeReference, String importFileName, String separator, boolean containsHeader);
    String convertAndStoreLocally();
    boolean isImporting();
    /**
     * Takes a File object rather than the import file name string passed to init.
     */
    String getPeriod(File convertedFileObj);
}
