package za.co.dorvilor.sars.easyfile.historicdata.constant;

public enum SecurityEnum {

    // The deployment's DESede key of the old EasyFile's logins (48 hex digits); the setting
    // easyfile.historicKey stands in for the built-in one
    HEX_KEY(System.getProperty("easyfile.historicKey", "<HEX_KEY_PLACEHOLDER>")),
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
