/*
 * Lists two acknowledgement kinds, RECEIVED and READ, with no attached values or behaviour.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

public enum AA88SyncAckType {

    RECEIVED,
    READ
}
