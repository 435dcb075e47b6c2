package za.co.dorvilor.sars.easyfile.employee.it.registration;

import java.io.Serializable;

/**
 * The tax authority's answer for one registered individual: the identity or passport number it
 * is for, the tax reference number, the certificate number and response id, the verification
 * XML, and an error text when the registration failed.
 */
public class ITRegistrationResponseBean implements Serializable {

    private long id;
    private String idNo;
    private String taxRefNo;
    private String certificateNo;
    private String xmlData;
    private String error;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getTaxRefNo() {
        return taxRefNo;
    }

    public void setTaxRefNo(String taxRefNo) {
        this.taxRefNo = taxRefNo;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getXmlData() {
        return xmlData;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
