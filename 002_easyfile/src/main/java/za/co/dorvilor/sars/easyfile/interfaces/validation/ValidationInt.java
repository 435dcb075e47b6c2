package za.co.dorvilor.sars.easyfile.interfaces.validation;

import java.io.File;

import za.co.dorvilor.sars.easyfile.localentities.ValidationResponse;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.ValidationType;

public interface ValidationInt {
    String validateEmployer(String employerXml);
    String validateEmployee(String payeRef, String employeeXml);
    String validateCertificate(String payeRef, String certificateXml);
    /**
     * Only file validation returns a structured ValidationResponse; the per-entity validators
     * return Strings.
     */
    ValidationResponse validateFile(String payeRef, ValidationType importingFile, String responseRef, File errorsAndWarningsReport, String employerName);
    String getPayeRefFromFile(File file);
    String getPeriodFromFile(File response);

    File generateErrorsAndWarnings(String payeRef, long fileId);

    String validateString(String input);

    File generatePreSubmissionValidationReport(String payeRef, long fileId, String reportName);
}
