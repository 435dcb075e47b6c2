/*
 * Two fixed states for a supporting document, each paired with a message that value() returns, set
 * once by the constructor.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

/**
 * The current state of the supporting document.
 */
public enum SupportingDocumentStatusEnum {

    UPLOADED("Supporting document uploaded."),
    SUBMITTED("Supporting document submitted.");

    private final String _value;

    SupportingDocumentStatusEnum(String value) {
        this._value = value;
    }

    public String value(){
        return this._value;
    }
}
