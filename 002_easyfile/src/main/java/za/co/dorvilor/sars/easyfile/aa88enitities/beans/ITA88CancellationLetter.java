/*
 * Holds the content of one third-party appointment letter and its statement tables as a single
 * bean. Fixed wording sits in final fields that have getters but no setters: form identifiers,
 * headings, footer contact text, column labels and the letter body. Per-letter values are filled
 * through setters and read back through matching getters: reference numbers, the address block,
 * statement fields, the running total and four appointment lists. The three year getters compute
 * the current year on every call instead of returning a stored field. No call order is enforced,
 * and a value that was never set reads as null, except three statement fields that start as empty
 * strings.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.time.LocalDate;
import java.util.List;

public class ITA88CancellationLetter {

    // Next 3 dynamic fields - current year
    public String getTaxYear() {
        // Reads the year from the system clock in the JVM's default time zone on each call, as a
        // four-digit string. Nothing is cached, so two calls made on either side of midnight at
        // the turn of the year return different years.
        return String.valueOf(LocalDate.now().getYear());
    }
    public String getFormYear() {
        // Uses the same per-call clock read as getTaxYear, so the two agree unless the calls
        // straddle the year change.
        return String.valueOf(LocalDate.now().getYear());
    }
    public String getCalendarYear() {
        // Uses the same per-call clock read as the two year getters above, with the same
        // year-boundary behaviour.
        return String.valueOf(LocalDate.now().getYear());
    }

    // StaticData
    private final String formId = "AA88";
    private final String language = "English";
    private final String sourceId = "ATP";
    private final String formType = "AA88_LETTER";

    //Header
    private final String formIdL001 = "AA88";
    private final String titleL002 = "INCOME TAX";
    private final String headerL003 = "Third Party Appointment";
    private final String labelL010 = "Reference number:";
    private String taxYear;
    private String formYear;
    private String taxRefNumber;
    private String areaCode;
    private String calendarYear;
    private String fieldF013;

    //Footer
    private final String labelDocNumber = "Reference number:";
    /**
     * Holds fixed text rather than a per-letter document number, and has no setter to change it.
     */
    private final String fieldDocNumber = "FIELD_DOC_NO";
    private final String enquiryNote = "Enquiries should be addressed to SARS:";
    private final String branchL004 = "Contact Detail:";
    /**
     * Joins the address lines with a #NEWLINE marker inside one string instead of line-break
     * characters, so whatever displays this value has to handle that marker itself.
     */
    private final String addressF020 = "SARS#NEWLINEAlberton#NEWLINE1528";
    private final String telNoF021 = "Contact Centre Tel: 0800 00SARS (7277)";
    private final String webAddressF022 = "SARS online: www.sars.gov.za";
    
    // Statement Header
    private final String labelL008 = "Details";
    private final String labelL009 = "Always quote this reference number when contacting SARS";
    private final String labelL015 = "Reference number:";
    /**
     * The reference and date values in this block have no default, so they read as null until
     * setFieldF018 and setFieldF019 are called.
     */
    private String fieldF018;
    private final String labelL016 = "Date:";
    private String fieldF019;
    
    //Address section
    private String fieldF001;
    private String fieldF002;
    private String fieldF003;
    private String fieldF004;
    private String fieldF005;
    private String fieldF006;
    private String fieldF007;
    
    //Body
    private final String body = "Dear Sir/Madam,<br/><br/>" +
            "<b>THIRD PARTY APPOINTMENT</b><br/><br/>" +
            "The Tax Administration Act empowers the Commissioner for the South African Revenue Service (SARS) to appoint a third party to withhold" +
            " and pay over to SARS any amounts due by a taxpayer in terms of the relevant tax Act. Such a third party may be an employer of the taxpayer" +
            " or any other person who has the management, custody or control of any income, monies or property of the taxpayer.<br/><br/>" +
            "The taxpayers listed in the accompanying statement are indebted to SARS for the specified amounts and it is understood that the taxpayers are" +
            " either entitled to income from you or have money deposited with you.<br/><br/>" +
            "According to the provisions of the Tax Administration Act you are hereby appointed as a third party in respect of these taxpayers." +
            " This requires you to withhold and pay over to SARS the amount(s) detailed in the statement (please see the first table titled: a" +
            " Third Party Appointment Created) by the due dates specified.<br/><br/>" +
            "If you are an employer and any of the listed taxpayers have left (and no payouts have been effected) or intends leaving your employment," +
            " any instalment arrangement for deductions will fall away, and the full amount outstanding must then be deducted from the monies due to" +
            " him/her. Should such instalments be insufficient to cover the outstanding debt owed to SARS, all available funds must be paid over to SARS in full.<br/><br/>" +
            "Please use the payment reference number (PRN) reflected on the statement when making payment. Payments can be made over the counter or electronically via" +
            " ABSA, Standard Bank, Nedbank or First National Bank. Please use the full name, \"South African Revenue Service\", and not the abbreviation, \"SARS\", when making" +
            " cheque payments. SARS will not accept cheque payments exceeding R100 000. Payments made using a SARS drop box on a business day must be received by no later than" +
            " 15:00 (3pm) on that business day, failing which the payment will be regarded as having been received the following business day. This could result in late submission.<br/><br/>" +
            "Important: Employers should not include these penalty deductions with the PAYE deductions or payments with their annual reconciliation.<br/><br/>" +
            "If applicable, you are also hereby notified to immediately cancel the withholding and payment of funds in respect of those taxpayers listed on the statement (second table titled:" +
            " Agent Appointments Cancelled). Any funds already withheld but not yet paid over to SARS should be returned to the applicable taxpayer(s). Any overpayments received by SARS" +
            " will be refunded directly to the taxpayer concerned. Should you not be in a position to fulfil your obligations as third party for any of the taxpayers listed in the" +
            " attached statement, please notify SARS immediately providing reasons for your inability to fulfil this obligation.<br/><br/>" +
            "Should you have any queries please call the SARS Contact Centre on 0800 00 SARS (7277).Please have your company registration number and PAYE tax reference number" +
            " on hand when you call to enable us to assist you promptly.<br/><br/>" +
            "Sincerely,<br/><br/>" +
            "ISSUED ON BEHALF OF THE COMMISSIONER FOR THE SOUTH AFRICAN REVENUE SERVICE";

    //Statement Header
    private final String labelStmntH1 = "Statement";
    private final String labelStmntH2 = "Responsible Third Party";
    private final String labelStmntH3 = "Statement Details";
    private final String agentNameLabel = "Third Party Name";
    /**
     * Starts as null, unlike the ID and date fields below, which start as empty strings.
     */
    private String agentNameField;
    private final String agentIdLabel = "Third Party ID/Company Ref Number";
    /**
     * Starts as an empty string, so getAgentIdField returns "" rather than null when
     * setAgentIdField is never called.
     */
    private String agentIdField = "";
    private final String refNoLabel = "Reference number";
    private String refNoField;
    private final String fromDateLabel = "Statement Date";
    /**
     * Both statement date fields default to an empty string, which keeps their getters non-null
     * until a setter stores something else.
     */
    private String fromDateField = "";
    private final String toDateLabel = "Statement Date";
    private String toDateField = "";

    //Third Party Appointments Created Section
    private final String labelCrtH1 = "Third Party Appointments Created";
    private final String lCrtCol1 = "Taxpayer Name";
    private final String lCrtCol2 = "Taxpayer Reference Numbe";
    private final String lCrtCol3 = "Taxpayer ID / Pasport NO. / CK Reference";
    private final String lCrtCol4 = "AA88 Transaction Number";
    private final String lCrtCol5 = "AA88 Issue Date";
    private final String lCrtCol6 = "AA88 Start Date";
    private final String lCrtCol7 = "AA88 End Date";
    private final String lCrtCol8 = "AA88 Monthly Deduction";
    private final String lCrtCol9 = "AA88 amount due by Taxpayer at issue date";
    private final String lCrtCol10 = "AA88 Payment Reference Number";
    //table
    private List<AA88EmployeeAppointment> createdAppointment;
    private List<AA88EmployeeAppointment> cancellations;
    private List<AA88EmployeeAppointment> ita88Defaults;
    private List<AA88EmployeeAppointment> ita88Finalised;
    /**
     * The total is kept as a ready-made string; this class never sums createdAppointment, so the
     * caller has to keep the total and the rows consistent.
     */
    private final String crtTotalLabel = "TOTAL AMOUNT TO BE PAID OVER BY AGENT";
    private String crtTotalField;
    
    //Third Party Appointments Cancelled Section
    private final String labelCanH1 = "Third Party Appointments Cancelled";
    private final String lCanCol1 = "Taxpayer Name";
    private final String lCanCol2 = "Taxpayer Reference Numbe";
    private final String lCanCol3 = "Taxpayer ID / Pasport NO. / CK Reference";
    private final String lCanCol4 = "Transaction Number";
    private final String lCanCol5 = "Issue Date";
    private final String lCanCol6 = "Cancellation Date";
    private final String lCanCol7 = "Value at Cancellation Date";
    private final String lCanCol8 = "Cancellation Reason";
    // table
    private String fCanCol1;
    private String fCanCol2;
    private String fCanCol3;
    private String fCanCol4;
    private String fCanCol5;
    private String fCanCol6;
    private String fCanCol7;
    private String fCanCol8;
    private String fCanCol9;
    private String fCanCol10;

    //Getters
    public String getFormId() {
        return formId;
    }
    public String getLanguage() {
        return language;
    }
    public String getSourceId() {
        return sourceId;
    }
    public String getFormType() {
        return formType;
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
    public String getTaxRefNumber() {
        return taxRefNumber;
    }
    public String getAreaCode() {
        return areaCode;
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
    /**
     * Returns the fixed HTML-marked body unchanged; any per-letter detail appears only through the
     * other fields.
     */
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
    public String getLabelCrtH1() {
        return labelCrtH1;
    }
    /**
     * The getter name capitalises the leading lowercase l of the field name, so lCrtCol1 is read
     * through getLCrtCol1.
     */
    public String getLCrtCol1() {
        return lCrtCol1;
    }
    public String getLCrtCol2() {
        return lCrtCol2;
    }
    public String getLCrtCol3() {
        return lCrtCol3;
    }
    public String getLCrtCol4() {
        return lCrtCol4;
    }
    public String getLCrtCol5() {
        return lCrtCol5;
    }
    public String getLCrtCol6() {
        return lCrtCol6;
    }
    public String getLCrtCol7() {
        return lCrtCol7;
    }
    public String getLCrtCol8() {
        return lCrtCol8;
    }
    public String getLCrtCol9() {
        return lCrtCol9;
    }
    public String getLCrtCol10() {
        return lCrtCol10;
    }
    /**
     * Returns the stored list reference itself, so a caller that modifies the returned list
     * changes the rows this bean holds.
     */
    public List<AA88EmployeeAppointment> getCreatedAppointment() {
        return createdAppointment;
    }
    public List<AA88EmployeeAppointment> getCancellations() {
        return cancellations;
    }
    public List<AA88EmployeeAppointment> getIta88Defaults() {
        return ita88Defaults;
    }
    public List<AA88EmployeeAppointment> getIta88Finalised() {
        return ita88Finalised;
    }
    public String getCrtTotalLabel() {
        return crtTotalLabel;
    }
    public String getCrtTotalField() {
        return crtTotalField;
    }
    /**
     * Returns the constant heading for the cancelled section; the column labels follow the same
     * getLCanColN naming as the created table.
     */
    public String getLabelCanH1() {
        return labelCanH1;
    }
    public String getLCanCol1() {
        return lCanCol1;
    }
    public String getLCanCol2() {
        return lCanCol2;
    }
    public String getLCanCol3() {
        return lCanCol3;
    }
    public String getLCanCol4() {
        return lCanCol4;
    }
    public String getLCanCol5() {
        return lCanCol5;
    }
    public String getLCanCol6() {
        return lCanCol6;
    }
    public String getLCanCol7() {
        return lCanCol7;
    }
    public String getLCanCol8() {
        return lCanCol8;
    }
    /**
     * The ten cancellation value getters return null until the matching setter runs.
     */
    public String getFCanCol1() {
        return fCanCol1;
    }
    public String getFCanCol2() {
        return fCanCol2;
    }
    public String getFCanCol3() {
        return fCanCol3;
    }
    public String getFCanCol4() {
        return fCanCol4;
    }
    public String getFCanCol5() {
        return fCanCol5;
    }
    public String getFCanCol6() {
        return fCanCol6;
    }
    public String getFCanCol7() {
        return fCanCol7;
    }
    public String getFCanCol8() {
        return fCanCol8;
    }
    public String getFCanCol9() {
        return fCanCol9;
    }
    public String getFCanCol10() {
        return fCanCol10;
    }


    // Setters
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
    /**
     * Passing null here replaces the empty-string default, after which getAgentIdField returns
     * null.
     */
    public void setAgentIdField(String agentIdField) {
        this.agentIdField = agentIdField;
    }
    public void setRefNoField(String refNoField) {
        this.refNoField = refNoField;
    }
    /**
     * As with setAgentIdField, a null argument overwrites the empty-string default of the date
     * field.
     */
    public void setFromDateField(String fromDateField) {
        this.fromDateField = fromDateField;
    }
    public void setToDateField(String toDateField) {
        this.toDateField = toDateField;
    }
    /**
     * Keeps the caller's list by reference without copying, so later additions to that list by the
     * caller show up through getCreatedAppointment.
     */
    public void setCreatedAppointment(List<AA88EmployeeAppointment> createdAppointment) {
        this.createdAppointment = createdAppointment;
    }
    /**
     * Stores the reference as given, so null is accepted, and any change the caller makes to the
     * list later is visible here.
     */
    public void setCancellations(List<AA88EmployeeAppointment> cancellations) {
        this.cancellations = cancellations;
    }
    public void setIta88Defaults(List<AA88EmployeeAppointment> ita88Defaults) {
        this.ita88Defaults = ita88Defaults;
    }
    public void setIta88Finalised(List<AA88EmployeeAppointment> ita88Finalised) {
        this.ita88Finalised = ita88Finalised;
    }
    /**
     * Takes the total as display text, with no parsing or rounding applied.
     */
    public void setCrtTotalField(String crtTotalField) {
        this.crtTotalField = crtTotalField;
    }
    /**
     * The setters for the ten cancellation value fields store each argument directly into the
     * same-numbered field.
     */
    public void setFCanCol1(String fCanCol1) {
        this.fCanCol1 = fCanCol1;
    }
    public void setFCanCol2(String fCanCol2) {
        this.fCanCol2 = fCanCol2;
    }
    public void setFCanCol3(String fCanCol3) {
        this.fCanCol3 = fCanCol3;
    }
    public void setFCanCol4(String fCanCol4) {
        this.fCanCol4 = fCanCol4;
    }
    public void setFCanCol5(String fCanCol5) {
        this.fCanCol5 = fCanCol5;
    }
    public void setFCanCol6(String fCanCol6) {
        this.fCanCol6 = fCanCol6;
    }
    public void setFCanCol7(String fCanCol7) {
        this.fCanCol7 = fCanCol7;
    }
    public void setFCanCol8(String fCanCol8) {
        this.fCanCol8 = fCanCol8;
    }
    public void setFCanCol9(String fCanCol9) {
        this.fCanCol9 = fCanCol9;
    }
    public void setFCanCol10(String fCanCol10) {
        this.fCanCol10 = fCanCol10;
    }

}
