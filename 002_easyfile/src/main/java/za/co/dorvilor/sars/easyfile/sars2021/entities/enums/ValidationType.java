package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

/**
 * an enum denoting the type of validation the user is requesting
 *
 */
public enum ValidationType {

    /**
     * Constants carry no data; name() returns PRE_SUBMISSION, IMPORT or AA88 as written.
     */
    PRE_SUBMISSION,
    IMPORT,
    AA88
}
