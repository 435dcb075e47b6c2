/*
 * Models one tax certificate as a JPA entity in the CERTIFICATE table. Header values are kept as
 * strings named by numeric tag codes, alongside linked directive numbers, income and deduction
 * source codes and employment tax incentive rows. Income and deduction tags enter through
 * addIncomeCodeAndAccumulate and addDeductionCodeAndAccumulate, which redirect some codes to
 * others by assessment year and sum values per code into sourceCodes via checkAndUpdateSourceCode.
 * toCSVString then writes header fields, directives, source codes and incentive rows in a fixed
 * order, closed by 9999, while the two directive*ToString methods render directive columns joined
 * by a caller's separator. copyCertificateData fills one certificate from another using fresh
 * child objects.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CancellationTrigger;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateSource;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateSubmission;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

/**
 * The public no-argument constructor below gives every new certificate its default values,
 * including today's creation date.
 */
@Entity
@Table(name = "CERTIFICATE")
public class Certificate {

    /**
     * The database identity column assigns this key on insert, so it stays null until the entity
     * is saved; copyCertificateData leaves it untouched.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Unique at the column level, so two saved certificates can't share a number;
     * copyCertificateData copies it as is, so a copy and its source can't both be saved with the
     * same number.
     */
    @Column(unique = true)
    private String certificateNumber3010;
    /**
     * The setter stores this upper-cased, with IT3A and IT3(A) in any case stored as IT3(a).
     */
    private String typeOfCertificate3015;
    /**
     * These header fields are plain strings whose numeric suffix is the tag toCSVString writes
     * them under; their setters check no format.
     */
    private String yearOfAssessment3025;
    private String employmentTaxIncentiveInd3026;
    private String sic7Code3263;
    private String sezCode3264;
    private String taxPeriodStartDate3170;
    private String taxPeriodEndDate3180;
    private String etiEmploymentDate3190;
    private String voluntaryOverDeduction3195;
    private String payPeriodsInYoA3200;
    private String payPeriodsWorked3210;
    private String fixedRateTaxationInd3220;

    private CertificateSource source;
    private CertificateSubmission submissionSource;
    private CancellationTrigger cancellationTrigger;

    private boolean amended;
    /**
     * Dates are kept as text; the constructor sets dateCreated in yyyy/MM/dd form and leaves the
     * other two empty.
     */
    private String dateCreated;
    private String dateSubmitted;
    private String dateCancelled;
    /**
     * The single spelling stored and returned for either IT3(a) variant accepted by isIT3A.
     */
    private static final String IT3A = "IT3(a)";

    /**
     * A plain numeric id rather than a mapped association; the primitive holds 0 until set.
     */
    private long fileId;

    @Enumerated(EnumType.ORDINAL)
    private CertificateStatusEnum status;

    /**
     * Mapped by ordinal like status; copyCertificateData carries it across along with status.
     */
    @Enumerated(EnumType.ORDINAL)
    private CertificateStatusEnum originalStatus;

    /**
     * Lazily loaded through the employee_id column; grabEmployee is its only accessor here, and
     * toString prints just its id.
     */
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "employee_id")
    private Employee employee;

    /**
     * Owned through a join column on the child table, and CascadeType.ALL saves and removes the
     * rows with the certificate. List order is the order the directives are written by toCSVString
     * and the directive*ToString methods.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn
    private List<DirectiveNumber> directiveNumbers = new ArrayList<>();

    /**
     * Holds one entry per code as long as it is filled through addSourceCode or the accumulate
     * methods; list order is output order in toCSVString.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn
    private List<SourceCode> sourceCodes = new ArrayList<>();

    /**
     * Inverse side of the many-to-many owned by canceledCertificates on CompanyPayeBeanV2; JPA
     * writes the link from the owning side, so changing only this list is not persisted.
     */
    @ManyToMany(mappedBy = "canceledCertificates", fetch = FetchType.LAZY)
    private List<CompanyPayeBeanV2> companiesPayeBeanCanceledFor;

    /**
     * Not persisted, so a certificate loaded from the database has this list empty until it is set
     * again; toCSVString checks only whether it is empty.
     */
    @Transient
    private List<SourceCode> incomeReceived = new ArrayList<>();

    /**
     * Not persisted, like deductionsContributions below; both live only in memory.
     */
    @Transient
    private List<SourceCode> totals = new ArrayList<>();

    @Transient
    private List<SourceCode> deductionsContributions = new ArrayList<>();

    /**
     * Loaded eagerly with the certificate, unlike the other child lists, and cascaded like them;
     * each row becomes one block of 7xxx tags in toCSVString.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn
    private List<EmploymentTaxIncentive> employmentTaxIncentives = new ArrayList<>();

    @Transient
    public int statusOrder = 0;

    /**
     * Maps status to a fixed rank: CREATED 1, SUBMITTED 2, CANCELLED 3, SUBMITTED_AMENDED 4,
     * CANCELLED_SUBMITTED 5, CREATED_AMENDED 6, and any other constant 0. The rank is worked out
     * from status on each call. A switch on a null enum throws NullPointerException, and the
     * constructor leaves status null, so status must be set before this is called.
     */
    public int getStatusOrder() {
        int i;
        switch (status) {
            case CREATED:
                i = 1;
              break;
            case SUBMITTED:
                i = 2;
              break;
            case CANCELLED:
                i = 3;
              break;
            case SUBMITTED_AMENDED:
                i = 4;
              break;
            case CANCELLED_SUBMITTED:
                i = 5;
              break;
            case CREATED_AMENDED:
                i = 6;
            break;
          default:
              i = 0;
        }
        return i;
    }

    /**
     * Builds one tag-coded record. Header fields come first, then the caller's employeeCSVString
     * inserted verbatim between 3026 and 3264, then the remaining header fields, directives,
     * source codes and incentive rows, closed by 9999. Header, directive and incentive values go
     * through StringUtils.addNotEmpty with their tag, whereas source codes are appended directly
     * as code, comma, value, comma. transactionYear2030 is parsed with Integer.parseInt once per
     * directive, so when directives exist it must be blank or numeric.
     */
    public String toCSVString(String employeeCSVString, String transactionYear2030) {
        StringBuilder builder = new StringBuilder();
        StringUtils.addNotEmpty(builder, "3010", getCertificateNumber3010());
        StringUtils.addNotEmpty(builder, "3015", getTypeOfCertificate3015());
        StringUtils.addNotEmpty(builder, "3025", getYearOfAssessment3025());
        StringUtils.addNotEmpty(builder, "3026", getEmploymentTaxIncentiveInd3026());
        builder.append(employeeCSVString);
        StringUtils.addNotEmpty(builder, "3264", getSezCode3264());
        StringUtils.addNotEmpty(builder, "3170", getTaxPeriodStartDate3170());
        StringUtils.addNotEmpty(builder, "3180", getTaxPeriodEndDate3180());
        StringUtils.addNotEmpty(builder, "3190", getEtiEmploymentDate3190());
        StringUtils.addNotEmpty(builder, "3200", getPayPeriodsInYoA3200());
        StringUtils.addNotEmpty(builder, "3210", getPayPeriodsWorked3210());
        StringUtils.addNotEmpty(builder, "3263", getSic7Code3263());

        // IT3(a) and ITREG certificates only carry these indicators when they are "Y"
        if (isIT3A(getTypeOfCertificate3015()) || "ITREG".equals(getTypeOfCertificate3015())) {
            // Here N or null is passed on as an empty value; other types pass the stored indicator
            // through, so the constructor's default N reaches the output for them.
            StringUtils.addNotEmpty(builder, "3220", "Y".equals(getFixedRateTaxationInd3220()) ? "Y" : "");
            StringUtils.addNotEmpty(builder, "3195", "Y".equals(getVoluntaryOverDeduction3195()) ? "Y" : "");
        } else {
            StringUtils.addNotEmpty(builder, "3220", getFixedRateTaxationInd3220());
            StringUtils.addNotEmpty(builder, "3195", getVoluntaryOverDeduction3195());
        }

        String issuedDate3231;
        // Each directive writes its own group of tags, in list order.
        for (DirectiveNumber directiveNumber : directiveNumbers) {
            issuedDate3231 = getIssueData3231(directiveNumber);
            StringUtils.addNotEmpty(builder, "3230", directiveNumber.getDirectiveNumber3230());
            // Example: with transactionYear2030 of 2021 only tag 3230 is written per directive;
            // with 2022 or later, 3231 to 3234 follow, with the date stripped of slashes and the
            // type upper-cased.
            if (StringUtils.isNotBlank(transactionYear2030) && Integer.parseInt(transactionYear2030) >= 2022) {
                StringUtils.addNotEmpty(builder, "3231", issuedDate3231);
                StringUtils.addNotEmpty(builder, "3232", directiveNumber.getIncomeSourcecode3232());
                StringUtils.addNotEmpty(builder, "3233", directiveNumber.getAmount3233());
                StringUtils.addNotEmpty(builder, "3234", StringUtils.toUpperCase(directiveNumber.getDirectiveType3234()));
            }
        }

        // Placeholder 3696/3699 entries are only written when income was received
        for (SourceCode sc: sourceCodes) {
            String code = sc.getCode();
            String value = sc.getValue();
            // && binds tighter than ||, so an entry is held back only when code and value are both
            // 3696, or both 3699; a 3696 entry with value 1200 is always written.
            if ("3696".equals(code) && "3696".equals(value) || "3699".equals(code) && "3699".equals(value)) {
                if (!getIncomeReceived().isEmpty()) {
                    builder.append(sc.getCode()).append(",").append(sc.getValue()).append(",");
                }
            } else {
                // Written without any emptiness check, so a null value shows up as the text null
                // through StringBuilder.append.
                builder.append(sc.getCode()).append(",").append(sc.getValue()).append(",");
            }
        }

        for (EmploymentTaxIncentive eti: employmentTaxIncentives) {
            StringUtils.addNotEmpty(builder, "7006", eti.getMonth7006());
            StringUtils.addNotEmpty(builder, "7005", eti.getQualifying12MonthCycleInd7005());
            StringUtils.addNotEmpty(builder, "7009", eti.getSezCode7009());
            // Hours are written with four decimals and the money amounts with two, each rounded
            // half-up by getDF4 or getDF2.
            StringUtils.addNotEmpty(builder, "7007", getDF4(eti.getHours7007()));
            StringUtils.addNotEmpty(builder, "7002", getDF2(eti.getRemunerationPaid7002()));
            StringUtils.addNotEmpty(builder, "7003", getDF2(eti.getMinimumWage7003()));
            StringUtils.addNotEmpty(builder, "7008", getDF2(eti.getWagePaid7008()));
            StringUtils.addNotEmpty(builder, "7004", getDF2(eti.getMonthlyCalculatedETI7004()));
        }
        // 9999 closes every record, including one with no directives, source codes or incentive
        // rows.
        builder.append("9999");

        return builder.toString();
    }

    /**
     * Returns the issue date with every slash removed, e.g. 2022/03/15 becomes 20220315, or an
     * empty string when the date is null.
     */
    private String getIssueData3231(DirectiveNumber dirNumber) {
        return Optional.ofNullable(dirNumber.getIssuedDate3231())
                       .map(date -> date.replaceAll("/", ""))
                       .orElse("");
    }

    /**
     * Indicators start at N, sic7Code3263 at null and the other text fields empty. Source defaults
     * to IMPORT_FILE, and dateCreated is today's date from the system clock in the default time
     * zone, formatted yyyy/MM/dd. Status is left null.
     */
    public Certificate() {
        certificateNumber3010 = "";
        typeOfCertificate3015 = "";
        yearOfAssessment3025 = "";
        employmentTaxIncentiveInd3026 = "N";
        sic7Code3263 = null;
        sezCode3264 = "";
        taxPeriodStartDate3170 = "";
        taxPeriodEndDate3180 = "";
        etiEmploymentDate3190 = "";
        voluntaryOverDeduction3195 = "N";
        payPeriodsInYoA3200 = "";
        payPeriodsWorked3210 = "";
        fixedRateTaxationInd3220 = "N";
        source = CertificateSource.IMPORT_FILE;
        dateCreated = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        amended = false;
        dateSubmitted = "";
        dateCancelled = "";
    }

    /**
     * Appends the trimmed value only when StringUtils.isNotBlank accepts it; callers add the
     * separator either way, so a blank value leaves an empty column.
     */
    private void addNotEmptyValue(StringBuilder builder, String value) {
        if (StringUtils.isNotBlank(value)) {
            builder.append(value.trim());
        }
    }

    /**
     * Renders exactly three directive columns, each ended by the separator: the first three
     * directive numbers upper-cased, then empty columns. Example with separator | and one
     * directive ab12 gives AB12|||. Directives past the third are left out, and each directive
     * number must be non-null because toUpperCase is called on it.
     */
    public String directiveNumberToStringPre2022(String separator) {
        final StringBuilder sb = new StringBuilder();
        // Pre 2022 there are always exactly three directive number columns
        int numOfDir = 0;
        for (final DirectiveNumber dirNumber : directiveNumbers) {
            if (numOfDir < 3) {
                sb.append(dirNumber.getDirectiveNumber3230().toUpperCase()).append(separator);
                numOfDir++;
                continue;
            }
            break;
        }
        // Pads until three columns exist, e.g. two directives get one more separator.
        while (numOfDir < 3) {
            sb.append(separator);
            numOfDir++;
        }

        return sb.toString();
    }

    /**
     * Writes five columns per directive, each ended by the separator: number upper-cased, issue
     * date without slashes, income source code, amount and type, with blank values left empty.
     * Each missing directive up to five adds five empty columns, so the result always holds at
     * least 25 separators. Directives past the fifth are all written and add no padding. Example
     * with two directives: 10 filled columns plus 3 times 5 padding gives 25 separators.
     */
    public String directiveNumberToString2022(String separator) {
        int numOfDir = 0;
        final StringBuilder sb = new StringBuilder();
        String issueDate3231;
        for (final DirectiveNumber dirNumber : directiveNumbers) {
            sb.append(dirNumber.getDirectiveNumber3230().toUpperCase())
              .append(separator);

            issueDate3231 = getIssueData3231(dirNumber);
            addNotEmptyValue(sb, issueDate3231);
            sb.append(separator);

            addNotEmptyValue(sb, dirNumber.getIncomeSourcecode3232());
            sb.append(separator);

            addNotEmptyValue(sb, dirNumber.getAmount3233());
            sb.append(separator);

            addNotEmptyValue(sb, dirNumber.getDirectiveType3234());
            sb.append(separator);

            numOfDir++;
        }
        while (numOfDir < 5) {
            sb.append(separator);
            sb.append(separator);
            sb.append(separator);
            sb.append(separator);
            sb.append(separator);
            numOfDir++;
        }
        return sb.toString();
    }

    /**
     * The mapping annotations sit on fields, so JPA uses field access and a loaded value skips the
     * setter; this getter still reports IT3A or IT3(A) in any case as IT3(a), and any other value
     * as stored.
     */
    public String getTypeOfCertificate3015() {
        return isIT3A(typeOfCertificate3015) ? IT3A : this.typeOfCertificate3015;
    }

    public void setTypeOfCertificate3015(String typeOfCertificate3015) {
        // Normalises on the way in: it3a or IT3(A) become IT3(a), and anything else goes through
        // StringUtils.toUpperCase, e.g. irp5 becomes IRP5.
        this.typeOfCertificate3015 = isIT3A(typeOfCertificate3015) ? IT3A : StringUtils.toUpperCase(typeOfCertificate3015);
    }

    /**
     * Keeps one entry per code. A null source code or a blank code is ignored; an existing entry
     * with the same code is removed and the new one appended at the end. Entries already in the
     * list need non-null codes, because removeIf calls equals on them.
     */
    public void addIncomeReceived(SourceCode sourceCode) {
        if (sourceCode == null || StringUtils.isBlank(sourceCode.getCode())) {
            return;
        }

        this.incomeReceived.removeIf(sc -> sc.getCode().equals(sourceCode.getCode()));

        this.incomeReceived.add(sourceCode);
    }

    /**
     * Applies the same one-per-code rule as addIncomeReceived to the persisted sourceCodes. When
     * checkAndUpdateSourceCode passes back an entry already in the list, it is removed and added
     * again, which moves it to the end and so later in toCSVString output.
     */
    public void addSourceCode(SourceCode sourceCode) {
        if (sourceCode == null || StringUtils.isBlank(sourceCode.getCode())) {
            return;
        }
        this.sourceCodes.removeIf(sc -> sc.getCode().equals(sourceCode.getCode()));
        this.sourceCodes.add(sourceCode);
    }

    /**
     * This class offers no getEmployee, so this is the only way to read the employee.
     */
    public Employee grabEmployee() {
        return this.employee;
    }

    @Override
    public String toString() {
        // Prints raw field values, so typeOfCertificate3015 appears as stored rather than through
        // its getter; employee appears only as its id, or empty when null.
        return "Certificate{" +
                "certificateId=" + id +
                ", certificateNumber3010='" + certificateNumber3010 + '\'' +
                ", typeOfCertificate3015='" + typeOfCertificate3015 + '\'' +
                ", yearOfAssessment3025='" + yearOfAssessment3025 + '\'' +
                ", employmentTaxIncentiveInd3026='" + employmentTaxIncentiveInd3026 + '\'' +
                ", sic7Code3263='" + sic7Code3263 + '\'' +
                ", sezCode3264='" + sezCode3264 + '\'' +
                ", taxPeriodStartDate3170='" + taxPeriodStartDate3170 + '\'' +
                ", taxPeriodEndDate3180='" + taxPeriodEndDate3180 + '\'' +
                ", etiEmploymentDate3190='" + etiEmploymentDate3190 + '\'' +
                ", voluntaryOverDeduction3195='" + voluntaryOverDeduction3195 + '\'' +
                ", payPeriodsInYoA3200='" + payPeriodsInYoA3200 + '\'' +
                ", payPeriodsWorked3210='" + payPeriodsWorked3210 + '\'' +
                ", fixedRateTaxationInd3220='" + fixedRateTaxationInd3220 + '\'' +
                ", fileId='" + fileId + '\'' +
                ", status='" + status + '\'' +
                ", dateCreated='" + dateCreated + '\'' +
                ", dateSubmitted='" + dateSubmitted + '\'' +
                ", dateCancelled='" + dateCancelled + '\'' +
                ", employee=" + (employee != null ? employee.getId() : "") +
                ", directiveNumbers=" + directiveNumbers +
                ", sourceCodes=" + sourceCodes +
                ", incomeReceived=" + incomeReceived +
                ", totals=" + totals +
                ", deductionsContributions=" + deductionsContributions +
                ", employmentTaxIncentives=" + employmentTaxIncentives +
                '}';
    }

    /**
     * Folds an income tag into sourceCodes, summing with any value already held for its target
     * code. The first matching rule wins. With ignore147 set, tags listed for older years are
     * dropped. Otherwise some tags are redirected to a base code for the years given, and any tag
     * left over keeps its own code. Example: 3604 with 500 in 2015 adds 500 to 3602; in 2009 it is
     * dropped when ignore147 is set and kept under 3604 when it is not.
     */
    public void addIncomeCodeAndAccumulate(String tag, String value, int assYear, boolean ignore147) {
        // String.matches needs the whole tag to match, so these alternations accept only the exact
        // codes listed, never longer codes that contain them.
        String regex2010 = "3603|3653|3604|3654|3609|3659|3612|3662|3705|3755|3706|3756|3709|3759|" +
                "3710|3760|3711|3761|3712|3762|3803|3853|3804|3806|3856|3854|3807|3808|3858|" +
                "3857|3902|3952|3904|3954|3805|3809|3855|3859";
        String regex20102019 = "3607|3657";
        String regex2008 = "3903|3953|3905|3955";

        // Because dropping runs first, in 2010 a regex2010 tag such as 3604 is dropped when
        // ignore147 is set and folded into 3602 when it is not.
        if (ignore147) {
            if ((tag.matches(regex2010) && assYear <= 2010) ||
                    (tag.matches(regex20102019) && assYear >= 2010 && assYear <= 2019) ||
                    (tag.matches(regex2008) && assYear <= 2008)) {
                return;
            }
        }

        // >= 2010
        if ((tag.equals("3604") || tag.equals("3609") || tag.equals("3612")) && assYear >= 2010) {
            checkAndUpdateSourceCode("3602", value);
            return;
        }
        if ((tag.equals("3654") || tag.equals("3662") || tag.equals("3659")) && assYear >= 2010) {
            checkAndUpdateSourceCode("3652", value);
            return;
        }
        if ((tag.equals("3706") || tag.equals("3710") || tag.equals("3711") || tag.equals("3712")) && assYear >= 2010) {
            checkAndUpdateSourceCode("3713", value);
            return;
        }
        if ((tag.equals("3756") || tag.equals("3760") || tag.equals("3761") || tag.equals("3762")) && assYear >= 2010) {
            checkAndUpdateSourceCode("3763", value);
            return;
        }
        // 3607 folds into 3601 and 3657 into 3651 only for 2010 to 2019. Outside a rule's years the
        // tag is kept under its own code.
        if (tag.equals("3607") && assYear >= 2010 && assYear <= 2019) {
            checkAndUpdateSourceCode("3601", value);
            return;
        }
        // Example: 3603 in 2011 is added to 3601; in 2013 no rule takes it, so it stays under
        // 3603.
        if ((tag.equals("3610") || tag.equals("3603")) && (assYear >= 2010 && assYear <= 2012)) {
            checkAndUpdateSourceCode("3601", value);
            return;
        }
        if (tag.equals("3657") && assYear >= 2010 && assYear <= 2019) {
            checkAndUpdateSourceCode("3651", value);
            return;
        }
        if ((tag.equals("3653") || tag.equals("3660")) && (assYear >= 2010 && assYear <= 2012)) {
            checkAndUpdateSourceCode("3651", value);
            return;
        }
        // 3705 and 3709 are also in regex2010, so with ignore147 they are dropped up to 2010
        // before reaching this rule; 3716 is not listed there.
        if ((tag.equals("3705") || tag.equals("3709") || tag.equals("3716")) && assYear >= 2010) {
            checkAndUpdateSourceCode("3714", value);
            return;
        }
        if ((tag.equals("3755") || tag.equals("3759") || tag.equals("3766")) && assYear >= 2010) {
            checkAndUpdateSourceCode("3764", value);
            return;
        }
        // Only 2010 to 2012 fold into 3801; from 2013 each of these tags is summed under its own
        // code.
        if ((tag.equals("3803") || tag.equals("3804") || tag.equals("3807") || tag.equals("3805") ||
                tag.equals("3806") || tag.equals("3808") || tag.equals("3809")) && (assYear >= 2010 && assYear <= 2012)) {
            checkAndUpdateSourceCode("3801", value);
            return;
        }
        if ((tag.equals("3853") || tag.equals("3854") || tag.equals("3855") || tag.equals("3856") ||
                tag.equals("3857") || tag.equals("3858") || tag.equals("3859")) && (assYear >= 2010 && assYear <= 2012)) {
            checkAndUpdateSourceCode("3851", value);
            return;
        }
        // Fallback: the tag is its own target, so repeats of one tag add up under it.
        checkAndUpdateSourceCode(tag, value);
    }

    /**
     * With ignore147 set, 4004 is dropped up to 2010, and that drop also wins in 2010. Otherwise,
     * from 2010 on, 4004 is summed into 4003. Every other deduction tag, and 4004 before 2010
     * without ignore147, is summed under its own code.
     */
    public void addDeductionCodeAndAccumulate(String tag, String value, int assYear, boolean ignore147) {
        if (ignore147 && tag.equals("4004") && assYear <= 2010) {
            return;
        }
        if (tag.equals("4004") && assYear >= 2010) {
            checkAndUpdateSourceCode("4003", value);
            return;
        }
        checkAndUpdateSourceCode(tag, value);
    }

    /**
     * Fills this certificate from another, building new DirectiveNumber, SourceCode and
     * EmploymentTaxIncentive objects instead of sharing them, so the cascaded children of the two
     * certificates stay apart. The id, employee, dateCancelled and the non-persisted lists are not
     * copied, and the cancelled-for companies list starts empty. The type goes through its setter
     * again, which leaves an already normalised value unchanged.
     */
    public void copyCertificateData(final Certificate _certificate) {
        setCertificateNumber3010(_certificate.getCertificateNumber3010());
        setTypeOfCertificate3015(_certificate.getTypeOfCertificate3015());
        setYearOfAssessment3025(_certificate.getYearOfAssessment3025());
        setEmploymentTaxIncentiveInd3026(_certificate.getEmploymentTaxIncentiveInd3026());
        setSic7Code3263(_certificate.getSic7Code3263());
        setSezCode3264(_certificate.getSezCode3264());
        setTaxPeriodStartDate3170(_certificate.getTaxPeriodStartDate3170());
        setTaxPeriodEndDate3180(_certificate.getTaxPeriodEndDate3180());
        setEtiEmploymentDate3190(_certificate.getEtiEmploymentDate3190());
        setVoluntaryOverDeduction3195(_certificate.getVoluntaryOverDeduction3195());
        setPayPeriodsInYoA3200(_certificate.getPayPeriodsInYoA3200());
        setPayPeriodsWorked3210(_certificate.getPayPeriodsWorked3210());
        setFixedRateTaxationInd3220(_certificate.getFixedRateTaxationInd3220());
        setSource(_certificate.getSource());
        setSubmissionSource(_certificate.getSubmissionSource());
        setCancellationTrigger(_certificate.getCancellationTrigger());
        setAmended(_certificate.isAmended());
        setDateCreated(_certificate.getDateCreated());
        setDateSubmitted(_certificate.getDateSubmitted());
        setFileId(_certificate.getFileId());
        setStatus(_certificate.getStatus());
        setOriginalStatus(_certificate.originalStatus);
        final List<DirectiveNumber> copiedDirectiveNumbers = new ArrayList<>();
        _certificate.getDirectiveNumbers().forEach((directiveNumber) -> {
            final DirectiveNumber newDirectiveNumber = new DirectiveNumber();
            newDirectiveNumber.copyDirectiveNumberData(directiveNumber);
            copiedDirectiveNumbers.add(newDirectiveNumber);
        });
        setDirectiveNumbers(copiedDirectiveNumbers);

        final List<SourceCode> copiedSourceCodes = new ArrayList<>();
        // Only code and value are carried over to each new SourceCode.
        _certificate.getSourceCodes().forEach((sourceCode) -> copiedSourceCodes.add(new SourceCode(sourceCode.getCode(), sourceCode.getValue())));
        setSourceCodes(copiedSourceCodes);
        final List<EmploymentTaxIncentive> copiedEmploymentTaxIncentives = new ArrayList<>();
        _certificate.getEmploymentTaxIncentives().forEach((employmentTaxIncentive) -> {
            final EmploymentTaxIncentive newEmploymentTaxIncentive = new EmploymentTaxIncentive();
            newEmploymentTaxIncentive.copyEmploymentTaxIncentiveData(employmentTaxIncentive);
            copiedEmploymentTaxIncentives.add(newEmploymentTaxIncentive);
        });
        setEmploymentTaxIncentives(copiedEmploymentTaxIncentives);
        setCompaniesPayeBeanCanceledFor(new ArrayList<>());
    }

    /**
     * Adds value to the entry already held for code, or stores a new entry with value as given. A
     * sum is parsed as doubles and formatted with %.0f, which rounds to a whole number: 1500 plus
     * 250.6 gives 1751. A first value is not rounded, so 250.6 on its own stays 250.6. If either
     * value fails to parse, NumberFormatException is thrown.
     */
    private void checkAndUpdateSourceCode(String code, String value) {
        SourceCode sourceCode = sourceCodes.stream().filter(sc -> code.equals(sc.getCode())).findAny().orElse(null);
        if (sourceCode != null) {
            Double lValue = Double.parseDouble(value) + Double.parseDouble(sourceCode.getValue());
            value = String.format("%.0f", lValue);
            sourceCode.setValue(value);
            addSourceCode(sourceCode);
        } else {
            addSourceCode(new SourceCode(code, value));
        }
    }

    /**
     * Accepts IT3(A) and IT3A in any letter case; null gives false.
     */
    private boolean isIT3A(String typeOfCertificate3015) {
        return ("IT3(A)".equalsIgnoreCase(typeOfCertificate3015) || "IT3A".equalsIgnoreCase(typeOfCertificate3015));
    }

    /**
     * Rounds half-up to two decimals and keeps trailing zeros: 12.345 gives 12.35 and 7 gives
     * 7.00. Blank input gives an empty string, while other non-numeric text makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    private String getDF2(String value) {
        if (StringUtils.isBlank(value)) {
            return "";
        }

        BigDecimal bd = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
        return bd.toString();
    }

    /**
     * The four-decimal counterpart of getDF2: 7.5 gives 7.5000 and 1.23456 gives 1.2346.
     */
    private String getDF4(String value) {
        if (StringUtils.isBlank(value)) {
            return "";
        }

        BigDecimal bd = new BigDecimal(value).setScale(4, RoundingMode.HALF_UP);
        return bd.toString();
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setCertificateNumber3010(String certificateNumber3010) {
        this.certificateNumber3010 = certificateNumber3010;
    }

    public String getCertificateNumber3010() {
        return certificateNumber3010;
    }

    /**
     * Stored as text; the accumulate methods take the assessment year as an int argument instead
     * of reading this field.
     */
    public void setYearOfAssessment3025(String yearOfAssessment3025) {
        this.yearOfAssessment3025 = yearOfAssessment3025;
    }

    public String getYearOfAssessment3025() {
        return yearOfAssessment3025;
    }

    public void setEmploymentTaxIncentiveInd3026(String employmentTaxIncentiveInd3026) {
        this.employmentTaxIncentiveInd3026 = employmentTaxIncentiveInd3026;
    }

    public String getEmploymentTaxIncentiveInd3026() {
        return employmentTaxIncentiveInd3026;
    }

    public void setSic7Code3263(String sic7Code3263) {
        this.sic7Code3263 = sic7Code3263;
    }

    public String getSic7Code3263() {
        return sic7Code3263;
    }

    public void setSezCode3264(String sezCode3264) {
        this.sezCode3264 = sezCode3264;
    }

    public String getSezCode3264() {
        return sezCode3264;
    }

    public void setTaxPeriodStartDate3170(String taxPeriodStartDate3170) {
        this.taxPeriodStartDate3170 = taxPeriodStartDate3170;
    }

    public String getTaxPeriodStartDate3170() {
        return taxPeriodStartDate3170;
    }

    public void setTaxPeriodEndDate3180(String taxPeriodEndDate3180) {
        this.taxPeriodEndDate3180 = taxPeriodEndDate3180;
    }

    public String getTaxPeriodEndDate3180() {
        return taxPeriodEndDate3180;
    }

    public void setEtiEmploymentDate3190(String etiEmploymentDate3190) {
        this.etiEmploymentDate3190 = etiEmploymentDate3190;
    }

    public String getEtiEmploymentDate3190() {
        return etiEmploymentDate3190;
    }

    public void setVoluntaryOverDeduction3195(String voluntaryOverDeduction3195) {
        this.voluntaryOverDeduction3195 = voluntaryOverDeduction3195;
    }

    public String getVoluntaryOverDeduction3195() {
        return voluntaryOverDeduction3195;
    }

    public void setPayPeriodsInYoA3200(String payPeriodsInYoA3200) {
        this.payPeriodsInYoA3200 = payPeriodsInYoA3200;
    }

    public String getPayPeriodsInYoA3200() {
        return payPeriodsInYoA3200;
    }

    public void setPayPeriodsWorked3210(String payPeriodsWorked3210) {
        this.payPeriodsWorked3210 = payPeriodsWorked3210;
    }

    public String getPayPeriodsWorked3210() {
        return payPeriodsWorked3210;
    }

    public void setFixedRateTaxationInd3220(String fixedRateTaxationInd3220) {
        this.fixedRateTaxationInd3220 = fixedRateTaxationInd3220;
    }

    public String getFixedRateTaxationInd3220() {
        return fixedRateTaxationInd3220;
    }

    public void setSource(CertificateSource source) {
        this.source = source;
    }

    public CertificateSource getSource() {
        return source;
    }

    public void setSubmissionSource(CertificateSubmission submissionSource) {
        this.submissionSource = submissionSource;
    }

    public CertificateSubmission getSubmissionSource() {
        return submissionSource;
    }

    public void setCancellationTrigger(CancellationTrigger cancellationTrigger) {
        this.cancellationTrigger = cancellationTrigger;
    }

    public CancellationTrigger getCancellationTrigger() {
        return cancellationTrigger;
    }

    public void setAmended(boolean amended) {
        this.amended = amended;
    }

    public boolean isAmended() {
        return amended;
    }

    /**
     * Replaces the constructor's yyyy/MM/dd date with any string; no format is checked.
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateSubmitted(String dateSubmitted) {
        this.dateSubmitted = dateSubmitted;
    }

    public void setDateCancelled(String dateCancelled) {
        this.dateCancelled = dateCancelled;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateSubmitted() {
        return dateSubmitted;
    }

    public String getDateCancelled() {
        return dateCancelled;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFileId() {
        return fileId;
    }

    /**
     * getStatusOrder switches on this value, so it needs to be non-null by then.
     */
    public void setStatus(CertificateStatusEnum status) {
        this.status = status;
    }

    public CertificateStatusEnum getStatus() {
        return status;
    }

    public void setOriginalStatus(CertificateStatusEnum originalStatus) {
        this.originalStatus = originalStatus;
    }

    public CertificateStatusEnum getOriginalStatus() {
        return originalStatus;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    /**
     * Replaces the list reference itself; the list passed in is the one cascaded and written by
     * the output methods from then on.
     */
    public void setDirectiveNumbers(List<DirectiveNumber> directiveNumbers) {
        this.directiveNumbers = directiveNumbers;
    }

    public List<DirectiveNumber> getDirectiveNumbers() {
        return directiveNumbers;
    }

    /**
     * A list set here is used as given, so the one-entry-per-code rule covers only entries added
     * later through addSourceCode or the accumulate methods.
     */
    public void setSourceCodes(List<SourceCode> sourceCodes) {
        this.sourceCodes = sourceCodes;
    }

    public List<SourceCode> getSourceCodes() {
        return sourceCodes;
    }

    public void setCompaniesPayeBeanCanceledFor(List<CompanyPayeBeanV2> companiesPayeBeanCanceledFor) {
        this.companiesPayeBeanCanceledFor = companiesPayeBeanCanceledFor;
    }

    public List<CompanyPayeBeanV2> getCompaniesPayeBeanCanceledFor() {
        return companiesPayeBeanCanceledFor;
    }

    /**
     * Replacing this list changes whether toCSVString writes the 3696/3699 entries, since only its
     * emptiness is checked.
     */
    public void setIncomeReceived(List<SourceCode> incomeReceived) {
        this.incomeReceived = incomeReceived;
    }

    public List<SourceCode> getIncomeReceived() {
        return incomeReceived;
    }

    public void setTotals(List<SourceCode> totals) {
        this.totals = totals;
    }

    public List<SourceCode> getTotals() {
        return totals;
    }

    public void setDeductionsContributions(List<SourceCode> deductionsContributions) {
        this.deductionsContributions = deductionsContributions;
    }

    public List<SourceCode> getDeductionsContributions() {
        return deductionsContributions;
    }

    /**
     * Replaces the eagerly loaded incentive list; copyCertificateData uses it to install its
     * freshly built copies.
     */
    public void setEmploymentTaxIncentives(List<EmploymentTaxIncentive> employmentTaxIncentives) {
        this.employmentTaxIncentives = employmentTaxIncentives;
    }

    /**
     * Returns the live list, so changes made through it show up in toCSVString and in what JPA
     * cascades.
     */
    public List<EmploymentTaxIncentive> getEmploymentTaxIncentives() {
        return employmentTaxIncentives;
    }

    public void setStatusOrder(int statusOrder) {
        this.statusOrder = statusOrder;
    }

}
