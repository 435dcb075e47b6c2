/*
 * Drives the running program over HTTP through Program.call to check employer records, the EMP501
 * own-values form, its comparison, validation and its disc export. Small static builders make an
 * employer map, then post employees and certificates on top of it, each keyed by the employer's
 * PAYE reference and a period. ok asserts a 200 and parses the JSON, so every helper built on it
 * fails the test on any other status. All tests share one server and its data, so listings from
 * shared catalogues are filtered by reference before comparing. The disc test decrypts part of the
 * returned zip with Triple DES, keyed from a system property.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import za.co.dorvilor.sars.easyfile.sars.standin.SarsServer;

/**
 * Employers, their EMP501 reconciliation and its disc submission, through the endpoints the front
 * end calls. Each test has its own PAYE reference (76…).
 */
class EmployerTest {

    /**
     * Default period for form, certificate and listing calls; the disc test also builds
     * certificate numbers and expected file names from it.
     */
    static final String PERIOD = "202502";

    /**
     * Returns a mutable map so tests can put or remove fields before posting. The SDL and UIF
     * references reuse the PAYE reference after its first character, so "7600000010" gives
     * "L600000010" and "U600000010", which the disc test later expects in the E5 record;
     * substring(1) throws on an empty reference.
     */
    static Map<String, Object> employer(String payeRef, String name) {
        return new HashMap<>(Map.of("payeReferenceNumber2020", payeRef, "tradingOrOtherName2010", name,
                "sdlReferenceNumber2022", "L" + payeRef.substring(1), "uifReferenceNumber2024", "U" + payeRef.substring(1),
                "contactPersonFirstName2025", "Jane", "contactPersonSurname2036", "O'Neil",
                "contactPersonBusTelNo2026", "0115551234", "payrollSoftwareProvider2028", "Own",
                "payrollSoftwarePackage2029", "Own", "transactionYear2030", "2025"));
    }

    /**
     * Returns the raw response instead of going through ok, so a refused employer's FAIL text can
     * be inspected; the PAYE reference is sent both in the wrapper and inside the object.
     */
    static HttpResponse<String> addEmployer(Map<String, Object> employer) throws Exception {
        return Program.call("POST", "/employer/addemployer",
                Map.of("payeRef", employer.get("payeReferenceNumber2020"), "object", employer));
    }

    /**
     * Every employee gets the same identity, tax and employee numbers; only the surname and period
     * vary. The server answers an array and its first element is returned, ready to be passed to
     * addCertificate.
     */
    static JsonNode addEmployee(Map<String, Object> employer, String period, String surname) throws Exception {
        Map<String, Object> employee = Map.of("natureOfPerson3020", "A", "surnameOrTradingName3030", surname,
                "firstTwoNames3040", "Sipho James", "identityNumber3060", "9001015800085", "dateOfBirth3080", "19900101",
                "incomeTaxReferenceNumber3100", "0123456789", "employeeNumber3160", "E1");
        return ok("POST", "/employee/addemployee", Map.of("payeRef", employer.get("payeReferenceNumber2020"),
                "period", period, "object", Map.of("employer", employer, "employee", employee))).get(0);
    }

    /**
     * Posts an IRP5 with two source codes, 3601 at 240000.00 and 4102 at 36000.00; the disc test
     * expects 36000.00 in the PAYE total and the records, so changing these amounts changes its
     * assertions. The certificate always goes to PERIOD, whatever period the employee was added
     * in.
     */
    static JsonNode addCertificate(Map<String, Object> employer, JsonNode employee, String number) throws Exception {
        Map<String, Object> certificate = Map.of("certificateNumber3010", number, "typeOfCertificate3015", "IRP5",
                "yearOfAssessment3025", "2025", "taxPeriodStartDate3170", "20240301", "taxPeriodEndDate3180", "20250228",
                "payPeriodsInYoA3200", "12", "payPeriodsWorked3210", "12", "sourceCodes",
                List.of(Map.of("code", "3601", "value", "240000.00"), Map.of("code", "4102", "value", "36000.00")));
        JsonNode added = ok("POST", "/certificate/addcertificate", Map.of("payeRef", employer.get("payeReferenceNumber2020"),
                "period", PERIOD, "object", Map.of("employer", employer, "employee", employee, "certificate", certificate)));
        // Checking the message here means callers only get back a certificate the server accepted;
        // the returned node is later sent as is to the cancel call.
        assertEquals("Success", added.get("message").asText());
        return added.get("certificate");
    }

    static JsonNode ok(String method, String path, Object body) throws Exception {
        HttpResponse<String> response = Program.call(method, path, body);
        // The body is the assertion message, so a non-200 failure shows what the server answered.
        assertEquals(200, response.statusCode(), response.body());
        return Program.json(response);
    }

    static JsonNode get(String path) throws Exception {
        return ok("GET", path, null);
    }

    /**
     * Collects one field of each element as text in array order; an empty array gives an empty
     * list, and an element without the field makes asText throw a NullPointerException.
     */
    static List<String> texts(JsonNode list, String field) {
        List<String> values = new ArrayList<>();
        list.forEach(item -> values.add(item.get(field).asText()));
        return values;
    }

    /** The own-values EMP501 form of the employer for PERIOD, as the front end receives it. */
    static JsonNode ownValues(String payeRef) throws Exception {
        // The object is an empty map; the returned form carries the id that the compare,
        // presubmission and disc calls take.
        return ok("POST", "/501/ownvalues", Map.of("payeRef", payeRef, "period", PERIOD, "object", Map.of()));
    }

    /**
     * The path decides the state the form is saved in: /501/filexml gives Ready To File and
     * /501/savexml gives Saved, as the tests assert.
     */
    static JsonNode saveForm(String path, String payeRef, JsonNode form) throws Exception {
        return ok("POST", path, Map.of("payeRef", payeRef, "period", PERIOD, "object", form));
    }

    @Test
    void employersAreAddedListedFoundUpdatedAndDeactivated() throws Exception {
        String payeRef = "7600000001";
        Map<String, Object> employer = employer(payeRef, "Acme Widgets");
        employer.put("contactPersonBusTelNo2026", "0110000000"); // ends in 0000, the registration number's code
        // Names come back upper-cased, so every later lookup expects upper case even where the
        // search term is lower case.
        assertEquals("ACME WIDGETS", Program.json(addEmployer(employer)).get(0).get("tradingOrOtherName2010").asText());
        // Employees in two periods make the employer appear under both, which the period list then
        // returns in order.
        addEmployee(employer, "202502", "Dube");
        addEmployee(employer, "202508", "Dube");

        assertEquals("[\"202502\",\"202508\"]", get("/employer/period/employee/" + payeRef).toString());
        for (String period : List.of("202502", "202508")) {
            assertEquals(List.of("ACME WIDGETS"), texts(get("/employer/list/" + payeRef + "/" + period), "tradingOrOtherName2010"));
        }
        // The search term is a lower-case fragment of the name and still finds the employer.
        assertEquals(List.of("O'NEIL"), texts(get("/employer/searchemployer/" + payeRef + "/202508/acme"),
                "contactPersonSurname2036"));
        // Cast to ObjectNode so the stored record can be edited in place and sent back as the
        // update.
        ObjectNode stored = (ObjectNode) get("/employer/getEmployer/" + payeRef);
        assertEquals("L600000001", stored.get("sdlReferenceNumber2022").asText());
        assertEquals(List.of("ACME WIDGETS"), catalogueNames(payeRef));

        stored.put("transactionYear2030", "2025"); // not stored; the front end sets it from the period
        stored.put("tradingOrOtherName2010", "Acme Holdings");
        stored.put("contactPersonCellNo2040", "0825551234");
        // The update answers plain text, not JSON, so the body is compared directly.
        assertEquals("updated", Program.call("PUT", "/employer/updateemployer",
                Map.of("payeRef", payeRef, "object", stored)).body());
        JsonNode updated = get("/employer/getEmployer/" + payeRef);
        assertEquals("ACME HOLDINGS", updated.get("tradingOrOtherName2010").asText());
        assertEquals("0825551234", updated.get("contactPersonCellNo2040").asText());
        // Still one employer for the period after the rename, so the update replaced the record
        // rather than adding one.
        assertEquals(1, get("/employer/list/" + payeRef + "/" + PERIOD).size());
        assertEquals(List.of("ACME HOLDINGS"), catalogueNames(payeRef));

        // Deactivation takes the updated record and answers plain text; afterwards the employer no
        // longer lists for the period.
        assertEquals("disabled", Program.call("DELETE", "/employer/deactivateemployer",
                Map.of("payeRef", payeRef, "period", PERIOD, "object", updated)).body());
        assertEquals(0, get("/employer/list/" + payeRef + "/" + PERIOD).size());
        // Without the PAYE reference and period in the path the list call fails with 500.
        assertEquals(500, Program.call("GET", "/employer/list", null).statusCode());
    }

    /**
     * Filters the shared catalogue, which holds employers of every test, down to one PAYE
     * reference; an empty list means the employer never reached the catalogue.
     */
    static List<String> catalogueNames(String payeRef) throws Exception {
        List<String> names = new ArrayList<>();
        get("/employer/listCatalogue").forEach(entry -> {
            if (entry.get("payeRef").asText().equals(payeRef)) {
                names.add(entry.get("employerName").asText());
            }
        });
        return names;
    }

    @Test
    void anEmployerThatFailsValidationIsRefusedWithTheMessage() throws Exception {
        // The reference has eight digits where the other tests use ten; the refusal names field
        // 2020 and the catalogue stays without it.
        Map<String, Object> employer = employer("76000002", "Short Ref");
        String refused = addEmployer(employer).body();
        assertTrue(refused.startsWith("FAIL") && refused.contains("PAYE reference number (2020)"), refused);
        assertEquals(List.of(), catalogueNames("76000002"));
    }

    @Test
    void employersAreMadeFromTheTaxPayersOfTheEfilingProfile() throws Exception {
        String payeRef = "7600000030";
        // The sync posts eFiling credentials for the reference; afterwards the reference appears
        // among the taxpayers still to be made into employers.
        assertEquals(200, Program.call("POST", "/remoteuser/sync", Map.of("payeRef", payeRef,
                "object", Map.of("username", "employer6", "password", "Employer6@2024"))).statusCode());
        JsonNode toSync = get("/employer/tosync");
        assertTrue(texts(toSync, "payeReferenceNumber2020").contains(payeRef), toSync.toString());

        // The created employer's names come back upper-cased from the taxpayer data and are
        // stored, as the read that follows shows.
        JsonNode created = get("/employer/createFromTPayer/" + payeRef);
        assertEquals("KAROO KRAAL", created.get("tradingOrOtherName2010").asText());
        assertEquals("MOKOENA", created.get("contactPersonSurname2036").asText());
        JsonNode stored = get("/employer/getEmployer/" + payeRef);
        assertEquals("THABO", stored.get("contactPersonFirstName2025").asText());
        assertEquals(stored.get("uuid"), get("/employer/createFromTPayer/" + payeRef).get("uuid")); // not made twice
        assertEquals(List.of("KAROO KRAAL"), catalogueNames(payeRef));
    }

    @Test
    void anEmp501FormIsSavedComparedValidatedAndListed() throws Exception {
        String payeRef = "7600000020"; // the stand-in holds an EMP201 for March 2024 with PAYE 36000.00
        addEmployer(employer(payeRef, "Blue Gum Farms"));
        JsonNode form = ownValues(payeRef);
        // The id names this form in the compare, update and presubmission calls that follow.
        long id = form.get("id").asLong();
        assertEquals("Saved", form.get("status").asText());
        assertTrue(form.get("formXML").asText().contains("<sars:PAYE_REF_NO>" + payeRef + "</sars:PAYE_REF_NO>"));

        // Filing and saving move the same form between Ready To File and Saved; the in-progress
        // list shows the state in between, and saving again returns it to Saved before the
        // comparison.
        assertEquals("Ready To File", saveForm("/501/filexml", payeRef, form).get("status").asText());
        assertEquals(List.of("Ready To File"), texts(get("/501/inprogress/" + payeRef + "/" + PERIOD), "status"));
        assertEquals("Saved", saveForm("/501/savexml", payeRef, form).get("status").asText());

        // The comparison needs an authenticated eFiling session for this reference; the answer is
        // checked only for a 200.
        ok("POST", "/remoteuser/authenticate", Map.of("payeRef", payeRef,
                "object", Map.of("username", "demo", "password", "Demo@2024")));
        ArrayNode differences = (ArrayNode) get("/501/compare501/" + payeRef + "/" + PERIOD + "/" + id);
        // Exactly one difference is expected: the March PAYE amount, whose cause ends with the
        // declared 36000.00.
        assertEquals(1, differences.size(), differences.toString());
        ObjectNode march = (ObjectNode) differences.get(0);
        assertEquals("PAYE Liabilities : Amount declared for March", march.get("fieldRef").asText());
        assertTrue(march.get("cause").asText().endsWith("(36000.00)."), march.get("cause").asText());
        // Setting resolutionAction 2 and newValue on the difference and posting the array back
        // makes the form's March PAYE liability read 36000.00, as the listed form then shows.
        march.put("resolutionAction", 2).put("newValue", "36000.00");
        Map<String, Object> update = Map.of("payeRef", payeRef, "period", PERIOD, "object", differences);
        // With a null last argument the update is refused with 401, while the same update through
        // ok succeeds.
        assertEquals(401, Program.call("POST", "/501/compare501Update/" + id, update, null).statusCode());
        JsonNode taken = ok("POST", "/501/compare501Update/" + id, update);
        assertEquals("Ready To File", taken.get("status").asText());
        JsonNode listed = get("/501/inprogress/" + payeRef + "/" + PERIOD).get(0);
        assertTrue(listed.get("formXML").asText().contains("<sars:PAYE_LIABILITIES><sars:AMT_MAR>36000.00</sars:AMT_MAR>"));

        // Presubmission takes the form id as a string and answers plain text; passing it does not
        // submit, so the submitted list and history stay empty.
        assertEquals("PASS", Program.call("POST", "/501/presubmission",
                Map.of("payeRef", payeRef, "period", PERIOD, "object", String.valueOf(id))).body());
        assertEquals(0, get("/501/submitted/" + payeRef + "/" + PERIOD).size());
        assertEquals(0, get("/501/submissionHistory/" + payeRef + "/" + PERIOD).size());
        assertTrue(texts(get("/501/reasons"), "value").contains("CEASED_TRADING"));
    }

    @Test
    void aFormThatFailsPreSubmissionValidationGoesBackToSaved() throws Exception {
        String payeRef = "7600000021";
        Map<String, Object> employer = employer(payeRef, "No Payroll Software");
        employer.remove("payrollSoftwareProvider2028"); // mandatory in a file, not for the employer alone
        addEmployer(employer);
        JsonNode form = ownValues(payeRef);
        // Filed to Ready To File first so the refusal below can be seen to move it back.
        saveForm("/501/filexml", payeRef, form);

        HttpResponse<String> refused = Program.call("POST", "/501/presubmission",
                Map.of("payeRef", payeRef, "period", PERIOD, "object", form.get("id").asText()));
        // The refusal is a 500 whose body carries the validation message, and the form is listed
        // as Saved again.
        assertEquals(500, refused.statusCode());
        assertTrue(refused.body().contains("Pre-submission validation failed."), refused.body());
        assertEquals(List.of("Saved"), texts(get("/501/inprogress/" + payeRef + "/" + PERIOD), "status"));
    }

    @Test
    void aDiscSubmissionHoldsThePsvFileWithTheEmployerEmployeesAndCertificates() throws Exception {
        String payeRef = "7600000010";
        // Certificate numbers join the PAYE reference, the period, a fixed middle part and a
        // one-digit suffix, e.g. 7600000010202502000000S0000001 for the first certificate.
        String number = payeRef + PERIOD + "000000S000000";
        Map<String, Object> employer = employer(payeRef, "Acme Widgets");
        addEmployer(employer);
        JsonNode employee = addEmployee(employer, PERIOD, "Dube");
        addCertificate(employer, employee, number + "1");
        // The second certificate is cancelled, so it leaves the PAYE total and shows in the disc
        // as an EMP601 record instead of IRP5 data.
        JsonNode cancelled = addCertificate(employer, employee, number + "2");
        ok("PUT", "/certificate/cancelcertificate", Map.of("payeRef", payeRef, "period", PERIOD, "object", cancelled));
        JsonNode form = ownValues(payeRef);
        String payeTotal = "<sars:TOTAL_PAYE>36000.00</sars:TOTAL_PAYE>"; // the cancelled certificate left out
        assertTrue(form.get("formXML").asText().contains(payeTotal), form.get("formXML").asText());
        long id = form.get("id").asLong();

        // Fetched with a plain HttpClient because the disc is binary and Program.call reads text;
        // the port comes from the easyfile.port system property and the bearer token from
        // Program.token.
        HttpResponse<byte[]> disc = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                        "http://127.0.0.1:" + Integer.getInteger("easyfile.port") + "/501/discsubmission/" + payeRef + "/"
                                + PERIOD + "/" + id + "/0")).header("Authorization", "Bearer " + Program.token()).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, disc.statusCode(), new String(disc.body()));
        // The outer zip holds two PDFs and an encrypted zip, named from the upper-cased trading
        // name with spaces turned into hyphens.
        Map<String, byte[]> files = unzip(new ByteArrayInputStream(disc.body()));
        assertEquals(List.of("ACME-WIDGETS_1_EMP601.pdf", "ACME-WIDGETS_202502.zip", "ACME-WIDGETS_EMP501.pdf"),
                files.keySet().stream().sorted().toList());

        // The inner zip is Triple DES in ECB mode with PKCS5 padding, keyed from the hex string in
        // the easyfile.hexKey system property; the decrypted bytes are themselves a zip.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
                new DESedeKeySpec(HexFormat.of().parseHex(System.getProperty("easyfile.hexKey")))));
        Map<String, byte[]> psvFiles = unzip(new ByteArrayInputStream(cipher.doFinal(files.get("ACME-WIDGETS_202502.zip"))));
        // The PSV name joins PAYE, the reference, the year, the period and EASYFILE_EMPLOYER_ED; a
        // different name makes get return null and the String constructor throw.
        String psv = new String(psvFiles.get("PAYE_" + payeRef + "_2025_" + PERIOD + "_EASYFILE_EMPLOYER_ED.psv"));
        // Blank lines are dropped so only records remain, each starting with a two-letter type.
        List<String> records = psv.lines().filter(line -> !line.isEmpty()).toList();

        // Records come in this order: one naming the file, the employer, the IRP5 certificate, the
        // cancelled certificate as EMP601, and a closing record.
        assertEquals(List.of("EH", "E5", "EI", "E6", "ET"), records.stream().map(line -> line.substring(0, 2)).toList());
        assertTrue(records.get(0).contains("|EASYFILE_EMPLOYER_ED|" + payeRef + "|2025|" + PERIOD + "|"), records.get(0));
        assertTrue(records.get(1).contains("|ACME WIDGETS|2025|" + payeRef + "|L600000010|U600000010|" + PERIOD + "|"), records.get(1));
        assertTrue(records.get(1).contains("|O'NEIL||0115551234|"), records.get(1));
        assertTrue(records.get(1).contains("|36000.00|0|0|"), records.get(1)); // PAYE, SDL, UIF of the IRP5 record
        // Employee names are upper-cased in the record, and empty fields show as adjacent pipes.
        assertTrue(records.get(2).contains("|IRP5|ACME WIDGETS|" + number + "1||DUBE||SIPHO JAMES|A|||9001015800085||19900101||0123456789|"), records.get(2));
        assertTrue(records.get(2).contains("|240000.00|3601|") && records.get(2).contains("|36000.00|"), records.get(2));
        assertTrue(records.get(3).startsWith("E6|EMP601|EASYFILE_EMPLOYER_ED|ACME WIDGETS|2025|" + payeRef + "|"), records.get(3));
        assertTrue(records.get(3).contains("|" + number + "2|"), records.get(3));
        assertTrue(records.get(4).startsWith("ET|1|1|0|1|0|"), records.get(4));

        // After the download the form counts as submitted with status SARS Branch, still without
        // the cancelled certificate in its total, and both certificates have moved to submitted
        // states.
        JsonNode submitted = get("/501/submitted/" + payeRef + "/" + PERIOD);
        assertEquals(List.of("SARS Branch"), texts(submitted, "status"));
        assertTrue(submitted.get(0).get("formXML").asText().contains(payeTotal), submitted.get(0).get("formXML").asText());
        assertEquals(List.of("SUBMITTED", "CANCELLED_SUBMITTED"), texts(get("/certificate/readcertificate/" + payeRef + "/"
                + PERIOD + "/" + employee.get("id")), "status"));
    }

    /**
     * Reads every zip entry into memory by name; a repeated name keeps the last entry's bytes.
     * readAllBytes on a ZipInputStream reads only up to the end of the current entry.
     */
    static Map<String, byte[]> unzip(InputStream in) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                files.put(entry.getName(), zip.readAllBytes());
            }
        }
        return files;
    }

    @Test
    void theEmp501FormPageIsFetchedFromTheFormEndpoint() throws Exception {
        // Both paths serve the same page, and no token is sent.
        for (String path : List.of("/501/form", "/501/form/emp501")) {
            HttpResponse<String> page = Program.call("GET", path, null, null);
            assertEquals(200, page.statusCode(), path);
            assertTrue(page.body().contains("<h1>EMP501 Employer Reconciliation Declaration</h1>"), page.body());
        }
        // The logo is fetched without a token and compared byte for byte with the classpath
        // resource next to SarsServer, so the served file and its content type must match the
        // bundled one.
        HttpResponse<byte[]> logo = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                + Integer.getInteger("easyfile.port") + "/501/form/assets/sarslogo.png")).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("image/png", logo.headers().firstValue("Content-Type").orElse(""));
        try (InputStream served = SarsServer.class.getResourceAsStream("/www/emp501/assets/sarslogo.png")) {
            assertArrayEquals(served.readAllBytes(), logo.body());
        }
    }
}
