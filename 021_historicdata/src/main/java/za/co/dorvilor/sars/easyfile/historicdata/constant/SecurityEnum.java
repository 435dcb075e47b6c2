package za.co.dorvilor.sars.easyfile.historicdata.constant;

public enum SecurityEnum {

    // The setting easyfile.hexKey (48 hex digits, a DESede key) stands in for the built-in one
    HEX_KEY(System.getProperty("easyfile.hexKey", "<HEX_KEY_PLACEHOLDER>")),
    DESEDE_ALGORITHM("DESede"),
    DESEDE_TRANSFORMATION("DESede/ECB/PKCS5Padding"),
    DES_ALGORITHM("DES"),
    DES_TRANSFORMATION("DES/CBC/PKCS5Padding");

    private final String _value;

    SecurityEnum(String value) {
        _value = value;
    }

    public String value() {
        return _value;
    }
}
