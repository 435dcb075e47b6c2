/*
 * Builds text outputs for one employer, identified by PAYE reference: CSV exports of third-party
 * appointments, a quoted CSV reconciliation listing, and XML payment letters. Employer and
 * appointment records come from two OSGi services looked up through the bundle context at
 * construction, and getExportList also looks up employees through DBUtil. The CSV methods write
 * one header line, then one detail line per appointment. The header comes from the employer record
 * or, when there is none, from the first appointment's name. buildPenaltiesLetter fills a letter
 * bean from the employer record and picks the builder by letter type: buildITA88XML for
 * reconciliations, or builXMLForCancellations then buildITA88CancellationsXML for appointments.
 * Both XML builders concatenate tags by hand, so element order follows the order of the append
 * calls.
 */
package za.co.dorvilor.sars.easyfile.aa88.export;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88.activator.AA88ModuleActivator;
import za.co.dorvilor.sars.easyfile.aa88.util.DBUtil;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeITA88Recons;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88RequestDto;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88RequestListDto;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.ITA88CancellationLetter;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.ITA88Letter;
import za.co.dorvilor.sars.easyfile.aa88enitities.csv.AA88DetailExportCSV;
import za.co.dorvilor.sars.easyfile.aa88enitities.csv.AA88HeaderCSV;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ExportInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

/**
 * Holds no state apart from the two service providers. Each method calls getService() where it
 * needs the service rather than keeping a service reference, so one instance can serve repeated
 * calls.
 */
public class AA88ExportImpl implements AA88ExportInt {

    /**
     * Resolves the employer service, which supplies the CSV header values and the letter's name,
     * address and reference fields.
     */
    private final ServiceProvider<EmployerInt> employerSP;
    /**
     * Resolves the query service that runs every appointment, cancellation, finalisation and
     * reconciliation lookup in this class.
     */
    private final ServiceProvider<SpecifiedQueryInt> specifiedQuerySP;

    public AA88ExportImpl() {
        // The bundle context comes from the bundle that loaded the activator class, so
        // construction needs that class to have been loaded by an OSGi framework; outside one,
        // FrameworkUtil.getBundle yields null and this line throws.
        BundleContext bundleContext = FrameworkUtil.getBundle(AA88ModuleActivator.class).getBundleContext();
        employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
        specifiedQuerySP = new ServiceProvider<>(bundleContext, SpecifiedQueryInt.class);
    }

    @Override
    public List<AA88EmployeeAppointment> getAA88EmployeeAppointments(final String payeRef, final String period, final String idNumber) {
        // Passes the three filters straight to the query service. getExportList makes the same
        // call for each request entry, so both return rows of the same shape.
        return specifiedQuerySP.getService().getAppointmentAndEmployee(payeRef, period, idNumber);
    }

    @Override
    public String getExportList(AA88RequestDto requestDto) {
        // Holds the whole CSV. The lambdas below also capture it, and its length serves as the
        // "nothing written yet" test for the fallback header.
        StringBuilder sb = new StringBuilder();

        AA88HeaderCSV header = new AA88HeaderCSV();

        // Declared without a value and assigned exactly once in each branch, so it stays
        // effectively final, which Java requires for the lambda below to read it.
        boolean isHeader;

        // When an employer record exists for the PAYE reference, the header is written at once
        // from its trading name and payroll software. Otherwise the header waits for the first
        // appointment row.
        Employer emp = employerSP.getService().getByPayeRef(requestDto.getPayeRef());
        if (emp != null) {
            header.setTraderOrOtherName(emp.getTradingOrOtherName2010());
            header.setPayeRef(requestDto.getPayeRef());
            header.setPayrollSoftware(emp.getPayrollSoftwareProvider2028());
            sb.append(header.toCSVString()).append("\n");
            isHeader = true;
        } else {
            isHeader = false;
        }

        // One try covers the whole loop. An exception from the query service or from any row ends
        // the export at that point and is logged, and the rows already built are still returned.
        try {
            // Each request entry carries the ID number and tax reference number of an employee
            for (AA88RequestListDto dto : requestDto.getAa88RequestListDtos()) {
                // Each request entry runs its own query, filtered by that entry's ID number
                // together with the request's PAYE reference and period. An entry with no matching
                // appointments adds no lines.
                List<AA88EmployeeAppointment> list = specifiedQuerySP.getService().getAppointmentAndEmployee(requestDto.getPayeRef(), requestDto.getPeriod(), dto.getIdentityNumber());
                list.forEach((a) -> {
                    AA88DetailExportCSV detail;
                    // The fallback header fires only when no employer was found and nothing has
                    // been written, so only the first appointment of the whole export triggers it;
                    // after that the buffer is non-empty. Pipes are stripped from the name, so "A
                    // | B" becomes "A  B" with both spaces kept, and payroll software is left
                    // blank.
                    if (!isHeader && sb.length() == 0) {
                        header.setTraderOrOtherName(a.getName().replace("|", ""));
                        header.setPayrollSoftware("");
                        header.setPayeRef(requestDto.getPayeRef());
                        sb.append(header.toCSVString()).append("\n");
                    }

                    // A fresh detail bean for each appointment, so no value carries over from the
                    // previous row. Any setter left uncalled below keeps what the bean holds on
                    // creation.
                    detail = new AA88DetailExportCSV();
                    detail.setTransID(a.getTransID());
                    detail.setIdentityNumber(a.getIDNumber());
                    detail.setTaxRefNum(a.getTaxRefNum());
                    detail.setIssueDate(a.getIssueDate());
                    detail.setStartDate(a.getIssueStartDate());
                    detail.setEndDate(a.getIssueEndDate());
                    // Money fields use Locale.US so the decimal separator is always a point,
                    // whatever the JVM's default locale. For example, 1234.5 becomes "1234.50" and
                    // 99.999 rounds to "100.00". No grouping separator is added.
                    detail.setIssueMonthly(String.format(Locale.US, "%.2f", a.getIssueMonthly()));
                    detail.setAmountDue(String.format(Locale.US, "%.2f", a.getAmountDue()));
                    detail.setIssuePayeRef(a.getIssuePayeRef());
                    detail.setCancelDate(a.getCancelDate());
                    detail.setCancelValue(String.format(Locale.US, "%.2f", a.getCancelValue()));
                    detail.setCancelReason(a.getCancelReason());
                    // The status gets one leading zero, so status 3 is written as "03" and status
                    // 12 as "012".
                    detail.setStatusCode("0" + String.valueOf(a.getIt88Status()));

                    // Find the employee by ID number and tax reference number
                    Employee employee = null;
                    try {
                        // The lookup uses the request entry's ID and tax reference, not the
                        // appointment's, and it repeats for every appointment of that entry with
                        // the same arguments. Any exception is logged at info level and handled
                        // exactly like a missing employee.
                        employee = DBUtil.findEmployee(requestDto.getPayeRef(), requestDto.getPeriod(), dto.getIdentityNumber(), dto.getTaxRefNum());
                    } catch (Exception ex) {
                        Logger.getLogger(AA88ExportImpl.class.getName()).info("Could not find employee for id number " + dto.getIdentityNumber());
                    }
                    // A found employee record supplies surname, first names, passport and employee
                    // number; the appointment's own values fill every other column.
                    if (employee != null) {
                        detail.setSurnameOrTradingName(employee.getSurnameOrTradingName3030());
                        detail.setFirstTwoNames(employee.getFirstTwoNames3040());
                        detail.setPassportNumber(employee.getPassportNumber3070());
                        detail.setEmployeeNumber(employee.getEmployeeNumber3160());
                    } else {
                        // Fall back to the name parts held in the appointment
                        String[] name = a.getName().replace(" | ", ",").split(",");
                        // The name has " | " turned into commas and is then split on commas. Only
                        // an exactly three-part result is used: the last part becomes the surname
                        // and the middle part the first names, so "A | B | C" gives surname "C"
                        // and first names "B". A comma already inside the name adds a part, and
                        // any count other than three leaves the four name fields unset.
                        if (name.length == 3) {
                            detail.setSurnameOrTradingName(name[name.length - 1]);
                            detail.setFirstTwoNames(name[name.length - 2]);
                            detail.setPassportNumber("");
                            detail.setEmployeeNumber("");
                        }
                    }
                    // Every line, header or detail, ends with a newline, so any non-empty result
                    // ends with one.
                    sb.append(detail.toCSVString()).append("\n");
                });
            }

        } catch (Exception e) {
            System.out.println("ERROR getExportList: " + e.getMessage());
            Logger.getLogger(AA88ExportImpl.class.getName()).log(Level.SEVERE, null, e);
        }

        // With an employer but no matches, the result is the header line alone. With no employer
        // and no matched appointments, it is the empty string.
        return sb.toString();
    }

    /**
     * Same CSV layout as getExportList, but all rows come from one query given the request's list
     * instead of one query per entry. Names come only from the appointment, never from an employee
     * record.
     */
    @Override
    public String getExportListByTransID(AA88RequestDto requestDto) {
        StringBuilder sb = new StringBuilder();

        AA88HeaderCSV header = new AA88HeaderCSV();
        // Assigned once per branch so the lambda below can capture it, as in getExportList.
        boolean isHeader;

        Employer emp = employerSP.getService().getByPayeRef(requestDto.getPayeRef());
        if (emp != null) {
            header.setTraderOrOtherName(emp.getTradingOrOtherName2010());
            header.setPayeRef(requestDto.getPayeRef());
            header.setPayrollSoftware(emp.getPayrollSoftwareProvider2028());
            sb.append(header.toCSVString()).append("\n");
            isHeader = true;
        } else {
            isHeader = false;
        }

        try {
            // A single query returns every matching appointment. An exception here or in any row
            // stops the loop and is logged, and the partly built CSV is returned.
            List<AA88EmployeeAppointment> list = specifiedQuerySP.getService().getAppointmentAndEmployeeByTransID(requestDto.getPayeRef(), requestDto.getPeriod(), requestDto.getAa88RequestList());
            list.forEach((a) -> {
                AA88DetailExportCSV detail;
                // Writes the fallback header from the first appointment's name, with pipes
                // removed, only when no employer record exists and nothing has been written yet.
                if (!isHeader && sb.length() == 0) {
                    header.setTraderOrOtherName(a.getName().replace("|", ""));
                    header.setPayrollSoftware("");
                    header.setPayeRef(requestDto.getPayeRef());
                    sb.append(header.toCSVString()).append("\n");
                }

                detail = new AA88DetailExportCSV();
                detail.setTransID(a.getTransID());
                detail.setIdentityNumber(a.getIDNumber());
                detail.setTaxRefNum(a.getTaxRefNum());
                detail.setIssueDate(a.getIssueDate());
                detail.setStartDate(a.getIssueStartDate());
                detail.setEndDate(a.getIssueEndDate());
                // The same Locale.US two-decimal formatting as the other export, so an amount of
                // 10 becomes "10.00".
                detail.setIssueMonthly(String.format(Locale.US, "%.2f", a.getIssueMonthly()));
                detail.setAmountDue(String.format(Locale.US, "%.2f", a.getAmountDue()));
                detail.setIssuePayeRef(a.getIssuePayeRef());
                detail.setCancelDate(a.getCancelDate());
                detail.setCancelValue(String.format(Locale.US, "%.2f", a.getCancelValue()));
                detail.setCancelReason(a.getCancelReason());
                // One leading zero before the status, so 5 becomes "05".
                detail.setStatusCode("0" + String.valueOf(a.getIt88Status()));
                // No employee lookup happens on this path. Name fields are filled only when
                // splitting the appointment name on " | " gives exactly three parts (surname last,
                // first names in the middle), and passport and employee number are then blanked.
                String[] name = a.getName().replace(" | ", ",").split(",");
                if (name.length == 3) {
                    detail.setSurnameOrTradingName(name[name.length - 1]);
                    detail.setFirstTwoNames(name[name.length - 2]);
                    detail.setPassportNumber("");
                    detail.setEmployeeNumber("");
                }

                sb.append(detail.toCSVString()).append("\n");
            });
        } catch (Exception e) {
            System.out.println("ERROR getExportList: " + e.getMessage());
            Logger.getLogger(AA88ExportImpl.class.getName()).log(Level.SEVERE, null, e);
        }

        return sb.toString();
    }

    /**
     * Writes the nine-column header, then one quoted row per reconciliation record returned for
     * each request entry.
     */
    @Override
    public String getExportReconList(AA88RequestDto requestDto) {
        StringBuilder sb = new StringBuilder();
        sb.append(getReconHeader()).append("\n");

        for (AA88RequestListDto dto : requestDto.getAa88RequestListDtos()) {
            // Each entry is queried by PAYE reference, ID number and tax reference. The request
            // period is not passed.
            List<AA88EmployeeITA88Recons> list = specifiedQuerySP.getService().getEmployeeITA88Recons(requestDto.getPayeRef(), dto.getIdentityNumber(), dto.getTaxRefNum());

            list.forEach((a) -> {
                // Every value is wrapped in double quotes and appended as-is, and a null value
                // prints as the text null. Each row ends with a comma after the ninth value,
                // before the newline; the header line has no such comma.
                sb.append("\"").append(a.getName()).append("\"").append(",")
                        .append("\"").append(a.getEmployeeIDNum()).append("\"").append(",")
                        .append("\"").append(a.getEmployeeTaxRef()).append("\"").append(",")
                        .append("\"").append(a.getBalanceStart()).append("\"").append(",")
                        .append("\"").append(a.getAppointments()).append("\"").append(",")
                        .append("\"").append(a.getCancellations()).append("\"").append(",")
                        .append("\"").append(a.getSettlements()).append("\"").append(",")
                        .append("\"").append(a.getBalanceEnd()).append("\"").append(",")
                        .append("\"").append(a.getDef()).append("\"").append(",")
                        .append("\n");
            });
        }
        // This method has no catch, so a query failure reaches the caller. With no records, the
        // result is the header line alone.
        return sb.toString();
    }

    /**
     * Returns XML for one employee's letter. It returns an empty string when the ID or tax
     * reference is null, the type is empty, the type matches neither branch, or a reconciliation
     * request finds no records.
     */
    @Override
    public String buildPenaltiesLetter(String payRefNum, String employeeIDNum, String employeeTaxRef, String ita88Type) {
        String xmlData = "";
        // The IDs are checked only for null; an empty ID or tax reference still goes on to the
        // queries.
        if (employeeIDNum != null && employeeTaxRef != null && !ita88Type.isEmpty()) {
            LocalDate date = LocalDate.now();
            int year = date.getYear();
            int mnth = date.getMonthValue();
            int day = date.getDayOfMonth();
            // Builds today's date as eight digits: the year, then the zero-padded month and day.
            // Month 3 and day 7 become "03" and "07", while month 11 stays "11". This compact form
            // feeds field F019; the XML builders print today's date separately as yyyy-MM-dd.
            String currentDate = String.valueOf(year) + (mnth < 10 ?
                    "0" + String.valueOf(mnth) : String.valueOf(mnth)) + (day < 10 ?
                    "0" + String.valueOf(day) : String.valueOf(day));
            // An employer record must exist for the PAYE reference, since every field set below
            // reads from it.
            Employer emp = employerSP.getService().getByPayeRef(payRefNum);
            ITA88Letter ita88Data = new ITA88Letter();
            // Tax, form and calendar year are all set to the current calendar year.
            ita88Data.setTaxYear(String.valueOf(year));
            ita88Data.setFormYear(String.valueOf(year));
            ita88Data.setCalendarYear(String.valueOf(year));
            ita88Data.setTaxRefNumber(emp.getPayeReferenceNumber2020());
            ita88Data.setAreaCode(emp.getPhysicalAddressPostalCode2080());
            // Free-text name and address parts are wrapped in CDATA so characters such as & or <
            // in them do not break the XML. Unit number and postal code are written as plain text.
            ita88Data.setFieldF001(addCDataTag(emp.getTradingOrOtherName2010()));
            ita88Data.setFieldF002(emp.getPhysicalAddressUnitNumber2061());
            ita88Data.setFieldF003(addCDataTag(emp.getPhysicalAddressComplex2062()));
            ita88Data.setFieldF004(addCDataTag(emp.getPhysicalAddressStreetNumber2063()));
            ita88Data.setFieldF005(addCDataTag(emp.getPhysicalAddressStreetOrNameOfFarm2064()));
            ita88Data.setFieldF006(addCDataTag(emp.getPhysicalAddressSuburbDistrict2065()));
            ita88Data.setFieldF007(emp.getPhysicalAddressPostalCode2080());
            // F013 and F018 receive the PAYE reference passed in, while the tax reference and
            // reference-number fields use the employer record's own PAYE reference.
            ita88Data.setFieldF013(payRefNum);
            ita88Data.setFieldF018(payRefNum);
            ita88Data.setFieldF019(currentDate);
            ita88Data.setAgentNameField(addCDataTag(emp.getTradingOrOtherName2010()));
            ita88Data.setRefNoField(emp.getPayeReferenceNumber2020());

            // "Reconciliations" must match exactly, including case, while "Appointments" is
            // compared ignoring case. Any other value leaves the result empty.
            if (ita88Type.equals("Reconciliations")) {
                List<AA88EmployeeITA88Recons> recons = specifiedQuerySP.getService().getEmployeeITA88Recons(payRefNum, employeeIDNum, employeeTaxRef);
                // The XML is built only when records exist. This also ensures the first record,
                // which buildITA88XML reads for the reference number, is present.
                if (recons != null && !recons.isEmpty()) {
                    ita88Data.setIta88Recons(recons);
                    xmlData = buildITA88XML(ita88Data, ita88Type);
                }
            } else if (ita88Type.equalsIgnoreCase("Appointments")) {
                // Appointment letters gather their own lists inside builXMLForCancellations and
                // reuse the employer record and compact date read above.
                xmlData = builXMLForCancellations(payRefNum, employeeIDNum, employeeTaxRef, emp, currentDate);
            }
        }
        return xmlData;
    }

    /**
     * Serialises the letter bean into one PAYMENT_LETTER element. The form, branch, details,
     * addressee and statement sections come in fixed order, and the body and table sections are
     * chosen by type ("Defaults" or "Reconciliations", case ignored). Values are appended
     * verbatim, so free-text fields rely on the CDATA wrappers the caller set. A null bean yields
     * an empty string.
     */
    private String buildITA88XML(ITA88Letter ita88Data, String ita88Type) {
        StringBuilder xmlData = new StringBuilder();
        if (ita88Data != null) {
            xmlData.append("<PAYMENT_LETTER>");
            xmlData.append("<FORM_INFORMATION>");
            // Values not set by buildPenaltiesLetter, such as form ID, language and source ID, are
            // whatever the letter bean itself returns.
            xmlData.append("<FORM_ID>").append(ita88Data.getFormId()).append("</FORM_ID>");
            xmlData.append("<TAX_YEAR>").append(ita88Data.getTaxYear()).append("</TAX_YEAR>");
            xmlData.append("<FORM_YEAR>").append(ita88Data.getFormYear()).append("</FORM_YEAR>");
            xmlData.append("<TAX_REF_NO>").append(ita88Data.getTaxRefNumber()).append("</TAX_REF_NO>");
            xmlData.append("<LANGUAGE>").append(ita88Data.getLanguage()).append("</LANGUAGE>");
            xmlData.append("<AREA_CODE>").append(ita88Data.getAreaCode()).append("</AREA_CODE>");
            xmlData.append("<SOURCE_ID>").append(ita88Data.getSourceId()).append("</SOURCE_ID>");
            xmlData.append("<FORM_TYPE>").append(ita88Data.getFormType()).append("</FORM_TYPE>");
            xmlData.append("<CURR_CALENDAR_YEAR>").append(ita88Data.getCalendarYear()).append("</CURR_CALENDAR_YEAR>");
            xmlData.append("</FORM_INFORMATION>");
            xmlData.append("<FORM_ID_L001>").append(ita88Data.getFormIdL001()).append("</FORM_ID_L001>");
            xmlData.append("<TITLE_L002>").append(ita88Data.getTitleL002()).append("</TITLE_L002>");
            xmlData.append("<HEADER_L003>").append(ita88Data.getHeaderL003()).append("</HEADER_L003>");
            xmlData.append("<REF_NO>");
            xmlData.append("<LABEL_L010>").append(ita88Data.getLabelL010()).append("</LABEL_L010>");
            xmlData.append("<FIELD_F013>").append(ita88Data.getFieldF013()).append("</FIELD_F013>");
            xmlData.append("</REF_NO>");
            xmlData.append("<DOC_NO>");
            xmlData.append("<LABEL_DOC_NO>").append(ita88Data.getLabelDocNumber()).append("</LABEL_DOC_NO>");
            xmlData.append("<FIELD_DOC_NO>").append(ita88Data.getFieldDocNumber()).append("</FIELD_DOC_NO>");
            xmlData.append("</DOC_NO>");
            xmlData.append("<ENQUIRY_NOTE>").append(ita88Data.getEnquiryNote()).append("</ENQUIRY_NOTE>");
            xmlData.append("<BRANCH>");
            xmlData.append("<BRANCH_L004>").append(ita88Data.getBranchL004()).append("</BRANCH_L004>");
            xmlData.append("<ADDRESS_F020>").append(ita88Data.getAddressF020()).append("</ADDRESS_F020>");
            xmlData.append("<TEL_NO_F021>").append(ita88Data.getTelNoF021()).append("</TEL_NO_F021>");
            xmlData.append("<WEB_ADDRESS_F022>").append(ita88Data.getWebAddressF022()).append("</WEB_ADDRESS_F022>");
            xmlData.append("</BRANCH>");
            xmlData.append("<DETAILS>");
            xmlData.append("<LABEL_L008>").append(ita88Data.getLabelL008()).append("</LABEL_L008>");
            xmlData.append("<LABEL_L009>").append(ita88Data.getLabelL009()).append("</LABEL_L009>");
            xmlData.append("<TAXPAYER_NAME>");
            xmlData.append("<LABEL_L015>").append(ita88Data.getLabelL015()).append("</LABEL_L015>");
            xmlData.append("<FIELD_F018>").append(ita88Data.getFieldF018()).append("</FIELD_F018>");
            xmlData.append("</TAXPAYER_NAME>");
            xmlData.append("<TAXPAYER_ID_PASS_NO>");
            xmlData.append("<LABEL_L016>").append(ita88Data.getLabelL016()).append("</LABEL_L016>");
            xmlData.append("<FIELD_F019>").append(ita88Data.getFieldF019()).append("</FIELD_F019>");
            xmlData.append("</TAXPAYER_ID_PASS_NO>");
            // The reference number is taken from the first item of the list for the letter type
            if (ita88Type.equalsIgnoreCase("Defaults")) {
                xmlData.append("<REF_NO><LABEL_L010>Reference Number: </LABEL_L010><FIELD_F013>")
                        .append(ita88Data.getIta88Defaults().get(0).getTaxRefNum())
                        .append("</FIELD_F013></REF_NO>");
            } else {
                // get(0) needs a non-empty list. For reconciliations, buildPenaltiesLetter calls
                // this method only after checking that records exist.
                xmlData.append("<REF_NO><LABEL_L010>Reference Number: </LABEL_L010><FIELD_F013>")
                        .append(ita88Data.getIta88Recons().get(0).getEmployeeTaxRef())
                        .append("</FIELD_F013></REF_NO>");
            }
            xmlData.append("<DATE>");
            xmlData.append("<LABEL_L011>Date:</LABEL_L011>");
            // Today's date as yyyy-MM-dd, computed once and reused for both the DATE field and the
            // statement's FROM_DATE field.
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            String date = df.format(LocalDate.now());
            xmlData.append("<FIELD_F014>").append(date).append("</FIELD_F014>");
            xmlData.append("</DATE>");
            xmlData.append("</DETAILS>");
            xmlData.append("<ADDRESSEE_DETAILS>");
            xmlData.append("<FIELD_F001>").append(ita88Data.getFieldF001()).append("</FIELD_F001>");
            xmlData.append("<FIELD_F002>").append(ita88Data.getFieldF002()).append("</FIELD_F002>");
            xmlData.append("<FIELD_F003>").append(ita88Data.getFieldF003()).append("</FIELD_F003>");
            xmlData.append("<FIELD_F004>").append(ita88Data.getFieldF004()).append("</FIELD_F004>");
            xmlData.append("<FIELD_F005>").append(ita88Data.getFieldF005()).append("</FIELD_F005>");
            xmlData.append("<FIELD_F006>").append(ita88Data.getFieldF006()).append("</FIELD_F006>");
            xmlData.append("<FIELD_F007>").append(ita88Data.getFieldF007()).append("</FIELD_F007>");
            xmlData.append("</ADDRESSEE_DETAILS>");
            xmlData.append("<LETTER_CONTENT>");

            ////Default Xml Content
            if (ita88Type.equalsIgnoreCase("Defaults")) {
                // The defaults body is inserted verbatim inside an XHTML-namespaced element, so
                // its content must already be well-formed markup.
                xmlData.append("<body xmlns=\"http://www.w3.org/1999/xhtml\">")
                        .append(ita88Data.getBody())
                        .append("</body>");
            }

            ////Recon Xml Content
            if (ita88Type.equalsIgnoreCase("Reconciliations")) {
                // Reconciliation letters use the recon body instead. Any other type leaves
                // LETTER_CONTENT empty.
                xmlData.append("<body xmlns=\"http://www.w3.org/1999/xhtml\">")
                        .append(ita88Data.getReconBody())
                        .append("</body>");
            }

            xmlData.append("</LETTER_CONTENT>");
            xmlData.append("<STATEMENT>");
            xmlData.append("<LABEL_STMNT_H1>").append(ita88Data.getLabelStmntH1()).append("</LABEL_STMNT_H1>");
            xmlData.append("<LABEL_STMNT_H2>").append(ita88Data.getLabelStmntH2()).append("</LABEL_STMNT_H2>");
            xmlData.append("<LABEL_STMNT_H3>").append(ita88Data.getLabelStmntH3()).append("</LABEL_STMNT_H3>");
            xmlData.append("<AGENT_NAME>");
            xmlData.append("<LABEL>").append(ita88Data.getAgentNameLabel()).append("</LABEL>");
            xmlData.append("<FIELD>").append(ita88Data.getAgentNameField()).append("</FIELD>");
            xmlData.append("</AGENT_NAME>");
            xmlData.append("<AGENT_ID>");
            xmlData.append("<LABEL>").append(ita88Data.getAgentIdLabel()).append("</LABEL>");
            xmlData.append("<FIELD>").append(ita88Data.getAgentIdField()).append("</FIELD>");
            xmlData.append("</AGENT_ID>");
            xmlData.append("<REF_NO>");
            xmlData.append("<LABEL>").append(ita88Data.getRefNoLabel()).append("</LABEL>");
            xmlData.append("<FIELD>").append(ita88Data.getRefNoField()).append("</FIELD>");
            xmlData.append("</REF_NO>");
            xmlData.append("<FROM_DATE>");
            xmlData.append("<LABEL>").append(ita88Data.getFromDateLabel()).append("</LABEL>");
            xmlData.append("<FIELD>").append(date).append("</FIELD>");
            xmlData.append("</FROM_DATE>");
            xmlData.append("</STATEMENT>");

            ////Default Xml Content
            if (ita88Type.equalsIgnoreCase("Defaults")) {
                // Column titles for the defaults table come from the letter bean's labels, whereas
                // the cancellation letter writes its defaults titles as literals.
                xmlData.append("<APPOINTMENTS_DEFAULTED>");
                xmlData.append("<LABEL_DEF_H1>").append(ita88Data.getLabelDefH1()).append("</LABEL_DEF_H1>");
                xmlData.append("<TABLE_HEADER>");
                xmlData.append("<L_DEF_COL1>").append(ita88Data.getLDefCol1()).append("</L_DEF_COL1>");
                xmlData.append("<L_DEF_COL2>").append(ita88Data.getLDefCol2()).append("</L_DEF_COL2>");
                xmlData.append("<L_DEF_COL3>").append(ita88Data.getLDefCol3()).append("</L_DEF_COL3>");
                xmlData.append("<L_DEF_COL4>").append(ita88Data.getLDefCol4()).append("</L_DEF_COL4>");
                xmlData.append("<L_DEF_COL5>").append(ita88Data.getLDefCol5()).append("</L_DEF_COL5>");
                xmlData.append("<L_DEF_COL6>").append(ita88Data.getLDefCol6()).append("</L_DEF_COL6>");
                xmlData.append("<L_DEF_COL7>").append(ita88Data.getLDefCol7()).append("</L_DEF_COL7>");
                xmlData.append("<L_DEF_COL8>").append(ita88Data.getLDefCol8()).append("</L_DEF_COL8>");
                xmlData.append("<L_DEF_COL9>").append(ita88Data.getLDefCol9()).append("</L_DEF_COL9>");
                xmlData.append("</TABLE_HEADER>");
                xmlData.append("<LINE_ITEMS>");

                // A float running sum of each line's default amount, printed in Java's float text
                // form, for example "150.5".
                float total = 0;

                // Null check to prevent null pointer exceptions
                if (ita88Data.getIta88Defaults() != null && (!ita88Data.getIta88Defaults().isEmpty())) {
                    for (AA88EmployeeAppointment ita88Default : ita88Data.getIta88Defaults()) {

                        xmlData.append("<LINE_ITEM>");
                        xmlData.append("<F_DEF_COL1>").append(generateITA88NameFor2013PSVChange(ita88Default.getName())).append("</F_DEF_COL1>");
                        xmlData.append("<F_DEF_COL2>").append(ita88Default.getTaxRefNum()).append("</F_DEF_COL2>");
                        xmlData.append("<F_DEF_COL3>").append(ita88Default.getIDNumber()).append("</F_DEF_COL3>");
                        xmlData.append("<F_DEF_COL4>").append(ita88Default.getTransID()).append("</F_DEF_COL4>");
                        xmlData.append("<F_DEF_COL5>").append(ita88Default.getIssueDate()).append("</F_DEF_COL5>");
                        xmlData.append("<F_DEF_COL6>").append(ita88Default.getDefaultIssueAmount()).append("</F_DEF_COL6>");
                        xmlData.append("<F_DEF_COL7>").append(ita88Default.getDefaultPaidAmount()).append("</F_DEF_COL7>");
                        xmlData.append("<F_DEF_COL8>").append(ita88Default.getDefaultAmount()).append("</F_DEF_COL8>");
                        xmlData.append("<F_DEF_COL9>").append(ita88Default.getIssuePayeRef()).append("</F_DEF_COL9>");
                        xmlData.append("</LINE_ITEM>");
                        total += ita88Default.getDefaultAmount();
                    }
                    xmlData.append("</LINE_ITEMS>");
                    xmlData.append("<TOTAL_DEF>");
                    xmlData.append("<LABEL>").append(ita88Data.getTotalLabel()).append("</LABEL>");
                    xmlData.append("<FIELD>").append(total).append("</FIELD>");
                    xmlData.append("</TOTAL_DEF>");
                    xmlData.append("</APPOINTMENTS_DEFAULTED>");
                }
            }

            ////Recon Xml Content
            if (ita88Type.equalsIgnoreCase("Reconciliations")) {
                xmlData.append("<RECONCILIATION>");
                xmlData.append("<LABEL_REC_H1>").append(ita88Data.getLabelRecH1()).append("</LABEL_REC_H1>");
                xmlData.append("<TABLE_HEADER>");
                xmlData.append("<L_REC_COL1>").append(ita88Data.getLRecCol1()).append("</L_REC_COL1>");
                xmlData.append("<L_REC_COL2>").append(ita88Data.getLRecCol2()).append("</L_REC_COL2>");
                xmlData.append("<L_REC_COL3>").append(ita88Data.getLRecCol3()).append("</L_REC_COL3>");
                xmlData.append("<L_REC_COL4>").append(ita88Data.getLRecCol4()).append("</L_REC_COL4>");
                xmlData.append("<L_REC_COL5>").append(ita88Data.getLRecCol5()).append("</L_REC_COL5>");
                xmlData.append("<L_REC_COL6>").append(ita88Data.getLRecCol6()).append("</L_REC_COL6>");
                xmlData.append("<L_REC_COL7>").append(ita88Data.getLRecCol7()).append("</L_REC_COL7>");
                xmlData.append("<L_REC_COL8>").append(ita88Data.getLRecCol8()).append("</L_REC_COL8>");
                xmlData.append("<L_REC_COL9>").append(ita88Data.getLRecCol9()).append("</L_REC_COL9>");
                xmlData.append("</TABLE_HEADER>");
                xmlData.append("<LINE_ITEMS>");

                // The recon total is a BigDecimal that starts from valueOf(0.0), so with no rows
                // it prints as "0.0".
                BigDecimal reconTotal = BigDecimal.valueOf(0.0);

                // Just a safety measure to catch any null pointer exceptions
                if (ita88Data.getIta88Recons() != null && !ita88Data.getIta88Recons().isEmpty()) {
                    for (AA88EmployeeITA88Recons ita88Recon : ita88Data.getIta88Recons()) {
                        xmlData.append("<LINE_ITEM>");
                        xmlData.append("<F_REC_COL1>").append(generateITA88NameFor2013PSVChange(ita88Recon.getName())).append("</F_REC_COL1>");
                        xmlData.append("<F_REC_COL2>").append(ita88Recon.getEmployeeTaxRef()).append("</F_REC_COL2>");
                        xmlData.append("<F_REC_COL3>").append(ita88Recon.getEmployeeIDNum()).append("</F_REC_COL3>");
                        xmlData.append("<F_REC_COL4>").append(ita88Recon.getBalanceStart()).append("</F_REC_COL4>");
                        xmlData.append("<F_REC_COL5>").append(ita88Recon.getAppointments()).append("</F_REC_COL5>");
                        xmlData.append("<F_REC_COL6>").append(ita88Recon.getCancellations()).append("</F_REC_COL6>");
                        xmlData.append("<F_REC_COL7>").append(ita88Recon.getSettlements()).append("</F_REC_COL7>");
                        xmlData.append("<F_REC_COL8>").append(ita88Recon.getBalanceEnd()).append("</F_REC_COL8>");
                        xmlData.append("<F_REC_COL9>").append(ita88Recon.getDef()).append("</F_REC_COL9>");
                        xmlData.append("</LINE_ITEM>");
                        // Each default value is turned into its decimal string before parsing, so
                        // the sum keeps the digits shown in the line items. For example, values
                        // printed as 0.1 and 0.2 add to exactly 0.3.
                        reconTotal = reconTotal.add(new BigDecimal(String.valueOf(ita88Recon.getDef())));
                    }
                }
                // LINE_ITEMS and the total are closed whether or not records exist, so an empty
                // list still gives a complete RECONCILIATION element with a zero total.
                xmlData.append("</LINE_ITEMS>");
                xmlData.append("<TOTAL_REC>");
                // The total's label is a literal, not a bean value.
                xmlData.append("<LABEL>TOTAL OVERDUE AMOUNT</LABEL>");
                xmlData.append("<FIELD>").append(reconTotal).append("</FIELD>");
                xmlData.append("</TOTAL_REC>");
                xmlData.append("</RECONCILIATION>");
            }

            xmlData.append("</PAYMENT_LETTER>");
        }

        return xmlData.toString();
    }

    /**
     * Fills a cancellation-letter bean from the employer record and three per-employee queries,
     * then hands it to the serialiser. Each list is stored only when non-empty, and that is how
     * buildITA88CancellationsXML decides which table sections to emit.
     */
    private String builXMLForCancellations(String payRefNum, String employeeIDNum, String employeeTaxRef, Employer emp, String currentDate) {
        ITA88CancellationLetter ita88Data = new ITA88CancellationLetter();
        ita88Data.setTaxRefNumber(emp.getPayeReferenceNumber2020());
        ita88Data.setAreaCode(emp.getPhysicalAddressPostalCode2080());
        // Both reference fields take the employer's stored PAYE reference, not the payRefNum
        // argument the queries use.
        ita88Data.setFieldF013(emp.getPayeReferenceNumber2020());
        ita88Data.setFieldF018(emp.getPayeReferenceNumber2020());
        ita88Data.setFieldF019(currentDate);

        ita88Data.setFieldF001(addCDataTag(emp.getTradingOrOtherName2010()));
        ita88Data.setFieldF002(emp.getPhysicalAddressUnitNumber2061());
        ita88Data.setFieldF003(addCDataTag(emp.getPhysicalAddressComplex2062()));
        ita88Data.setFieldF004(addCDataTag(emp.getPhysicalAddressStreetNumber2063()));
        ita88Data.setFieldF005(addCDataTag(emp.getPhysicalAddressStreetOrNameOfFarm2064()));
        ita88Data.setFieldF006(addCDataTag(emp.getPhysicalAddressSuburbDistrict2065()));

        ita88Data.setFieldF007(emp.getPhysicalAddressPostalCode2080());
        // The agent name is stored here without CDATA, but the serialiser writes F001, which is
        // wrapped, into the agent name field.
        ita88Data.setAgentNameField(emp.getTradingOrOtherName2010());

        ita88Data.setRefNoField(emp.getPayeReferenceNumber2020());

        List<AA88EmployeeAppointment> appointments = specifiedQuerySP.getService().getEmployeeAppointments(payRefNum, employeeIDNum, employeeTaxRef);
        if (appointments != null && !appointments.isEmpty()) {
            ita88Data.setCreatedAppointment(appointments);
            // The agent ID field is filled only when appointments exist; otherwise it keeps what
            // the bean held.
            ita88Data.setAgentIdField(payRefNum);
        }

        // Cancellations and finalised records are fetched independently, and a null or empty
        // result leaves that part of the bean untouched.
        List<AA88EmployeeAppointment> cancellations = specifiedQuerySP.getService().getITA88CancellationForEmployee(payRefNum, employeeIDNum, employeeTaxRef);
        if (cancellations != null && !cancellations.isEmpty()) {
            ita88Data.setCancellations(cancellations);
        }

        List<AA88EmployeeAppointment> finalised = specifiedQuerySP.getService().getEmployeeFinalised(payRefNum, employeeIDNum, employeeTaxRef);
        if (finalised != null && !finalised.isEmpty()) {
            ita88Data.setIta88Finalised(finalised);
        }

        return buildITA88CancellationsXML(ita88Data);
    }

    /**
     * Writes the same outer layout as buildITA88XML, then up to three optional tables: created,
     * cancelled and defaulted appointments. Each table appears only when its list is non-null and
     * non-empty. A null bean yields an empty string.
     */
    private String buildITA88CancellationsXML(ITA88CancellationLetter ita88Data) {
        StringBuilder xmlData = new StringBuilder();
        if (ita88Data != null) {
            xmlData.append("<PAYMENT_LETTER>");
            xmlData.append("<FORM_INFORMATION>");
            xmlData.append("<FORM_ID>").append(ita88Data.getFormId()).append("</FORM_ID>");
            xmlData.append("<TAX_YEAR>").append(ita88Data.getTaxYear()).append("</TAX_YEAR>");
            xmlData.append("<FORM_YEAR>").append(ita88Data.getFormYear()).append("</FORM_YEAR>");
            xmlData.append("<TAX_REF_NO>").append(ita88Data.getTaxRefNumber()).append("</TAX_REF_NO>");
            xmlData.append("<LANGUAGE>").append(ita88Data.getLanguage()).append("</LANGUAGE>");
            xmlData.append("<AREA_CODE>").append(ita88Data.getAreaCode()).append("</AREA_CODE>");
            xmlData.append("<SOURCE_ID>").append(ita88Data.getSourceId()).append("</SOURCE_ID>");
            xmlData.append("<FORM_TYPE>").append(ita88Data.getFormType()).append("</FORM_TYPE>");
            xmlData.append("<CURR_CALENDAR_YEAR>").append(ita88Data.getCalendarYear()).append("</CURR_CALENDAR_YEAR>");
            xmlData.append("</FORM_INFORMATION>");
            xmlData.append("<FORM_ID_L001>").append(ita88Data.getFormIdL001()).append("</FORM_ID_L001>");
            xmlData.append("<TITLE_L002>").append(ita88Data.getTitleL002()).append("</TITLE_L002>");
            xmlData.append("<HEADER_L003>").append(ita88Data.getHeaderL003()).append("</HEADER_L003>");
            xmlData.append("<REF_NO>");
            xmlData.append("<LABEL_L010>").append(ita88Data.getLabelL010()).append("</LABEL_L010>");
            xmlData.append("<FIELD_F013>").append(ita88Data.getFieldF013()).append("</FIELD_F013>");
            xmlData.append("</REF_NO>");
            xmlData.append("<DOC_NO>");
            xmlData.append("<LABEL_DOC_NO>").append(ita88Data.getLabelDocNumber()).append("</LABEL_DOC_NO>");
            xmlData.append("<FIELD_DOC_NO>").append(ita88Data.getFieldDocNumber()).append("</FIELD_DOC_NO>");
            xmlData.append("</DOC_NO>");
            xmlData.append("<ENQUIRY_NOTE>").append(ita88Data.getEnquiryNote()).append("</ENQUIRY_NOTE>");
            xmlData.append("<BRANCH>");
            xmlData.append("<BRANCH_L004>").append(ita88Data.getBranchL004()).append("</BRANCH_L004>");
            xmlData.append("<ADDRESS_F020>").append(ita88Data.getAddressF020()).append("</ADDRESS_F020>");
            xmlData.append("<TEL_NO_F021>").append(ita88Data.getTelNoF021()).append("</TEL_NO_F021>");
            xmlData.append("<WEB_ADDRESS_F022>").append(ita88Data.getWebAddressF022()).append("</WEB_ADDRESS_F022>");
            xmlData.append("</BRANCH>");
            xmlData.append("<DETAILS>");
            xmlData.append("<TAXPAYER_NAME>");
            xmlData.append("<LABEL_L015>").append(ita88Data.getLabelL015()).append("</LABEL_L015>");
            // The taxpayer name field shows the reference held in F013, wrapped in CDATA, not the
            // value stored in F018.
            xmlData.append("<FIELD_F018>").append(addCDataTag(ita88Data.getFieldF013())).append("</FIELD_F018>");
            xmlData.append("</TAXPAYER_NAME>");
            xmlData.append("<TAXPAYER_ID_PASS_NO>");
            xmlData.append("<LABEL_L016>").append(ita88Data.getLabelL016()).append("</LABEL_L016>");
            xmlData.append("<FIELD_F019>").append(ita88Data.getFieldF019()).append("</FIELD_F019>");
            xmlData.append("</TAXPAYER_ID_PASS_NO>");
            xmlData.append("<REF_NO><LABEL_L010>").append(ita88Data.getLabelL010()).append("</LABEL_L010>");
            xmlData.append("<FIELD_F013>").append(ita88Data.getFieldF013()).append("</FIELD_F013></REF_NO>");
            // The date label is written as a literal here instead of coming from the bean.
            xmlData.append("<LABEL_L008>Date:</LABEL_L008>");
            xmlData.append("<LABEL_L009>").append(ita88Data.getLabelL009()).append("</LABEL_L009>");
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            String date = df.format(LocalDate.now());
            // getCancelDate works on a String, so the buffer is turned into text, extended with
            // the DATE element, and rebuilt. This step must come after the details labels and
            // before DETAILS closes, so the element lands inside that section.
            xmlData = new StringBuilder(getCancelDate(ita88Data, xmlData.toString(), date));
            xmlData.append("</DETAILS>");
            xmlData.append("<ADDRESSEE_DETAILS>");
            xmlData.append("<FIELD_F001>").append(ita88Data.getFieldF001()).append("</FIELD_F001>");
            xmlData.append("<FIELD_F002>").append(ita88Data.getFieldF002()).append("</FIELD_F002>");
            xmlData.append("<FIELD_F003>").append(ita88Data.getFieldF003()).append("</FIELD_F003>");
            xmlData.append("<FIELD_F004>").append(ita88Data.getFieldF004()).append("</FIELD_F004>");
            xmlData.append("<FIELD_F005>").append(ita88Data.getFieldF005()).append("</FIELD_F005>");
            xmlData.append("<FIELD_F006>").append(ita88Data.getFieldF006()).append("</FIELD_F006>");
            xmlData.append("<FIELD_F007>").append(ita88Data.getFieldF007()).append("</FIELD_F007>");
            xmlData.append("</ADDRESSEE_DETAILS>");
            xmlData.append("<LETTER_CONTENT>");
            // The letter body is inserted verbatim inside an XHTML-namespaced element.
            xmlData.append("<body xmlns=\"http://www.w3.org/1999/xhtml\">").append(ita88Data.getBody()).append("</body>");
            xmlData.append("</LETTER_CONTENT>");
            xmlData.append("<STATEMENT>");
            xmlData.append("<LABEL_STMNT_H1>").append(ita88Data.getLabelStmntH1()).append("</LABEL_STMNT_H1>");
            xmlData.append("<LABEL_STMNT_H2>").append(ita88Data.getLabelStmntH2()).append("</LABEL_STMNT_H2>");
            xmlData.append("<LABEL_STMNT_H3>").append(ita88Data.getLabelStmntH3()).append("</LABEL_STMNT_H3>");
            xmlData.append("<AGENT_NAME>");
            xmlData.append("<LABEL>").append(ita88Data.getAgentNameLabel()).append("</LABEL>");
            xmlData.append("<FIELD>").append(ita88Data.getFieldF001()).append("</FIELD>");
            xmlData.append("</AGENT_NAME>");
            xmlData.append("<AGENT_ID>");
            xmlData.append("<LABEL>").append(ita88Data.getAgentIdLabel()).append("</LABEL>");
            xmlData.append("<FIELD>").append(ita88Data.getAgentIdField()).append("</FIELD>");
            xmlData.append("</AGENT_ID>");
            xmlData.append("<REF_NO>");
            xmlData.append("<LABEL>").append(ita88Data.getRefNoLabel()).append("</LABEL>");
            xmlData.append("<FIELD>").append(ita88Data.getRefNoField()).append("</FIELD>");
            xmlData.append("</REF_NO>");
            xmlData.append("<FROM_DATE>");
            xmlData.append("<LABEL>").append(ita88Data.getFromDateLabel()).append("</LABEL>");
            xmlData.append("<FIELD>").append(date).append("</FIELD>");
            xmlData.append("</FROM_DATE>");
            xmlData.append("</STATEMENT>");

            // The sum of amounts due over the created appointments, kept as a BigDecimal parsed
            // from each amount's string form so it matches the printed line values.
            BigDecimal reconTotal = BigDecimal.ZERO;

            if (ita88Data.getCreatedAppointment() != null && !ita88Data.getCreatedAppointment().isEmpty()) {
                xmlData.append("<APPOINTMENTS_CREATED>");
                xmlData.append("<LABEL_CRT_H1>").append(ita88Data.getLabelCrtH1()).append("</LABEL_CRT_H1>");
                xmlData.append("<TABLE_HEADER>");
                xmlData.append("<L_CRT_COL1>").append(ita88Data.getLCrtCol1()).append("</L_CRT_COL1>");
                xmlData.append("<L_CRT_COL2>").append(ita88Data.getLCrtCol2()).append("</L_CRT_COL2>");
                xmlData.append("<L_CRT_COL3>").append(ita88Data.getLCrtCol3()).append("</L_CRT_COL3>");
                xmlData.append("<L_CRT_COL4>").append(ita88Data.getLCrtCol4()).append("</L_CRT_COL4>");
                xmlData.append("<L_CRT_COL5>").append(ita88Data.getLCrtCol5()).append("</L_CRT_COL5>");
                xmlData.append("<L_CRT_COL6>").append(ita88Data.getLCrtCol6()).append("</L_CRT_COL6>");
                xmlData.append("<L_CRT_COL7>").append(ita88Data.getLCrtCol7()).append("</L_CRT_COL7>");
                xmlData.append("<L_CRT_COL8>").append(ita88Data.getLCrtCol8()).append("</L_CRT_COL8>");
                xmlData.append("<L_CRT_COL9>").append(ita88Data.getLCrtCol9()).append("</L_CRT_COL9>");
                xmlData.append("<L_CRT_COL10>").append(ita88Data.getLCrtCol10()).append("</L_CRT_COL10>");
                xmlData.append("</TABLE_HEADER>");
                xmlData.append("<LINE_ITEMS>");
                for (AA88EmployeeAppointment createdAppointments : ita88Data.getCreatedAppointment()) {
                    if (createdAppointments.getTaxRefNum() == null) {
                        createdAppointments.setTransID("");
                    }
                    xmlData.append("<LINE_ITEM>");
                    // Names have their pipes removed and are then wrapped in CDATA, so "A | B"
                    // appears as the CDATA text "A  B".
                    xmlData.append("<F_CRT_COL1>").append(addCDataTag(generateITA88NameFor2013PSVChange(createdAppointments.getName()))).append("</F_CRT_COL1>");
                    xmlData.append("<F_CRT_COL2>").append(createdAppointments.getTaxRefNum()).append("</F_CRT_COL2>");
                    xmlData.append("<F_CRT_COL3>").append(createdAppointments.getIDNumber()).append("</F_CRT_COL3>");
                    xmlData.append("<F_CRT_COL4>").append(createdAppointments.getTransID()).append("</F_CRT_COL4>");
                    xmlData.append("<F_CRT_COL5>").append(createdAppointments.getIssueDate()).append("</F_CRT_COL5>");
                    xmlData.append("<F_CRT_COL6>").append(createdAppointments.getIssueStartDate()).append("</F_CRT_COL6>");
                    xmlData.append("<F_CRT_COL7>").append(createdAppointments.getIssueEndDate()).append("</F_CRT_COL7>");
                    xmlData.append("<F_CRT_COL8>").append(createdAppointments.getIssueMonthly()).append("</F_CRT_COL8>");
                    xmlData.append("<F_CRT_COL9>").append(createdAppointments.getAmountDue()).append("</F_CRT_COL9>");
                    xmlData.append("<F_CRT_COL10>").append(createdAppointments.getIssuePayeRef()).append("</F_CRT_COL10>");
                    xmlData.append("</LINE_ITEM>");
                    reconTotal = reconTotal.add(new BigDecimal(String.valueOf(createdAppointments.getAmountDue())));
                }
                xmlData.append("</LINE_ITEMS>");
                xmlData.append("<TOTAL_CRT>");
                xmlData.append("<LABEL>TOTAL OVERDUE AMOUNT</LABEL>");
                xmlData.append("<FIELD>").append(reconTotal).append("</FIELD>");
                xmlData.append("</TOTAL_CRT>");
                xmlData.append("</APPOINTMENTS_CREATED>");
            }

            // The cancellation table has no total; each line lists the issue and cancel dates,
            // cancel value and reason.
            if (ita88Data.getCancellations() != null && !ita88Data.getCancellations().isEmpty()) {
                xmlData.append("<APPOINTMENTS_CANCELLED>");
                xmlData.append("<LABEL_CAN_H1>").append(ita88Data.getLabelCanH1()).append("</LABEL_CAN_H1>");
                xmlData.append("<TABLE_HEADER>");
                xmlData.append("<L_CAN_COL1>").append(ita88Data.getLCanCol1()).append("</L_CAN_COL1>");
                xmlData.append("<L_CAN_COL2>").append(ita88Data.getLCanCol2()).append("</L_CAN_COL2>");
                xmlData.append("<L_CAN_COL3>").append(ita88Data.getLCanCol3()).append("</L_CAN_COL3>");
                xmlData.append("<L_CAN_COL4>").append(ita88Data.getLCanCol4()).append("</L_CAN_COL4>");
                xmlData.append("<L_CAN_COL5>").append(ita88Data.getLCanCol5()).append("</L_CAN_COL5>");
                xmlData.append("<L_CAN_COL6>").append(ita88Data.getLCanCol6()).append("</L_CAN_COL6>");
                xmlData.append("<L_CAN_COL7>").append(ita88Data.getLCanCol7()).append("</L_CAN_COL7>");
                xmlData.append("<L_CAN_COL8>").append(ita88Data.getLCanCol8()).append("</L_CAN_COL8>");
                xmlData.append("</TABLE_HEADER>");
                xmlData.append("<LINE_ITEMS>");
                for (AA88EmployeeAppointment cancellation : ita88Data.getCancellations()) {
                    // A null transaction ID is replaced on the record itself, which changes the
                    // object in the caller's list, and the column then prints empty instead of the
                    // text null.
                    if (cancellation.getTransID() == null) {
                        cancellation.setTransID("");
                    }
                    xmlData.append("<LINE_ITEM>");
                    xmlData.append("<F_CAN_COL1>").append(addCDataTag(generateITA88NameFor2013PSVChange(cancellation.getName()))).append("</F_CAN_COL1>");
                    xmlData.append("<F_CAN_COL2>").append(cancellation.getTaxRefNum()).append("</F_CAN_COL2>");
                    xmlData.append("<F_CAN_COL3>").append(cancellation.getIDNumber()).append("</F_CAN_COL3>");
                    xmlData.append("<F_CAN_COL4>").append(cancellation.getTransID()).append("</F_CAN_COL4>");
                    xmlData.append("<F_CAN_COL5>").append(cancellation.getIssueDate()).append("</F_CAN_COL5>");
                    xmlData.append("<F_CAN_COL6>").append(cancellation.getCancelDate()).append("</F_CAN_COL6>");
                    xmlData.append("<F_CAN_COL7>").append(cancellation.getCancelValue()).append("</F_CAN_COL7>");
                    xmlData.append("<F_CAN_COL8>").append(cancellation.getCancelReason()).append("</F_CAN_COL8>");
                    xmlData.append("</LINE_ITEM>");
                }
                xmlData.append("</LINE_ITEMS>");
                xmlData.append("</APPOINTMENTS_CANCELLED>");
            }

            // The defaults table uses literal column titles and sums amount due as a float. It
            // appears only if the bean already holds defaults, since builXMLForCancellations
            // itself sets no defaults list.
            float total = 0;
            if (ita88Data.getIta88Defaults() != null && !ita88Data.getIta88Defaults().isEmpty()) {
                xmlData.append("<APPOINTMENTS_DEFAULTED>");
                xmlData.append("<LABEL_DEF_H1>Third Party Appointments Defaulted</LABEL_DEF_H1>");
                xmlData.append("<TABLE_HEADER>");
                xmlData.append("<L_DEF_COL1>Taxpayer Name</L_DEF_COL1>");
                xmlData.append("<L_DEF_COL2>Taxpayer Reference Number</L_DEF_COL2>");
                xmlData.append("<L_DEF_COL3>Taxpayer ID / Pasport NO. / CK Reference</L_DEF_COL3>");
                xmlData.append("<L_DEF_COL4>Transaction Number</L_DEF_COL4>");
                xmlData.append("<L_DEF_COL5>Issue Date</L_DEF_COL5>");
                xmlData.append("<L_DEF_COL6>Amount due by Taxpayer at issue date</L_DEF_COL6>");
                xmlData.append("<L_DEF_COL7>Settlements received to date</L_DEF_COL7>");
                xmlData.append("<L_DEF_COL8>Amount in default</L_DEF_COL8>");
                xmlData.append("<L_DEF_COL9>Payment Reference Number</L_DEF_COL9>");
                xmlData.append("</TABLE_HEADER>");
                xmlData.append("<LINE_ITEMS>");
                for (AA88EmployeeAppointment ita88Default : ita88Data.getIta88Defaults()) {
                    xmlData.append("<LINE_ITEM>");
                    xmlData.append("<F_DEF_COL1>").append(addCDataTag(generateITA88NameFor2013PSVChange(ita88Default.getName()))).append("</F_DEF_COL1>");
                    xmlData.append("<F_DEF_COL2>").append(ita88Default.getTaxRefNum()).append("</F_DEF_COL2>");
                    xmlData.append("<F_DEF_COL3>").append(ita88Default.getIDNumber()).append("</F_DEF_COL3>");
                    xmlData.append("<F_DEF_COL4>").append(ita88Default.getTransID()).append("</F_DEF_COL4>");
                    xmlData.append("<F_DEF_COL5>").append(ita88Default.getIssueDate()).append("</F_DEF_COL5>");
                    xmlData.append("<F_DEF_COL6>").append(ita88Default.getAmountDue()).append("</F_DEF_COL6>");
                    xmlData.append("<F_DEF_COL7>").append(ita88Default.getDefaultPaidAmount()).append("</F_DEF_COL7>");
                    xmlData.append("<F_DEF_COL8>").append(ita88Default.getAmountDue()).append("</F_DEF_COL8>");
                    xmlData.append("<F_DEF_COL9>").append(ita88Default.getIssuePayeRef()).append("</F_DEF_COL9>");
                    xmlData.append("</LINE_ITEM>");
                    total += ita88Default.getAmountDue();
                }
                xmlData.append("</LINE_ITEMS>");
                xmlData.append("<TOTAL_DEF>");
                xmlData.append("<LABEL>TOTAL</LABEL>");
                xmlData.append("<FIELD>").append(total).append("</FIELD>");
                xmlData.append("</TOTAL_DEF>");
                xmlData.append("</APPOINTMENTS_DEFAULTED>");
            }

            xmlData.append("</PAYMENT_LETTER>");
        }
        return xmlData.toString();
    }

    /**
     * Appends a DATE element holding the date the caller has already formatted, and returns the
     * extended text. Both branches produce identical text, so the output is the same whether or
     * not appointments were created.
     */
    private static String getCancelDate(ITA88CancellationLetter ita88Data, String xmlData, String date) {
        xmlData += "<DATE>";
        if (ita88Data.getCreatedAppointment() != null && !ita88Data.getCreatedAppointment().isEmpty()) {

            xmlData += "<LABEL_L011>Date:</LABEL_L011>";
            xmlData += "<FIELD_F014>" + date + "</FIELD_F014>";
        } else {
            xmlData += "<LABEL_L011>Date:</LABEL_L011>";
            xmlData += "<FIELD_F014>" + date + "</FIELD_F014>";
        }
        xmlData += "</DATE>";
        return xmlData;
    }

    /**
     * Wraps a value in a CDATA section so XML-special characters in it stay as text. A null value
     * becomes the literal text null inside the section.
     */
    private String addCDataTag(String value) {
        return "<![CDATA[" + value + "]]>";
    }

    /**
     * Removes every pipe from a name by splitting on it and joining the pieces with nothing
     * between, so "A | B | C" becomes "A  B  C" with the surrounding spaces kept. A null name
     * yields an empty string.
     */
    private String generateITA88NameFor2013PSVChange(final String val) {
        // The pipe is escaped because split takes a regular expression, in which a bare | matches
        // the empty string and would split between every character.
        final String delim = "\\|";
        StringBuilder s = new StringBuilder();
        if (val == null) {
            return s.toString();
        }
        for (String i : val.split(delim)) {
            s.append(i);
        }
        return s.toString();
    }

    /**
     * Nine quoted column titles, in the same order as the values getExportReconList writes for
     * each row. Unlike the rows, this line has no trailing comma.
     */
    private String getReconHeader() {
        return "\"Name\",\"ID Number\",\"Income Tax Ref\",\"Balance at Start\",\"Appointments Made\",\"Cancellations Made\",\"Settlements Received\",\"Balance at End\",\"Default Value\"";
    }

}
