/*
 * Exercises the launcher's web endpoints through Program.call: switching the dynamic environment
 * and how that changes the sarsURL environment variable, the app config version, and token checks
 * on a secured endpoint. The environment test changes shared process state, so it must restore
 * prod before it ends.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WebLayerTest {

    @Test
    void dynamicEnvironmentSwitchesSarsUrl() throws Exception {
        // Read before any switch, so the value after restoring prod can be compared with it.
        String prod = System.getenv("sarsURL");
        assertEquals(prod, Program.call("GET", "/dynamic-environment/active", null, null).body());
        assertEquals("prod", Program.call("GET", "/dynamic-environment/activeKey", null, null).body());
        String environments = Program.call("GET", "/dynamic-environment/all", null, null).body();
        assertTrue(environments.contains("\"qa\"") && !environments.contains("paymentURL"), environments);
        // The key is sent as "QA" but activeKey later reports "qa".
        assertEquals(200, Program.call("POST", "/dynamic-environment/set-active/QA", null, null).statusCode());
        try {
            // Switching changes what System.getenv returns inside this process.
            assertEquals("http://127.0.0.1:18090/SubmissionChannel/call", System.getenv("sarsURL"));
            assertEquals("qa", Program.call("GET", "/dynamic-environment/activeKey", null, null).body());
            assertEquals("http://127.0.0.1:18090/payments/",
                    Program.call("GET", "/dynamic-environment/paymentsURL", null, null).body());
        } finally {
            // Runs even when an assertion fails, so QA is never left active for other tests.
            Program.call("POST", "/dynamic-environment/set-active/prod", null, null);
        }
        assertEquals(prod, System.getenv("sarsURL"));
        // An unknown key is answered with 400.
        assertEquals(400, Program.call("POST", "/dynamic-environment/set-active/nowhere", null, null).statusCode());
    }

    @Test
    void appConfigAnswersTheVersion() throws Exception {
        assertEquals("1.0.0", Program.json(Program.call("GET", "/localentities/appconfig", null, null))
                .get("appVersion").asText());
    }

    @Test
    void securedEndpointsRefuseMissingOrForgedTokens() throws Exception {
        assertEquals(401, Program.call("GET", "/localuser/getall", null, null).statusCode());
        assertEquals(401, Program.call("GET", "/localuser/getall", null, "bm90LWEtdG9rZW4=").statusCode());
        // The three-argument call is answered 200, unlike the missing or forged token above.
        assertEquals(200, Program.call("GET", "/localuser/getall", null).statusCode());
    }
}
