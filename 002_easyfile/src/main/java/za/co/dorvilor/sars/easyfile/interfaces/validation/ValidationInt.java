/*
 * Declares validation of employer, employee and certificate CSV text, which returns String
 * results, and of whole files, which returns a ValidationResponse. It also reads the PAYE
 * reference and period from a file and builds error and pre-submission report files by file id.
 */
package za.co.dorvilor.sars.easyfile.interfaces.validation;

import java.io.File;

import za.co.dorvilor.sars.easyfile.localentities.ValidationResponse;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.ValidationType;

public interface ValidationInt {
    String validateEmployer(String employerCsv);
    String validateEmployee(String employerCsv, String employeeCsv);
    String validateCertificate(String employerCsv, String certificateCsv);
    ValidationResponse validateFile(String payeRef, ValidationType type, String period, File file, String fullPath);
    String getPayeRefFromFile(File file);
    String getPeriodFromFile(File response);

    File generateErrorsAndWarnings(String payeRef, long fileId);

    String validateString(String input);

    File generatePreSubmissionValidationReport(String payeRef, long fileId, String action);
}
