package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

/**
 * Certificates store their status as an ordinal, so add constants only at the end: CREATED is 0,
 * CANCELLED 1, CANCELLED_SUBMITTED 2, INCOMPLETE 3 (the statuses the certificate totals leave out),
 * CREATED_AMENDED 4, SUBMITTED 5, SUBMITTED_AMENDED 6.
 */
public enum CertificateStatusEnum {
    CREATED,
    CANCELLED,
    CANCELLED_SUBMITTED,
    INCOMPLETE,
    CREATED_AMENDED,
    SUBMITTED,
    SUBMITTED_AMENDED;

    /**
     * The constant stored under this ordinal. An ordinal outside 0..6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static CertificateStatusEnum get(int ordinal) {
        return values()[ordinal];
    }
}
