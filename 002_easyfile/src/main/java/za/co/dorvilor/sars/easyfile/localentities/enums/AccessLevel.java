package za.co.dorvilor.sars.easyfile.localentities.enums;

public enum AccessLevel {
    READ,
    WRITE,
    DELETE,
    SUBMIT;//Can submit a period
}
