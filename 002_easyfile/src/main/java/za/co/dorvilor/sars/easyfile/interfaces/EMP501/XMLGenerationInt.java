/*
 * Declares XML builders for IRP5/IT3A certificates and EMP601 forms from employer, employee and
 * certificate entities, plus readers that take initials and surname from certificate XML.
 */
package za.co.dorvilor.sars.easyfile.interfaces.EMP501;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;

public interface XMLGenerationInt {
    public String generateIRP5IT3AXML(String payeRef, String period, Employer employer, Employee employee, Certificate certificate, int source) throws Exception;

    /**
     * Certificates come both as single strings and as ranges, each range a list of strings.
     */
    public String generateEMP601XML(String payeRef, String period, Employer employer, List<String> singleCertificates, List<List<String>> certificateRanges, int source) throws Exception;

    public String getInitials(String certificateXml) throws RuntimeException;

    public String getSurname(String certificateXml) throws RuntimeException;
}
