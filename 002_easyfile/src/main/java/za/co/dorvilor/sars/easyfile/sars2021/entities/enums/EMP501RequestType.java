/*
 * Kinds of EMP501 request, each paired with a display label returned by getType.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

public enum EMP501RequestType {
    ACCEPT_DATA("Accept Data"),
    REINSTATE_ETI("Reinstate ETI"),
    OWN_VALUES("Own Values");
    private String type;

    public String getType() {
        return type;
    }

    EMP501RequestType(String type) {
        this.type = type;
    }
}
