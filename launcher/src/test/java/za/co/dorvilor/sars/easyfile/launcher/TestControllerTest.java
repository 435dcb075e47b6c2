/*
 * Exercises the /testcontroller endpoints through Program.call in a single test whose steps depend
 * on their order. It creates employer REF and signs in remotely before the AA88 and bulk payment
 * calls. It writes the payroll file before calling payrollimport. It signs in as a second employer
 * and syncs it before the AA88 listings. The two helpers only prefix the path and return the body,
 * so checks that need a status code call Program.call directly.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The test controller's endpoints, each answering from the services it calls: employer 7200000020
 * (with the tax authority's stand-in signed in) for the AA88 and bulk payment ones, the fixed
 * payroll file for payrollimport, the stand-in's version file for testssh.
 */
class TestControllerTest {

    /**
     * Used both as the employer created below and as the PAYE reference sent to the endpoints.
     */
    static final String REF = "7200000020";

    static String get(String path) throws Exception {
        return Program.call("GET", "/testcontroller/" + path, null).body();
    }

    static String post(String path, Object body) throws Exception {
        return Program.call("POST", "/testcontroller/" + path, body).body();
    }

    @Test
    void endpointsAnswerFromTheServicesTheyCall() throws Exception {
        // Creates the employer whose name, "DB UTIL 7200000020", appears in the AA88 export and
        // bulk payment header checked later.
        DatabaseUtilTest.employer(REF);
        assertEquals(200, Program.call("POST", "/remoteuser/authenticate", Map.of("object",
                Map.of("username", "remote", "password", "Remote@2024", "checkRef", false))).statusCode());
        // payrollimport imports the file at its fixed path, whatever it is sent.
        Files.writeString(new File("C:\\EasyFileEmployer\\tempfiles\\ThisFilePassess.txt").toPath(), String.join("\n",
                "2010,\"Test Controller Traders\",2015,LIVE,2020,7200000038,2028,\"Own\",2029,\"Own\",2030,2024,2031,202402,9999",
                "3010,\"T72001\",3015,IRP5,3020,A,3025,2024,3030,\"Khumalo\",3040,\"Lindi\",3050,L,3060,9103035800089,"
                        + "3080,19910303,3100,0345678912,3160,\"T1\",3170,20230301,3180,20240229,3200,12,3210,12,"
                        + "3601,120000,3699,120000,4102,9000,4149,9000,9999",
                "6010,1,6020,26,6030,258000.00,9999"), StandardCharsets.UTF_8);
        assertEquals("IMPORT PASS - 0", DatabaseUtilTest.upload("/testcontroller/payrollimport", Map.of(), "any.csv",
                new byte[0]).body());
        // The imported employee's surname (code 3030, "Khumalo") is listed upper-cased under
        // employer 7200000038 (code 2020) and period 202402 (code 2031).
        assertTrue(Program.call("GET", "/employee/employees/7200000038/202402", null).body().contains("\"KHUMALO\""));

        assertEquals("the controller works", get("testthisshit"));
        assertTrue(get("testssh").contains("<appVersion>1.0.0</appVersion>"));
        // 204 means the endpoint answered with no body.
        assertEquals(204, Program.call("GET", "/testcontroller/ru", null).statusCode());
        assertTrue(get("test501psv").startsWith("E5|EMP501|"));
        assertEquals("true", get("teststorepacket"));
        assertEquals(204, Program.call("GET", "/testcontroller/TestEtv", null).statusCode());
        // Employer REF was created just above, so these lists are expected to be empty.
        assertEquals("[]", post("getReconData", Map.of("payRefNo", REF)));
        assertEquals("[]", get("getInSyncStats/" + REF));
        // Even with no request entries, the export holds the employer record: name and reference
        // from DatabaseUtilTest, and OWN for code 2028. strip drops the trailing line break.
        assertEquals("2010,DB UTIL 7200000020,2020,7200000020,2028,OWN,9999", Program.call("GET",
                "/testcontroller/exportAA88", Map.of("payeRef", REF, "destination", "aa88.csv", "aa88RequestListDtos", List.of())).body().strip());
        assertEquals("[]", post("submitAA88Outcomes/" + REF, List.of()));
        Map<String, Object> noEmployees = Map.of("payRefNum", REF, "ita88Type", "Appointments", "employeeList", List.of());
        assertEquals("[]", post("exportAA88Pdf", noEmployees));
        // With no employees, the list endpoint gives "[]" but the stream still returns a body
        // starting with "PK", the ZIP file signature.
        assertTrue(post("exportAA88PdfStream", noEmployees).startsWith("PK"));
        assertTrue(post("submitBulkPayments/" + REF, Map.of("totals", Map.of(), "mainBeanList", List.of()))
                .startsWith("H,BULKPAY,N,DB UTIL 7200000020,"));

        // the AA88 notices of 7000000008 (eFiling user demo), as /aa88/getAA88AppointmentsData lists them
        assertEquals(200, Program.call("POST", "/remoteuser/authenticate", Map.of("payeRef", "7000000008",
                "object", Map.of("username", "demo", "password", "Demo@2024"))).statusCode());
        // The sync has to come first so the listings below have notices to return.
        assertEquals(200, Program.call("GET", "/aa88/sync/7000000008", null).statusCode());
        // ACTIVE with no search value expects two notices; COMPLETED filtered by the name
        // "Dlamini" expects one.
        for (Map<String, String> search : List.of(Map.of("status", "ACTIVE", "searchByValue", ""),
                Map.of("status", "COMPLETED", "searchByValue", "Dlamini"))) {
            // Copied into a HashMap because Map.of maps are immutable and keys are added to it
            // here and below.
            Map<String, String> asked = new HashMap<>(search);
            asked.putAll(Map.of("payRefNo", "7000000008", "searchBy", "name", "pageSize", "10", "pageNumber", "0"));
            JsonNode listed = Program.json(Program.call("POST", "/aa88/getAA88AppointmentsData", asked)).get("data");
            assertEquals(search.get("status").equals("ACTIVE") ? 2 : 1, listed.size(), listed.toString());
            // The test controller's copy of the endpoint is also given payeRefNo. Both answers are
            // compared as JSON trees, so key order does not matter.
            asked.put("payeRefNo", "7000000008");
            assertEquals(listed, Program.JSON.readTree(post("getAA88AppointmentsData", asked)));
        }
    }
}
