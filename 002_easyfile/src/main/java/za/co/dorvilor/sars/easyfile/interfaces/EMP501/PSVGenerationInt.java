/*
 * Declares the producers of PSV text for EMP501 returns, IRP5/IT3A certificates and EMP601 forms,
 * plus a header built from employer and period, a footer built from counts and a checksum, and
 * encryption of output. Form-level methods read form XML and can throw XPathExpressionException,
 * while certificate methods take Employer, Employee and Certificate entities.
 */
package za.co.dorvilor.sars.easyfile.interfaces.EMP501;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;

public interface PSVGenerationInt {

    public String genEMP501PSV(String formXml, int source, boolean isFullResubmission) throws XPathExpressionException;

    public String genSummaryReportEmployerDetails(Employer employer) throws XPathExpressionException;

    public String genSummaryReportCertiDetails(Employer employer, Employee employee, Certificate certificate) throws XPathExpressionException;

    public String genIRP5IT3APSV(String period, Employer employer, Employee employee, Certificate certificate, int source) throws Exception;

    public String genHeader(String payeRef, String period, Employer employer, int source, String version);

    /**
     * Takes separate EMP501, EMP601 and IRP5 counts plus a checksum string the caller has already
     * computed.
     */
    public String genFooter(int emp501Count, int emp601Count, int irp5Count, String checkSum);

    /**
     * Marked for removal; the overload below works on an InputStream and OutputStream instead of a
     * File.
     */
    @Deprecated(since = "1.0.24", forRemoval = true)
    public void encryptFile(File fileZip);

    public void encryptFile(InputStream in, OutputStream out);

    public int getCurrentTaxYear(String period);

    /**
     * EMP601 content is chosen by single entries and by ranges, each range given as a list of
     * strings.
     */
    public String generateEMP601(String formXml, int source, boolean isFullResubmission, List<String> singleCertificates, List<List<String>> certificateRanges) throws Exception;
}
