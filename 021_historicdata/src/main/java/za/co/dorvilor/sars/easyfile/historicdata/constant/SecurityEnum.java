package za.co.dorvilor.sars.easyfile.historicdata.constant;

public enum SecurityEnum {

    HEX_KEY("<HEX_KEY_PLACEHOLDER>"),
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
