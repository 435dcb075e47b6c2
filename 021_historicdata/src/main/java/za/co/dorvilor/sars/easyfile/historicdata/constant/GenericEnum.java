/*
 * Holds fixed header-line text for the historic-data record layouts: employer, certificate header
 * prefix, certificate header suffix and ETI certificate. Each constant's string is a
 * pipe-separated list of column captions, most followed by a field code in brackets, and value()
 * returns it unchanged. The certificate prefix and the ETI layout end with a trailing pipe, so
 * more text can be appended directly. The employer layout and the certificate suffix instead end
 * with their End of record(9999) column.
 */
package za.co.dorvilor.sars.easyfile.historicdata.constant;

/**
 * Captions usually carry their field code in brackets, but a few have none (Status, Date Created,
 * Date Submitted). Directive number1, number2 and number3 all share code 3230, so a code does not
 * always identify a single column. Changing the text or order of a caption changes every header
 * built from that constant.
 */
public enum GenericEnum {

    /** Employer Record Layout **/
    EMPLOYER_HEADER("Trading or Other Name(2010)|PAYE Reference Number(2020)|SDL Reference Number(2022)|UIF Reference Number(2024)|Employer Contact "
            + "Person: First Name(2025)|Employer Contact Person: Surname(2036)|Employer Contact Person: Position at Business(2038)|Employer Contact Person: "
            + "Bus Tel No(2026)|Employer Contact Person: Fax No(2039)|Employer Contact Person: Cell No(2040)|Employer Contact E-mail address(2027)|"
            + "Payroll Software Provider(2028)|Payroll Software Package(2029)|Transaction Year(2030)|Period of Reconciliation(2031)|"
            + "Employer SIC7 Code(2082)|Employer SEZ Code(2083)|Employer Trade Classification(2035)|"
            + "Diplomatic Indemnity Indicator(2037)|Employer Physical Address: Unit Number(2061)|Employer Physical Address: "
            + "Complex(2062)|Employer Physical Address: Street Number(2063)|Employer Physical Address: Street / Name of Farm(2064)|Employer Physical "
            + "Address: Suburb / District(2065)|Employer Physical Address: City / Town(2066)|Employer Physical Address: Postal Code(2080)|"
            + "Employer PhysicalAddress: Country Code(2081)|End of record(9999)"),

    /** Certificate Header Prefix Record Layout **/
    CERTIFICATE_HEADER_PREFIX("Certificate Number(3010)|Status|Type of Certificate(3015)|Nature of Person(3020)|Year of Assessment(3025)|ETI (Employment Tax Incentive) Indicator(3026)|Employee surname or trading name(3030)|First "
            + "Two Names(3040)|Initials(3050)|Identity number(3060)|Passport number(3070)|Country of Issue(3075)|Alternate Identification Type(3065)|Alternate Identification Number(3066)|Date of "
            + "birth(3080)|Income tax reference number(3100)|Employee SIC7 Code(3263)|Employee SEZ Code(3264)|Employee contact E-mail(3125)|Employee Home Tel No(3135)|"
            + "Employee Bus Tel No(3136)|Employee Fax No(3137)|Employee Cell No(3138)|Employee Physical Work Address Details -: Unit Number(3144)|Employee "
            + "Physical Work Address Details -: Complex(3145)|Employee Physical Work Address Details: Street Number(3146)|Employee Physical Work "
            + "Address Details -: Street/Name of Farm(3147)|Employee Physical Work Address Details -: Suburb/District(3148)|Employee Physical Work "
            + "Address Details -: City/Town(3149)|Employee Physical Work Address Details -: Postal Code(3150)|Employee Physical Work Address "
            + "Details - : Country Code(3151)|Employee number(3160)|Certificate Tax Period Start Date(3170)|Certificate Tax Period End Date(3180)|"
            + "ETI Employment Date(3190)|Voluntary over deduction(3195)|Pay periods in year of assessment(3200)|Pay periods worked(3210)|Fixed Rate Taxation "
            + "Indicator(3220)|Employee Address Details - Residential: Unit number(3211)|Employee Address Details - Residential: Complex(3212)|Employee "
            + "Address Details - Residential: Street Number(3213)|Employee Address Details - Residential: Street/Name of Farm(3214)|Employee Address "
            + "Details - Residential: Suburb/District(3215)|Employee Address Details - Residential: City/Town(3216)|Employee Address Details - "
            + "Residential: Postal Code(3217)|Employee Address Details - Residential: Country Code(3285)|Care of address indicator(3279)|Care of "
            + "Intermediary(3283)|Postal Address Structure Indicator(3288)|Employee Postal Address Details - PO Box or Private Bag indicator(3249)|"
            + "Employee Postal Address Details - Other PO Special Service (specify)(3280)|Employee Postal Address Details - Number(3262)|Employee "
            + "Postal Address Details - Postal Agency or Sub-unit (If applicable) (e.g. Postnet Suite ID)(3251)|Employee Postal Address Details - "
            + "Post Office(3253)|Employee Postal Address Details - Postal Code(3254)|Employee Postal Address Details - Country Code(3286)|"
            + "Employee Postal Address Details : Unit number(3255)|Employee Postal Address Details Complex(3256)|Employee Postal Address Details "
            + "Street Number(3257)|Employee Postal Address Details: Street/Name of Farm(3258)|Employee Postal Address Details Suburb/District(3259)|"
            + "Employee Postal Address Details City/Town(3260)|Employee Postal Address Details Postal Code(3261)|Employee Postal Address Details Country "
            + "Code(3287)|Employee Postal Address Details : Line 1(3289)|Employee Postal Address Details: Line 2(3290)|Employee Postal Address Details: "
            + "Line 3(3291)|Employee Postal Address Details: Line 4(3292)|Employee Postal Address Details: Postal Code(3293)|Employee Postal "
            + "Address Details: Country Code(3294)|Directive number1(3230)|Directive number2(3230)|Directive number3(3230)|Employee "
            + "Bank Account Type(3240)|Employee Bank Account Number(3241)|Employee Bank Branch Number(3242)|Employee Bank Name(3243)|"
            + "Employee Bank Branch Name(3244)|Employee Account Holder Name(3245)|Employee Account Holder Relationship(3246)|Date Created|Date Submitted|"),

    /** Certificate Header Suffix Record Layout **/
    CERTIFICATE_HEADER_SUFFIX("End of record(9999)"),

    /** ETI Certificate Record Layout **/
    ETI_CERTIFICATE_HEADER("Month(7006)|ETI qualifying 12 month cycle "
            + "indicator(7005)|ETI SEZ Code(7009)|ETI Hours(7007)|Remuneration Paid(7002)|Minimum Wage(7003)|Wage paid(7008)|Monthly Calculated ETI"
            + "(7004)|");

    /**
     * Header text for this constant, set once in the constructor and never changed.
     */
    private final String _value;

    /**
     * Stores the string exactly as given, so the concatenated literal in each constant is the full
     * header with no separator added between its pieces.
     */
    GenericEnum(String value) {
        _value = value;
    }

    /**
     * Returns the stored header string. Splitting it with String.split on an escaped pipe drops
     * the trailing empty element, so ETI_CERTIFICATE_HEADER yields eight captions, from
     * Month(7006) to Monthly Calculated ETI(7004). EMPLOYER_HEADER yields twenty-eight, ending
     * with End of record(9999).
     */
    public String value() {
        return _value;
    }
}
