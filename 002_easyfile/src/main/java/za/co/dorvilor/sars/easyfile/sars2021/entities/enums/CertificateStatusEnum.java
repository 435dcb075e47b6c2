package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

/**
 * Certificates store their status as an ordinal, so add constants only at the end: CREATED is 0,
 * CREATED_AMENDED 1, SUBMITTED 2, SUBMITTED_AMENDED 3, CANCELLED 4, CANCELLED_SUBMITTED 5,
 * INCOMPLETE 6.
 */
public enum CertificateStatusEnum {
    CREATED,
    CREATED_AMENDED,
    SUBMITTED,
    SUBMITTED_AMENDED,
    CANCELLED,
    CANCELLED_SUBMITTED,
    INCOMPLETE;

    /**
     * The constant stored under this ordinal. An ordinal outside 0..6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static CertificateStatusEnum get(int ordinal) {
        return values()[ordinal];
    }
}
