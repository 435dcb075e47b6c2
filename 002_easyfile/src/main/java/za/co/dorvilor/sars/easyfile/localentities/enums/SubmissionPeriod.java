package za.co.dorvilor.sars.easyfile.localentities.enums;

public enum SubmissionPeriod {
    ANNUAL,
    BI_ANNUAL;//6 month effectively half year
}
