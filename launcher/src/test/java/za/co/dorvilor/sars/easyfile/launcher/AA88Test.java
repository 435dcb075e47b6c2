/*
 * Runs the AA88 screens of a running program over HTTP, through Program's call and token helpers,
 * as one scenario against a single employer reference. The first test logs in and syncs, which
 * stores the employer's notices locally. Each later test reads or changes that same stored state:
 * it records outcomes, sends outcomes and bulk payments, and exports and imports files. So each
 * test assumes the ones before it have run, and the last one removes the sync again. The helpers
 * build the front end's request bodies, and all of them pick employees by tax reference from the
 * first page of a status list.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import za.co.dorvilor.sars.easyfile.aa88.appointments.SubmitBulkPaymentsImpl;

/**
 * AA88 third-party appointments of the stand-in's employer 7900000017 (eFiling user aa88agent):
 * TPA7900001 (NAIDOO) and TPA7900002 (BOTHA) issued, TPA7900003 (ZULU) cancelled, TPA7900004
 * (MOKOENA) issued and later finalised, and a recon of BOTHA. The jobs run in order: sync first,
 * delete last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AA88Test {

    /**
     * Employer reference used in every path and body below, so all tests act on the same synced
     * notices.
     */
    static final String REF = "7900000017";
    /**
     * Tax references that employee() matches against each bean's taxRefNum.
     */
    static final String NAIDOO = "0456789012";
    static final String BOTHA = "0567890123";
    /**
     * Employee entry for the letter exports. The name keeps its pipe separators, which the zip
     * entry name later turns into underscores (LG_LINDA_GRACE_NAIDOO).
     */
    static final Map<String, String> NAIDOO_LETTER = Map.of("employeeIDNum", "8203045009081", "employeeTaxRef", NAIDOO,
            "employeeName", "LG | LINDA GRACE | NAIDOO");

    /** The employees with their notices of one status (ACTIVE or COMPLETED), as the front end asks. */
    static JsonNode appointments(String status) throws Exception {
        // Only page 0 of size 10 is asked for, so employee() sees at most ten employees; with two
        // active notices here that is enough.
        HttpResponse<String> response = Program.call("POST", "/aa88/getAA88AppointmentsData", Map.of("payRefNo", REF,
                "status", status, "searchBy", "name", "searchByValue", "", "pageSize", "10", "pageNumber", "0"));
        // The body is the assertion message, so a failing call shows the server's own error.
        assertEquals(200, response.statusCode(), response.body());
        return Program.json(response);
    }

    /**
     * Answers the bean of one tax reference in the given status list, or null when it is not on
     * that page. The finalisation test relies on null to show that an employee left the ACTIVE
     * list.
     */
    static JsonNode employee(String status, String taxRef) throws Exception {
        for (JsonNode bean : appointments(status).get("data")) {
            if (taxRef.equals(bean.get("taxRefNum").asText())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Fetches a fresh active bean and sets the outcome only in the JSON to be sent, not on the
     * server. The cast holds for an object node and fails with a NullPointerException when the
     * employee is absent.
     */
    static JsonNode withOutcome(String taxRef, String outcome) throws Exception {
        return ((ObjectNode) employee("ACTIVE", taxRef)).put("outcome", outcome);
    }

    /**
     * Sends one bean with the totals the client claims. The server checks these totals against the
     * list, so count "2" with one bean is refused (see test 8).
     */
    static HttpResponse<String> pay(JsonNode bean, String count, String value) throws Exception {
        return Program.call("POST", "/aa88/submitBulkPayments/" + REF, Map.of("mainBeanList", List.of(bean),
                "totals", Map.of("totalCount", count, "totalValue", value),
                "login", Map.of("loginName", "aa88agent", "authGUID", "6f1c2a")));
    }

    /**
     * Reads the answer as bytes because the exports return a PDF or a zip, which a string body
     * would corrupt. The port comes from easyfile.port, the same property Main reads.
     */
    static byte[] download(String path, Object body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + Integer.getInteger("easyfile.port") + path))
                .header("Content-Type", "application/json").header("Authorization", "Bearer " + Program.token())
                .POST(HttpRequest.BodyPublishers.ofString(Program.JSON.writeValueAsString(body))).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray()).body();
    }

    /**
     * Extracts the text so the tests can check a letter's content instead of its bytes.
     */
    static String pdfText(byte[] pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(document);
        }
    }

    /**
     * Builds the multipart body by hand. Each field becomes a form-data part, then the CSV from
     * the test resources under /aa88/ becomes the file part, then the closing boundary with
     * trailing "--" ends the body. The boundary text must not occur in the file.
     */
    static JsonNode upload(String path, String file, Map<String, String> fields) throws Exception {
        String boundary = "aa88boundary";
        StringBuilder body = new StringBuilder();
        fields.forEach((name, value) -> body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                .append(name).append("\"\r\n\r\n").append(value).append("\r\n"));
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(file)
                .append("\"\r\nContent-Type: text/csv\r\n\r\n")
                .append(Files.readString(Path.of(AA88Test.class.getResource("/aa88/" + file).toURI())))
                .append("\r\n--").append(boundary).append("--\r\n");
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + Integer.getInteger("easyfile.port") + path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary).header("Authorization", "Bearer " + Program.token())
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return Program.json(response);
    }

    @Test
    @Order(1)
    void syncBringsTheNoticesOfTheEmployer() throws Exception {
        // Logs in the eFiling user for this employer; requireLogin answering "false" confirms that
        // the session holds before the sync.
        HttpResponse<String> login = Program.call("POST", "/remoteuser/authenticate",
                Map.of("payeRef", REF, "object", Map.of("username", "aa88agent", "password", "Agent@2024")));
        assertEquals(200, login.statusCode(), login.body());
        assertEquals("false", Program.call("GET", "/aa88/requireLogin", null).body());

        // After the sync, getSyncDone answers "true" and the stats report that the data is not out
        // of sync.
        HttpResponse<String> sync = Program.call("GET", "/aa88/sync/" + REF, null);
        assertEquals(200, sync.statusCode(), sync.body());
        assertEquals("true", Program.call("GET", "/aa88/getSyncDone/" + REF, null).body());
        JsonNode stats = Program.json(Program.call("GET", "/aa88/getInSyncStats/" + REF, null));
        assertEquals(false, stats.get("isOfSync").asBoolean(), stats.toString());
        // First stats row: status 2, count 2, amounts 5500.00 = NAIDOO's 4000.00 (checked in test
        // 2) + BOTHA's 1500.00, and 250.00 already paid.
        JsonNode issued = stats.get("AA88InSyncStatsBean").get(0);
        assertEquals(List.of("2", "2", "5500.00", "250.00"), List.of(issued.get("statusCode").asText(),
                issued.get("count").asText(), issued.get("sumAmount").asText(), issued.get("sumPaid").asText()));

        JsonNode botha = employee("ACTIVE", BOTHA);
        assertEquals("P PIETER BOTHA", botha.get("taxPayerName").asText());
        assertEquals("TPA7900002", botha.get("followUpNo").asText());
        // BOTHA's notice: monthly deduction 250, amount due 1500, and a default paid amount equal
        // to the deduction.
        JsonNode notice = botha.get("details").get(0);
        assertEquals(List.of(250.0, 1500.0, 250.0), List.of(notice.get("monthlyDeduction").asDouble(),
                notice.get("amountDue").asDouble(), notice.get("defaultPaidAmount").asDouble()));
    }

    @Test
    @Order(2)
    void browseShowsActiveNoticesReconsAndOutcomeTypes() throws Exception {
        // A second sync must add no notice twice, so the total stays 2 below.
        assertEquals(200, Program.call("GET", "/aa88/sync/" + REF, null).statusCode()); // nothing new: no notice twice
        JsonNode active = appointments("ACTIVE");
        assertEquals(2, active.get("totalCount").asInt(), active.toString());
        // A search value with no searchBy field gives the same page as the unfiltered list, so the
        // value is ignored.
        assertEquals(active, Program.json(Program.call("POST", "/aa88/getAA88AppointmentsData", Map.of("payRefNo", REF,
                "status", "ACTIVE", "searchByValue", "NAIDOO", "pageSize", "10", "pageNumber", "0")))); // no field to search
        assertEquals(4000.0, employee("ACTIVE", NAIDOO).get("details").get(0).get("amountDue").asDouble());

        // Only BOTHA has a recon: 1750 at the start, less 250 in settlements, leaves 1500 at the
        // end.
        JsonNode recons = Program.json(Program.call("POST", "/aa88/getReconData", Map.of("payRefNo", REF)));
        assertEquals(1, recons.size(), recons.toString());
        assertEquals(List.of(BOTHA, "1750.0", "250.0", "1500.0"), List.of(recons.get(0).get("employeeTaxRef").asText(),
                recons.get(0).get("balanceStart").asText(), recons.get(0).get("settlements").asText(), recons.get(0).get("balanceEnd").asText()));

        JsonNode types = Program.json(Program.call("GET", "/aa88/getOutcomeTypes", null));
        // findValues collects "description" at any depth, so the check does not depend on how the
        // outcome types are nested.
        assertTrue(types.findValues("description").toString().contains("\"Taxpayer not employed\""), types.toString());
    }

    @Test
    @Order(3)
    void aNoticeFinalisedLaterIsNoLongerActive() throws Exception {
        // MOKOENA (tax reference 0789012345) appears only under COMPLETED. Its finalised notice
        // TPA7900004 carries status 9 and value 900. ZULU's cancelled notice carries status 4 and
        // a reason.
        assertEquals(null, employee("ACTIVE", "0789012345"));
        JsonNode mokoena = employee("COMPLETED", "0789012345");
        JsonNode finalised = mokoena.get("details").get(0).get("cancellationDetails").get(0);
        assertEquals(List.of("TPA7900004", "9", "900.0"), List.of(finalised.get("transactionNumber").asText(),
                finalised.get("ita88Status").asText(), finalised.get("value").asText()));
        JsonNode cancelled = employee("COMPLETED", "0678901234").get("details").get(0).get("cancellationDetails").get(0);
        assertEquals(List.of("4", "Debt settled by taxpayer"), List.of(cancelled.get("ita88Status").asText(), cancelled.get("reason").asText()));
    }

    @Test
    @Order(4)
    void anOutcomeIsRecordedAndSent() throws Exception {
        // Records outcome 02 on the server; NAIDOO's active bean then shows "02".
        assertEquals("updated", Program.call("POST", "/aa88/updateOutcome/" + REF + "/7901/02", null).body());
        JsonNode naidoo = employee("ACTIVE", NAIDOO);
        assertEquals("02", naidoo.get("outcome").asText());

        // Sending outcome 02 gives one action: action 5 with outcome code 18 for TPA7900001.
        // Afterwards the stored outcome reads "-02", the code prefixed with a minus once it has
        // been sent.
        HttpResponse<String> sent = Program.call("POST", "/aa88/submitAA88Outcomes/" + REF, List.of(naidoo));
        assertEquals(200, sent.statusCode(), sent.body());
        JsonNode action = Program.json(sent).get("aa88ActionBeans").get(0);
        assertEquals(List.of("TPA7900001", "5", "18"), List.of(action.get("followUpNo").asText(), action.get("action").asText(),
                action.get("outcomeCode").asText()));
        assertEquals("Action 5 accepted for follow-up number TPA7900001", action.get("responseBean").get("responseDescriptions").get(0).asText());
        assertEquals("-02", employee("ACTIVE", NAIDOO).get("outcome").asText());
    }

    @Test
    @Order(5)
    void onlyOutcomesThatEndTheDeductionAreSentAsActions() throws Exception {
        // Two outcomes are sent but only one action comes back: action E for NAIDOO's TPA7900001
        // under 08, none for BOTHA's 01. Both stored outcomes still get the minus prefix.
        // productSubType may come back as "0.0", hence the replace.
        JsonNode sent = Program.json(Program.call("POST", "/aa88/submitAA88Outcomes/" + REF,
                List.of(withOutcome(BOTHA, "01"), withOutcome(NAIDOO, "08"))));
        JsonNode actions = sent.get("aa88ActionBeans");
        assertEquals(1, actions.size(), actions.toString());
        assertEquals(List.of("TPA7900001", "E", "0"), List.of(actions.get(0).get("followUpNo").asText(),
                actions.get(0).get("action").asText(), actions.get(0).get("productSubType").asText().replace(".0", "")));
        assertEquals("-01", employee("ACTIVE", BOTHA).get("outcome").asText());
        assertEquals("-08", employee("ACTIVE", NAIDOO).get("outcome").asText());
    }

    @Test
    @Order(6)
    void anOutcomeFileIsValidatedAndImported() throws Exception {
        // The bad file fails validation, and its fileId leads to per-record messages; one of them
        // rejects outcome code 03 for TPA7900002.
        JsonNode failed = upload("/importcontroller/validateAA88File", "outcomes-bad.csv", Map.of("fullPath", "outcomes-bad.csv"));
        assertTrue(failed.get("error").asText().contains("failed validation"), failed.toString());
        JsonNode records = Program.json(Program.call("GET", "/importcontroller/recordimportstatus/" + failed.get("fileId").asLong(), null));
        assertTrue(records.findValuesAsText("data").contains("TPA7900002 E002 : Invalid AA88 Outcome Code provided. Provided 03"),
                records.toString());

        // The good file passes with a null error, and the import log for REF records its path as
        // PASSED.
        JsonNode passed = upload("/importcontroller/validateAA88File", "outcomes.csv", Map.of("fullPath", "outcomes.csv"));
        assertTrue(passed.get("error").isNull(), passed.toString());
        JsonNode log = Program.json(Program.call("GET", "/importcontroller/logs/importAA88/" + REF, null));
        assertTrue(log.toString().contains("\"path\":\"outcomes.csv\",") && log.toString().contains("\"status\":\"PASSED\""), log.toString());

        // Importing the file sets BOTHA's outcome to "01" without the minus, replacing the "-01"
        // left by test 5.
        JsonNode imported = upload("/importcontroller/aa88Import", "outcomes.csv", Map.of());
        assertEquals(List.of("TPA7900002", "01"), List.of(imported.get(0).get("followUpNo").asText(), imported.get(0).get("outcome").asText()));
        assertEquals("01", employee("ACTIVE", BOTHA).get("outcome").asText());
    }

    @Test
    @Order(7)
    void bulkPaymentsAreSentAndMarkedPaid() throws Exception {
        // the transmission numbers of the files, read from the file the program logs
        List<Integer> numbers = new ArrayList<>();
        // Collects the fifth comma-separated field of every "H,BULKPAY," header line in the files
        // that SubmitBulkPaymentsImpl logs; these are the transmission numbers.
        Handler files = new Handler() {
            @Override
            public void publish(LogRecord record) {
                record.getMessage().lines().filter(line -> line.startsWith("H,BULKPAY,"))
                        .forEach(header -> numbers.add(Integer.valueOf(header.split(",")[4])));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is removed in finally so that it does not outlive this test or collect later
        // payments.
        Logger log = Logger.getLogger(SubmitBulkPaymentsImpl.class.getName());
        log.addHandler(files);
        try {
            // A count mismatch is refused before a file is built, so no number is used; the
            // expected [1, 2, 3] depends on that.
            assertTrue(pay(employee("ACTIVE", BOTHA), "2", "250.00").body().contains("Record count mismatch")); // uses no number
            HttpResponse<String> paid = pay(employee("ACTIVE", BOTHA), "1", "250.00");
            assertEquals(200, paid.statusCode(), paid.body());
            assertTrue(paid.body().contains("\"SuccessInd\":\"1\""), paid.body());
            // A successful payment changes BOTHA's outcome to "10".
            assertEquals("10", employee("ACTIVE", BOTHA).get("outcome").asText());
            // Files 2 and 3 pay the same bean again, each needing the next number.
            for (int file = 2; file <= 3; file++) {
                assertEquals(200, pay(employee("ACTIVE", BOTHA), "1", "250.00").statusCode());
            }
        } finally {
            log.removeHandler(files);
        }
        assertEquals(List.of(1, 2, 3), numbers); // each one above the last used
    }

    @Test
    @Order(8)
    void bulkPaymentsRefuseOtherOutcomesAndWrongTotals() throws Exception {
        // Outcome 02 is refused with status 500, and the message shows the name with its pipes
        // removed.
        HttpResponse<String> notEmployed = pay(withOutcome(NAIDOO, "02"), "1", "800.00");
        assertEquals(500, notEmployed.statusCode());
        assertTrue(notEmployed.body().contains("ERROR: Incorrect Outcome Code used for Tax Payer: LG LINDA GRACE NAIDOO."), notEmployed.body());
        // With count 2 and value 801.50 against one bean of 800.00, both mismatches are reported
        // at once.
        String wrongTotals = pay(withOutcome(NAIDOO, "01"), "2", "801.50").body();
        assertTrue(wrongTotals.contains("Record count mismatch. Expected 2 but received 1")
                && wrongTotals.contains("Record value mismatch. Expected 801.5 but received 800.00"), wrongTotals);
        // NAIDOO keeps "-08" from test 5, because withOutcome changed only the request body and
        // both payments were refused.
        assertEquals("-08", employee("ACTIVE", NAIDOO).get("outcome").asText());
    }

    @Test
    @Order(9)
    void exportsHoldTheNoticesValuesAndLetters() throws Exception {
        // The CSV for NAIDOO holds the employer name, the notice number and the amounts 800.00 and
        // 4000.00.
        String csv = Program.call("POST", "/exportcontroller/exportAA88", Map.of("payeRef", REF, "destination", "out",
                "aa88RequestListDtos", List.of(Map.of("identityNumber", "8203045009081", "taxRefNum", NAIDOO)))).body();
        assertTrue(csv.contains("KAROO FREIGHT") && csv.contains("TPA7900001") && csv.contains("800.00") && csv.contains("4000.00"), csv);
        String byTransID = Program.call("POST", "/exportcontroller/exportAA88TransID", Map.of("payeRef", REF, "destination", "out",
                "aa88RequestList", List.of("TPA7900002"))).body();
        assertTrue(byTransID.contains("TPA7900002") && byTransID.contains("1500.00") && byTransID.contains("BOTHA"), byTransID);
        String recon = Program.call("POST", "/exportcontroller/exportAA88Recon", Map.of("payeRef", REF, "destination", "out",
                "aa88RequestListDtos", List.of(Map.of("identityNumber", "7705105123086", "taxRefNum", BOTHA)))).body();
        // Quoted recon row: ID number, tax reference, then values that run from 1750.0 to 1500.0
        // after 250.0 in settlements.
        assertTrue(recon.contains("\"7705105123086\",\"0567890123\",\"1750.0\",\"1750.0\",\"0.0\",\"250.0\",\"1500.0\""), recon);

        String letter = pdfText(download("/exportcontroller/exportAA88PdfSingle",
                Map.of("payRefNum", REF, "ita88Type", "Appointments", "employee", NAIDOO_LETTER)));
        assertTrue(letter.contains("TPA7900001") && letter.contains("4000.0") && letter.contains("KAROO FREIGHT"), letter);
        // Zip entries come in request order. The first is named from the employee name with pipes
        // as underscores. The second has the same name, so it gets BOTHA's tax reference as a
        // prefix, and its letter holds BOTHA's TPA7900002: the letter follows the tax reference,
        // not the name.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(download("/exportcontroller/exportAA88Pdf",
                Map.of("payRefNum", REF, "ita88Type", "Appointments", "employeeList", List.of(NAIDOO_LETTER, Map.of("employeeIDNum",
                        "7705105123086", "employeeTaxRef", BOTHA, "employeeName", "LG | LINDA GRACE | NAIDOO"))))))) {
            assertEquals("LG_LINDA_GRACE_NAIDOO_AA88_Appointment.pdf", zip.getNextEntry().getName());
            assertTrue(pdfText(zip.readAllBytes()).contains("TPA7900001"));
            // another employee of the same name gets a letter of their own
            assertEquals(BOTHA + "_LG_LINDA_GRACE_NAIDOO_AA88_Appointment.pdf", zip.getNextEntry().getName());
            assertTrue(pdfText(zip.readAllBytes()).contains("TPA7900002"));
        }
    }

    @Test
    @Order(10)
    void deletingTheLastSyncClearsTheNotices() throws Exception {
        // Removing the sync returns the state before test 1: no sync done, no active notices, and
        // stats out of sync.
        assertEquals("true", Program.call("POST", "/aa88/deleteLastSync/" + REF, null).body());
        assertEquals("false", Program.call("GET", "/aa88/getSyncDone/" + REF, null).body());
        assertEquals(0, appointments("ACTIVE").get("totalCount").asInt());
        JsonNode stats = Program.json(Program.call("GET", "/aa88/getInSyncStats/" + REF, null));
        assertEquals(true, stats.get("isOfSync").asBoolean(), stats.toString());
    }
}
