/*
 * Plain value holder, not a JPA entity, that carries a certificate number with its employee id,
 * certificate id and status. All four values must be given at construction, and each can be
 * replaced later by its setter.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;

public class CertificateDetails {
    private String certificateNumber;
    /**
     * Boxed Long, so an id can be null here, unlike the primitive ids of the entities.
     */
    private Long employeeId;
    private Long certificateId;
    private CertificateStatusEnum certificateStatus;

    /**
     * The only constructor, so no instance exists without all four arguments. Nulls are stored
     * unchanged.
     */
    public CertificateDetails(String certificateNumber, Long employeeId, Long certificateId, CertificateStatusEnum certificateStatus) {
        this.certificateNumber = certificateNumber;
        this.employeeId = employeeId;
        this.certificateId = certificateId;
        this.certificateStatus = certificateStatus;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public Long getCertificateId() {
        return certificateId;
    }

    public CertificateStatusEnum getCertificateStatus() {
        return certificateStatus;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public void setCertificateId(Long certificateId) {
        this.certificateId = certificateId;
    }

    public void setCertificateStatus(CertificateStatusEnum certificateStatus) {
        this.certificateStatus = certificateStatus;
    }
}
