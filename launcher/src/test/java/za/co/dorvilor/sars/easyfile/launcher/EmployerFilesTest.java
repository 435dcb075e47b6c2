package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.List;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501BulkSubmissionPacketsInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501SubmissionInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.PSVGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.XMLGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.FormDataInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.PAYERefCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.itreg.IncomeTaxRegistrationInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.EmploymentTaxIncentive;
import za.co.dorvilor.sars.easyfile.sars2021.entities.SourceCode;

/**
 * The rules the EMP501 disc and online submissions rest on: the certificate and EMP601 XML that
 * the PDFs and packets are made from, and the PSV records, through the employer bundle's services.
 */
class EmployerFilesTest {

    static <T> T service(Class<T> type) throws Exception {
        BundleContext context = Program.start().getBundleContext();
        return context.getService(context.getServiceReference(type));
    }

    /** The XML without its sars prefix, so plain paths find its elements. */
    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml.replace("sars:", ""))));
    }

    static String value(Document xml, String path) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(path, xml);
    }

    static List<String> values(Document xml, String path) throws Exception {
        NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, xml, XPathConstants.NODESET);
        return IntStream.range(0, nodes.getLength()).mapToObj(i -> nodes.item(i).getTextContent()).toList();
    }

    static Employer employer() {
        Employer employer = new Employer();
        employer.setPayeReferenceNumber2020("7600000040");
        employer.setTradingOrOtherName2010("Acme Widgets");
        employer.setContactPersonSurname2036("Naidoo");
        employer.setContactPersonFirstName2025("Priya");
        return employer;
    }

    @Test
    void theEmployerBundleRegistersItsEightServices() throws Exception {
        BundleContext context = Program.start().getBundleContext();
        for (Class<?> type : List.of(EmployerInt.class, PAYERefCatalogueInt.class, FormDataInt.class,
                PSVGenerationInt.class, XMLGenerationInt.class, Emp501BulkSubmissionPacketsInt.class,
                IncomeTaxRegistrationInt.class, Emp501SubmissionInt.class)) {
            assertEquals("za.co.dorvilor.sars.easyfile.019_employer",
                    context.getServiceReference(type).getBundle().getSymbolicName(), type.getName());
        }
    }

    @Test
    void theCertificateXmlAndPsvRecordCarryTheCertificateEmployeeAndEmployer() throws Exception {
        Employee employee = new Employee();
        employee.setSurnameOrTradingName3030("Dube");
        employee.setFirstTwoNames3040("Sipho James");
        employee.setIdentityNumber3060("9001015800085");
        employee.setPostalAddStructureInd3288("3"); // a street address, with the work address elsewhere
        employee.setPostAddCityTown3260("Pretoria");
        employee.setPostAddPostalCode3261("0002");
        employee.setPostAddCountryCode3287("ZA");
        employee.setPhysWorkAddPostalCode3150("2196");
        employee.setPhysWorkAddCountryCode3151("NA");
        Certificate certificate = new Certificate();
        certificate.setCertificateNumber3010("7600000040202408000000S0000001");
        certificate.setTypeOfCertificate3015("IRP5");
        certificate.setEmploymentTaxIncentiveInd3026("X");
        certificate.setSourceCodes(List.of(new SourceCode("3601", "120000.00"), new SourceCode("4001", "9000"),
                new SourceCode("4102", "18000.00")));
        EmploymentTaxIncentive march = new EmploymentTaxIncentive().initializeEmptyValues();
        march.setMonth7006("202403");
        march.setRemunerationPaid7002("4321.5");
        certificate.setEmploymentTaxIncentives(List.of(march));

        Document xml = parse(service(XMLGenerationInt.class).generateIRP5IT3AXML("7600000040", "202408", employer(),
                employee, certificate, 2));
        assertEquals("EASYFILE_EMPLOYER_ED", value(xml, "/IRP5IT3/FORM_INFORMATION/SOURCE_ID"));
        assertEquals("2025", value(xml, "/IRP5IT3/EMPLOYER_DETAILS/TRANSACTION_YEAR")); // August: the next tax year
        assertEquals("7600000040202408000000S0000001", value(xml, "/IRP5IT3/CERTIFICATE_INFO/CERT_NO"));
        assertEquals("9001015800085", value(xml, "/IRP5IT3/EMPLOYEE_DETAILS/ID_NO"));
        assertEquals(List.of("3601", "120000.00"), values(xml, "/IRP5IT3/INCOME/SourceCode/*"));
        assertEquals(List.of("4001", "9000"), values(xml, "/IRP5IT3/DEDUCTIONS/SourceCode/*"));
        assertEquals(List.of("4102", "18000.00"), values(xml, "/IRP5IT3/EMPLOYEE_TAX/SourceCode/*"));
        String text = service(XMLGenerationInt.class).generateIRP5IT3AXML("7600000040", "202408", employer(), employee,
                certificate, 2);
        assertEquals("SJ", service(XMLGenerationInt.class).getInitials(text)); // from the first names
        assertEquals("Dube", service(XMLGenerationInt.class).getSurname(text));

        String psv = service(PSVGenerationInt.class).genIRP5IT3APSV("202408", employer(), employee, certificate, 2);
        assertTrue(psv.startsWith("EI|IRP5IT3|") && psv.endsWith("|\r\n"), psv);
        assertTrue(psv.contains("|7600000040||2025|202408|Y|IRP5|ACME WIDGETS|7600000040202408000000S0000001||DUBE||SIPHO JAMES|"), psv);
        assertTrue(psv.contains("|120000.00|3601|") && psv.contains("|18000.00|"), psv);
        assertTrue(psv.contains("|PRETORIA|0002|ZA|"), psv);
        assertTrue(psv.contains("|4321.50|0.00|0.00|0.00|0.00|0.00|||||||"), psv); // ETI March to August

    }

    @Test
    void theEmp601XmlAndPsvRecordListTheCancelledCertificatesAndRanges() throws Exception {
        List<String> singles = List.of("S0000003", "S0000007");
        List<List<String>> ranges = List.of(List.of("S0000010", "S0000011", "S0000012"));
        Document xml = parse(service(XMLGenerationInt.class).generateEMP601XML("7600000040", "202502", employer(),
                singles, ranges, 1));
        assertEquals("EASYFILE_EMPLOYER", value(xml, "/EMP601/FORM_INFORMATION/SOURCE_ID"));
        assertEquals("Naidoo", value(xml, "/EMP601/CONTACT_DETAILS/CONTACT_PERSON/SURNAME"));
        assertEquals(singles, values(xml, "/EMP601/CANCELLED_CERTIFICATES/CERTIFICATE_NO"));
        assertEquals(List.of("S0000010", "S0000012"), values(xml, "/EMP601/CANCELLED_CERTIFICATES/CERTIFICATE_RANGE/*"));

        String form = "<sars:EMP501 xmlns:sars=\"http://www.sars.gov.za/forms/\"><sars:EMPL_MASTER_DATA>"
                + "<sars:TRADING_NAME>ACME WIDGETS</sars:TRADING_NAME><sars:PAYE_REF_NO>7600000040</sars:PAYE_REF_NO>"
                + "</sars:EMPL_MASTER_DATA></sars:EMP501>";
        String[] fields = service(PSVGenerationInt.class).generateEMP601(form, 2, false, singles, ranges).split("\\|", -1);
        assertEquals(List.of("E6", "EMP601", "EASYFILE_EMPLOYER_ED", "ACME WIDGETS", "", "7600000040"),
                List.of(fields).subList(0, 6));
        assertEquals(singles, List.of(fields).subList(16, 18)); // 34 places for single certificates
        assertEquals(List.of("S0000010", "S0000012", ""), List.of(fields).subList(50, 53)); // then 11 ranges
        assertEquals(74, fields.length);
    }

    @Test
    void theEmp501PsvRecordTakesTheFormFieldsAndTheKindOfSubmission() throws Exception {
        String form = "<sars:EMP501 xmlns:sars=\"http://www.sars.gov.za/forms/\"><sars:FORM_INFORMATION>"
                + "<sars:SIGNED>N</sars:SIGNED><sars:FORM_TYPE>RFC</sars:FORM_TYPE><sars:REVISION_NO>3</sars:REVISION_NO>"
                + "</sars:FORM_INFORMATION><sars:EMPL_MASTER_DATA><sars:TRADING_NAME>ACME WIDGETS</sars:TRADING_NAME>"
                + "<sars:TRANSACTION_YEAR>2025</sars:TRANSACTION_YEAR><sars:PAYE_REF_NO>7600000040</sars:PAYE_REF_NO>"
                + "</sars:EMPL_MASTER_DATA></sars:EMP501>";
        PSVGenerationInt psv = service(PSVGenerationInt.class);
        String[] online = psv.genEMP501PSV(form, 1, false).split("\\|", -1);
        assertEquals(List.of("E5", "EMP501", "Y"), List.of(online[0], online[1], online[5]));
        assertEquals(List.of("EASYFILE_EMPLOYER", "RFC", "3"), List.of(online[12], online[16], online[17]));
        assertTrue(String.join("|", online).contains("|ACME WIDGETS|2025|7600000040|"));

        String[] fullResubmission = psv.genEMP501PSV(form, 2, true).split("\\|", -1);
        assertEquals(List.of("N", "EASYFILE_EMPLOYER_ED", "RFC", "0"),
                List.of(fullResubmission[5], fullResubmission[12], fullResubmission[16], fullResubmission[17]));
        assertEquals(online.length, fullResubmission.length);

        assertThrows(Error.class, () -> psv.genEMP501PSV(form.replace("TRADING_NAME", "NAME"), 1, false));
    }
}
