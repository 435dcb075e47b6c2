/*
 * A plain holder with one getter and setter per field. Every field is null until it is set, and
 * toString prints all three.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

/**
 * One application message of a reply: its code, description and message type (such as
 * "WARNING").
 */
public class ApplicationInformationBean {

    private String code;
    private String description;
    /**
     * This is free text. Nothing here limits it to a known set of types.
     */
    private String messageType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' inside the
        // quotes.
        return "ApplicationInformationBean{" +
                "code='" + code + '\'' +
                ", description='" + description + '\'' +
                ", messageType='" + messageType + '\'' +
                '}';
    }
}
