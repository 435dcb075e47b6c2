/*
 * Drives payroll CSV samples from the test classpath through the import controller's validate,
 * import, status, log and delete endpoints, and checks the employer controller's field rules.
 * upload builds a multipart body holding a "fullPath" part and the sample's bytes. employees,
 * sourceCode and importLog pick results out of the JSON replies. Each file goes to validatefile
 * before payrollimport, and later checks find the newest import log entry of a PAYE reference by
 * its highest id. Tests use different PAYE references, so their state on the shared server does
 * not interfere.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Payroll files (launcher/src/test/resources/payroll/) validated and imported through the import
 * controller, and the field checks the employer controller runs before storing an employer.
 */
class PayrollImportTest {

    @Test
    void aCleanFileIsValidatedAndImported() throws Exception {
        Files.writeString(Path.of("clean.csv"), "a file of the working directory");
        JsonNode validation = Program.json(upload("/importcontroller/validatefile", "clean.csv"));
        // On success "error" is JSON null, so textValue returns null, where asText would give the
        // text "null".
        assertNull(validation.get("error").textValue());
        assertEquals("7500000013", validation.get("payeRef").asText());

        JsonNode imported = Program.json(upload("/importcontroller/payrollimport", "clean.csv"));
        assertNull(imported.get("error").textValue());
        assertEquals("202402", imported.get("period").asText());
        assertEquals("FIVE PAYROLL TRADERS", imported.get("employer").get("tradingOrOtherName2010").asText());
        // importRunning is already false when the import's reply arrives.
        assertFalse(Program.json(Program.call("GET", "/importcontroller/importRunning", null)).get("importing").asBoolean());

        Map<String, JsonNode> employees = employees("7500000013");
        assertEquals(List.of("MOKOENA", "NAIDOO"), employees.keySet().stream().sorted().toList());
        JsonNode certificate = employees.get("MOKOENA").get("certificates").get(0);
        assertEquals("C5A001", certificate.get("certificateNumber3010").asText());
        assertEquals("20230301", certificate.get("taxPeriodStartDate3170").asText());
        assertEquals("240000", sourceCode(certificate, "3601"));
        assertEquals("30000", sourceCode(certificate, "4102"));
        // The directive numbers are sorted because their order is not asserted; findValuesAsText
        // collects every directiveNumber3230 value under the certificate.
        assertEquals(List.of("DIR5A", "DIR5B"), certificate.get("directiveNumbers").findValuesAsText("directiveNumber3230")
                .stream().sorted().toList());
        assertEquals("8505054800081", employees.get("NAIDOO").get("identityNumber3060").asText());
        // from 2020, 3657 is kept under its own code, as 3607 is
        assertEquals("1000", sourceCode(employees.get("NAIDOO").get("certificates").get(0), "3657"));
        assertEquals("a file of the working directory", Files.readString(Path.of("clean.csv")));

        JsonNode log = importLog("7500000013");
        assertEquals("PASSED - IMPORTED", log.get("status").asText());
        // certificateNumbers holds a JSON array of every certificate imported from the file.
        assertEquals("[\"C5A001\",\"C5A002\"]", log.get("certificateNumbers").toString());
    }

    @Test
    void aReimportReplacesTheCertificatesOfThePeriod() throws Exception {
        upload("/importcontroller/validatefile", "reimport.csv");
        // The first import of this file raises no certificateWarning; importing the same period
        // again raises it.
        assertFalse(Program.json(upload("/importcontroller/payrollimport", "reimport.csv")).get("certificateWarning").asBoolean());
        upload("/importcontroller/validatefile", "reimport.csv");
        assertTrue(Program.json(upload("/importcontroller/payrollimport", "reimport.csv")).get("certificateWarning").asBoolean());
        // the file's mixed-case names find the stored (upper-case) employee again
        JsonNode employees = Program.json(Program.call("GET", "/employee/employees/7500000088/202402", null));
        // One employee with one certificate shows the second import replaced the certificate
        // rather than adding another.
        assertEquals(1, employees.size());
        assertEquals(1, employees.get(0).get("certificates").size());
        // The newest log entry's records carry the warning that names the removed certificate.
        JsonNode records = Program.json(Program.call("GET", "/importcontroller/recordimportstatus/"
                + importLog("7500000088").get("id").asLong(), null));
        assertEquals("WARNING: Previous certificate C5G001 has been removed due to re-import of payroll file for the same period.",
                records.get(0).get("data").asText());
    }

    @Test
    void aFieldErrorIsReportedWithItsLine() throws Exception {
        JsonNode validation = Program.json(upload("/importcontroller/validatefile", "field-error.csv"));
        assertEquals("Payroll File failed validation. Please consult the Import Payroll log to see where failures occurred.",
                validation.get("error").asText());
        // A failed validation still returns a fileId, which keys recordimportstatus and
        // generatelog.
        int fileId = validation.get("fileId").asInt();

        JsonNode records = Program.json(Program.call("GET", "/importcontroller/recordimportstatus/" + fileId, null));
        assertEquals(1, records.size());
        assertEquals(2, records.get(0).get("lineNumber").asInt());
        assertEquals("C5B001 Dlamini E601 : Employee tax period start date (3170) must be in the format CCYYMMDD '20230231'.",
                records.get(0).get("data").asText());

        String report = Program.call("GET", "/importcontroller/generatelog/7500000021/" + fileId, null).body();
        assertTrue(report.contains("STATUS FAILED"), report);
        // The text report separates its entries with "\n".
        assertTrue(report.contains("LINE NUMBER: 2\nSTATUS:\nC5B001 Dlamini E601 : Employee tax period start date (3170)"), report);
        assertEquals("FAILED", importLog("7500000021").get("status").asText());
    }

    @Test
    void aValidatedFileCanBeLeftUnimported() throws Exception {
        assertNull(Program.json(upload("/importcontroller/validatefile", "unimported.csv")).get("error").textValue());
        upload("/importcontroller/validatefile", "faults.csv"); // another employer's file, validated since
        // Another employer's file was validated after this one, yet updateImportStatus for this
        // reference still marks this employer's entry "PASSED - NOT IMPORTED".
        assertEquals(200, Program.call("POST", "/importcontroller/updateImportStatus/7500000039", null).statusCode());
        assertEquals("PASSED - NOT IMPORTED", importLog("7500000039").get("status").asText());
    }

    @Test
    void importLogsReportAndDeleteAnImportedPayroll() throws Exception {
        upload("/importcontroller/validatefile", "deletable.csv");
        upload("/importcontroller/payrollimport", "deletable.csv");
        // Each log entry is captured right after its own import, because importLog only returns
        // the latest one.
        JsonNode log = importLog("7500000070");
        upload("/importcontroller/validatefile", "deletable-august.csv");
        upload("/importcontroller/payrollimport", "deletable-august.csv");
        JsonNode august = importLog("7500000070");
        // The extra segment "PAYROLL%20IMPORT" is decoded and printed as the report's title line,
        // beside the certificate range and total.
        String report = Program.call("GET", "/importcontroller/generatelog/7500000070/" + log.get("id").asLong()
                + "/PAYROLL%20IMPORT", null).body();
        assertTrue(report.contains("PAYROLL IMPORT\n"), report);
        assertTrue(report.contains("STATUS PASSED - IMPORTED"), report);
        assertTrue(report.contains("C5F001-C5F001"), report);
        assertTrue(report.contains("Total number of Certificates = 1"), report);
        // Every presubmission entry must have type PRE_SUBMISSION; an empty list passes the loop
        // without a check.
        for (JsonNode entry : Program.json(Program.call("GET", "/importcontroller/logs/presubmission/7500000070", null))) {
            assertEquals("PRE_SUBMISSION", entry.get("type").asText());
        }

        // deletepayroll takes the log entries themselves, sent back as JSON under "object" in a
        // DELETE body.
        Map<String, Object> dto = Map.of("object", List.of(log, august));
        assertEquals(200, Program.call("DELETE", "/importcontroller/deletepayroll", dto).statusCode());
        List<String> statuses = new ArrayList<>();
        for (JsonNode entry : Program.json(Program.call("GET", "/importcontroller/logs/import", null))) {
            // The ids are compared as JsonNode values through equals, not as numbers.
            if (List.of(log.get("id"), august.get("id")).contains(entry.get("id"))) {
                statuses.add(entry.get("status").asText());
            }
        }
        assertEquals(List.of("DELETED", "DELETED"), statuses);
        // Deleting leaves the employee in both periods but removes all of their certificates.
        assertEquals(0, employees("7500000070").get("KHUMALO").get("certificates").size());
        assertEquals(0, Program.json(Program.call("GET", "/employee/employees/7500000070/202408", null)).get(0)
                .get("certificates").size());
    }

    @Test
    void validationReportsStructureErrorsWarningsAndTestData() throws Exception {
        JsonNode validation = Program.json(upload("/importcontroller/validatefile", "faults.csv"));
        assertEquals("Payroll File failed validation with WARNINGS. Please consult the Import Payroll log to see where failures and warnings occurred.",
                validation.get("error").asText());
        Map<Integer, String> messages = new HashMap<>();
        for (JsonNode record : Program.json(Program.call("GET", "/importcontroller/recordimportstatus/"
                + validation.get("fileId").asInt(), null))) {
            messages.merge(record.get("lineNumber").asInt(), record.get("data").asText(), (a, b) -> a + "\n" + b);
        }
        assertEquals("Employer Information : Period of reconciliation (2031) is not in the required format '202413'.", messages.get(1));
        assertEquals("WARNING: C5D001 Botha E801 : Income tax reference number (3100) has not been supplied.", messages.get(2));
        assertTrue(messages.get(3).contains("End of Record (9999) is the last code of a record and may not be followed by any other text"), messages.get(3));
        assertTrue(messages.get(3).contains("Trailer record (6010) not found"), messages.get(3));

        JsonNode testData = Program.json(upload("/importcontroller/validatefile", "test-data.csv"));
        assertEquals("PASS_TESTDATA", testData.get("message").asText());
        // A test-data file passes with PASS_TESTDATA but stores no employer, so getEmployer
        // returns an empty body.
        assertEquals("", Program.call("GET", "/employer/getEmployer/7500000054", null).body());
    }

    @Test
    void anEmployerBreakingAFieldRuleIsRefused() throws Exception {
        Map<String, Object> employer = new HashMap<>(Map.of("payeReferenceNumber2020", "7500000062",
                "tradingOrOtherName2010", "Five Rule Keepers", "testOrLive2015", "LIVE",
                "payrollSoftwareProvider2028", "Payroll House", "payrollSoftwarePackage2029", "PayPack",
                "transactionYear2030", "2024", "periodOfReconciliation2031", "202405"));
        // A refusal comes back as text starting with "FAIL" followed by the broken rule, and
        // nothing is stored.
        String refused = Program.call("POST", "/employer/addemployer", Map.of("object", employer)).body();
        assertTrue(refused.startsWith("FAIL"), refused);
        assertTrue(refused.contains("Period of reconciliation (2031) is not in the required format '202405'."), refused);
        assertEquals("", Program.call("GET", "/employer/getEmployer/7500000062", null).body());

        employer.put("periodOfReconciliation2031", "202402");
        assertFalse(Program.call("POST", "/employer/addemployer", Map.of("object", employer)).body().startsWith("FAIL"));
        // Once accepted, the trading name is stored upper-cased.
        assertEquals("FIVE RULE KEEPERS", Program.json(Program.call("GET", "/employer/getEmployer/7500000062", null))
                .get("tradingOrOtherName2010").asText());
    }

    /** The employees of period 202402 by surname. */
    private static Map<String, JsonNode> employees(String payeRef) throws Exception {
        // The map is keyed by surname, so of two employees with the same surname only the later
        // one is kept.
        Map<String, JsonNode> employees = new HashMap<>();
        for (JsonNode employee : Program.json(Program.call("GET", "/employee/employees/" + payeRef + "/202402", null))) {
            employees.put(employee.get("surnameOrTradingName3030").asText(), employee);
        }
        return employees;
    }

    /**
     * Returns the value of the first source code equal to code, or null when the certificate has
     * none.
     */
    private static String sourceCode(JsonNode certificate, String code) {
        for (JsonNode sourceCode : certificate.get("sourceCodes")) {
            if (code.equals(sourceCode.get("code").asText())) {
                return sourceCode.get("value").asText();
            }
        }
        return null;
    }

    /** The latest import log entry of a PAYE reference. */
    private static JsonNode importLog(String payeRef) throws Exception {
        JsonNode latest = null;
        for (JsonNode entry : Program.json(Program.call("GET", "/importcontroller/logs/import", null))) {
            // Keeps the entry with the highest id among those of payeRef; when none match, null is
            // returned.
            if (payeRef.equals(entry.get("payeRef").asText()) && (latest == null || entry.get("id").asLong() > latest.get("id").asLong())) {
                latest = entry;
            }
        }
        return latest;
    }

    /** Posts a sample file as the front end does, with the full path it was picked from. */
    private static HttpResponse<String> upload(String path, String sample) throws Exception {
        // Header text is written as ISO-8859-1, one byte per character. The sample's bytes are
        // copied unchanged by transferTo.
        String boundary = "payroll5boundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The "fullPath" part sends the Windows path C:\payroll\ plus the sample name.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"fullPath\"\r\n\r\nC:\\payroll\\" + sample
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + sample
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // When a sample is missing, getResourceAsStream gives null, and transferTo then throws
        // NullPointerException.
        try (InputStream in = PayrollImportTest.class.getResourceAsStream("/payroll/" + sample)) {
            in.transferTo(body);
        }
        // The closing delimiter ends the file part and the whole body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + Integer.getInteger("easyfile.port") + path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Bearer " + Program.token())
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }
}
