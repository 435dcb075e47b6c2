package za.co.dorvilor.sars.easyfile.interfaces.EMP501;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;

public interface XMLGenerationInt {
    /**
     * Declares plain Exception, so callers must handle any checked failure.
     */
    public String generateIRP5IT3AXML(String sequence, String lastday, Employer employer, Employee employee, Certificate certificate, int totalSubmissions) throws Exception;

    public String generateEMP601XML(String sequence, String lastday, Employer employer, List<String> headers, List<List<String>> totalValues, int totalSubmissions) throws Exception;

    /**
     * RuntimeException is unchecked, so declaring it forces no caller to catch it.
     */
    public String getInitials(String fullNames) throws RuntimeException;

    public String getSurname(String fullNames) throws RuntimeException;
}
