/*
 * Exercises the running server's notification centre, action centre and report endpoints over
 * HTTP, on the port in the system property easyfile.port and with the bearer token from
 * Program.token(). Most tests first sign in to the tax authority through signInRemotely, then sync
 * data for a PAYE reference and check how the server counts, lists, renders and archives it. The
 * helpers turn a response into PDF text (pdfText), raw bytes (bytes) or the letters of one
 * reference (mine), and upload posts a hand-built multipart body. State persists on the server
 * between calls: a second sync finds nothing new, and a letter once read or archived stays that
 * way. The steps inside each test therefore depend on their order.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Notification centre, action centre and reports, against the tax authority's stand-in (its data
 * for 7100000010 and 7100000028 in sars-data.json).
 */
class NotificationReportsTest {

    /**
     * LETTERS_REF serves the letters, ETV files, tax directives and summary report; CASE_REF is
     * only synced so that its audit cases exist.
     */
    private static final String LETTERS_REF = "7100000010";
    private static final String CASE_REF = "7100000028";

    /** Signs in to the tax authority as the demo eFiling user, as the front end does first. */
    static void signInRemotely() throws Exception {
        // The credentials sit under an "object" key, the same wrapper the other POST bodies in
        // these tests use.
        HttpResponse<String> signIn = Program.call("POST", "/remoteuser/authenticate",
                Map.of("object", Map.of("username", "demo", "password", "Demo@2024")));
        // Passing the body as the assertion message shows the server's reply when sign-in fails.
        assertEquals(200, signIn.statusCode(), signIn.body());
    }

    /**
     * Loads the PDF with PDFBox and extracts all of its text, so tests can search a rendered
     * letter for a phrase; try-with-resources closes the document even if extraction throws.
     */
    static String pdfText(byte[] pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(document);
        }
    }

    /**
     * Reads the reply as raw bytes rather than a string, because decoding PDF content as text
     * could damage it; the path is the assertion message, so a failed download names its endpoint.
     */
    static byte[] bytes(String path) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + Integer.getInteger("easyfile.port") + path))
                .header("Authorization", "Bearer " + Program.token()).GET().build();
        HttpResponse<byte[]> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, response.statusCode(), path);
        return response.body();
    }

    /**
     * Keeps only the entries whose payereferenceNumber equals payeRef, in response order. This
     * stops letters of other references, stored by other tests, from changing the counts; an empty
     * array gives an empty list.
     */
    private static List<JsonNode> mine(HttpResponse<String> response, String payeRef) throws Exception {
        List<JsonNode> letters = new ArrayList<>();
        Program.json(response).forEach(letter -> {
            if (payeRef.equals(letter.get("payereferenceNumber").asText())) {
                letters.add(letter);
            }
        });
        return letters;
    }

    @Test
    void lettersArriveAreCountedReadAndArchived() throws Exception {
        signInRemotely();
        // Before sync, query reports the 2 letters waiting for this reference.
        assertEquals("2", Program.call("GET", "/notificationcentre/query/" + LETTERS_REF, null).body());
        // The unread total is read first and checked later as unread + 2 and unread + 1, because
        // letters of other references may already be unread; only the change is fixed.
        long unread = Long.parseLong(Program.call("GET", "/notificationcentre/get/unreadCount", null).body());

        // Sync returns an array whose first element holds the fetched letters. Afterwards query
        // drops to "0" and the unread total rises by exactly those 2.
        HttpResponse<String> sync = Program.call("GET", "/notificationcentre/sync/" + LETTERS_REF, null);
        assertEquals(200, sync.statusCode(), sync.body());
        assertEquals(2, Program.json(sync).get(0).size());
        assertEquals("0", Program.call("GET", "/notificationcentre/query/" + LETTERS_REF, null).body());
        assertEquals(unread + 2, Long.parseLong(Program.call("GET", "/notificationcentre/get/unreadCount", null).body()));
        List<JsonNode> letters = mine(Program.call("GET", "/notificationcentre/get", null), LETTERS_REF);
        assertEquals(2, letters.size());
        // Letter 710001 is picked by letterId because the test does not assert the order of the
        // letters.
        JsonNode general = letters.stream().filter(l -> l.get("letterId").asLong() == 710001).findFirst().orElseThrow();
        assertEquals("LET_GEN", general.get("messageType").asText());
        assertEquals(2024, general.get("taxYear").asInt());

        // ackRead marks one letter read. The unread total falls from unread + 2 to unread + 1, and
        // get/unread holds one letter of this reference.
        assertEquals(200, Program.call("PUT", "/notificationcentre/ackRead/710001", null).statusCode());
        assertEquals(unread + 1, Long.parseLong(Program.call("GET", "/notificationcentre/get/unreadCount", null).body()));
        assertEquals(1, mine(Program.call("GET", "/notificationcentre/get/unread", null), LETTERS_REF).size());

        // Both generatepdf and pdf/generic render a letter as a PDF; an unknown letter id such as
        // 719999 is answered with 500 rather than 404.
        assertTrue(pdfText(bytes("/notificationcentre/generatepdf/710001")).contains("NDLOVU TRANSPORT for 2024 is outstanding"));
        assertTrue(pdfText(bytes("/pdf/generic/710002")).contains("R 1250.00 due"));
        assertEquals(500, Program.call("GET", "/pdf/generic/719999", null).statusCode());

        // updateLetters takes the letter's record "id" as the body, not its letterId. Afterwards
        // getArchived lists only 710001 and get keeps one letter of this reference.
        assertEquals(200, Program.call("POST", "/notificationcentre/updateLetters", general.get("id").asText()).statusCode());
        List<JsonNode> archived = mine(Program.call("GET", "/notificationcentre/getArchived/" + LETTERS_REF, null), LETTERS_REF);
        assertEquals(List.of(710001L), archived.stream().map(l -> l.get("letterId").asLong()).toList());
        assertEquals(1, mine(Program.call("GET", "/notificationcentre/get", null), LETTERS_REF).size());
    }

    /** Posts one file as the multipart part "file", as the front end's upload does. */
    private static HttpResponse<String> upload(long caseId, String fileName, String content) throws Exception {
        // The boundary is fixed, so content must never contain it or the part would end early.
        String boundary = "----EasyFileTestBoundary";
        // Follows multipart/form-data framing: "--" plus the boundary opens the part, a blank CRLF
        // line ends its headers, and "--" after the boundary closes the body.
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + Integer.getInteger("easyfile.port")
                        + "/actioncentre/uploadSuppDoc/" + caseId))
                .header("Authorization", "Bearer " + Program.token())
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        // The reply is read as a string so that an error body can be parsed as JSON.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void supportingDocumentsAreUploadedSubmittedAndRemoved() throws Exception {
        signInRemotely();
        // Syncing CASE_REF brings in its audit cases; allbycasenumber 71000123 then finds exactly
        // one.
        assertEquals(200, Program.call("GET", "/notificationcentre/sync/" + CASE_REF, null).statusCode());
        JsonNode cases = Program.json(Program.call("GET", "/actioncentre/allbycasenumber/71000123", null));
        assertEquals(1, cases.size());
        JsonNode auditCase = cases.get(0);
        // The action centre endpoints below take this internal id, not the case number 71000123.
        long caseId = auditCase.get("id").asLong();
        assertEquals("BEPAYE-IM0002", auditCase.get("caseType").asText());
        assertEquals("Request for Supporting Documents", auditCase.get("letterType").asText());
        assertEquals("Notification of Audit and request relevant material", auditCase.get("status").asText());
        assertTrue(pdfText(bytes("/actioncentre/generatepdf/" + caseId)).contains("IRP5 supporting documents of the 2024 tax year"));

        // The upload is refused by the .docx extension alone, whatever the content, and the reason
        // comes back in the JSON "error" field.
        assertEquals("Unsupported file type: '.docx' files are not supported",
                Program.json(upload(caseId, "letter.docx", "not a document")).get("error").asText());
        HttpResponse<String> uploaded = upload(caseId, "payslips.txt", "March payslip: R 18 500.00");
        assertEquals(200, uploaded.statusCode(), uploaded.body());
        JsonNode docs = Program.json(Program.call("GET", "/actioncentre/getSupportingDocs/" + caseId, null));
        assertEquals(1, docs.size());
        assertEquals("payslips.txt", docs.get(0).get("fileName").asText());
        assertEquals("Supporting document uploaded.", docs.get(0).get("status").asText());

        assertEquals("SARS has no feedback on your query yet.",
                Program.json(Program.call("GET", "/actioncentre/get-audit-case-feedback/71000999", null)).get("message").asText());
        // Submitting moves the document from "uploaded" to "submitted"; a second submit of the
        // same case is refused with 400.
        assertEquals(200, Program.call("POST", "/actioncentre/submit-supporting-docs/" + caseId, null).statusCode());
        docs = Program.json(Program.call("GET", "/actioncentre/getSupportingDocs/" + caseId, null));
        assertEquals("Supporting document submitted.", docs.get(0).get("status").asText());
        assertEquals(400, Program.call("POST", "/actioncentre/submit-supporting-docs/" + caseId, null).statusCode());
        JsonNode feedback = Program.json(Program.call("GET", "/actioncentre/get-audit-case-feedback/71000123", null));
        assertEquals("Case 71000123 has a status of Supporting documents under review.", feedback.get("detail").get(0).asText());

        // removeSupportingDocs takes a list of document ids as the body and returns the documents
        // left, here none.
        JsonNode left = Program.json(Program.call("POST", "/actioncentre/removeSupportingDocs/" + caseId, List.of(docs.get(0).get("id").asLong())));
        assertEquals(0, left.size());
        assertEquals(0, Program.json(Program.call("GET", "/actioncentre/getSupportingDocs/" + caseId, null)).size());

        // The stand-in has no record of case 71000124, so its document is refused and stays uploaded.
        long unknownCaseId = Program.json(Program.call("GET", "/actioncentre/allbycasenumber/71000124", null)).get(0).get("id").asLong();
        upload(unknownCaseId, "payslips.txt", "April payslip");
        HttpResponse<String> refused = Program.call("POST", "/actioncentre/submit-supporting-docs/" + unknownCaseId, null);
        assertEquals(500, refused.statusCode());
        // The refusal detail is prefixed with the file name, and the failed submit leaves the
        // document's status at uploaded.
        assertEquals("payslips.txt: Case number 71000124 is not on record.", Program.json(refused).get("detail").get(0).asText());
        assertEquals("Supporting document uploaded.", Program.json(Program.call("GET", "/actioncentre/getSupportingDocs/" + unknownCaseId, null)).get(0).get("status").asText());
    }

    @Test
    void etvFilesAreSyncedListedReportedAndCounted() throws Exception {
        signInRemotely();
        // The same period body is posted to sync, listFiles and genReport.
        Map<String, String> period = Map.of("payeRef", LETTERS_REF, "period", "202402");
        HttpResponse<String> sync = Program.call("POST", "/reports/etv/sync", period);
        assertEquals(200, sync.statusCode(), sync.body());
        JsonNode files = Program.json(sync);
        String txId = "a3c25ae6-ec67-4ac2-a2e0-c36b080e5377";
        assertEquals(1, files.size()); // the stand-in's file of period 202308 is left out
        assertEquals(txId, files.get(0).get("txId").asText());
        // A second sync of the same period returns an "ERROR" key with a two-line message rather
        // than an empty array.
        assertEquals("No ETV updates available at this time.\nPlease try again later.",
                Program.json(Program.call("POST", "/reports/etv/sync", period)).get("ERROR").asText());

        // listFiles is keyed by transaction id; an unknown id gives an empty array rather than an
        // error status.
        JsonNode listed = Program.json(Program.call("POST", "/reports/etv/listFiles/" + txId, period));
        String fileName = listed.get(0).get("fileName").asText();
        // The file name is built as "ETVReport_" + PAYE reference + "_" + txId + ".csv".
        assertEquals("ETVReport_" + LETTERS_REF + "_" + txId + ".csv", fileName);
        assertEquals(0, Program.json(Program.call("POST", "/reports/etv/listFiles/no-such-tx", period)).size());
        // genReport answers with CSV: a header row, then one row per certificate message.
        HttpResponse<String> report = Program.call("POST", "/reports/etv/genReport/710501/" + fileName, period);
        assertEquals(200, report.statusCode(), report.body());
        assertEquals(List.of("PAYE Ref,Certificate,Employee,Field,Value,Message",
                "7100000010,202402-0001,NDLOVU SM,3100,0456789122,Income tax reference number validated"), report.body().lines().toList());

        // An ETV report kept in the reports folder (.\reports under the data folder) is counted.
        assertEquals("0", Program.call("POST", "/reports/count/etv", Map.of("payeRef", LETTERS_REF)).body());
        // The count reflects report files on disk, so it goes from "0" to "1" only once the test
        // saves the report there itself.
        Files.writeString(Path.of(".\\reports", fileName), report.body());
        assertEquals("1", Program.call("POST", "/reports/count/etv", Map.of("payeRef", LETTERS_REF)).body());
    }

    @Test
    void taxDirectivesAreSyncedViewedReportedAndCounted() throws Exception {
        signInRemotely();
        // Unlike the ETV sync, the tax directive sync is a GET with the reference in the path. Its
        // fileId 710601 keys viewReport and genReport.
        HttpResponse<String> sync = Program.call("GET", "/reports/td/sync/" + LETTERS_REF, null);
        assertEquals(200, sync.statusCode(), sync.body());
        assertEquals(710601, Program.json(sync).get(0).get("fileId").asLong());
        assertEquals("No Tax Directive updates available at this time.\nPlease try again later.",
                Program.json(Program.call("GET", "/reports/td/sync/" + LETTERS_REF, null)).get("ERROR").asText());
        JsonNode listed = Program.json(Program.call("GET", "/reports/td/listFiles/" + LETTERS_REF, null));
        assertEquals("TD_7100000010_202402.txt", listed.get(0).get("fileName").asText());
        // The count is already "1" straight after sync, with no file written by the test, unlike
        // the ETV count.
        assertEquals("1", Program.call("POST", "/reports/count/td", Map.of("payeRef", LETTERS_REF)).body());

        // One record "~"-separated, one of fixed width.
        JsonNode records = Program.json(Program.call("GET", "/reports/td/viewReport/" + LETTERS_REF + "/710601", null));
        // Both record layouts are parsed into the same fields: surname, idNumber, effectiveTaxRate
        // and taxRateYear.
        assertEquals(2, records.size());
        assertEquals("NDLOVU", records.get(0).get("surname").asText());
        assertEquals("24.75", records.get(0).get("effectiveTaxRate").asText());
        assertEquals("MAHLANGU", records.get(1).get("surname").asText());
        assertEquals("9003125112081", records.get(1).get("idNumber").asText());
        assertEquals("31.00", records.get(1).get("effectiveTaxRate").asText());
        assertEquals("2024", records.get(1).get("taxRateYear").asText());

        // genReport returns the directive file's two records as text lines, the first in its
        // "~"-separated form.
        HttpResponse<String> report = Program.call("GET", "/reports/td/genReport/" + LETTERS_REF + "/710601/TD_7100000010_202402.txt", null);
        assertEquals(200, report.statusCode(), report.body());
        assertEquals(2, report.body().lines().count());
        assertTrue(report.body().startsWith("7100000010~202402-0001~NDLOVU~SIPHO MANDLA"));
    }

    @Test
    void taxDirectivesOfACertificateRangeAreSynced() throws Exception {
        signInRemotely();
        // The path carries the PAYE reference and then the certificate range 9500 to 9501; the
        // records land in file 601.
        HttpResponse<String> sync = Program.call("GET", "/td/sync/7000000008/9500/9501", null);
        assertEquals(200, sync.statusCode(), sync.body());
        assertEquals(601, Program.json(sync).get(0).get("fileId").asLong());
        JsonNode records = Program.json(Program.call("GET", "/reports/td/viewReport/7000000008/601", null));
        assertEquals(1, records.size());
        assertEquals("MOKOENA", records.get(0).get("surname").asText());

        // the same range again adds nothing; the range beside it adds its own record
        for (String range : List.of("9500/9501", "9501/9502")) {
            // Only the status is checked inside the loop; the records gained are checked once
            // after it.
            assertEquals(200, Program.call("GET", "/td/sync/7000000008/" + range, null).statusCode());
        }
        // Records of the neighbouring range are added to the same file 601, in sync order, while
        // repeating a range adds nothing.
        assertEquals(List.of("MOKOENA", "VAN WYK"), Program.json(Program.call("GET", "/reports/td/viewReport/7000000008/601", null))
                .findValuesAsText("surname"));
        assertEquals(1, Program.json(Program.call("GET", "/reports/td/listFiles/7000000008", null)).size());
    }

    @Test
    void summaryReportIsWrittenAndSelected() throws Exception {
        Program.call("POST", "/employer/addemployer", Map.of("payeRef", LETTERS_REF, "object", Map.of(
                "payeReferenceNumber2020", LETTERS_REF, "tradingOrOtherName2010", "Ndlovu Transport",
                "transactionYear2030", "2024", "periodOfReconciliation2031", "202402",
                "payrollSoftwareProvider2028", "Own", "payrollSoftwarePackage2029", "Own")));
        // The summary is "|"-separated text: a header row, the employer row, then the certificate
        // header row.
        HttpResponse<String> summary = Program.call("POST", "/reports/summary", Map.of("payeRef", LETTERS_REF, "period", "202402"));
        assertEquals(200, summary.statusCode(), summary.body());
        List<String> lines = summary.body().lines().toList();
        assertTrue(lines.get(0).startsWith("Trading or Other Name(2010)|PAYE Reference Number(2020)|"));
        assertTrue(lines.get(1).startsWith("NDLOVU TRANSPORT|7100000010|"), lines.get(1));
        assertTrue(lines.get(1).contains("|2024|202402|"));
        assertTrue(lines.get(2).startsWith("Certificate Number(3010)|Status|"));

        // select finds the report by its name without an extension, and returns the same body as
        // the summary call.
        assertEquals(summary.body(), Program.call("POST", "/reports/select", Map.of("object", "SummaryReport_7100000010_202402")).body());
        // The test asserts that a name climbing out with "../" is answered "File does not Exist".
        assertEquals("File does not Exist", Program.call("POST", "/reports/select", Map.of("object", "../derby.log")).body());
    }
}
