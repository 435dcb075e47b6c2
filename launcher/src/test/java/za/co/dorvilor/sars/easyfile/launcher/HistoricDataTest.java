/*
 * Uploads a bundled zip to the historic-data endpoint and checks what lands in the employer,
 * employee and certificate data, then how wrong credentials, file types or references are refused.
 * process always reads the same classpath zip but lets each test choose the uploaded file name,
 * the PAYE reference and the login, so each refusal case changes one of them. A second import must
 * leave the certificate count unchanged.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Historic data import: an old EasyFile data file (resources/historic, made by make-zip.sh) brings
 * employer 7200000010, its employees and their certificates of period 202402 into the databases.
 */
class HistoricDataTest {

    /**
     * Classpath name of the zip under /historic; the uploaded name can differ, which the refusal
     * test uses to send the same bytes under a .txt name.
     */
    static final String FILE = "historic-7200000010.zip";

    static HttpResponse<String> process(String fileName, String payeRef, String username, String password) throws Exception {
        // getResourceAsStream returns null for a missing resource, so a missing zip fails here
        // with a NullPointerException. The period is fixed at 202402.
        byte[] zip = HistoricDataTest.class.getResourceAsStream("/historic/" + FILE).readAllBytes();
        return DatabaseUtilTest.upload("/historic-data/process", Map.of("paye-reference", payeRef,
                "period", "202402", "username", username, "password", password), fileName, zip);
    }

    static JsonNode certificates() throws Exception {
        // The tests read only the count field of this first page.
        return Program.json(Program.call("GET", "/employee/certificates/7200000010/202402?pageSize=10&pageNumber=1", null));
    }

    @Test
    void historicFileBringsInTheEmployerItsEmployeesAndCertificates() throws Exception {
        // Success answers 204 with no body.
        assertEquals(204, process(FILE, "7200000010", "historic", "Historic@2024").statusCode());
        JsonNode employer = Program.json(Program.call("GET", "/employer/getEmployer/7200000010", null));
        assertEquals("HISTORIC TRADERS", employer.get("tradingOrOtherName2010").asText());
        assertEquals("47190", employer.get("sic7Code2082").asText());
        // The incomplete third certificate stays behind.
        assertEquals(2, certificates().get("count").asInt());
        // The first employee listed for the period is checked against the file's identity number
        // and certificate data.
        JsonNode ndlovu = Program.json(Program.call("GET", "/employee/employees/7200000010/202402", null)).get(0);
        assertEquals("8501015800084", ndlovu.get("identityNumber3060").asText());
        JsonNode certificate = ndlovu.get("certificates").get(0);
        assertEquals("H7200000010001", certificate.get("certificateNumber3010").asText());
        assertEquals("SUBMITTED", certificate.get("status").asText());
        assertEquals("2024/01/05", certificate.get("directiveNumbers").get(0).get("issuedDate3231").asText());
        assertTrue(certificate.get("sourceCodes").toString().contains("{\"id\":1,\"code\":\"3601\",\"value\":\"240000.00\"}"));

        // A second import updates the same employees and certificates.
        assertEquals(204, process(FILE, "7200000010", "historic", "Historic@2024").statusCode());
        // Still two after the second import, so the same certificates were updated rather than
        // added again.
        assertEquals(2, certificates().get("count").asInt());
    }

    @Test
    void wrongCredentialsFilesOrReferencesAreRefused() throws Exception {
        assertEquals(401, process(FILE, "7200000010", "historic", "Historic@2023").statusCode());
        assertEquals(401, process(FILE, "7200000010", "nobody", "Historic@2024").statusCode());
        // Same zip bytes under a .txt name: the refusal comes from the name's extension, and the
        // message quotes it.
        HttpResponse<String> notZip = process("historic.txt", "7200000010", "historic", "Historic@2024");
        assertEquals(400, notZip.statusCode());
        assertEquals("Unsupported file format: txt. ONLY zip file allowed", notZip.body());
        // A reference with no matching entry inside the zip is refused, naming the expected entry
        // as the reference plus .dbz.
        HttpResponse<String> otherEmployer = process(FILE, "7200000028", "historic", "Historic@2024");
        assertEquals(400, otherEmployer.statusCode());
        assertEquals("File Name: 7200000028.dbz not available in zip.", otherEmployer.body());
    }
}
