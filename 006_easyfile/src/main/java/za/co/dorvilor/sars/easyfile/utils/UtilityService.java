package za.co.dorvilor.sars.easyfile.utils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import za.co.dorvilor.sars.easyfile.dto.PPDto;

/**
 * Helpers the controllers share: the request to the tax authority's server, the error body of a
 * failed request, the checks and conversions of a PAYE reference and period, and the version
 * values read from config.properties.
 */
public class UtilityService {

    private static final String APP_PROPERTIES_PATH = "config.properties";

    private UtilityService() {
    }

    /**
     * A JSON POST of body to uri. The token goes out as the Authorization header exactly as
     * given, and only when it is not blank.
     */
    public static HttpRequest createHttpRequest(URI uri, String remoteJwtToken, String body) {
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        if (StringUtils.isNotBlank(remoteJwtToken)) {
            builder.header("Authorization", remoteJwtToken);
        }
        return builder.uri(uri)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
    }

    /**
     * The JSON text {"ERROR": message}, the same key the controllers use for their own error maps.
     */
    public static String buildErrorMessage(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("ERROR", message);
        return error.toString();
    }

    /**
     * The message for a missing PAYE reference or period, the reference checked first, or null
     * when both are given.
     */
    public static String checkRefAndPeriod(PPDto<?> dto) {
        if (StringUtils.isBlank(dto.getPayeRef())) {
            return "Employer PAYE Ref number was not provided.";
        }
        if (StringUtils.isBlank(dto.getPeriod())) {
            return "Period of Reconciliation was not provided.";
        }
        return null;
    }

    /**
     * The tax year of a "YYYYMM" period: the August interim period belongs to the next year's
     * reconciliation, so "202308" gives 2024, while "202402" gives 2024.
     */
    public static int getCurrentTaxYear(String period) {
        int year = Integer.parseInt(period.substring(0, 4));
        if (period.substring(4).equals("08")) {
            return ++year;
        }
        return year;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getEasyFileAppVersion() {
        return readAppProperty("appVersion");
    }

    public static String getEasyFileSubmissionVersion() {
        return readAppProperty("submissionVersion");
    }

    /**
     * The build version; with includeBuildType the build type follows it after a hyphen, as in
     * "1-LOCAL", when a build type is set.
     */
    public static String getBuildVersion(boolean includeBuildType) {
        String buildVersion = readAppProperty("buildVersion");
        String buildType = getBuildType();
        if (includeBuildType && StringUtils.isNotBlank(buildType)) {
            return buildVersion + "-" + buildType;
        }
        return buildVersion;
    }

    public static String getBuildType() {
        return readAppProperty("buildType");
    }

    /**
     * A value from config.properties, or null when the key is missing or the file can't be read.
     */
    private static String readAppProperty(String key) {
        try {
            return new AppConfigUtil().readAppProperties(APP_PROPERTIES_PATH).getProperty(key);
        } catch (IOException e) {
            Logger.getLogger(UtilityService.class.getName()).log(Level.SEVERE, e.getMessage(), e);
            return null;
        }
    }
}
