/*
 * Checks the certificate status transitions and the numbering rules through helpers imported
 * statically from EmployeeCertificateTest. Each test uses its own employer reference, so the two
 * share no certificates and can run in any order. A test creates an employer and a stored
 * employee, saves certificates through the certificate endpoints, then reads them back by number
 * and asserts their statuses, counts and ranges.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.PERIOD;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.certificate;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.certificatesByNumber;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.employer;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.get;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.number;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.post;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.saveCertificate;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.storedEmployee;
import static za.co.dorvilor.sars.easyfile.launcher.EmployeeCertificateTest.texts;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** The certificate status and numbering rules the certificate jobs rest on. */
class CertificateRulesTest {

    @Test
    void statusFollowsValidationAmendmentSubmissionAndCancellation() throws Exception {
        String payeRef = "7700000050";
        Map<String, Object> employer = employer(payeRef);
        JsonNode employee = storedEmployee(payeRef, employer, "Mokoena", "E1");
        Map<String, Object> ofPeriod = Map.of("payeRef", payeRef, "period", PERIOD);

        // Non-numeric pay periods fail validation. The message names field 3210 but not the
        // certificate number, and the certificate is still stored as INCOMPLETE.
        Map<String, Object> incomplete = certificate(number(payeRef, 1));
        incomplete.put("payPeriodsWorked3210", "twelve");
        JsonNode refused = saveCertificate("POST", payeRef, employer, employee, incomplete);
        assertTrue(refused.get("message").asText().contains("Pay periods worked (3210)"), refused.toString());
        assertFalse(refused.get("message").asText().contains(number(payeRef, 1)), refused.toString());
        ObjectNode stored = (ObjectNode) certificatesByNumber(payeRef, employee).get(number(payeRef, 1));
        assertEquals("INCOMPLETE", stored.get("status").asText());
        stored.put("payPeriodsWorked3210", "12");
        // Amending after the fix gives CREATED_AMENDED and keeps INCOMPLETE as originalStatus.
        JsonNode amended = saveCertificate("PUT", payeRef, employer, employee, stored).get("certificate");
        assertEquals(List.of("CREATED_AMENDED", "INCOMPLETE"),
                List.of(amended.get("status").asText(), amended.get("originalStatus").asText()));

        // Counters 2 to 4 are saved as SUBMITTED and counter 5 as CREATED, so amend, cancel and
        // range-cancel each act on a known starting status.
        for (int counter = 2; counter <= 5; counter++) {
            Map<String, Object> submitted = certificate(number(payeRef, counter));
            submitted.put("status", counter == 5 ? "CREATED" : "SUBMITTED");
            saveCertificate("POST", payeRef, employer, employee, submitted);
        }
        Map<String, JsonNode> byNumber = certificatesByNumber(payeRef, employee);
        // Amending a submitted certificate gives SUBMITTED_AMENDED.
        assertEquals("SUBMITTED_AMENDED", saveCertificate("PUT", payeRef, employer, employee,
                byNumber.get(number(payeRef, 2))).get("certificate").get("status").asText());
        assertEquals("CANCELLED_SUBMITTED", post("PUT", "/certificate/cancelcertificate", Map.of("payeRef", payeRef,
                "period", PERIOD, "object", byNumber.get(number(payeRef, 3)))).get("status").asText());
        post("PUT", "/certificate/cancelcertificaterange", Map.of("payeRef", payeRef, "period", PERIOD,
                "object", List.of(Map.of("fromCert", number(payeRef, 4), "toCert", number(payeRef, 5)))));
        byNumber = certificatesByNumber(payeRef, employee);
        // Cancelling yields CANCELLED_SUBMITTED or plain CANCELLED depending on whether the
        // certificate had been submitted.
        assertEquals(List.of("CANCELLED_SUBMITTED", "CANCELLED"), List.of(byNumber.get(number(payeRef, 4))
                .get("status").asText(), byNumber.get(number(payeRef, 5)).get("status").asText()));
        // a cancelled certificate that was submitted is still in the range the front end offers
        assertEquals(List.of(number(payeRef, 4), number(payeRef, 3), number(payeRef, 2), number(payeRef, 1)),
                texts(post("POST", "/certificate/certificaterange", ofPeriod), "certificateNumber3010"));

        // Certificate 7 is stored INCOMPLETE and 8 CREATED before the two are cancelled as one
        // range.
        Map<String, Object> failing = certificate(number(payeRef, 7));
        failing.put("payPeriodsWorked3210", "twelve");
        saveCertificate("POST", payeRef, employer, employee, failing);
        saveCertificate("POST", payeRef, employer, employee, certificate(number(payeRef, 8)));
        Map<String, Object> range = Map.of("payeRef", payeRef, "period", PERIOD,
                "object", List.of(Map.of("fromCert", number(payeRef, 7), "toCert", number(payeRef, 8))));
        post("PUT", "/certificate/cancelcertificaterange", range);
        JsonNode log = post("POST", "/certificate/certificatelog", ofPeriod);
        // The log's second entry is passed back to reviverange, which restores each certificate to
        // its status before cancelling: INCOMPLETE and CREATED. That entry's counts then show one
        // of each.
        post("PUT", "/certificate/reviverange", Map.of("payeRef", payeRef, "period", PERIOD, "object", List.of(log.get(1))));
        byNumber = certificatesByNumber(payeRef, employee);
        assertEquals(List.of("INCOMPLETE", "CREATED"), List.of(byNumber.get(number(payeRef, 7))
                .get("status").asText(), byNumber.get(number(payeRef, 8)).get("status").asText()));
        JsonNode revived = post("POST", "/certificate/certificatelog", ofPeriod).get(1);
        assertEquals(List.of(1, 1), List.of(revived.get("incompleteCount").asInt(), revived.get("createdCount").asInt()));

        // An employee with an empty income tax reference draws a warning naming field 3100, yet
        // the certificate is still CREATED, so this check does not block saving.
        JsonNode untaxed = storedEmployee(payeRef, employer, "Zulu", "E2");
        ((ObjectNode) untaxed).put("incomeTaxReferenceNumber3100", "");
        JsonNode warned = saveCertificate("POST", payeRef, employer, untaxed, certificate(number(payeRef, 6)));
        assertTrue(warned.get("message").asText().contains("Income tax reference number (3100)"), warned.toString());
        assertEquals("CREATED", warned.get("certificate").get("status").asText());
    }

    @Test
    void numbersCountOnFromTheLastGeneratedOneAndRangesCarryOver() throws Exception {
        String payeRef = "7700000060";
        String at = payeRef + "/" + PERIOD;
        Map<String, Object> employer = employer(payeRef);
        JsonNode employee = storedEmployee(payeRef, employer, "Botha", "E1");
        // A manual number and two numbers whose tail steps across a carry; none of them are
        // generated numbers, so none moves the counter.
        String manual = payeRef + PERIOD + "MANUAL00000099";
        String beforeCarry = payeRef + PERIOD + "00000000000AZ9";
        String afterCarry = payeRef + PERIOD + "00000000000BA0";
        for (String number : List.of(number(payeRef, 9), manual, beforeCarry, afterCarry)) {
            saveCertificate("POST", payeRef, employer, employee, certificate(number));
        }
        // only generated numbers (with S and seven digits) count, and the counter carries to 10
        assertEquals("000000S0000010",
                get("/certificate/lastGeneratedCertificateNumber/" + at).get("generatedCertificateNumber").asText());
        saveCertificate("POST", payeRef, employer, employee, certificate(number(payeRef, 10)));

        // Saving number 10 again updates the certificate, so the count stays at 5: numbers 9 and
        // 10, the manual one and the two carry numbers.
        Map<String, Object> again = certificate(number(payeRef, 10));
        again.put("payPeriodsWorked3210", "3");
        saveCertificate("POST", payeRef, employer, employee, again); // the same number updates its certificate
        assertEquals(5, get("/employee/certificates/" + at).get("count").asInt());
        assertEquals("3", certificatesByNumber(payeRef, employee).get(number(payeRef, 10)).get("payPeriodsWorked3210").asText());

        // Each range captures 2, including the one whose tail crosses the carry. Afterwards only
        // the manual number remains in the offered range.
        JsonNode ranges = post("PUT", "/certificate/cancelcertificaterange", Map.of("payeRef", payeRef, "period", PERIOD,
                "object", List.of(Map.of("fromCert", number(payeRef, 9), "toCert", number(payeRef, 10)),
                        Map.of("fromCert", beforeCarry, "toCert", afterCarry))));
        assertEquals(List.of("2", "2"), texts(ranges, "capturedCount"));
        assertEquals(List.of(manual), texts(post("POST", "/certificate/certificaterange",
                Map.of("payeRef", payeRef, "period", PERIOD)), "certificateNumber3010"));

        // a number with no certificate is skipped, and a number that isn't 30 characters long
        // (one of the employer's own) is a range of its own
        saveCertificate("POST", payeRef, employer, employee, certificate(number(payeRef, 12)));
        saveCertificate("POST", payeRef, employer, employee, certificate("OWN12"));
        // Number 11 has no certificate, so its range captures only 12, and OWN12 captures itself.
        // The 60-second preemptive timeout fails the test rather than letting a range walk hang.
        JsonNode skipping = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> post("PUT", "/certificate/cancelcertificaterange",
                Map.of("payeRef", payeRef, "period", PERIOD, "object", List.of(Map.of("fromCert", number(payeRef, 11),
                        "toCert", number(payeRef, 12)), Map.of("fromCert", "OWN12", "toCert", "OWN12")))));
        assertEquals(List.of("1", "1"), texts(skipping, "capturedCount"));
        assertEquals("CANCELLED", certificatesByNumber(payeRef, employee).get("OWN12").get("status").asText());
    }
}
