/*
 * Writes pipe-separated summary, ETV and tax directive report files for the reports module. The
 * summary report pulls the employer and pages of employees through OSGi service providers that the
 * constructor sets up. It passes each record to the PSV generation service, which formats it as a
 * line. The ETV and tax directive reports only write the data strings of the records they are
 * given. The ETV and tax directive methods, and the final copy step of the summary report, return
 * false on a logged IOException, while errors raised during the summary write are rethrown.
 */
package za.co.dorvilor.sars.easyfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPathExpressionException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValFile;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValRecord;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.PSVGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.reports.ReportsInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveRecord;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class ReportsImpl implements ReportsInt {

    private ServiceProvider<PSVGenerationInt> psvGenSP;

    private ServiceProvider<EmployerInt> employerSP;

    private ServiceProvider<EmployeeInt> employeeSP;

    public ReportsImpl() {
        // FrameworkUtil.getBundle returns null when ReportsModuleActivator was not loaded by a
        // bundle, as in a plain JVM. In that case all three providers stay null and
        // generateSummaryReportFile, the only method that uses them, cannot run.
        if (FrameworkUtil.getBundle(ReportsModuleActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(ReportsModuleActivator.class).getBundleContext();
            employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
            employeeSP = new ServiceProvider<>(bundleContext, EmployeeInt.class);
            psvGenSP = new ServiceProvider<>(bundleContext, PSVGenerationInt.class);
        }
    }

    @Override
    public boolean generateSummaryReportFile(String payeRef, String period, File file) throws IOException, XPathExpressionException {
        // Column names for the employer section; each name carries its field code in brackets, and
        // the last column marks end of record.
        String employerHeader = "Trading or Other Name(2010)|PAYE Reference Number(2020)|SDL Reference Number(2022)|UIF Reference Number(2024)|Employer Contact Person: First Name(2025)|Employer Contact Person: "
                + "Surname(2036)|Employer Contact Person: Position at Business(2038)|Employer Contact Person: Bus Tel No(2026)|Employer Contact Person: Fax No(2039)|Employer Contact Person: "
                + "Cell No(2040)|Employer Contact E-mail address(2027)|Payroll Software Provider(2028)|Payroll Software Package(2029)|Transaction Year(2030)|"
                + "Period of Reconciliation(2031)|Employer SIC7 Code(2082)|Employer SEZ Code(2083)|Employer Trade Classification(2035)|Diplomatic Indemnity Indicator(2037)|"
                + "Employer Physical Address: Unit Number(2061)|Employer Physical Address: Complex(2062)|Employer Physical Address: Street Number(2063)|"
                + "Employer Physical Address: Street / Name of Farm(2064)|Employer Physical Address: Suburb / District(2065)|Employer Physical Address: City / Town(2066)|"
                + "Employer Physical Address: Postal Code(2080)|Employer PhysicalAddress: Country Code(2081)|End of record(9999)";

        // Column names for the certificate lines; the trailing columns are named only by their
        // numeric codes.
        String certHeader = "Certificate Number(3010)|Status|Type of Certificate(3015)|Nature of Person(3020)|Year of Assessment(3025)|ETI (Employment Tax Incentive) Indicator(3026)|Employee "
                + "surname or trading name(3030)|First Two Names(3040)|Initials(3050)|Identity number(3060)|Passport number(3070)|Country of Issue(3075)|Alternate Identification Type(3065)|"
                + "Alternate Identification Number(3066)|Date of birth(3080)|Income tax reference number(3100)|Employee SIC7 Code(3263)|Employee SEZ Code(3264)|"
                + "Employee contact E-mail(3125)|Employee Home Tel No(3135)|Employee Bus Tel No(3136)|Employee Fax No(3137)|Employee Cell No(3138)|Employee Physical Work Address Details"
                + " -: Unit Number(3144)|Employee Physical Work Address Details -: Complex(3145)|Employee Physical Work Address Details: Street Number(3146)|"
                + "Employee Physical Work Address Details -: Street/Name of Farm(3147)|Employee Physical Work Address Details -: Suburb/District(3148)|"
                + "Employee Physical Work Address Details -: City/Town(3149)|Employee Physical Work Address Details -: Postal Code(3150)|"
                + "Employee Physical Work Address Details - : Country Code(3151)|Employee number(3160)|Certificate Tax Period Start Date(3170)|"
                + "Certificate Tax Period End Date(3180)|ETI Employment Date(3190)|Voluntary over deduction(3195)|Pay periods in year of assessment(3200)|Pay periods worked(3210)|"
                + "Fixed Rate Taxation Indicator(3220)|Employee Address Details - Residential: Unit number(3211)|Employee Address Details - Residential: Complex(3212)|"
                + "Employee Address Details - Residential: Street Number(3213)|Employee Address Details - Residential: Street/Name of Farm(3214)|"
                + "Employee Address Details - Residential: Suburb/District(3215)|Employee Address Details - Residential: City/Town(3216)|"
                + "Employee Address Details - Residential: Postal Code(3217)|Employee Address Details - Residential: Country Code(3285)|"
                + "Care of address indicator(3279)|Care of Intermediary(3283)|Postal Address Structure "
                + "Indicator(3288)|Employee Postal Address Details - PO Box or Private Bag indicator(3249)|Employee Postal Address Details - Other PO Special Service (specify)(3280)|"
                + "Employee Postal Address Details - Number(3262)|Employee Postal Address Details - Postal Agency or Sub-unit (If applicable) "
                + "(e.g. Postnet Suite ID)(3251)|Employee Postal Address Details - Post Office(3253)|Employee Postal Address Details - Postal Code(3254)|"
                + "Employee Postal Address Details - Country Code(3286)|Employee Postal Address Details : Unit number(3255)|"
                + "Employee Postal Address Details Complex(3256)|Employee Postal Address Details Street Number(3257)|Employee Postal Address Details: Street/Name of Farm(3258)|"
                + "Employee Postal Address Details Suburb/District(3259)|Employee Postal Address Details City/Town(3260)|Employee Postal Address Details Postal Code(3261)|"
                + "Employee Postal Address Details Country Code(3287)|Employee Postal Address Details : Line 1(3289)|Employee Postal Address Details: Line 2(3290)|"
                + "Employee Postal Address Details: Line 3(3291)|Employee Postal Address Details: Line 4(3292)|Employee Postal Address Details: Postal Code(3293)|"
                + "Employee Postal Address Details: Country Code(3294)|Directive number1(3230)|Directive number2(3230)|"
                + "Directive number3(3230)|Employee Bank Account Type(3240)|Employee Bank Account Number(3241)|Employee Bank Branch Number(3242)|"
                + "Employee Bank Name(3243)|Employee Bank Branch Name(3244)|Employee Account Holder Name(3245)|Employee Account Holder Relationship(3246)|"
                + "3603|3699|4102|4149|4150|4493|4497|End of record(9999)";

        // Opening the writer truncates the file before any service call, so a failure later leaves
        // it partly written.
        FileWriter fw = new FileWriter(file);
        try {
        int source = 1;
        long employeeCount = employeeSP.getService().countEmployees(payeRef, period);
        int pageSize = 5000;
        // Multiplying by 1.0 forces floating-point division so ceil can round up; for example,
        // 12001 employees gives 12001 / 5000 = 2.4002, which rounds up to 3 pages.
        double totalPages = Math.ceil(1.0 * employeeCount / pageSize);
        int currentPage = 1;
        // read returns a list; when nothing matches payeRef, an empty Employer is used so the
        // employer line is still generated.
        Employer employer = employerSP.getService().read(payeRef, null, new HashMap<>()).stream().findFirst().orElse(new Employer());
        // For example, a period of "202108" sets the transaction year to 2022.
        employer.setTransactionYear2030(String.valueOf(getCurrentTaxYear(period)));
        employer.setPeriodOfReconciliation2031(period);
// write header
        fw.write(employerHeader + "\n" + psvGenSP.getService().genSummaryReportEmployerDetails(employer) + certHeader + "\n");

        // Pages are numbered from 1; with zero employees totalPages is 0, so only the two headers
        // and the employer line are written.
        for (int pageNumber = currentPage; pageNumber <= totalPages; pageNumber++) {
            List<Employee> employeeList = employeeSP.getService().read(payeRef, period, pageSize, pageNumber, new HashMap<>());

            for (Employee empl : employeeList) {
                // An employee with no certificates adds no line; each certificate gives one line
                // built with the shared employer.
                if (!empl.getCertificates().isEmpty()) {
                    for (Certificate cert : empl.getCertificates()) {
                        fw.write(psvGenSP.getService().genSummaryReportCertiDetails(employer, empl, cert));
                    }
                }
            }
        }

        } catch (Exception e) {
            // The writer is not in a try-with-resources block, so it is closed here; a failure
            // while closing is attached to the original exception, which is then rethrown as the
            // first cause.
            try {
                fw.close();
            } catch (IOException closeEx) {
                e.addSuppressed(closeEx);
            }
            throw e;
        }

        // Only the file name is kept, so the path resolves against the process working directory
        // whatever folder file is in.
        Path path = Paths.get(file.getName());
        try {
            // flush the report to disk before copying it
            fw.close();
            try (InputStream in = new FileInputStream(file)) {
                // Files.copy without options fails when the target already exists, so any earlier
                // copy is removed first.
                Files.deleteIfExists(path);
                Files.copy(in, path);
            }
            return true;
        } catch (IOException e) {
            // Failures while closing or copying are logged and reported as false instead of being
            // thrown, unlike failures while writing.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean genETVReportFile(EmpTaxValFile empTaxValFile, List<EmpTaxValRecord> empTaxValRecords, File file) {
        // Nothing is written and false is returned when the header object is null or there are no
        // records.
        if (empTaxValFile != null && !empTaxValRecords.isEmpty()) {
            try (FileWriter fw = new FileWriter(file)) {
                // The header data comes first with no separator before it.
                fw.write(empTaxValFile.getData());
                for (EmpTaxValRecord etvRecord : empTaxValRecords) {
                    // Each record is preceded by a line separator, so the file has no trailing
                    // newline; for example, a header plus two records gives three lines.
                    fw.write(System.lineSeparator() + etvRecord.getData());
                }
                return true;
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        return false;
    }

    @Override
    public int getCurrentTaxYear(String period) {
        // The first four characters must be digits, or parseInt throws NumberFormatException.
        int year = Integer.parseInt(period.substring(0, 4));
        // Only a suffix of exactly "08" moves the year forward; "202108" returns 2022, while
        // "202102" or "2021" returns 2021.
        if (period.substring(4).equals("08")) {
            return ++year;
        }
        return year;
    }

    @Override
    public boolean generateTaxDirectiveReportFile(List<TaxDirectiveRecord> taxDirectiveRecords, File file) {
        // An empty list returns false before the writer is opened, so no file is created or
        // truncated.
        if (taxDirectiveRecords.isEmpty()) {
            return false;
        }

        try (FileWriter fw = new FileWriter(file)) {
            for (TaxDirectiveRecord record : taxDirectiveRecords) {
                // Unlike the ETV report, the separator follows each record, so the file ends with
                // a newline.
                fw.write(record.getData() + System.lineSeparator());
            }
            return true;
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            return false;
        }
    }
}
