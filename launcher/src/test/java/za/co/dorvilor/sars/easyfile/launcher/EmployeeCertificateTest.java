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

    /** Certificates of the period by number, as the certificate page reads them. */
    static Map<String, JsonNode> certificatesByNumber(String payeRef) throws Exception {
        Map<String, JsonNode> byNumber = new HashMap<>();
        get("/certificate/readcertificate/" + payeRef + "/" + PERIOD + "/0")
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
}
