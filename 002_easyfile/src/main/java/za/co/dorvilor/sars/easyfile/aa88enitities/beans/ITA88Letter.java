/*
 * Holds the content of one third-party appointment letter and its statement. Fixed wording sits in
 * final fields with no setters, and callers set the per-letter values before reading the bean back
 * through its getters. Two letter texts exist, both as HTML fragments: the default notice in body
 * and the reconciliation notice from getReconBody. The statement part carries the third party's
 * details, the statement dates, two tables with nine fixed column headings each, rows supplied as
 * lists, and a closing total. No method validates or derives anything, and unset values read as
 * null unless the field has an initial value.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.List;

public class ITA88Letter {

    /**
     * Fields declared final with an initializer are the same on every instance and have no setter.
     * The non-final ones without an initializer stay null until their setter is called.
     */
    private final String formId = "AA88";
    private String taxYear;
    private String formYear;
    private String taxRefNumber;
    /**
     * Fixed value with no setter, so every instance reports the same language.
     */
    private final String language = "English";
    private String areaCode;
    private final String sourceId = "ATP";

    private final String formType = "AA88_LETTER";
    private String calendarYear;
    private final String formIdL001 = "AA88";
    private final String titleL002 = "INCOME TAX";
    private final String headerL003 = "Third Party Appointment";
    private final String labelL010 = "Reference number:";
    /**
     * Set per letter through setFieldF013 with no formatting or check, so the caller must supply
     * the text exactly as it should appear.
     */
    private String fieldF013;
    private final String labelDocNumber = "Reference number:";
    private final String fieldDocNumber = "FIELD_DOC_NO";
    private final String enquiryNote = "Enquiries should be addressed to SARS:";
    private final String branchL004 = "Contact Detail:";
    /**
     * The three address lines are joined with the literal marker #NEWLINE rather than a line-break
     * character, so the value stays a single line. Consumers receive the marker text unchanged
     * from this class.
     */
    private final String addressF020 = "SARS#NEWLINE" + "Alberton#NEWLINE" + "1528";
    private final String telNoF021 = "Contact Centre Tel: 0800 00SARS (7277)";
    private final String webAddressF022 = "SARS online: www.sars.gov.za";
    private final String labelL008 = "Details";
    private final String labelL009 = "Always quote this reference number when contacting SARS";
    private final String labelL015 = "Reference number:";
    private String fieldF018;
    private final String labelL016 = "Date:";
    private String fieldF019;
    /**
     * Seven further per-letter values, each null until its setter runs and returned exactly as
     * stored.
     */
    private String fieldF001;
    private String fieldF002;
    private String fieldF003;
    private String fieldF004;
    private String fieldF005;
    private String fieldF006;
    private String fieldF007;
    /**
     * Letter text for the default notice. It uses HTML tags for line breaks and bold, so it must
     * be rendered as markup; escaped output would show the tags literally. The curly quotes are
     * written as Unicode escapes so the source file's encoding cannot alter them.
     */
    private final String body = "Dear Sir/Madam,<br/><br/>" +
                                "<b>THIRD PARTY APPOINTMENT DEFAULT</b>" +
                                "<br/><br/>" +
                                "The Tax Administration Act empowers the Commissioner for the South African Revenue Service (SARS) to appoint a third party to withhold and payover to SARS any amounts due by a taxpayer in terms of the relevant tax Act. " +
                                "Such a third party may be an employer of the taxpayer or any other person who has the management, custody or control of any income, monies or property of the taxpayer.<br/><br/>" +
                                "The taxpayers listed in the accompanying statement are indebted to SARS for the specified amounts and it is understood that the taxpayers are either entitled to income from you or have money deposited with you.<br/><br/>" +
                                "According to the provisions of the Tax Administration Act you are hereby appointed as a third party in respect of these taxpayers.<br/><br/>" +
                                "This requires you to withhold and pay over to SARS the amount(s) detailed in the statement (please see the first table titled: a Third Party Appointment Created) by the due dates specified.<br/><br/>" +
                                "If you are an employer and any of the listed taxpayers have left (and no payouts have been effected) or intends leaving your employment, any instalment arrangement for deductions will fall away, and the full amount outstanding must then be deducted from the monies due to him/her. Should such instalments be insufficient to cover the outstanding debt owed to SARS, all available funds must be paid over to SARS in full.<br/><br/>" +
                                "Please use the payment reference number (PRN) reflected on the statement when making payment. Payments can be made over the counter or electronically via ABSA, Standard Bank, Nedbank or First National Bank. Please use the full name, \u201cSouth African Revenue Service,\u201d and not the abbreviation, \u201cSARS,\u201d when making cheque payments. " +
                                "SARS will not accept cheque payments exceeding R100 000. Payments made using a SARS drop box on a business day must be received by no later than 15:00 (3pm) on that business day, failing which the payment will be regarded as having been received the following business day. This could result in late submission.<br/><br/>" +
                                "Important: Employers should not include these penalty deductions with the PAYE deductions or payments with their annual reconciliation.<br/><br/>" +
                                "If applicable, you are also hereby notified to immediately cancel the withholding and payment of funds in respect of those taxpayers listed on the statement (second table titled: Agent Appointments Cancelled). " +
                                "Any funds already withheld but not yet paid over to SARS should be returned to the applicable taxpayer(s). Any overpayments received by SARS will be refunded directly to the taxpayer concerned. " +
                                "Should you not be in a position to fulfil your obligations as third party for any of the taxpayers listed in the attached statement, please notify SARS immediately providing reasons for your inability to fulfil this obligation.<br/><br/>" +
                                "Please have your company registration number and PAYE tax reference number on hand when you call to enable us to assist you promptly.<br/><br/>" +
                                "Sincerely,<br/><br/>" +
                                "ISSUED ON BEHALF OF THE COMMISSIONER FOR THE SOUTH AFRICAN REVENUE SERVICE";

    /**
     * Initialised by calling getReconBody while the instance's fields are still being set up, so
     * that method must not read any instance field. A field declared after this line would still
     * hold its default, null, at that point. Because the method returns only literals, this value
     * equals what getReconBody returns later.
     */
    private final String reconBody = getReconBody();

    /**
     * Returns the reconciliation notice as an HTML fragment. Every part is a string literal, so
     * the whole concatenation is a compile-time constant and every call yields the same interned
     * string. It keeps no state and needs no earlier setter calls.
     */
    public String getReconBody() {
        return "Dear Sir/Madam,<br/><br/>" +
               "<b>THIRD PARTY APPOINTMENT</b>" +
               "<br/><br/>" +
               "The Commissioner for the South African Revenue Service (SARS) is empowered in terms of the Tax Administration Act to appoint a third party to withhold and pay over to SARS any amounts due in respect of the the Tax Administration Act. Such a third party may be an employer of the taxpayer or any other person who has the management, custody or control of any income, monies or property of the taxpayer.<br/><br/>" +
               "The accompanying third party Appointment Reconciliation Statement provides a summary of all transactions processed, according to SARS records, during the statement period in respect of those taxpayers for which you have been appointed as a third party in terms of the Tax Administration Act.<br/><br/>" +
               "The current outstanding balance payable by you is reflected in the attached reconciliation statement. All overdue payments included in this balance are separately disclosed in the Default Value Included In Balance column. You are required to remit all overdue amounts immediately to SARS.<br/><br/>" +
               "Important: Employers should not include these deductions with PAYE deductions or payments with the annual reconciliation.<br/><br/>" +
               "Please use the payment reference number (PRN) reflected on the statement when making payment. Payments can be made over the counter or electronically via ABSA, Standard Bank, Nedbank or First National Bank. Please use the full name, \"South African Revenue Service,\" and not the abbreviation, \"SARS\", when making cheque payments. SARS will not accept cheque payments exceeding R100 000. Payments made using a SARS drop box on a business day must be received by no later than 15:00 (3pm) on that business day, failing which the payment will be regarded as having been received the following business day. This could result in late submission.<br/><br/>" +
               "Should you have any queries regarding this matter, please call the SARS Contact Centre on 0800 00 SARS (7277). Please have your company registration number and PAYE tax reference number on hand when you call to enable us to assist you promptly.<br/><br/>" +
               "Sincerely,<br/><br/>" +
               "ISSUED ON BEHALF OF THE COMMISSIONER FOR THE SOUTH AFRICAN REVENUE SERVICE";
    }

    /**
     * Headings for the statement section; being fixed, every statement shows the same three
     * titles.
     */
    private final String labelStmntH1 = "Statement";
    private final String labelStmntH2 = "Responsible Third Party";
    private final String labelStmntH3 = "Statement Details";
    private final String agentNameLabel = "Third Party Name";
    private String agentNameField;
    private final String agentIdLabel = "Third Party ID/Company Ref Number";
    private String agentIdField;
    private final String refNoLabel = "Reference number";
    private String refNoField;
    private final String fromDateLabel = "Statement Date";
    /**
     * Starts as an empty string rather than null, so reading it before setFromDateField yields ""
     * while the other unset fields yield null. The same holds for toDateField.
     */
    private String fromDateField = "";
    private final String toDateLabel = "Statement Date";
    private String toDateField = "";

    /**
     * Title of the defaults table; its nine column headings follow as lDefCol1 to lDefCol9.
     */
    private final String labelDefH1 = "Third Party Appointments Defaulted";


    /**
     * Title of the reconciliation table, whose headings are lRecCol1 to lRecCol9.
     */
    private final String labelRecH1 = "Third Party Reconciliation By Taxpayer";
    /**
     * Nine headings numbered by suffix, stored exactly as written and returned unaltered by their
     * getters. The first three carry the same text as lRecCol1 to lRecCol3.
     */
    private final String lDefCol1 = "Taxpayer Name";
    private final String lDefCol2 = "Taxpayer Reference Numbe";
    private final String lDefCol3 = "Taxpayer ID / Pasport NO. / CK Reference";
    private final String lDefCol4 = "Transaction Number";
    private final String lDefCol5 = "Issue Date";
    private final String lDefCol6 = "Amount due by Taxpayer at issue date";
    private final String lDefCol7 = "Settlements received to date";
    private final String lDefCol8 = "Amount in default";
    private final String lDefCol9 = "Payment Reference Number";

    /**
     * Nine headings for the reconciliation table. Columns 4 to 9 are specific to it and cover
     * period balances, movements and the default portion of the closing balance.
     */
    private final String lRecCol1 = "Taxpayer Name";
    private final String lRecCol2 = "Taxpayer Reference Numbe";
    private final String lRecCol3 = "Taxpayer ID / Pasport NO. / CK Reference";
    private final String lRecCol4 = "Balance Due at Start Of Period";
    private final String lRecCol5 = "Appointments made during Statement Period";
    private final String lRecCol6 = "Cancellation made during Statement Period";
    private final String lRecCol7 = "Settlements during Statement Period";
    private final String lRecCol8 = "Balance Due at End of Period";
    private final String lRecCol9 = "Default value included in Balance";

    /**
     * Row data for the statement, null until set. The setters keep the caller's list reference
     * without copying, so later changes to that list show through the getters.
     */
    private List<String> employeeTransactions;
    private List<AA88EmployeeAppointment> ita88Defaults;
    private List<AA88EmployeeITA88Recons> ita88Recons;

    /**
     * Unlike the other labels, this one is not final and has a setter, so a caller may replace the
     * default wording. totalField has no initial value and reads null until set.
     */
    private String totalLabel = "OVERDUE AMOUNTS TO BE IMMEDIATELY PAID OVER BY AGENT";
    private String totalField;

    /**
     * Each getter returns its field unchanged; for a final field that is the same literal on every
     * call and on every instance.
     */
    public String getFormId() {
        return formId;
    }

    public String getTaxYear() {
        return taxYear;
    }

    public String getFormYear() {
        return formYear;
    }

    public String getTaxRefNumber() {
        return taxRefNumber;
    }

    public String getLanguage() {
        return language;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getFormType() {
        return formType;
    }

    public String getCalendarYear() {
        return calendarYear;
    }

    public String getFormIdL001() {
        return formIdL001;
    }

    public String getTitleL002() {
        return titleL002;
    }

    public String getHeaderL003() {
        return headerL003;
    }

    public String getLabelL010() {
        return labelL010;
    }

    public String getFieldF013() {
        return fieldF013;
    }

    public String getLabelDocNumber() {
        return labelDocNumber;
    }

    public String getFieldDocNumber() {
        return fieldDocNumber;
    }

    public String getEnquiryNote() {
        return enquiryNote;
    }

    public String getBranchL004() {
        return branchL004;
    }

    public String getAddressF020() {
        return addressF020;
    }

    public String getTelNoF021() {
        return telNoF021;
    }

    public String getWebAddressF022() {
        return webAddressF022;
    }

    public String getLabelL008() {
        return labelL008;
    }

    public String getLabelL009() {
        return labelL009;
    }

    public String getLabelL015() {
        return labelL015;
    }

    public String getFieldF018() {
        return fieldF018;
    }

    public String getLabelL016() {
        return labelL016;
    }

    public String getFieldF019() {
        return fieldF019;
    }

    public String getFieldF001() {
        return fieldF001;
    }

    public String getFieldF002() {
        return fieldF002;
    }

    public String getFieldF003() {
        return fieldF003;
    }

    public String getFieldF004() {
        return fieldF004;
    }

    public String getFieldF005() {
        return fieldF005;
    }

    public String getFieldF006() {
        return fieldF006;
    }

    public String getFieldF007() {
        return fieldF007;
    }

    public String getBody() {
        return body;
    }

    public String getLabelStmntH1() {
        return labelStmntH1;
    }

    public String getLabelStmntH2() {
        return labelStmntH2;
    }

    public String getLabelStmntH3() {
        return labelStmntH3;
    }

    public String getAgentNameLabel() {
        return agentNameLabel;
    }

    public String getAgentNameField() {
        return agentNameField;
    }

    public String getAgentIdLabel() {
        return agentIdLabel;
    }

    public String getAgentIdField() {
        return agentIdField;
    }

    public String getRefNoLabel() {
        return refNoLabel;
    }

    public String getRefNoField() {
        return refNoField;
    }

    public String getFromDateLabel() {
        return fromDateLabel;
    }

    public String getFromDateField() {
        return fromDateField;
    }

    public String getToDateLabel() {
        return toDateLabel;
    }

    public String getToDateField() {
        return toDateField;
    }

    public String getLabelDefH1() {
        return labelDefH1;
    }

    public String getLabelRecH1() {
        return labelRecH1;
    }

    /**
     * The name after get starts with two capitals, so JavaBeans introspection keeps it unchanged
     * and exposes the property as LDefCol1, not lDefCol1. Anything resolving these headings by
     * property name must use that spelling, and renaming the getter renames the property.
     */
    public String getLDefCol1() {
        return lDefCol1;
    }

    public String getLDefCol2() {
        return lDefCol2;
    }

    public String getLDefCol3() {
        return lDefCol3;
    }

    public String getLDefCol4() {
        return lDefCol4;
    }

    public String getLDefCol5() {
        return lDefCol5;
    }

    public String getLDefCol6() {
        return lDefCol6;
    }

    public String getLDefCol7() {
        return lDefCol7;
    }

    public String getLDefCol8() {
        return lDefCol8;
    }

    public String getLDefCol9() {
        return lDefCol9;
    }


    /**
     * The same naming rule as the lDefCol getters applies, so the properties are exposed as
     * LRecCol1 to LRecCol9.
     */
    public String getLRecCol1() {
        return lRecCol1;
    }

    public String getLRecCol2() {
        return lRecCol2;
    }

    public String getLRecCol3() {
        return lRecCol3;
    }

    public String getLRecCol4() {
        return lRecCol4;
    }

    public String getLRecCol5() {
        return lRecCol5;
    }

    public String getLRecCol6() {
        return lRecCol6;
    }

    public String getLRecCol7() {
        return lRecCol7;
    }

    public String getLRecCol8() {
        return lRecCol8;
    }

    public String getLRecCol9() {
        return lRecCol9;
    }

    /**
     * Returns the stored reference itself, so a caller that adds or removes rows changes the
     * bean's data. Returns null if setEmployeeTransactions was never called.
     */
    public List<String> getEmployeeTransactions() {
        return employeeTransactions;
    }

    public List<AA88EmployeeAppointment> getIta88Defaults() {
        return ita88Defaults;
    }

    public List<AA88EmployeeITA88Recons> getIta88Recons() {
        return ita88Recons;
    }

    public String getTotalLabel() {
        return totalLabel;
    }

    public String getTotalField() {
        return totalField;
    }

    /**
     * Setters exist only for non-final fields and store the argument as given, null included, with
     * no check of format or length. taxYear, formYear and calendarYear are independent strings
     * that nothing here keeps consistent.
     */
    public void setTaxYear(String taxYear) {
        this.taxYear = taxYear;
    }

    public void setFormYear(String formYear) {
        this.formYear = formYear;
    }

    public void setTaxRefNumber(String taxRefNumber) {
        this.taxRefNumber = taxRefNumber;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCalendarYear(String calendarYear) {
        this.calendarYear = calendarYear;
    }

    public void setFieldF013(String fieldF013) {
        this.fieldF013 = fieldF013;
    }

    public void setFieldF018(String fieldF018) {
        this.fieldF018 = fieldF018;
    }

    public void setFieldF019(String fieldF019) {
        this.fieldF019 = fieldF019;
    }

    public void setFieldF001(String fieldF001) {
        this.fieldF001 = fieldF001;
    }

    public void setFieldF002(String fieldF002) {
        this.fieldF002 = fieldF002;
    }

    public void setFieldF003(String fieldF003) {
        this.fieldF003 = fieldF003;
    }

    public void setFieldF004(String fieldF004) {
        this.fieldF004 = fieldF004;
    }

    public void setFieldF005(String fieldF005) {
        this.fieldF005 = fieldF005;
    }

    public void setFieldF006(String fieldF006) {
        this.fieldF006 = fieldF006;
    }

    public void setFieldF007(String fieldF007) {
        this.fieldF007 = fieldF007;
    }

    public void setAgentNameField(String agentNameField) {
        this.agentNameField = agentNameField;
    }

    public void setAgentIdField(String agentIdField) {
        this.agentIdField = agentIdField;
    }

    public void setRefNoField(String refNoField) {
        this.refNoField = refNoField;
    }

    /**
     * Passing null replaces the empty-string default, after which getFromDateField returns null.
     */
    public void setFromDateField(String fromDateField) {
        this.fromDateField = fromDateField;
    }

    /**
     * Same rule as setFromDateField: a null argument replaces the "" default.
     */
    public void setToDateField(String toDateField) {
        this.toDateField = toDateField;
    }

    /**
     * Stores the reference as passed; a null argument leaves the list unset again.
     */
    public void setEmployeeTransactions(List<String> employeeTransactions) {
        this.employeeTransactions = employeeTransactions;
    }

    /**
     * Keeps the caller's list of default rows by reference; the bean neither sorts nor checks
     * them.
     */
    public void setIta88Defaults(List<AA88EmployeeAppointment> ita88Defaults) {
        this.ita88Defaults = ita88Defaults;
    }

    public void setIta88Recons(List<AA88EmployeeITA88Recons> ita88Recons) {
        this.ita88Recons = ita88Recons;
    }

    /**
     * Overrides the default total wording; passing null makes getTotalLabel return null.
     */
    public void setTotalLabel(String totalLabel) {
        this.totalLabel = totalLabel;
    }

    /**
     * The total is held as text, so the caller must format the amount before this call.
     */
    public void setTotalField(String totalField) {
        this.totalField = totalField;
    }
}
