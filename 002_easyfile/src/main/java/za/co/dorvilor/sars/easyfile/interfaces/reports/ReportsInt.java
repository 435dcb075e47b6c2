/*
 * Declares report writers that fill a caller-supplied File: a summary for a PAYE reference and
 * period, an ETV report from a file and its records, and a tax directive report.
 */
package za.co.dorvilor.sars.easyfile.interfaces.reports;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValFile;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValRecord;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveRecord;

public interface ReportsInt {
    boolean generateSummaryReportFile(String payeRef, String period, File reportFile) throws IOException, XPathExpressionException;

    boolean genETVReportFile(EmpTaxValFile etvflatfile, List<EmpTaxValRecord> etvflatfileData, File reportFile);

    boolean generateTaxDirectiveReportFile(List<TaxDirectiveRecord> taxDirectiveRecords, File reportFile);

    /**
     * Maps a period string to a tax year.
     */
    int getCurrentTaxYear(String period);
}
