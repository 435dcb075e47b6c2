package za.co.dorvilor.sars.easyfile.model.security;

public enum SecurityEnum {

    HEX_KEY("YOUR_HEX_KEY_HERE"),
    DESEDE_ALGORITHM("DESede"),
    DESEDE_TRANSFORMATION("DESede/ECB/PKCS5Padding"),
    DES_ALGORITHM("DES"),
    DES_TRANSFORMATION("DES/CBC/PKCS5Padding")
    ;

    SecurityEnum(String value) { this._value = value;}

    public String value(){return _value;}

    private final String _value;
}
