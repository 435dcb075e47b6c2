package za.co.dorvilor.sars.easyfile.model.security;

public enum SecurityEnum {

    // The setting easyfile.hexKey (48 hex digits, a DESede key) stands in for the built-in one
    HEX_KEY(System.getProperty("easyfile.hexKey", "YOUR_HEX_KEY_HERE")),
    DESEDE_ALGORITHM("DESede"),
    DESEDE_TRANSFORMATION("DESede/ECB/PKCS5Padding"),
    DES_ALGORITHM("DES"),
    DES_TRANSFORMATION("DES/CBC/PKCS5Padding")
    ;

    SecurityEnum(String value) { this._value = value;}

    public String value(){return _value;}

    private final String _value;
}
