/*
 * Actions recorded against a certificate: cancelled, revived or transferred.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

public enum CertificateAction {
    CANCELLED,REVIVED,TRANSFERRED;

}
