/*
 * Maps each EMP501 workflow stage to its display label, and decides from a label string whether a
 * return counts as submitted.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public enum EMP501Status {

    SAVED("Saved"),
    READY_TO_FILE("Ready To File"),
    SENT("Sent"),
    SUBMITTED_TO_SARS("Submitted to SARS"),
    SARS_BRANCH("SARS Branch");

    private final String status;

    public String getStatus() {
        return status;
    }

    EMP501Status(String status) {
        this.status = status;
    }

    public static boolean isSubmitted(String status) {

        // Null or empty input counts as not submitted.
        if (StringUtils.isEmpty(status))
            return false;

        Set<String> emp501NotSubmittedStatuses = Stream.of(SAVED, READY_TO_FILE)
                .map(emp501Status -> emp501Status.status.toLowerCase())
                .collect(Collectors.toSet());

        // Only the labels of SAVED and READY_TO_FILE count as not submitted, compared
        // case-insensitively, so "ready to file" gives false. Any other non-empty text gives true,
        // including "Sent" and unknown text.
        return !emp501NotSubmittedStatuses.contains(status.toLowerCase());
    }
}
