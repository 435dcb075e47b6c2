/*
 * Where a certificate came from: manual capture or an imported file.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

public enum CertificateSource {
    MANUAL_CAPTURE,IMPORT_FILE

}
