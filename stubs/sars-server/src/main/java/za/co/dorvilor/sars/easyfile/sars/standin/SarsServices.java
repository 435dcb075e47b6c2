/*
 * Stand-in for the tax authority's (SARS) server: the services and methods the program calls.
 * Answers are built from the request, from what was sent since the start (EMP501 submissions,
 * registrations, sync progress) and from the data only the tax authority holds, which here comes
 * from sars-data.json; sign-in accepts the users of users.properties.
 */
package za.co.dorvilor.sars.easyfile.sars.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88AgentBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88AppointmentSyncBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ReconSyncBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ResponseBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncAckResponseBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncStatsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncStatsResponseBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88SyncType;
import za.co.dorvilor.sars.easyfile.asa.ASABean;
import za.co.dorvilor.sars.easyfile.etventities.CertificateStats;
import za.co.dorvilor.sars.easyfile.payeentities.EMP201AllocationDebtBean;
import za.co.dorvilor.sars.easyfile.payeentities.EMP501WithCertificateBean;
import za.co.dorvilor.sars.easyfile.payeentities.EmployerDeclarationManagementResponseBean;
import za.co.dorvilor.sars.easyfile.payeentities.EmployerPaymentBean;
import za.co.dorvilor.sars.easyfile.payeentities.EmployerPenaltiesAndInterestBean;
import za.co.dorvilor.sars.easyfile.payeentities.EmployerReconciliationManagementResponseBean;
import za.co.dorvilor.sars.easyfile.payeentities.PayeReconResponseBean;
import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;
import za.co.dorvilor.sars.easyfile.remoteentities.ITAObject;
import za.co.dorvilor.sars.easyfile.remoteentities.ITBean;
import za.co.dorvilor.sars.easyfile.remoteentities.LoginResponseBean;
import za.co.dorvilor.sars.easyfile.remoteentities.PAYEStatusBean;
import za.co.dorvilor.sars.easyfile.remoteentities.PAYESubmissionHistoryBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.ApplicationInformationBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.BulkSubmissionPrepopResponseBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.ETIBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.FiguresBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.LiabilityBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.RestateEmploymentTaxIncentiveFiguresPrepopResponseBean;

/**
 * One instance holds the state of one running stand-in; every call is answered under its lock.
 */
class SarsServices {

    record Reply(int status, String body, String token) {
    }

    /** A submitted EMP501: the packets of one transaction. */
    private static final class Submission {
        String guid;
        String payeRef;
        String companyName;
        String user;
        int taxYear;
        int period;
        int packetTotal;
        int certificates;
        String formData;
        String modified;
        final Set<Integer> packets = new HashSet<>();

        boolean complete() {
            return packets.size() >= packetTotal;
        }
    }

    private static final int BATCH_SIZE = 100;
    private static final String[] MONTHS = {"MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC", "JAN", "FEB"};
    private static final String[] AUTH_DESCRIPTIONS = {"", "Authenticated", "Username does not exist", "Invalid password", "Reference number not linked to user"};

    private final Gson gson = new Gson();
    private final Properties users = new Properties();
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Submission> submissions = new LinkedHashMap<>();
    private final Map<String, Long> aa88Sent = new HashMap<>();
    private final Map<String, JsonObject> registrations = new LinkedHashMap<>();
    private final Set<String> lettersReceived = new HashSet<>();
    private final Set<String> lettersRead = new HashSet<>();
    private long sequence = 1000;

    SarsServices() {
        try (InputStream in = open("sars.users", "/users.properties")) {
            users.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (InputStream in = open("sars.data", "/sars-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The file named by the system property, else the resource of that name. */
    private static InputStream open(String property, String resource) throws IOException {
        String file = System.getProperty(property);
        return file != null ? new FileInputStream(file) : SarsServices.class.getResourceAsStream(resource);
    }

    synchronized Reply answer(String service, String method, List<JsonElement> params, String token) {
        if ("SecureLoginService".equals(service)) {
            return login(method, params.get(0).getAsJsonObject());
        }
        String user = token == null ? null : tokens.get(token.replaceFirst("^Bearer ", ""));
        if (user == null) {
            GenerisBean refused = generis(false, "401", "Not signed in to the tax authority, or the session has ended.");
            JsonObject body = new JsonObject();
            body.add("generisBean", gson.toJsonTree(refused));
            body.addProperty("processed", false);
            body.addProperty("errorCode", "401");
            body.addProperty("error", refused.getErrorMessage());
            return new Reply(401, body.toString(), null);
        }
        Object answer = switch (service + "." + method) {
            case "AAService.getInSyncStats" -> aa88InSyncStats(text(params.get(0)));
            case "AAService.initiateSync" -> aa88InitiateSync(params.get(0).getAsJsonObject());
            case "AAService.sync" -> aa88Sync(params.get(0).getAsJsonObject());
            case "AAService.reconcileAndAcknowledge" -> aa88Acknowledge(params.get(0).getAsJsonObject());
            case "AAService.submitAA88Actions" -> aa88Actions(params);
            case "BulkPaymentService.uploadBulkPaymentFile" -> bulkPaymentUpload(params);
            case "LetterService.checkForNewLetters" -> newLetters(params.get(0).getAsJsonObject());
            case "LetterService.letterSyncProcess" -> letters(params.get(0).getAsJsonObject());
            case "LetterService.acknowledgeReceivedLetter" -> acknowledgeLetters(params.get(0).getAsJsonObject(), lettersReceived);
            case "LetterService.acknowledgeReadLetter" -> acknowledgeLetters(params.get(0).getAsJsonObject(), lettersRead);
            case "SupportingDocumentService.submitPAYESupportingDocument" -> supportingDocument(params.get(0).getAsJsonObject());
            case "CaseService.getCaseFeedback" -> caseFeedback(text(params.get(0)));
            case "SOARequestService.submitEMP201ITStatementOfAccount" -> statementOfAccount(params.get(0).getAsJsonObject());
            case "ITRegistrationService.itRegisterIndividual" -> registerIndividuals(List.of(params.get(0)), true);
            case "ITRegistrationService.registerBundledIndividuals" -> registerIndividuals(params.get(0).getAsJsonArray().asList(), false);
            case "ITRegistrationService.fetchRegistrationUpdates" -> registrationUpdates(params.get(0));
            case "PayeReconService.doPayeRecon" -> payeRecon(params.get(0).getAsJsonObject());
            case "EmploymentTaxesValidationService.initiateSync", "TaxDirectiveService.initiateSync" -> fileSyncStats(service, params.get(0).getAsJsonObject());
            case "EmploymentTaxesValidationService.sync", "TaxDirectiveService.sync" -> fileSyncRecords(service, params.get(0).getAsJsonObject());
            case "EmploymentTaxesValidationService.reconcileAndAcknowledge", "TaxDirectiveService.reconcileAndAcknowledge" -> fileSyncAcknowledge(service, params.get(0).getAsJsonObject());
            case "SubmitService.processCompanyPAYE" -> submitEmp501(params.get(0).getAsJsonObject(), user);
            case "SubmitService.requestConsolidatedDeclaration" -> emp501Prepop(params.get(0).getAsJsonObject());
            case "SubmitService.requestRestateEmploymentTaxIncentiveFigures" -> etiFigures(params.get(0).getAsJsonObject());
            case "BulkFileResponseService.requestPAYEBulkFileStatus" -> emp501Status(params.get(0).getAsJsonObject());
            case "BulkFileResponseService.requestPAYESubmissionHistory" -> emp501History(text(params.get(0)));
            default -> throw new IllegalArgumentException("The stand-in does not answer " + service + "." + method);
        };
        return new Reply(200, gson.toJson(answer), null);
    }

    // ------------------------------------------------------------------ sign-in

    /**
     * authenticate answers a LoginResponseBean, syncProfile a profile with the user's tax payers.
     * Both hand out a session token in the Authorization header when the login is accepted.
     */
    private Reply login(String method, JsonObject request) {
        String username = text(request.get("username"));
        String taxRef = text(request.get("taxRefNo"));
        String password = users.getProperty(username);
        List<String> refs = payeRefs(username);
        int code = password == null ? 2 : !password.equals(text(request.get("password"))) ? 3 : !taxRef.isEmpty() && !refs.contains(taxRef) ? 4 : 1;

        LoginResponseBean login = new LoginResponseBean();
        login.setGenerisBean(generis(true, null, null));
        login.setUsername(username);
        login.setReturnTypeID(request.has("returnTypeID") ? request.get("returnTypeID").getAsInt() : 0);
        login.setAuthenticationCode(code);
        login.setAuthenticationDescription(AUTH_DESCRIPTIONS[code]);
        login.setAuthenticationServiceLogGUID(UUID.randomUUID().toString());
        login.setTimestamp(new Date());

        String token = null;
        if (code == 1) {
            token = "Bearer " + UUID.randomUUID();
            tokens.put(token.substring("Bearer ".length()), username);
        }
        if (!"syncProfile".equals(method)) {
            return new Reply(200, gson.toJson(login), token);
        }
        JsonObject profile = new JsonObject();
        profile.add("generisBean", gson.toJsonTree(generis(true, null, null)));
        profile.add("loginResponseBean", gson.toJsonTree(login));
        profile.add("timestamp", gson.toJsonTree(new Date()));
        if (code == 1) {
            profile.add("taxUserBeans", taxUsers(username, refs));
        }
        return new Reply(200, profile.toString(), token);
    }

    private List<String> payeRefs(String username) {
        return Arrays.stream(users.getProperty(username + ".payeRefs", "").split(","))
                .map(String::trim).filter(ref -> !ref.isEmpty()).toList();
    }

    /** One tax user (the login) holding a PAYE (return type 1) tax payer per reference. */
    private JsonArray taxUsers(String username, List<String> refs) {
        JsonArray payers = new JsonArray();
        for (String ref : refs) {
            JsonObject payer = object("taxPayers", ref).deepCopy();
            payer.addProperty("taxPayerID", ref);
            payer.addProperty("taxReferenceNum", ref);
            payer.addProperty("returnTypeID", "1");
            payer.addProperty("permissionLevel", "1");
            payer.addProperty("activationInd", "1");
            JsonObject returnType = new JsonObject();
            returnType.addProperty("returnTypeID", 1);
            returnType.addProperty("activationInd", "1");
            returnType.addProperty("authorisationLevelID", 1);
            returnType.addProperty("referenceNum", ref);
            JsonArray returnTypes = new JsonArray();
            returnTypes.add(returnType);
            payer.add("returnTypes", returnTypes);
            payers.add(payer);
        }
        JsonObject user = new JsonObject();
        user.addProperty("taxUserID", String.valueOf(Math.abs(username.hashCode())));
        user.addProperty("loginName", username);
        user.addProperty("surname", users.getProperty(username + ".surname", username));
        user.addProperty("emailAddress", users.getProperty(username + ".email", ""));
        user.add("taxPayerBeans", payers);
        JsonArray taxUsers = new JsonArray();
        taxUsers.add(user);
        return taxUsers;
    }

    // ------------------------------------------------------------------ AA88 third party appointments

    /** Per status code of the latest record of each follow-up number: count, amount, ID range. */
    private List<Map<String, String>> aa88InSyncStats(String payeRef) {
        Map<String, JsonObject> latest = new HashMap<>();
        for (JsonObject app : records(object("aa88", payeRef), "appointments", 0)) {
            latest.merge(text(app.get("followUpNo")), app, (a, b) -> id(a) > id(b) ? a : b);
        }
        Map<String, List<JsonObject>> byStatus = latest.values().stream()
                .filter(app -> Set.of("2", "4", "7", "9").contains(text(app.get("statusCode"))))
                .collect(Collectors.groupingBy(app -> text(app.get("statusCode"))));
        List<Map<String, String>> stats = new ArrayList<>();
        byStatus.forEach((status, apps) -> {
            boolean cancelled = status.equals("4") || status.equals("9");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("statusCode", status);
            row.put("count", String.valueOf(apps.size()));
            row.put("sumAmount", money(sum(apps, cancelled ? "createCancelAmount" : "amountDueEnd")));
            row.put("sumPaid", money(sum(apps, "paidAmount")));
            row.put("sumBalance", money(sum(apps, cancelled ? "createCancelAmount" : "amountDueEnd").subtract(sum(apps, "paidAmount"))));
            row.put("minID", String.valueOf(apps.stream().mapToLong(this::id).min().orElse(0)));
            row.put("maxID", String.valueOf(apps.stream().mapToLong(this::id).max().orElse(0)));
            stats.add(row);
        });
        return stats;
    }

    /**
     * Counts the records after the start IDs the program holds. Records already sent in this
     * sync count as held until the sync is acknowledged.
     */
    private AA88SyncStatsResponseBean aa88InitiateSync(JsonObject request) {
        String payeRef = text(request.get("payeRefNo"));
        JsonObject aa88 = object("aa88", payeRef);
        AA88SyncStatsResponseBean stats = new AA88SyncStatsResponseBean();
        stats.setGenerisBean(generis(true, null, null));
        stats.setAgentBean(aa88.has("agent") ? gson.fromJson(aa88.get("agent"), AA88AgentBean.class) : new AA88AgentBean());
        stats.setBatchSize(BATCH_SIZE);
        stats.setAppointmentStats(aa88Stats(AA88SyncType.APPOINTMENT, aa88, Math.max(number(request.get("appointmentStartID")), aa88Sent.getOrDefault(payeRef + AA88SyncType.APPOINTMENT, 0L))));
        stats.setReconStats(aa88Stats(AA88SyncType.RECON, aa88, Math.max(number(request.get("reconStartID")), aa88Sent.getOrDefault(payeRef + AA88SyncType.RECON, 0L))));
        return stats;
    }

    private AA88SyncStatsBean aa88Stats(AA88SyncType type, JsonObject aa88, long after) {
        List<JsonObject> pending = records(aa88, type == AA88SyncType.APPOINTMENT ? "appointments" : "recons", after);
        AA88SyncStatsBean stats = new AA88SyncStatsBean();
        stats.setSyncType(type);
        stats.setCount(pending.size());
        if (!pending.isEmpty()) {
            stats.setMinID(id(pending.get(0)));
            stats.setMaxID(id(pending.get(pending.size() - 1)));
        }
        return stats;
    }

    /** The next batch after startID, as appointment or recon records by the requested type. */
    private Object aa88Sync(JsonObject request) {
        String payeRef = text(request.get("payeRefNo"));
        AA88SyncType type = AA88SyncType.valueOf(text(request.get("syncType")));
        int size = (int) number(request.get("requestSize"));
        List<JsonObject> batch = records(object("aa88", payeRef), type == AA88SyncType.APPOINTMENT ? "appointments" : "recons", number(request.get("startID")));
        batch = batch.subList(0, Math.min(batch.size(), size > 0 ? size : BATCH_SIZE));
        if (!batch.isEmpty()) {
            aa88Sent.merge(payeRef + type, id(batch.get(batch.size() - 1)), Math::max);
        }
        JsonArray records = new JsonArray();
        batch.forEach(records::add);
        if (type == AA88SyncType.APPOINTMENT) {
            var response = new za.co.dorvilor.sars.easyfile.aa88enitities.beans.appstats.AA88SyncResponseBean();
            response.setGenerisBean(generis(true, null, null));
            response.setAgentID(number(request.get("agentID")));
            response.setPayeRefNo(payeRef);
            response.setSyncType(type);
            response.setRecords(gson.fromJson(records, new TypeToken<List<AA88AppointmentSyncBean>>() { }.getType()));
            return response;
        }
        var response = new za.co.dorvilor.sars.easyfile.aa88enitities.beans.reconstats.AA88SyncResponseBean();
        response.setGenerisBean(generis(true, null, null));
        response.setAgentID(number(request.get("agentID")));
        response.setPayeRefNo(payeRef);
        response.setSyncType(type);
        response.setRecords(gson.fromJson(records, new TypeToken<List<AA88ReconSyncBean>>() { }.getType()));
        return response;
    }

    /** Reconciled when count and sums match the records from minID to maxID; ends the sync. */
    private AA88SyncAckResponseBean aa88Acknowledge(JsonObject request) {
        String payeRef = text(request.get("payeRefNo"));
        AA88SyncType type = AA88SyncType.valueOf(text(request.get("syncType")));
        long min = number(request.get("minID"));
        long max = number(request.get("maxID"));
        List<JsonObject> acknowledged = records(object("aa88", payeRef), type == AA88SyncType.APPOINTMENT ? "appointments" : "recons", min - 1)
                .stream().filter(r -> id(r) <= max).toList();
        aa88Sent.remove(payeRef + type);
        AA88SyncAckResponseBean ack = gson.fromJson(request, AA88SyncAckResponseBean.class);
        ack.setGenerisBean(generis(true, null, null));
        ack.setSyncSuccessfullyReconciled(acknowledged.size() == number(request.get("count"))
                && sameMoney(sum(acknowledged, "paidAmount"), request.get("sumPaidAmount"))
                && sameMoney(sum(acknowledged, "amountDueEnd"), request.get("sumAmountDueEnd"))
                && sameMoney(sum(acknowledged, "createCancelAmount"), request.get("sumCreateCancelAmount")));
        return ack;
    }

    /** Echoes each action with the outcome: accepted when its follow-up number is on record. */
    private JsonArray aa88Actions(List<JsonElement> params) {
        String payeRef = params.stream().filter(JsonElement::isJsonPrimitive).map(this::text).findFirst().orElse("");
        JsonArray actions = params.stream().filter(JsonElement::isJsonArray).findFirst().orElse(new JsonArray()).getAsJsonArray();
        Set<String> followUps = records(object("aa88", payeRef), "appointments", 0).stream()
                .map(app -> text(app.get("followUpNo"))).collect(Collectors.toSet());
        JsonArray answered = new JsonArray();
        for (JsonElement element : actions) {
            JsonObject action = element.getAsJsonObject().deepCopy();
            AA88ResponseBean outcome = new AA88ResponseBean();
            String followUp = text(action.get("followUpNo"));
            if (followUps.contains(followUp)) {
                outcome.getResponseDescriptions().add("Action " + text(action.get("action")) + " accepted for follow-up number " + followUp);
            } else {
                outcome.setError("Follow-up number %s is not on record for %s", followUp, payeRef);
            }
            action.add("responseBean", gson.toJsonTree(outcome));
            answered.add(action);
        }
        return answered;
    }

    /** Parameters: login name, auth GUID, file name, file contents. Answers XML text. */
    private String bulkPaymentUpload(List<JsonElement> params) {
        String login = params.size() > 0 ? text(params.get(0)) : "";
        String fileName = params.size() > 2 ? text(params.get(2)) : "";
        String contents = params.size() > 3 ? text(params.get(3)) : "";
        long lines = contents.lines().filter(line -> !line.isBlank()).count();
        boolean ok = users.getProperty(login) != null && lines > 0;
        return "<BulkPaymentFileUploadResponse>"
                + "<SuccessInd>" + (ok ? 1 : 0) + "</SuccessInd>"
                + "<FileName>" + xml(fileName) + "</FileName>"
                + "<NumberOfRecords>" + lines + "</NumberOfRecords>"
                + (ok ? "<UploadReference>" + UUID.randomUUID() + "</UploadReference>"
                      : "<ErrorDescription>" + (lines == 0 ? "The payment file is empty." : "Unknown login name " + xml(login) + ".") + "</ErrorDescription>")
                + "</BulkPaymentFileUploadResponse>";
    }

    // ------------------------------------------------------------------ correspondence

    /** The IDs of the letters after the given ID. */
    private ITAObject newLetters(JsonObject itBean) {
        String payeRef = text(itBean.get("referenceNumber"));
        List<String> ids = records(data, "letters", payeRef, number(itBean.get("ID"))).stream().map(l -> String.valueOf(id(l))).toList();
        ITAObject answer = ita(true);
        if (!ids.isEmpty()) {
            ITBean found = new ITBean();
            found.setReferenceNumber(payeRef);
            found.setServerLetterIDs(new ArrayList<>(ids));
            answer.getItBeans().add(found);
        }
        return answer;
    }

    private ITAObject letters(JsonObject itBean) {
        String payeRef = text(itBean.get("referenceNumber"));
        Set<String> wanted = new HashSet<>(strings(itBean.get("serverLetterIDs")));
        ITAObject answer = ita(true);
        for (JsonObject letter : records(data, "letters", payeRef, 0)) {
            if (wanted.contains(String.valueOf(id(letter)))) {
                ITBean bean = gson.fromJson(letter, ITBean.class);
                bean.setID(id(letter));
                bean.setReferenceNumber(payeRef);
                answer.getItBeans().add(bean);
            }
        }
        return answer;
    }

    private ITAObject acknowledgeLetters(JsonObject itBean, Set<String> acknowledged) {
        acknowledged.addAll(strings(itBean.get("serverLetterIDs")));
        ITAObject answer = ita(true);
        answer.setGuid(UUID.randomUUID().toString());
        return answer;
    }

    // ------------------------------------------------------------------ audit cases

    /**
     * Takes a supporting document (Base64 PDF data) for a case number on record (auditCases);
     * anything else is refused with the reason.
     */
    private JsonObject supportingDocument(JsonObject document) {
        String caseNumber = text(document.get("caseNumber"));
        byte[] pdf;
        try {
            pdf = Base64.getDecoder().decode(text(document.get("base64Data")));
        } catch (IllegalArgumentException e) {
            pdf = new byte[0];
        }
        boolean known = !auditCases(caseNumber).isEmpty();
        boolean isPdf = new String(pdf, 0, Math.min(pdf.length, 5), StandardCharsets.ISO_8859_1).equals("%PDF-");
        JsonObject answer = new JsonObject();
        answer.add("generisBean", gson.toJsonTree(!known ? generis(false, "CASE404", "Case number " + caseNumber + " is not on record.")
                : !isPdf ? generis(false, "DOC415", "The supporting document is not a PDF.") : generis(true, null, null)));
        answer.addProperty("msgSeqNo", String.valueOf(++sequence));
        answer.addProperty("txID", UUID.randomUUID().toString());
        answer.addProperty("extRefID", text(document.get("extRefID")));
        return answer;
    }

    /** The feedback on record for the case number; none yet is an empty list. */
    private JsonObject caseFeedback(String caseNumber) {
        JsonArray feedback = new JsonArray();
        auditCases(caseNumber).forEach(feedback::add);
        JsonObject answer = new JsonObject();
        answer.add("generisBean", gson.toJsonTree(generis(true, null, null)));
        answer.add("caseFeedbackBeans", feedback);
        return answer;
    }

    private List<JsonObject> auditCases(String caseNumber) {
        return object("auditCases", "").keySet().stream().flatMap(ref -> records(data, "auditCases", ref, -1).stream())
                .filter(auditCase -> text(auditCase.get("caseNo")).equals(caseNumber)).toList();
    }

    /** Statement of account: the EMP201 declarations and payments from fromDt to toDt. */
    private ITAObject statementOfAccount(JsonObject request) {
        String payeRef = text(request.get("referenceNum"));
        String from = text(request.get("fromDt"));
        String to = text(request.get("toDt"));
        Predicate<JsonObject> inRange = r -> text(r.get("period")).compareTo(from) >= 0 && text(r.get("period")).compareTo(to) <= 0;
        StringBuilder xml = new StringBuilder("<StatementOfAccount><PAYERefNo>").append(xml(payeRef))
                .append("</PAYERefNo><FromPeriod>").append(from).append("</FromPeriod><ToPeriod>").append(to).append("</ToPeriod>");
        BigDecimal balance = BigDecimal.ZERO;
        for (JsonObject declaration : records(data, "emp201", payeRef, -1).stream().filter(inRange).toList()) {
            BigDecimal debit = sum(List.of(declaration), "paye").add(sum(List.of(declaration), "sdl")).add(sum(List.of(declaration), "uif"));
            balance = balance.add(debit);
            xml.append(transaction(text(declaration.get("period")), "EMP201 declaration", debit, BigDecimal.ZERO, balance));
        }
        for (JsonObject payment : records(data, "payments", payeRef, -1).stream().filter(inRange).toList()) {
            BigDecimal credit = payment(payment);
            balance = balance.subtract(credit);
            xml.append(transaction(text(payment.get("period")), "Payment " + text(payment.get("prn")), BigDecimal.ZERO, credit, balance));
        }
        xml.append("<ClosingBalance>").append(money(balance)).append("</ClosingBalance></StatementOfAccount>");

        ASABean statement = new ASABean();
        statement.setReferenceNum(payeRef);
        statement.setFromDt(from);
        statement.setToDt(to);
        statement.setTaxYear(to.length() >= 4 ? Integer.parseInt(to.substring(0, 4)) : 0);
        statement.setPeriodYear(statement.getTaxYear());
        statement.setNoticeTypeCode("EMPSA");
        statement.setMsgSeqID(String.valueOf(System.currentTimeMillis()));
        statement.setRecievedDt(new Date());
        statement.setXmlData(xml.toString());
        statement.setSuccessful(true);
        ITAObject answer = ita(true);
        answer.setAsaBean(statement);
        return answer;
    }

    private static String transaction(String period, String description, BigDecimal debit, BigDecimal credit, BigDecimal balance) {
        return "<Transaction><Period>" + period + "</Period><Description>" + xml(description) + "</Description><Debit>" + money(debit)
                + "</Debit><Credit>" + money(credit) + "</Credit><Balance>" + money(balance) + "</Balance></Transaction>";
    }

    // ------------------------------------------------------------------ income tax registration

    /**
     * Registers each individual: an ID number the tax authority knows is a duplicate with its tax
     * number, a valid SA ID number or a passport number gets a new tax number, anything else is
     * not verified. A single request is answered at once; a bundle only with the count, and its
     * outcomes come with fetchRegistrationUpdates.
     */
    private JsonObject registerIndividuals(List<JsonElement> requests, boolean answerNow) {
        JsonArray outcomes = new JsonArray();
        for (JsonElement element : requests) {
            JsonObject request = element.getAsJsonObject();
            String idNo = text(request.get("idNoSelf"));
            String passport = text(request.get("idOtherSelf"));
            String key = idNo.isEmpty() ? passport : idNo;
            String known = object("individuals", "").has(key) ? text(object("individuals", "").get(key)) : "";
            JsonObject outcome = new JsonObject();
            outcome.addProperty("id", ++sequence);
            outcome.addProperty("idNo", key);
            outcome.addProperty("certificateNo", "ITREG" + sequence);
            if (!known.isEmpty()) {
                outcome.addProperty("taxRefNo", known);
                outcome.addProperty("xmlData", "<RegistrationResponse><VerifyRegisterInd>D</VerifyRegisterInd><DuplicateTaxpayer><TaxRefNo>" + known + "</TaxRefNo></DuplicateTaxpayer></RegistrationResponse>");
            } else if (validIdNumber(idNo) || (idNo.isEmpty() && !passport.isEmpty())) {
                String taxRef = taxNumber(sequence);
                outcome.addProperty("taxRefNo", taxRef);
                outcome.addProperty("xmlData", "<RegistrationResponse><VerifyRegisterInd>R</VerifyRegisterInd><TaxRefNo>" + taxRef + "</TaxRefNo></RegistrationResponse>");
            } else {
                outcome.addProperty("xmlData", "<RegistrationResponse><VerifyRegisterInd>N</VerifyRegisterInd><Description>Identity number "
                        + xml(key) + " could not be verified.</Description></RegistrationResponse>");
            }
            registrations.put(key, outcome);
            outcomes.add(outcome);
        }
        JsonObject answer = new JsonObject();
        answer.add("generisBean", gson.toJsonTree(generis(true, null, null)));
        answer.addProperty("bundledRegistrationProcessedCount", outcomes.size());
        answer.add("registrationResponseBeans", answerNow ? outcomes : new JsonArray());
        return answer;
    }

    private JsonObject registrationUpdates(JsonElement ids) {
        JsonArray found = new JsonArray();
        strings(ids).stream().map(registrations::get).filter(r -> r != null).forEach(found::add);
        JsonObject answer = new JsonObject();
        answer.add("registrations", found);
        answer.addProperty("bulkIndividualRegistrationProcessedCount", found.size());
        return answer;
    }

    /** 13 digits, a valid date of birth and a Luhn check digit. */
    private static boolean validIdNumber(String idNo) {
        if (!idNo.matches("\\d{13}") || Integer.parseInt(idNo.substring(2, 4)) > 12 || Integer.parseInt(idNo.substring(4, 6)) > 31) {
            return false;
        }
        return luhnDigit(idNo.substring(0, 12)) == idNo.charAt(12) - '0';
    }

    /** A 10-digit income tax number starting with 0 and ending in its check digit. */
    private static String taxNumber(long seq) {
        String body = String.format("01%07d", seq % 10_000_000);
        return body + luhnDigit(body);
    }

    private static int luhnDigit(String digits) {
        int total = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            total += d;
        }
        return (10 - total % 10) % 10;
    }

    // ------------------------------------------------------------------ PAYE reconciliation

    private PayeReconResponseBean payeRecon(JsonObject request) {
        String payeRef = text(request.get("taxRefNo"));
        String from = text(request.get("reconciliationFromPeriod"));
        String to = text(request.get("reconciliationToPeriod"));
        Predicate<JsonObject> inRange = r -> (from.isEmpty() || text(r.get("period")).compareTo(from) >= 0) && (to.isEmpty() || text(r.get("period")).compareTo(to) <= 0);

        EmployerReconciliationManagementResponseBean reconciliation = new EmployerReconciliationManagementResponseBean();
        reconciliation.setReceivedResponse(true);
        reconciliation.setEmp201Declarations(records(data, "emp201", payeRef, -1).stream().filter(inRange).map(this::debt).collect(Collectors.toList()));
        List<EmployerPaymentBean> payments = new ArrayList<>();
        for (JsonObject paid : records(data, "payments", payeRef, -1).stream().filter(inRange).toList()) {
            EmployerPaymentBean payment = new EmployerPaymentBean();
            payment.setAllocations(List.of(debt(paid)));
            payment.setTotalUnallocatedAmount(sum(List.of(paid), "unallocated").doubleValue());
            payment.setTotalAllocatedAmount(payment(paid).subtract(sum(List.of(paid), "unallocated")).doubleValue());
            payments.add(payment);
        }
        reconciliation.setPayments(payments);
        reconciliation.setPenaltiesAndInterests(records(data, "penaltiesAndInterests", payeRef, -1).stream().filter(inRange)
                .map(raised -> gson.fromJson(raised, EmployerPenaltiesAndInterestBean.class)).collect(Collectors.toList()));
        reconciliation.setApplicationInformationBean(information("0000", "Reconciliation completed", "INFORMATION"));

        PayeReconResponseBean recon = new PayeReconResponseBean();
        recon.setGenerisBean(generis(true, null, null));
        recon.setEmployerReconciliationManagementResponseBean(reconciliation);
        recon.setEmployerDeclarationManagementResponseBean(declaration(payeRef, text(request.get("declarationPeriod"))));
        recon.setPreviousEmployerDeclarationManagementResponseBean(declaration(payeRef, text(request.get("previousDeclarationPeriod"))));
        return recon;
    }

    private EMP201AllocationDebtBean debt(JsonObject record) {
        EMP201AllocationDebtBean debt = new EMP201AllocationDebtBean();
        debt.setPeriod(text(record.get("period")));
        debt.setPrn(text(record.get("prn")));
        debt.setPayeAmount(money(sum(List.of(record), "paye")));
        debt.setSdlAmount(money(sum(List.of(record), "sdl")));
        debt.setUifAmount(money(sum(List.of(record), "uif")));
        debt.setPenaltyAmount(money(sum(List.of(record), "penalty")));
        debt.setInterestAmount(money(sum(List.of(record), "interest")));
        debt.setTotalAmount(money(sum(List.of(record), "paye").add(sum(List.of(record), "sdl")).add(sum(List.of(record), "uif"))));
        return debt;
    }

    /** The EMP501 the program submitted for the period, read back from its form and packets. */
    private EmployerDeclarationManagementResponseBean declaration(String payeRef, String period) {
        EmployerDeclarationManagementResponseBean declaration = new EmployerDeclarationManagementResponseBean();
        declaration.setReceivedResponse(true);
        Submission submitted = latestSubmission(payeRef, period);
        if (submitted == null || submitted.formData == null) {
            declaration.setApplicationInformationBean(information("9990", "No EMP501 declaration was received for period " + period + ".", "INFORMATION"));
            return declaration;
        }
        BigDecimal paye = formTotal(submitted.formData, "PAYE_LIABILITIES", "AMT_\\w{3}");
        BigDecimal sdl = formTotal(submitted.formData, "SDL_LIABILITIES", "AMT_\\w{3}");
        BigDecimal uif = formTotal(submitted.formData, "UIF_LIABILITIES", "AMT_\\w{3}");
        EMP501WithCertificateBean figures = new EMP501WithCertificateBean();
        figures.setCertificateCount(submitted.certificates);
        figures.setEmp501TotalPayeAmount(money(paye));
        figures.setEmp501TotalSdlAmount(money(sdl));
        figures.setEmp501TotalUifAmount(money(uif));
        figures.setEmp501TotalLiabilitiesAmount(money(paye.add(sdl).add(uif)));
        figures.setEmp501DeclaredLiability(money(paye.add(sdl).add(uif)));
        figures.setCertificatePayeAmount(money(formTotal(submitted.formData, "TOTAL_VALUE_TAX_CERT", "TOTAL_PAYE")));
        figures.setCertificateSdlAmount(money(formTotal(submitted.formData, "TOTAL_VALUE_TAX_CERT", "TOTAL_SDL")));
        figures.setCertificateUifAmount(money(formTotal(submitted.formData, "TOTAL_VALUE_TAX_CERT", "TOTAL_UIF")));
        declaration.setSuccess(true);
        declaration.setEmp501WithCertificateBean(figures);
        declaration.setApplicationInformationBean(information("0000", "EMP501 declaration received", "INFORMATION"));
        return declaration;
    }

    /** Sum of the amounts in the named section of an EMP501 form, with or without a prefix. */
    private static BigDecimal formTotal(String form, String section, String amountTag) {
        Matcher block = Pattern.compile("<(?:\\w+:)?" + section + ">(.*?)</(?:\\w+:)?" + section + ">", Pattern.DOTALL).matcher(form);
        BigDecimal total = BigDecimal.ZERO;
        if (block.find()) {
            Matcher amount = Pattern.compile("<(?:\\w+:)?" + amountTag + ">\\s*(-?[\\d.]+)\\s*<").matcher(block.group(1));
            while (amount.find()) {
                total = total.add(new BigDecimal(amount.group(1)));
            }
        }
        return total;
    }

    // ------------------------------------------------------------------ ETV and tax directive files

    private static String fileSection(String service) {
        return service.startsWith("TaxDirective") ? "taxDirectives" : "etv";
    }

    /** The files with records after certificateStartID, and the ID range of those records. */
    private Object fileSyncStats(String service, JsonObject request) {
        String payeRef = text(request.get("payeRefNo"));
        JsonObject files = object(fileSection(service), payeRef);
        List<JsonObject> pending = records(files, "records", number(request.get("certificateStartID")));
        Set<Long> fileIds = pending.stream().map(r -> number(r.get("fileID"))).collect(Collectors.toSet());
        CertificateStats stats = new CertificateStats();
        stats.setCount(pending.size());
        stats.setMinID(pending.isEmpty() ? 0 : id(pending.get(0)));
        stats.setMaxID(pending.isEmpty() ? 0 : id(pending.get(pending.size() - 1)));
        JsonArray fileBeans = new JsonArray();
        records(files, "files", 0).stream().filter(f -> fileIds.contains(id(f))).forEach(f -> {
            JsonObject bean = f.deepCopy();
            bean.addProperty("payeRefNo", payeRef);
            fileBeans.add(bean);
        });
        JsonObject answer = new JsonObject();
        answer.add("generisBean", gson.toJsonTree(generis(true, null, null)));
        answer.addProperty("payeRefNo", payeRef);
        answer.add("fileBeans", fileBeans);
        answer.addProperty("batchSize", BATCH_SIZE);
        answer.add("certificateStats", gson.toJsonTree(stats));
        return service.startsWith("TaxDirective")
                ? gson.fromJson(answer, za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveSyncStatsResponseBean.class)
                : gson.fromJson(answer, za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncStatsResponseBean.class);
    }

    /** The next batch of records of the given files after certificateStartID. */
    private Object fileSyncRecords(String service, JsonObject request) {
        String payeRef = text(request.get("payeRefNo"));
        Set<String> fileIds = new HashSet<>(strings(request.get("fileIDs")));
        int size = (int) number(request.get("requestSize"));
        JsonArray batch = new JsonArray();
        records(object(fileSection(service), payeRef), "records", number(request.get("certificateStartID"))).stream()
                .filter(r -> fileIds.contains(text(r.get("fileID"))))
                .limit(size > 0 ? size : BATCH_SIZE)
                .forEach(batch::add);
        JsonObject answer = new JsonObject();
        answer.add("generisBean", gson.toJsonTree(generis(true, null, null)));
        answer.addProperty("payeRefNo", payeRef);
        answer.add("records", batch);
        return service.startsWith("TaxDirective")
                ? gson.fromJson(answer, za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveSyncResponseBean.class)
                : gson.fromJson(answer, za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncResponseBean.class);
    }

    /** Reconciled when the files hold at least the acknowledged count from minID to maxID. */
    private Object fileSyncAcknowledge(String service, JsonObject request) {
        String payeRef = text(request.get("payeRefNo"));
        Set<String> fileIds = new HashSet<>(strings(request.get("fileIDs")));
        long max = number(request.get("maxID"));
        long held = records(object(fileSection(service), payeRef), "records", number(request.get("minID")) - 1).stream()
                .filter(r -> id(r) <= max && fileIds.contains(text(r.get("fileID")))).count();
        long count = number(request.get("count"));
        JsonObject answer = new JsonObject();
        answer.add("generisBean", gson.toJsonTree(generis(true, null, null)));
        answer.addProperty("syncSuccessfullyReconciled", count > 0 && count <= held);
        return service.startsWith("TaxDirective")
                ? gson.fromJson(answer, za.co.dorvilor.sars.easyfile.tdentities.TaxDirectiveSyncAckResponseBean.class)
                : gson.fromJson(answer, za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncAckResponseBean.class);
    }

    // ------------------------------------------------------------------ EMP501

    /**
     * One packet of an EMP501 submission. The first packet opens a transaction; later packets
     * carry its GUID. The form and the certificate count are kept for status, history, prepop
     * and reconciliation.
     */
    private ITAObject submitEmp501(JsonObject packet, String user) {
        String payeRef = text(packet.get("companyRefNumber"));
        if (!payeRefs(user).contains(payeRef)) {
            ITAObject refused = ita(false);
            refused.setErrorCode("ITA40002");
            refused.setError("PAYE reference number " + payeRef + " is not linked to the eFiling user " + user + ".");
            return refused;
        }
        // A packet carries the SHA-256 digest (hex) of the user's password
        if (!DigestUtils.sha256Hex(users.getProperty(user, "")).equals(text(packet.get("password")))) {
            ITAObject refused = ita(false);
            refused.setErrorCode("ITA40001");
            refused.setError("The password of the eFiling user " + user + " does not match.");
            return refused;
        }
        Submission submission = submissions.get(guidKey(text(packet.get("transactionID"))));
        if (submission == null || submission.complete()) {
            submission = new Submission();
            submission.guid = UUID.randomUUID().toString();
            submission.payeRef = payeRef;
            submission.user = user;
            submissions.put(guidKey(submission.guid), submission);
        }
        int packetNo = (int) Math.max(1, number(packet.get("packetNo")));
        submission.packets.add(packetNo);
        submission.packetTotal = (int) Math.max(packetNo, number(packet.get("packetTotal")));
        submission.companyName = text(packet.get("companyName"));
        submission.taxYear = (int) number(packet.get("taxYear"));
        submission.period = (int) number(packet.get("periodNum"));
        submission.modified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (!text(packet.get("formData")).isEmpty()) {
            submission.formData = text(packet.get("formData"));
        }
        JsonArray employees = packet.has("employeesPaye") ? packet.getAsJsonArray("employeesPaye") : new JsonArray();
        for (JsonElement employee : employees) {
            JsonObject certificate = employee.getAsJsonObject().has("objectJson") ? employee.getAsJsonObject().getAsJsonObject("objectJson") : employee.getAsJsonObject();
            if ("IRP5IT3a".equalsIgnoreCase(text(certificate.get("formType")))) {
                submission.certificates++;
            }
        }
        ITAObject answer = ita(true);
        answer.setGuid(submission.guid);
        return answer;
    }

    private PAYEStatusBean emp501Status(JsonObject request) {
        Submission submission = submissions.get(guidKey(text(request.get("transactionID"))));
        PAYEStatusBean status = new PAYEStatusBean();
        status.setTransactionID(text(request.get("transactionID")));
        status.setEmployeePAYEStatusBean(new ArrayList<>());
        if (submission == null) {
            status.setGenerisBean(generis(false, "ITA40404", "No submission was found for transaction ID " + text(request.get("transactionID")) + "."));
            return status;
        }
        status.setGenerisBean(generis(true, null, null));
        status.setStatusCode(submission.complete() ? "ACCEPTED" : "PENDING");
        status.setTaxYear(submission.taxYear);
        status.setModifiedDate(submission.modified);
        status.setCompanyPayeId(new ArrayList<>(submissions.values()).indexOf(submission) + 1);
        status.setVersion(1);
        return status;
    }

    private List<PAYESubmissionHistoryBean> emp501History(String payeRef) {
        List<PAYESubmissionHistoryBean> history = new ArrayList<>();
        for (Submission submission : submissions.values()) {
            if (submission.payeRef.equals(payeRef)) {
                PAYESubmissionHistoryBean bean = new PAYESubmissionHistoryBean();
                bean.setCompanyName(submission.companyName);
                bean.setPayeReference(submission.payeRef);
                bean.setModifyDate(submission.modified);
                bean.setTaxYear(String.valueOf(submission.taxYear));
                bean.setPeriodNum(String.valueOf(submission.period));
                bean.setTransactionId(submission.guid);
                history.add(bean);
            }
        }
        return history;
    }

    /**
     * The EMP501 as the tax authority has it: the form last submitted for the period, else one
     * built from the EMP201 declarations of the tax year.
     */
    private BulkSubmissionPrepopResponseBean emp501Prepop(JsonObject request) {
        String payeRef = text(request.get("taxRefNo"));
        String period = text(request.get("taxPeriod"));
        BulkSubmissionPrepopResponseBean prepop = new BulkSubmissionPrepopResponseBean();
        prepop.setTaxRefNo(payeRef);
        prepop.setTaxPeriod(period);
        prepop.setResponseReceived(true);
        prepop.setGenerisBean(generis(true, null, null));
        Submission submitted = latestSubmission(payeRef, period);
        Map<String, JsonObject> declared = declarations(payeRef, period);
        if (submitted != null && submitted.formData != null) {
            prepop.setFormData(submitted.formData);
        } else if (!declared.isEmpty()) {
            prepop.setFormData(emp501Form(payeRef, period, declared));
        } else {
            prepop.setApplicationInformationBeans(List.of(information("9990", "No EMP201 declarations are on record for " + payeRef + " in the tax year of period " + period + ".", "ERROR")));
            return prepop;
        }
        prepop.setSuccess(true);
        prepop.setApplicationInformationBeans(List.of(information("0000", "Declaration information retrieved", "INFORMATION")));
        return prepop;
    }

    private String emp501Form(String payeRef, String period, Map<String, JsonObject> declared) {
        String year = String.valueOf(taxYear(period));
        StringBuilder form = new StringBuilder("<sars:EMP501 xmlns:sars=\"http://www.sars.gov.za/forms/\">")
                .append("<sars:FORM_INFORMATION><sars:FORM_ID>EMP501</sars:FORM_ID><sars:FORM_YEAR>").append(year).append("</sars:FORM_YEAR></sars:FORM_INFORMATION>")
                .append("<sars:EMPL_MASTER_DATA><sars:TRADING_NAME>").append(xml(text(object("taxPayers", payeRef).get("tradingAsName"))))
                .append("</sars:TRADING_NAME><sars:TRANSACTION_YEAR>").append(year).append("</sars:TRANSACTION_YEAR><sars:PAYE_REF_NO>").append(payeRef)
                .append("</sars:PAYE_REF_NO><sars:PERIOD_OF_REC>").append(period).append("</sars:PERIOD_OF_REC></sars:EMPL_MASTER_DATA>")
                .append("<sars:EMPL_FINANCIAL_DETAILS><sars:LIABILITIES>");
        String[][] sections = {{"PAYE_LIABILITIES", "paye"}, {"SDL_LIABILITIES", "sdl"}, {"UIF_LIABILITIES", "uif"}, {"EmploymentTaxIncentiveDetails", "eti"}};
        for (String[] section : sections) {
            form.append("<sars:").append(section[0]).append('>');
            for (String month : MONTHS) {
                JsonObject declaration = declared.get(month);
                form.append("<sars:AMT_").append(month).append('>').append(declaration == null ? "0" : money(sum(List.of(declaration), section[1])))
                        .append("</sars:AMT_").append(month).append('>');
            }
            if (section[0].endsWith("_LIABILITIES")) {
                form.append("<sars:TOTAL_AMT>").append(money(sum(new ArrayList<>(declared.values()), section[1]))).append("</sars:TOTAL_AMT>");
            }
            form.append("</sars:").append(section[0]).append('>');
        }
        form.append("<sars:BroughtForwardDetails/><sars:ETIUtilisedDetails/><sars:CarriedForwardDetails/></sars:LIABILITIES></sars:EMPL_FINANCIAL_DETAILS>")
                .append("<sars:Control/></sars:EMP501>");
        return form.toString();
    }

    /**
     * Month by month over the tax year: the ETI claimed, brought forward from unused ETI and used
     * against the PAYE declared. None when no ETI was declared that year.
     */
    private RestateEmploymentTaxIncentiveFiguresPrepopResponseBean etiFigures(JsonObject request) {
        String payeRef = text(request.get("taxRefNo"));
        Map<String, JsonObject> declared = declarations(payeRef, text(request.get("period")));
        List<FiguresBean> months = new ArrayList<>();
        if (declared.values().stream().anyMatch(d -> sum(List.of(d), "eti").signum() > 0)) {
            BigDecimal carried = BigDecimal.ZERO;
            for (String month : MONTHS) {
                List<JsonObject> declaration = declared.containsKey(month) ? List.of(declared.get(month)) : List.of();
                ETIBean eti = new ETIBean();
                eti.setCalculated(sum(declaration, "eti"));
                eti.setBroughtForwad(carried);
                eti.setUtilised(carried.add(sum(declaration, "eti")).min(sum(declaration, "paye")));
                carried = carried.add(eti.getCalculated()).subtract(eti.getUtilised());
                LiabilityBean liability = new LiabilityBean();
                liability.setPaye(sum(declaration, "paye"));
                liability.setSdl(sum(declaration, "sdl"));
                liability.setUif(sum(declaration, "uif"));
                FiguresBean figures = new FiguresBean();
                figures.setEti(eti);
                figures.setLiability(liability);
                months.add(figures);
            }
        }
        FiguresBean figures = new FiguresBean();
        figures.setFigureList(months);
        RestateEmploymentTaxIncentiveFiguresPrepopResponseBean answer = new RestateEmploymentTaxIncentiveFiguresPrepopResponseBean();
        answer.setTaxRefNo(payeRef);
        answer.setFigures(figures);
        answer.setGenerisBean(generis(true, null, null));
        return answer;
    }

    /** EMP201 declarations of the tax year of the period, keyed by month (MAR..FEB). */
    private Map<String, JsonObject> declarations(String payeRef, String period) {
        int year = taxYear(period);
        Map<String, JsonObject> byMonth = new HashMap<>();
        for (JsonObject declaration : records(data, "emp201", payeRef, -1)) {
            String p = text(declaration.get("period"));
            int month = Integer.parseInt(p.substring(4, 6));
            if (Integer.parseInt(p.substring(0, 4)) == (month >= 3 ? year - 1 : year)) {
                byMonth.put(MONTHS[(month + 9) % 12], declaration);
            }
        }
        return byMonth;
    }

    /** The tax year of a period yyyyMM; an August period belongs to the next year. */
    private static int taxYear(String period) {
        int year = Integer.parseInt(period.substring(0, 4));
        return period.endsWith("08") ? year + 1 : year;
    }

    private Submission latestSubmission(String payeRef, String period) {
        Submission latest = null;
        for (Submission submission : submissions.values()) {
            if (submission.payeRef.equals(payeRef) && String.valueOf(submission.period).equals(period)) {
                latest = submission;
            }
        }
        return latest;
    }

    private static String guidKey(String guid) {
        return guid.replace("-", "").toLowerCase();
    }

    // ------------------------------------------------------------------ helpers

    private static GenerisBean generis(boolean processed, String code, String message) {
        GenerisBean generis = new GenerisBean();
        generis.setProcessed(processed);
        generis.setErrorCode(code);
        generis.setErrorMessage(message);
        return generis;
    }

    private static ITAObject ita(boolean processed) {
        ITAObject ita = new ITAObject();
        ita.setProcessed(processed);
        return ita;
    }

    private static ApplicationInformationBean information(String code, String description, String type) {
        ApplicationInformationBean information = new ApplicationInformationBean();
        information.setCode(code);
        information.setDescription(description);
        information.setMessageType(type);
        return information;
    }

    /** data[section][key], or an empty object. */
    private JsonObject object(String section, String key) {
        JsonObject holder = data.has(section) ? data.getAsJsonObject(section) : new JsonObject();
        if (key.isEmpty()) {
            return holder;
        }
        return holder.has(key) && holder.get(key).isJsonObject() ? holder.getAsJsonObject(key) : new JsonObject();
    }

    /** data[section][key] as a list of records with an id above after, in id order. */
    private List<JsonObject> records(JsonObject holder, String section, String key, long after) {
        JsonObject list = new JsonObject();
        JsonObject sectionObject = holder.has(section) ? holder.getAsJsonObject(section) : new JsonObject();
        list.add("records", sectionObject.has(key) ? sectionObject.get(key) : new JsonArray());
        return records(list, "records", after);
    }

    /** holder[name] as a list of records with an id above after, in id order (all for after -1). */
    private List<JsonObject> records(JsonObject holder, String name, long after) {
        if (!holder.has(name)) {
            return new ArrayList<>();
        }
        return StreamSupport.stream(holder.getAsJsonArray(name).spliterator(), false)
                .map(JsonElement::getAsJsonObject)
                .filter(r -> after < 0 || id(r) > after)
                .sorted((a, b) -> Long.compare(id(a), id(b)))
                .collect(Collectors.toList());
    }

    private long id(JsonObject record) {
        return number(record.get("id"));
    }

    private static long number(JsonElement element) {
        String text = element == null || element.isJsonNull() ? "" : element.getAsString().trim();
        return text.isEmpty() ? 0 : new BigDecimal(text).longValue();
    }

    private String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** The texts of a JSON array, also of one sent as text (toJSON writes a list as '[1, 2]'). */
    private List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonPrimitive()) {
            array = JsonParser.parseString(array.getAsString());
        }
        if (array != null && array.isJsonArray()) {
            array.getAsJsonArray().forEach(e -> list.add(text(e)));
        }
        return list;
    }

    private BigDecimal sum(List<JsonObject> records, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject record : records) {
            String value = text(record.get(field));
            total = total.add(value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value));
        }
        return total;
    }

    private BigDecimal payment(JsonObject payment) {
        List<JsonObject> one = List.of(payment);
        return sum(one, "paye").add(sum(one, "sdl")).add(sum(one, "uif")).add(sum(one, "penalty")).add(sum(one, "interest")).add(sum(one, "unallocated"));
    }

    private static boolean sameMoney(BigDecimal expected, JsonElement sent) {
        return sent != null && !sent.isJsonNull() && expected.setScale(2, RoundingMode.UP).compareTo(new BigDecimal(sent.getAsString())) == 0;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
