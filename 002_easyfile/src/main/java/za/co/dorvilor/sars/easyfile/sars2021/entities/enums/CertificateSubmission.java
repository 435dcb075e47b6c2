/*
 * How a certificate is submitted: online or on disk.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

public enum CertificateSubmission {
    ONLINE,DISK

}
