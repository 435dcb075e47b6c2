package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import za.co.dorvilor.sars.easyfile.utils.EnvironmentUtil;

/**
 * The jobs that talk to the tax authority, against its stand-in. The stand-in's user "remote"
 * holds 7080000001 (with EMP201 declarations and payments in sars-data.json) and 7080000019.
 */
class RemoteTest {

    private static final String REF = "7080000001";
    private static final String OTHER_REF = "7080000019";
    private static final String PERIOD = "202402";
    private static final String OFFLINE = "You are in an offline state.\nYou can continue to work with this application"
            + " but you will have to be online to submit information electronically to SARS.";

    private static Map<String, Object> dto(String payeRef, String period, Object object) {
        Map<String, Object> dto = new HashMap<>();
        dto.put("payeRef", payeRef);
        dto.put("period", period);
        dto.put("object", object);
        return dto;
    }

    private static Map<String, Object> login(String password, boolean checkRef) {
        return Map.of("username", "remote", "password", password, "checkRef", checkRef);
    }

    /** Signs in to eFiling for the reference, as the front end does before each remote job. */
    private static HttpResponse<String> signIn(String payeRef) throws Exception {
        return Program.call("POST", "/remoteuser/authenticate", dto(payeRef, null, login("Remote@2024", true)));
    }

    /** The employer of an eFiling tax payer: synced from the profile, then created from it. */
    private static JsonNode employer(String payeRef) throws Exception {
        assertEquals(200, Program.call("POST", "/remoteuser/sync", dto(null, null, login("Remote@2024", false))).statusCode());
        return Program.json(Program.call("GET", "/employer/createFromTPayer/" + payeRef, null));
    }

    @Test
    void efilingUserSignsInSyncsAndOpensItsReferences() throws Exception {
        JsonNode login = Program.json(signIn(REF));
        assertEquals(1, login.get("authenticationCode").asInt());
        assertEquals("remote", login.get("username").asText());

        JsonNode employer = employer(REF);
        assertEquals("KAROO WOOL", employer.get("tradingOrOtherName2010").asText());
        assertEquals(REF, employer.get("taxPayerId").asText());

        assertEquals(200, Program.call("POST", "/remoteuser/authAndCheckRef", dto(OTHER_REF, null, login("Remote@2024", false))).statusCode());
        assertEquals(200, Program.call("POST", "/remoteuser/verify", dto(REF, null, login("Remote@2024", false)), null).statusCode());
        assertEquals("true", Program.call("GET", "/remoteuser/isConnected", null, null).body());
    }

    @Test
    void efilingUserIsRefusedAndOfflineIsReported() throws Exception {
        HttpResponse<String> badPassword = Program.call("POST", "/remoteuser/authenticate", dto(REF, null, login("wrong", true)));
        assertEquals(403, badPassword.statusCode());
        assertTrue(Program.json(badPassword).get("ERROR").asText().startsWith("Your username and password could not be verified."));
        // 7000000008 belongs to another eFiling user
        assertEquals(403, Program.call("POST", "/remoteuser/authAndCheckRef", dto("7000000008", null, login("Remote@2024", false))).statusCode());
        assertEquals(400, Program.call("POST", "/remoteuser/authAndCheckRef", dto(null, null, login("Remote@2024", false))).statusCode());

        String sarsURL = System.getenv("sarsURL");
        assertEquals(200, Program.call("POST", "/dynamic-environment/set-active/qa", null, null).statusCode()); // no server there
        try {
            HttpResponse<String> offline = Program.call("GET", "/remoteuser/isConnected", null, null);
            assertEquals(500, offline.statusCode());
            assertEquals(OFFLINE, Program.json(offline).get("ERROR").asText());
            assertEquals(OFFLINE, Program.json(signIn(REF)).get("ERROR").asText());
        } finally {
            new EnvironmentUtil().getModifiableEnv().put("sarsURL", sarsURL);
        }
    }

    @Test
    void payeReconciliationTotalsTheDeclarationsAndPayments() throws Exception {
        signIn(REF);
        JsonNode recon = Program.json(Program.call("POST", "/paye/payerecon", dto(REF, PERIOD, Map.of(
                "reconFromPeriod", "202303", "reconToPeriod", PERIOD, "reconTaxYear", "2024", "DP", "202308", "previousDP", "202302"))));
        JsonNode data = recon.get("data");
        assertEquals("19500.0", data.get("emp201Returns").get(0).get("value").asText());
        assertEquals("9200.0", data.get("emp201Returns").get(1).get("value").asText());
        assertEquals("10300.0", data.get("emp201Returns").get(2).get("value").asText());
        assertEquals("50.0", data.get("summaryOfRecons").get(3).get("value").asText());
        assertEquals("-25.0", data.get("summaryOfRecons").get(8).get("value").asText());
        assertEquals("9990", recon.get("errorCode").asText()); // no EMP501 for 202308
    }

    @Test
    void accountStatementIsKeptAsANotice() throws Exception {
        signIn(REF);
        JsonNode statement = Program.json(Program.call("GET", "/account/retrieve/" + REF + "/2024", null));
        assertTrue(statement.get("successful").asBoolean());
        assertTrue(statement.get("xmlData").asBoolean());
        boolean kept = false;
        for (JsonNode notice : Program.json(Program.call("GET", "/notificationcentre/get", null))) {
            if ("EMPSA".equals(notice.get("messageType").asText()) && notice.get("data").asText().contains("<PAYERefNo>" + REF + "<")) {
                assertEquals(2024, notice.get("taxYear").asInt());
                assertTrue(notice.get("data").asText().contains("<ClosingBalance>10225.00</ClosingBalance>"));
                kept = true;
            }
        }
        assertTrue(kept);
    }

    @Test
    void emp501IsSubmittedItsStatusComesBackAndTheHistoryListsIt() throws Exception {
        employer(REF);
        Map<String, Object> request = dto(REF, PERIOD, login("Remote@2024", true));
        JsonNode form = Program.json(Program.call("POST", "/501/acceptdata", request));
        assertEquals("R 17,000.00", form.get("payeTotal").asText().replace('\u00a0', ' '));
        long formId = form.get("id").asLong();
        JsonNode reinstated = Program.json(Program.call("POST", "/501/reinstateeti", request));
        assertEquals(formId, reinstated.get("id").asLong());
        assertTrue(reinstated.get("fullResubmissionLocked").asBoolean());
        assertTrue(reinstated.get("formXML").asText().contains("<sars:ETIUtilisedDetails><sars:AMT_MAR>1000.00</sars:AMT_MAR>"));

        HttpResponse<String> refused = Program.call("POST", "/501/bulksubmission/" + formId + "/0",
                dto(REF, PERIOD, login("wrong", true)));
        assertEquals(403, refused.statusCode()); // and nothing reaches the tax authority (one transaction below)
        assertTrue(Program.json(refused).get("ERROR").asText().startsWith("Your username and password could not be verified."));
        assertEquals(200, Program.call("POST", "/501/bulksubmission/" + formId + "/0", request).statusCode());
        JsonNode submitted = Program.json(Program.call("GET", "/501/submitted/" + REF + "/" + PERIOD, null)).get(0);
        assertEquals("Submitted to SARS", submitted.get("status").asText());
        String transactionId = submitted.get("transactionID").asText();

        JsonNode status = Program.json(Program.call("POST", "/501/updatestatus/" + formId, request));
        assertEquals("ACCEPTED", status.get("status").asText());

        JsonNode history = Program.json(Program.call("GET", "/501/remoteSubmissionHistory/" + REF + "/remote", null));
        assertEquals(1, history.size());
        assertEquals(transactionId, history.get(0).get("transactionId").asText());
        assertEquals(PERIOD, history.get(0).get("period").asText());
        JsonNode updated = Program.json(Program.call("POST", "/501/historyStatusUpdate",
                dto(REF, PERIOD, Map.of("submission", history.get(0)))));
        assertEquals("ACCEPTED", updated.get("status").asText());
        assertEquals("ACCEPTED", Program.json(Program.call("GET", "/501/submissionHistory/" + REF + "/" + PERIOD, null)).get(0).get("status").asText());
    }

    @Test
    void emp501StatusNeedsASubmission() throws Exception {
        employer(REF);
        // a form of the user's own values for 202308, never sent: the tax authority knows no transaction
        long formId = Program.json(Program.call("POST", "/501/ownvalues", dto(REF, "202308", Map.of()))).get("id").asLong();
        HttpResponse<String> noPacket = Program.call("POST", "/501/updatestatus/" + formId, dto(REF, "202308", login("Remote@2024", true)));
        assertEquals(500, noPacket.statusCode());
        assertEquals("No updates available at this time. Please try again later.", Program.json(noPacket).get("ERROR").asText());
        HttpResponse<String> noTransaction = Program.call("POST", "/501/historyStatusUpdate",
                dto(REF, PERIOD, Map.of("submission", Map.of("period", PERIOD))));
        assertEquals(500, noTransaction.statusCode());
        assertEquals("Missing data: transaction ID is missing.", Program.json(noTransaction).get("ERROR").asText());
    }

    @Test
    void employeesAreRegisteredForIncomeTax() throws Exception {
        JsonNode employer = employer(OTHER_REF);
        signIn(OTHER_REF);
        long single = addEmployee(employer, "8504125123086", "E801");
        JsonNode registered = Program.json(Program.call("POST", "/employee/it/registration",
                Map.of("payeRef", OTHER_REF, "period", PERIOD, "employeeIds", List.of(single))));
        assertEquals("REGISTERED", registered.get("registrationStatus").asText());
        String taxRef = registered.get("taxReferenceNumber").asText();
        assertTrue(taxRef.matches("0\\d{9}"));
        assertEquals(taxRef, employee(single).get("incomeTaxReferenceNumber3100").asText());

        // a bundle is answered later: pending until synchronised
        long newcomer = addEmployee(employer, "9107230124087", "E802");
        long known = addEmployee(employer, "7508230221082", "E803"); // on record at the tax authority
        Program.call("POST", "/employee/it/registration", Map.of("payeRef", OTHER_REF, "period", PERIOD, "employeeIds", List.of(newcomer, known)));
        assertEquals("PENDING", employee(known).get("status").asText());
        JsonNode sync = Program.json(Program.call("GET", "/employee/it/registration/sync/" + OTHER_REF, null));
        assertEquals(2, sync.get("syncCount").asInt());
        assertEquals("REGISTERED", employee(newcomer).get("status").asText());
        assertTrue(employee(newcomer).get("incomeTaxReferenceNumber3100").asText().matches("0\\d{9}"));
        assertEquals("EXISTING TAXPAYER", employee(known).get("status").asText());
        assertEquals("0456789122", employee(known).get("incomeTaxReferenceNumber3100").asText());
        assertTrue(Program.call("GET", "/notificationcentre/get", null).body().contains("with Tax Number: 0456789122"));
        assertEquals(0, Program.json(Program.call("GET", "/employee/it/registration/sync/" + OTHER_REF, null)).get("syncCount").asInt());
    }

    private static long addEmployee(JsonNode employer, String idNumber, String number) throws Exception {
        ObjectNode employerForPeriod = employer.deepCopy();
        employerForPeriod.put("transactionYear2030", "2024").put("periodOfReconciliation2031", PERIOD);
        Map<String, Object> employee = new HashMap<>(Map.of("natureOfPerson3020", "A", "surnameOrTradingName3030", "DLAMINI",
                "firstTwoNames3040", "SIPHO", "initials3050", "S", "identityNumber3060", idNumber,
                "dateOfBirth3080", "19" + idNumber.substring(0, 6), "employeeNumber3160", number,
                "resAddCityTown3216", "CAPE TOWN", "resAddPostalCode3217", "8001", "postalAddStructureInd3288", "1"));
        employee.put("bankAccountType3240", "0");
        employee.put("certificates", List.of());
        JsonNode created = Program.json(Program.call("POST", "/employee/addemployee",
                dto(OTHER_REF, PERIOD, Map.of("employer", employerForPeriod, "employee", employee))));
        return created.get(0).get("id").asLong();
    }

    private static JsonNode employee(long id) throws Exception {
        return Program.json(Program.call("GET", "/employee/" + OTHER_REF + "/" + PERIOD + "/" + id, null));
    }
}
