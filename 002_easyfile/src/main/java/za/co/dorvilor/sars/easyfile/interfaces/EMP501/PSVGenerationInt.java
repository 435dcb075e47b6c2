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

    public String genEMP501PSV(String ero, int payeYear, boolean sequenceId) throws XPathExpressionException;

    public String genSummaryReportEmployerDetails(Employer employer) throws XPathExpressionException;

    public String genSummaryReportCertiDetails(Employer employer, Employee employee, Certificate certificate) throws XPathExpressionException;

    public String genIRP5IT3APSV(String payeRef, Employer employer, Employee employee, Certificate certificate, int count) throws Exception;

    /**
     * lastDay is a String here but an int in generateEMP601.
     */
    public String genHeader(String sequenceId, String lastDay, Employer employer, int payeYear, String submitterEmail);

    /**
     * All totals are passed in as ints, so the caller computes the counts before building the
     * footer.
     */
    public String genFooter(int detailTotal, int totalFooter, int headerTotal, String sequenceId);

    /**
     * Marked for removal, so new callers should not depend on it.
     */
    @Deprecated(since = "1.0.24", forRemoval = true)
    public void encryptFile(File fileZip);

    public void encryptFile(InputStream in, OutputStream out);

    public int getCurrentTaxYear(String taxYear);

    public String generateEMP601(String sequenceId, int lastDay, boolean isThirdPartyEmployer, List<String> headers, List<List<String>> totalValues) throws Exception;
}
