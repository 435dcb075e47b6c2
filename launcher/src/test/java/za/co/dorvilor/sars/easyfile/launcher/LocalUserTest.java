/*
 * Exercises local user accounts, passwords, user groups with their access entries and limiters,
 * and the reference lists over HTTP through Program.call. With OrderAnnotation,
 * firstUseCreatesTheAdmin runs first in the class and methods without @Order run after it, because
 * they rely on the admin it creates. Calls ending in a null token are made without a session, as
 * for hasusers, login and the admin setup. Usernames start with lu- so they don't clash with users
 * made elsewhere.
 */
package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Local users, groups, access and limiters. Runs first, on a program with no local user yet.
 */
@Order(1)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LocalUserTest {

    @Test
    @Order(1)
    void firstUseCreatesTheAdmin() throws Exception {
        // Before the admin exists hasusers answers the plain text false; after it, true.
        assertEquals("false", Program.call("GET", "/localuser/hasusers", null, null).body());
        // The first user comes back in the PayrollAdmin group; the same password value is sent in
        // hashedPassword at login.
        JsonNode admin = Program.json(Program.call("PUT", "/localuser/addadmin", Map.of("username", Program.ADMIN,
                "hashedPassword", Program.ADMIN_PASSWORD, "firstName", "Admin",
                "emailAddress", "admin@example.com", "passwordHint", "the usual"), null));
        assertEquals(Program.ADMIN, admin.get("username").asText());
        assertEquals("PayrollAdmin", admin.get("localUserGroups").get(0).get("name").asText());
        assertEquals("true", Program.call("GET", "/localuser/hasusers", null, null).body());
    }

    @Test
    void loginAnswersTheUserAndATokenThatOpensSecuredEndpoints() throws Exception {
        HttpResponse<String> login = Program.call("POST", "/localuser/login",
                Map.of("username", Program.ADMIN, "hashedPassword", Program.ADMIN_PASSWORD), null);
        assertEquals(200, login.statusCode());
        assertEquals(Program.ADMIN, Program.json(login).get("data").get("username").asText());
        // The token arrives in the Authorization response header with its Bearer prefix, which is
        // stripped before it is passed as call's token argument.
        String token = login.headers().firstValue("Authorization").orElseThrow().replace("Bearer ", "");
        assertEquals(200, Program.call("GET", "/localuser/getall", null, token).statusCode());
    }

    @Test
    void loginRefusesAWrongPasswordOrAnUnknownUser() throws Exception {
        // A wrong password and an unknown user get the same 403 and message, and no token header.
        for (Map<String, String> wrong : List.of(Map.of("username", Program.ADMIN, "hashedPassword", "wrong"),
                Map.of("username", "lu-nobody", "hashedPassword", Program.ADMIN_PASSWORD))) {
            HttpResponse<String> login = Program.call("POST", "/localuser/login", wrong, null);
            assertEquals(403, login.statusCode());
            assertEquals("Incorrect login credentials", Program.json(login).get("message").asText());
            assertTrue(login.headers().firstValue("Authorization").isEmpty());
        }
    }

    @Test
    void manageUsers() throws Exception {
        // storeusers takes a list and answers the stored users with their ids.
        JsonNode stored = Program.json(Program.call("POST", "/localuser/storeusers", List.of(user("lu-clerk"))));
        long id = stored.get(0).get("id").asLong();
        JsonNode read = Program.json(Program.call("GET", "/localuser/getbyid/" + id, null)).get(0);
        assertEquals("lu-clerk", read.get("username").asText());
        assertEquals("lu-clerk@example.com", read.get("emailAddress").asText());

        // The update sends the whole user with its id; only the first name differs.
        Map<String, Object> changed = user("lu-clerk");
        changed.put("id", id);
        changed.put("firstName", "Renamed");
        assertEquals("Renamed", Program.json(Program.call("PUT", "/localuser/updateuser", changed)).get("firstName").asText());
        // getall holds users of every test, so the loop looks for this id with the new name
        // instead of comparing the whole list.
        boolean found = false;
        for (JsonNode user : Program.json(Program.call("GET", "/localuser/getall", null))) {
            found |= user.get("id").asLong() == id && user.get("firstName").asText().equals("Renamed");
        }
        assertTrue(found);
    }

    @Test
    void storeUsersRefusesEmptyFieldsAndATakenUsername() throws Exception {
        // Each pass blanks one mandatory field and expects a 500 whose body names it.
        for (String[] field : new String[][] {{"username", "Username cannot be empty"},
                {"hashedPassword", "Password cannot be empty"}, {"emailAddress", "Email address cannot be empty"}}) {
            Map<String, Object> user = user("lu-empty");
            user.put(field[0], "");
            HttpResponse<String> refused = Program.call("POST", "/localuser/storeusers", List.of(user));
            assertEquals(500, refused.statusCode(), field[0]);
            assertTrue(refused.body().contains(field[1]), refused.body());
        }
        // The admin's username is already taken by the first test.
        HttpResponse<String> taken = Program.call("POST", "/localuser/storeusers", List.of(user(Program.ADMIN)));
        assertTrue(taken.body().contains("Username already exist"), taken.body());
    }

    @Test
    void passwords() throws Exception {
        Program.call("POST", "/localuser/storeusers", List.of(user("lu-pass")));
        // changepassword takes a wrapper naming the user by username alone, plus the new password.
        Map<String, Object> dto = Map.of("localUser", Map.of("username", "lu-pass"), "newPassword", "second");
        assertEquals("lu-pass", Program.json(Program.call("PUT", "/localuser/changepassword", dto)).get("username").asText());
        assertEquals(200, login("lu-pass", "second").statusCode());
        assertEquals("hint for lu-pass", Program.call("GET", "/localuser/passwordhint/lu-pass", null, null).body());

        // Finds the PayrollAdmin group by name to give a second user admin rights; if it is absent
        // adminGroup stays null and the next step throws.
        JsonNode adminGroup = null;
        for (JsonNode group : Program.json(Program.call("GET", "/localentities/groups", null))) {
            if (group.get("name").asText().equals("PayrollAdmin")) {
                adminGroup = group;
            }
        }
        Map<String, Object> admin2 = user("lu-admin2");
        admin2.put("localUserGroups", List.of(Map.of("id", adminGroup.get("id").asLong())));
        Program.call("POST", "/localuser/storeusers", List.of(admin2));
        Map<String, Object> adminDto = Map.of("localUser", Map.of("username", "lu-admin2"), "newPassword", "new-admin");
        // Changing an admin's password needs no token here and answers plain text; login then
        // works with the new password.
        assertEquals("updated", Program.call("PUT", "/localuser/changeAdminPassword/false", adminDto, null).body());
        assertEquals(200, login("lu-admin2", "new-admin").statusCode());
    }

    @Test
    void groupsAccessAndLimiters() throws Exception {
        // Each add answers a list whose first element carries the new id, used to link the access
        // to the group and the limiter to the access.
        JsonNode group = Program.json(Program.call("POST", "/localentities/addlocalusergroup",
                Map.of("name", "LuReaders", "displayName", "Readers", "description", "read only"))).get(0);
        long groupId = group.get("id").asLong();
        Program.call("PUT", "/localentities/updatelocalusergroup",
                Map.of("id", groupId, "name", "LuReaders", "displayName", "Readers 2", "description", "read only"));
        JsonNode access = Program.json(Program.call("POST", "/localentities/addlocalaccess",
                Map.of("component", "EMPLOYER", "accessLevel", "READ", "localUserGroup", Map.of("id", groupId)))).get(0);
        long accessId = access.get("id").asLong();
        // The updates answer the plain text true and change the component, level, identifier and
        // value, which the group read below then shows.
        assertEquals("true", Program.call("PUT", "/localentities/updatelocalaccess",
                Map.of("id", accessId, "component", "EMPLOYEE", "accessLevel", "WRITE")).body());
        JsonNode limiter = Program.json(Program.call("POST", "/localentities/addlimiter",
                Map.of("identifier", "PAYEREF", "limiterValue", "7400000001", "localAccess", Map.of("id", accessId)))).get(0);
        assertEquals("true", Program.call("PUT", "/localentities/updatelimiter",
                Map.of("id", limiter.get("id").asLong(), "identifier", "PERIOD", "limiterValue", "2024")).body());

        // Finds the group by id among all groups, since other tests may add their own.
        JsonNode readGroup = null;
        for (JsonNode g : Program.json(Program.call("GET", "/localentities/localusergroup", null))) {
            if (g.get("id").asLong() == groupId) {
                readGroup = g;
            }
        }
        assertEquals("Readers 2", readGroup.get("displayName").asText());
        JsonNode readAccess = readGroup.get("localAccesses").get(0);
        assertEquals("EMPLOYEE", readAccess.get("component").asText());
        assertEquals("WRITE", readAccess.get("accessLevel").asText());
        assertEquals("PERIOD", readAccess.get("limiters").get(0).get("identifier").asText());
        assertEquals("2024", readAccess.get("limiters").get(0).get("limiterValue").asText());
        assertTrue(Program.call("GET", "/localentities/groups", null).body().contains("Readers 2"));
        assertTrue(Program.call("GET", "/localentities/localaccess", null).body().contains("\"id\":" + accessId));
        assertTrue(Program.call("GET", "/localentities/limiter", null).body().contains("\"limiterValue\":\"2024\""));
    }

    @Test
    void referenceLists() throws Exception {
        // Each list must answer 200 with a non-empty JSON value.
        for (String list : List.of("countries", "natureofperson", "sic7codes", "sezcodes", "status", "accounttypes",
                "accountholderrelationship", "sourcecodes", "postaltypes", "alternativeidtypes", "accesslevels",
                "components", "accessidentifiers", "reasoncodes")) {
            HttpResponse<String> answer = Program.call("GET", "/localentities/" + list, null);
            assertEquals(200, answer.statusCode(), list);
            assertFalse(Program.json(answer).isEmpty(), list);
        }
        // The access levels come in a fixed order whose fourth entry is SUBMIT.
        assertEquals("SUBMIT", Program.json(Program.call("GET", "/localentities/accesslevels", null)).get(3).asText());
    }

    /**
     * Mutable so tests can blank or add fields; the hint is built from the username, which the
     * passwords test reads back.
     */
    private static Map<String, Object> user(String username) {
        return new HashMap<>(Map.of("username", username, "hashedPassword", "first", "firstName", "Clerk",
                "emailAddress", username + "@example.com", "passwordHint", "hint for " + username));
    }

    private static HttpResponse<String> login(String username, String password) throws Exception {
        return Program.call("POST", "/localuser/login", Map.of("username", username, "hashedPassword", password), null);
    }
}
