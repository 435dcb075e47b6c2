package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Employees and their certificates, per employer and period, through the endpoints the front end
 * calls. Each test has its own PAYE reference (77…).
 */
class EmployeeCertificateTest {

    static final String PERIOD = "202402";

    /** Adds the employer the way the front end does and answers it for later requests. */
    static Map<String, Object> employer(String payeRef) throws Exception {
        Map<String, Object> employer = new HashMap<>(Map.of("payeReferenceNumber2020", payeRef,
                "tradingOrOtherName2010", "Cert Test " + payeRef, "transactionYear2030", "2024",
                "periodOfReconciliation2031", PERIOD, "payrollSoftwareProvider2028", "Own",
                "payrollSoftwarePackage2029", "Own"));
        HttpResponse<String> added = Program.call("POST", "/employer/addemployer",
                Map.of("payeRef", payeRef, "object", employer));
        assertEquals(payeRef, Program.json(added).get(0).get("payeReferenceNumber2020").asText(), added.body());
        return employer;
    }

    static Map<String, Object> employee(String surname, String number, String idNumber) {
        return new HashMap<>(Map.of("natureOfPerson3020", "A", "surnameOrTradingName3030", surname,
                "firstTwoNames3040", "Jo", "identityNumber3060", idNumber, "dateOfBirth3080", "19900101",
                "incomeTaxReferenceNumber3100", "0123456789", "employeeNumber3160", number));
    }

    static HttpResponse<String> addEmployee(String payeRef, Map<String, Object> employer, Object employee)
            throws Exception {
        return Program.call("POST", "/employee/addemployee", Map.of("payeRef", payeRef, "period", PERIOD,
                "object", Map.of("employer", employer, "employee", employee)));
    }

    /** Adds an employee that passes validation and answers it as stored. */
    static JsonNode storedEmployee(String payeRef, Map<String, Object> employer, String surname, String number)
            throws Exception {
        HttpResponse<String> added = addEmployee(payeRef, employer,
                employee(surname, number, "900101580008" + number.substring(1)));
        return Program.json(added).get(0);
    }

    static String number(String payeRef, int counter) {
        return payeRef + PERIOD + String.format("000000S%07d", counter);
    }

    static Map<String, Object> certificate(String number, String... codes) {
        List<Map<String, String>> sourceCodes = new ArrayList<>();
        for (int i = 0; i < codes.length; i += 2) {
            sourceCodes.add(Map.of("code", codes[i], "value", codes[i + 1]));
        }
        return new HashMap<>(Map.of("certificateNumber3010", number, "typeOfCertificate3015", "IRP5",
                "yearOfAssessment3025", "2024", "taxPeriodStartDate3170", "20230301",
                "taxPeriodEndDate3180", "20240229", "payPeriodsInYoA3200", "12", "payPeriodsWorked3210", "12",
                "sourceCodes", sourceCodes));
    }

    /** Adds (POST) or updates (PUT) a certificate of an employee; answers the returned capture. */
    static JsonNode saveCertificate(String method, String payeRef, Map<String, Object> employer, JsonNode employee,
                                    Object certificate) throws Exception {
        HttpResponse<String> saved = Program.call(method, "/certificate/" + (method.equals("POST") ? "add" : "update")
                        + "certificate", Map.of("payeRef", payeRef, "period", PERIOD,
                "object", Map.of("employer", employer, "employee", employee, "certificate", certificate)));
        assertEquals(200, saved.statusCode(), saved.body());
        return Program.json(saved);
    }

    static JsonNode get(String path) throws Exception {
        HttpResponse<String> response = Program.call("GET", path, null);
        assertEquals(200, response.statusCode(), response.body());
        return Program.json(response);
    }

    static JsonNode post(String method, String path, Object body) throws Exception {
        HttpResponse<String> response = Program.call(method, path, body);
        assertEquals(200, response.statusCode(), response.body());
        return Program.json(response);
    }

    static List<String> texts(JsonNode list, String field) {
        List<String> values = new ArrayList<>();
        list.forEach(item -> values.add(item.get(field).asText()));
        return values;
    }

    /** The employee's certificates of the period by number. */
    static Map<String, JsonNode> certificatesByNumber(String payeRef, JsonNode employee) throws Exception {
        Map<String, JsonNode> byNumber = new HashMap<>();
        get("/certificate/readcertificate/" + payeRef + "/" + PERIOD + "/" + employee.get("id"))
                .forEach(cert -> byNumber.put(cert.get("certificateNumber3010").asText(), cert));
        return byNumber;
    }

    @Test
    void employeesAreAddedListedSearchedReadUpdatedAndDeactivated() throws Exception {
        String payeRef = "7700000010";
        String at = payeRef + "/" + PERIOD;
        Map<String, Object> employer = employer(payeRef);
        JsonNode dube = storedEmployee(payeRef, employer, "Dube", "E1");
        JsonNode naidoo = storedEmployee(payeRef, employer, "Naidoo", "E2");
        long dubeId = dube.get("id").asLong();

        assertEquals(List.of("DUBE", "NAIDOO"), texts(get("/employee/employees/" + at), "surnameOrTradingName3030"));
        assertEquals("[" + dubeId + "," + naidoo.get("id") + "]", get("/employee/employees/id/" + at).toString());
        assertEquals(2, get("/employee/employees/active/" + at).size());
        assertEquals("E1", get("/employee/" + at + "/" + dubeId).get("employeeNumber3160").asText());
        JsonNode page = get("/employee/" + at + "?pageSize=1&pageNumber=2"); // newest first
        assertEquals(2, page.get("count").asInt());
        assertEquals(List.of("DUBE"), texts(page.get("object"), "surnameOrTradingName3030"));

        Map<String, Object> search = Map.of("payeRef", payeRef, "period", PERIOD, "pageSize", 10, "pageNumber", 1,
                "employee", Map.of("surnameOrTradingName3030", "dube"), "object", Map.of());
        JsonNode found = post("POST", "/employee/searchemployee", search);
        assertEquals(1, found.get("count").asInt());
        assertEquals(List.of("E1"), texts(found.get("object"), "employeeNumber3160"));
        assertEquals("[" + dubeId + "]", post("POST", "/employee/searchemployee/id", search).toString());

        ((ObjectNode) dube).put("cellNo3138", "0821234567");
        HttpResponse<String> updated = Program.call("PUT", "/employee/updateemployee", Map.of("payeRef", payeRef,
                "period", PERIOD, "object", Map.of("employer", employer, "employee", dube)));
        assertEquals("Employee details updated successfully.", updated.body());
        assertEquals("0821234567", get("/employee/" + at + "/" + dubeId).get("cellNo3138").asText());

        assertEquals("deleted", Program.call("DELETE", "/employee/deactivateemployee",
                Map.of("payeRef", payeRef, "period", PERIOD, "object", naidoo)).body());
        assertEquals(List.of("DUBE"), texts(get("/employee/employees/" + at), "surnameOrTradingName3030"));

        String refused = addEmployee(payeRef, employer, employee("Bad", "E3", "90AB")).body();
        assertTrue(refused.startsWith("FAIL") && refused.contains("Identity number (3060)"), refused);
        assertEquals(1, get("/employee/employees/" + at).size());
    }

    @Test
    void certificatesAreNumberedReadCancelledRevivedAndLogged() throws Exception {
        String payeRef = "7700000030";
        String at = payeRef + "/" + PERIOD;
        Map<String, Object> employer = employer(payeRef);
        JsonNode employee = storedEmployee(payeRef, employer, "Mokoena", "E1");
        for (int counter = 1; counter <= 3; counter++) {
            assertEquals(String.format("000000S%07d", counter),
                    get("/certificate/lastGeneratedCertificateNumber/" + at).get("generatedCertificateNumber").asText());
            JsonNode added = saveCertificate("POST", payeRef, employer, employee,
                    certificate(number(payeRef, counter), "3601", "10000", "4149", counter + "00.50"));
            assertEquals("Success", added.get("message").asText());
        }
        Map<String, JsonNode> stored = certificatesByNumber(payeRef, employee);
        assertEquals("CREATED", stored.get(number(payeRef, 1)).get("status").asText());
        JsonNode byCertificate = post("POST", "/employee/searchemployee", Map.of("payeRef", payeRef, "period", PERIOD,
                "pageSize", 10, "pageNumber", 1, "employee", Map.of(), "object", Map.of("certificateNumber", "S0000002")));
        assertEquals(1, byCertificate.get("count").asInt());
        assertEquals(employee.get("id"), byCertificate.get("object").get(0).get("id"));

        ObjectNode first = (ObjectNode) stored.get(number(payeRef, 1));
        first.put("payPeriodsWorked3210", "6");
        JsonNode updated = saveCertificate("PUT", payeRef, employer, employee, first).get("certificate");
        assertEquals("CREATED_AMENDED", updated.get("status").asText());
        assertEquals("6", updated.get("payPeriodsWorked3210").asText());
        assertEquals("CANCELLED", post("PUT", "/certificate/cancelcertificate",
                Map.of("payeRef", payeRef, "period", PERIOD, "object", updated)).get("status").asText());

        Map<String, Object> range = Map.of("fromCert", number(payeRef, 2), "toCert", number(payeRef, 3));
        assertEquals(2, post("PUT", "/certificate/cancelcertificaterange", Map.of("payeRef", payeRef, "period", PERIOD,
                "object", List.of(range))).get(0).get("capturedCount").asInt());
        Map<String, Object> ofPeriod = Map.of("payeRef", payeRef, "period", PERIOD);
        assertEquals(0, post("POST", "/certificate/certificaterange", ofPeriod).size());
        JsonNode cancelled = post("POST", "/certificate/certificatecanceledlog", ofPeriod);
        assertEquals(1, cancelled.size());
        assertEquals(501.0, cancelled.get(0).get("value").asDouble()); // 4149 of certificates 2 and 3

        JsonNode log = post("POST", "/certificate/certificatelog", ofPeriod);
        assertEquals(List.of("CANCELLED"), texts(log, "action"));
        post("PUT", "/certificate/reviverange", Map.of("payeRef", payeRef, "period", PERIOD, "object", log));
        JsonNode revived = post("POST", "/certificate/certificatelog", ofPeriod).get(0);
        assertEquals("REVIVED", revived.get("action").asText());
        assertEquals(2, revived.get("createdCount").asInt());
        assertEquals(List.of(number(payeRef, 3), number(payeRef, 2)), // newest first
                texts(post("POST", "/certificate/certificaterange", ofPeriod), "certificateNumber3010"));
        assertEquals("CANCELLED", certificatesByNumber(payeRef, employee).get(number(payeRef, 1)).get("status").asText());
        assertEquals("000000S0000004",
                get("/certificate/lastGeneratedCertificateNumber/" + at).get("generatedCertificateNumber").asText());
    }

    @Test
    void employeesAreCopiedToAnotherPeriodWithoutCertificates() throws Exception {
        String payeRef = "7700000020";
        String august = "202408";
        Map<String, Object> employer = employer(payeRef);
        JsonNode employee = storedEmployee(payeRef, employer, "Dlamini", "E1");
        saveCertificate("POST", payeRef, employer, employee, certificate(number(payeRef, 1)));
        Map<String, Object> copy = Map.of("payeRef", payeRef, "period", PERIOD, "employeeIds", List.of(employee.get("id")));

        assertEquals("false", Program.call("POST", "/employee/duplicatecheck/" + august, copy).body());
        assertEquals("true", Program.call("POST", "/employee/duplicate/" + august, copy).body());
        assertEquals("true", Program.call("POST", "/employee/duplicatecheck/" + august, copy).body());
        // a match is updated, not added again
        assertEquals("true", Program.call("POST", "/employee/duplicate/" + august, copy).body());
        JsonNode copied = get("/employee/employees/" + payeRef + "/" + august);
        assertEquals(List.of("E1"), texts(copied, "employeeNumber3160"));
        assertEquals(0, copied.get(0).get("certificates").size());

        JsonNode periods = get("/employee/certificatesfromallperiods/" + payeRef + "/" + PERIOD + "/" + employee.get("id"));
        assertEquals(List.of(number(payeRef, 1)), texts(periods.get(PERIOD).get(0).get("certificates"), "certificateNumber3010"));
        assertEquals(copied.get(0).get("id"), periods.get(august).get(0).get("id"));
    }

    @Test
    void certificatesAreMovedOrMergedToAnotherEmployeeAndTheMoveIsLogged() throws Exception {
        String payeRef = "7700000040";
        String at = payeRef + "/" + PERIOD;
        Map<String, Object> employer = employer(payeRef);
        JsonNode added = storedEmployee(payeRef, employer, "Dube", "E1");
        JsonNode to = storedEmployee(payeRef, employer, "Naidoo", "E2");
        saveCertificate("POST", payeRef, employer, added, certificate(number(payeRef, 1)));
        saveCertificate("POST", payeRef, employer, added, certificate(number(payeRef, 2)));
        JsonNode from = get("/employee/" + at + "/" + added.get("id"));
        JsonNode moved = from.get("certificates").get(0);
        JsonNode search = post("POST", "/employee/searchemployee", Map.of("payeRef", payeRef, "period", PERIOD,
                "pageSize", 10, "pageNumber", 1, "employee", Map.of(), "object", Map.of("certificateNumber", "S000000")));
        assertEquals(1, search.get("count").asInt()); // two certificates of one employee

        Map<String, Object> move = new HashMap<>(Map.of("payeRef", payeRef, "period", PERIOD, "fromEmployee", from,
                "toEmployee", to, "merge", "false", "transferIds", List.of(moved.get("id"))));
        assertEquals("SUCCESS", post("POST", "/employee/manage/certificates", move).get("value").asText());
        assertEquals(List.of(moved.get("certificateNumber3010").asText()), texts(get("/employee/" + at + "/"
                + to.get("id")).get("certificates"), "certificateNumber3010"));
        assertEquals(List.of(moved.get("certificateNumber3010").asText()), texts(get("/certificate/readcertificate/"
                + at + "/" + to.get("id")), "certificateNumber3010"));
        assertEquals(1, get("/certificate/readcertificate/" + at + "/" + from.get("id")).size());
        assertEquals(0, get("/certificate/readcertificate/" + at + "/999").size());
        JsonNode page = get("/employee/certificates/" + at);
        assertEquals(2, page.get("count").asInt());
        page.get("results").forEach(cert -> assertEquals(cert.get("certificateNumber").equals(
                moved.get("certificateNumber3010")) ? to.get("id") : from.get("id"), cert.get("employeeId")));
        JsonNode log = get("/employee/certificatetransferlog/" + at + "?pageSize=10&pageNumber=1");
        assertEquals(1, log.get("count").asInt());
        assertEquals("Certificate: " + moved.get("certificateNumber3010").asText()
                + " has been moved from: JO DUBE to: JO NAIDOO", log.get("object").get(0).get("message").asText());

        move.putAll(Map.of("fromEmployee", get("/employee/" + at + "/" + from.get("id")), "merge", "true"));
        post("POST", "/employee/manage/certificates", move);
        JsonNode employees = get("/employee/employees/" + at);
        assertEquals(List.of("E2"), texts(employees, "employeeNumber3160"));
        assertEquals(2, employees.get(0).get("certificates").size());

        // with both employees gone the log keeps the names it stored
        Program.call("DELETE", "/employee/deactivateemployee", Map.of("payeRef", payeRef, "period", PERIOD,
                "object", employees.get(0)));
        assertEquals(log, get("/employee/certificatetransferlog/" + at + "?pageSize=10&pageNumber=1")); // merges not counted
    }
}
