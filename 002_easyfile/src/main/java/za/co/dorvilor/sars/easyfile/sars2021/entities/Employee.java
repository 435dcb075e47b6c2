/*
 * Holds one employee record as a JPA entity made of string fields, each ending in a numeric code,
 * together with the certificates that belong to it. A new instance starts with blank strings,
 * active set to true and the care-of indicator set to "N". copyEmployeeData overwrites an instance
 * from another one, and toCSVString writes the coded fields in a fixed order. updateUniqueId folds
 * twelve identity fields into the indexed uniqueId column, and getCertificatesForSubmission picks
 * certificates by status for a normal or a full resubmission. No setter rebuilds uniqueId, so
 * callers must call updateUniqueId after changing any identity field.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

@Entity
@Table(name = "EMPLOYEE", indexes = {
        @Index(name = "UNIQUE_ID_INDEX", columnList = "uniqueId")
})
public class Employee {

    // Because @Id sits on a field, JPA uses field access for the whole entity: it reads and writes
    // these fields directly and bypasses the setters. The id is a primitive long, so an unsaved
    // instance reads 0 rather than null until the table generator assigns a value.
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    private long id;

    // Every data field is a String, including dates, numbers and indicators, so no format is
    // checked here. The number that ends each name is the code toCSVString writes beside that
    // value; for example, natureOfPerson3020 goes out under "3020".
    private String natureOfPerson3020;
    private String surnameOrTradingName3030;
    private String firstTwoNames3040;
    private String initials3050;
    private String identityNumber3060;
    private String passportNumber3070;
    private String countryOfIssue3075;
    // This is the only field whose setter and getter rewrite a value: "0" is turned into "" on the
    // way in and on the way out.
    private String alternateIdentificationType3065;
    private String alternateIdentificationNumber3066;
    private String dateOfBirth3080;
    private String incomeTaxReferenceNumber3100;
    private String email3125;
    private String homeTelNo3135;
    private String busTelNo3136;
    private String faxNo3137;
    private String cellNo3138;
    private String employeeNumber3160;
    private String physWorkAddUnitNumber3144;
    private String physWorkAddComplex3145;
    private String physWorkAddStreetNumber3146;
    private String physWorkAddStreetOrNameOfFarm3147;
    private String physWorkAddSuburbDistrict3148;
    private String physWorkAddCityTown3149;
    private String physWorkAddPostalCode3150;
    private String physWorkAddCountryCode3151;
    private String resAddUnitNumber3211;
    private String resAddComplex3212;
    private String resAddStreetNumber3213;
    private String resAddStreetOrNameOfFarm3214;
    private String resAddSuburbDistrict3215;
    private String resAddCityTown3216;
    private String resAddPostalCode3217;
    private String resAddCountryCode3285;
    // The constructor gives this field "N", which makes it the only coded field that is not blank
    // on a new instance.
    private String careOfAddressIND3279;
    private String careOfIntermediary3283;
    private String postalAddStructureInd3288;
    private String poBoxOrPrivateBagInd3249;
    private String otherPOSpecialService3280;
    private String postalAddNumber3262;
    private String postAddPostalAgencyOrSubUnit3251;
    private String postAddPostOffice3253;
    private String postAddPostalCode3254;
    private String postAddCountryCode3286;
    private String postAddUnitNumber3255;
    private String postAddComplex3256;
    private String postAddStreetNumber3257;
    private String postAddStreetOrNameOfFarm3258;
    private String postAddSuburbDistrict3259;
    private String postAddCityTown3260;
    private String postAddPostalCode3261;
    private String postAddCountryCode3287;
    private String postAddLine1_3289;
    private String postAddLine2_3290;
    private String postAddLine3_3291;
    private String postAddLine4_3292;
    private String postAddPostalCode3293;
    private String postAddCountryCode3294;
    private String bankAccountType3240;
    private String bankAccountNumber3241;
    private String bankBranchNumber3242;
    private String bankName3243;
    private String bankBranchName3244;
    private String bankAccountHolderName3245;
    private String bankAccountHolderRelationship3246;
    // A free-form string that starts as "" and is separate from the CertificateStatusEnum values
    // on the certificates. copyEmployeeData does not copy it.
    private String status;
    // Starts as true in the constructor, and copyEmployeeData carries it over from the source.
    private boolean active;
    // The constructor does not set this field, so it stays 0 until setFileId is called.
    // copyEmployeeData does not copy it, so an instance keeps its own file link when its data is
    // copied.
    private long fileId;

    // The column default applies only to rows inserted without this column in the DDL-generated
    // table. Java construction already sets the field to false, and copyEmployeeData leaves it
    // untouched.
    @Column(columnDefinition = "boolean DEFAULT false")
    private boolean itREG;

    // mappedBy makes each Certificate's employee field the owning side, so JPA stores the link
    // from there and not from this list. CascadeType.ALL passes persist, merge and remove down to
    // the certificates. EAGER loads them together with the employee. The list starts empty, not
    // null, so a new instance can be filtered or printed at once.
    @OneToMany(mappedBy = "employee", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private List<Certificate> certificates = new ArrayList<>();

    // @Transient keeps this field out of the table, so it is null after every load until setPeriod
    // is called. It is not copied and not printed by toString.
    @Transient
    public String period;

    // Stays null on a new instance until updateUniqueId or setUniqueId runs. Loaded rows carry
    // whatever was last saved.
    private String uniqueId;

    // Blank strings are set through the setters so that no coded field starts as null. This
    // matters because setAlternateIdentificationType3065 and its getter call equals on the value.
    // Rows loaded by JPA do not depend on this setup, since field access writes the stored column
    // values straight into the fields afterwards.
    public Employee() {
        setNatureOfPerson3020("");
        setSurnameOrTradingName3030("");
        setFirstTwoNames3040("");
        setInitials3050("");
        setIdentityNumber3060("");
        setPassportNumber3070("");
        setCountryOfIssue3075("");
        // Passing "" here satisfies the setter's non-null precondition. A null argument would
        // throw at the equals call.
        setAlternateIdentificationType3065("");
        setAlternateIdentificationNumber3066("");
        setDateOfBirth3080("");
        setIncomeTaxReferenceNumber3100("");
        setEmail3125("");
        setHomeTelNo3135("");
        setBusTelNo3136("");
        setFaxNo3137("");
        setCellNo3138("");
        setPhysWorkAddUnitNumber3144("");
        setPhysWorkAddComplex3145("");
        setPhysWorkAddStreetNumber3146("");
        setPhysWorkAddStreetOrNameOfFarm3147("");
        setPhysWorkAddSuburbDistrict3148("");
        setPhysWorkAddCityTown3149("");
        setPhysWorkAddPostalCode3150("");
        setPhysWorkAddCountryCode3151("");
        setEmployeeNumber3160("");
        setResAddUnitNumber3211("");
        setResAddComplex3212("");
        setResAddStreetNumber3213("");
        setResAddStreetOrNameOfFarm3214("");
        setResAddSuburbDistrict3215("");
        setResAddCityTown3216("");
        setResAddPostalCode3217("");
        setResAddCountryCode3285("");
        // The only coded default that is not blank. A fresh instance therefore carries "N" into
        // toCSVString and copyEmployeeData.
        setCareOfAddressIND3279("N");
        setCareOfIntermediary3283("");
        setPostalAddStructureInd3288("");
        setPoBoxOrPrivateBagInd3249("");
        setOtherPOSpecialService3280("");
        setPostalAddNumber3262("");
        setPostAddPostalAgencyOrSubUnit3251("");
        setPostAddPostOffice3253("");
        setPostAddPostalCode3254("");
        setPostAddCountryCode3286("");
        setPostAddUnitNumber3255("");
        setPostAddComplex3256("");
        setPostAddStreetNumber3257("");
        setPostAddStreetOrNameOfFarm3258("");
        setPostAddSuburbDistrict3259("");
        setPostAddCityTown3260("");
        setPostAddPostalCode3261("");
        setPostAddCountryCode3287("");
        setPostAddLine1_3289("");
        setPostAddLine2_3290("");
        setPostAddLine3_3291("");
        setPostAddLine4_3292("");
        setPostAddPostalCode3293("");
        setPostAddCountryCode3294("");
        setBankAccountType3240("");
        setBankAccountNumber3241("");
        setBankBranchNumber3242("");
        setBankName3243("");
        setBankBranchName3244("");
        setBankAccountHolderName3245("");
        setBankAccountHolderRelationship3246("");
        // id, fileId, uniqueId, period and certificates are left at their field defaults: 0, 0,
        // null, null and an empty list.
        setActive(true);
        setStatus("");
        setItREG(false);
    }

    // Overwrites the coded fields, active, certificates and uniqueId with the source's values. It
    // leaves id, status, fileId, itREG and period as they are, so the target keeps its own
    // identity and file link. The source must be non-null, and its alternateIdentificationType3065
    // field must be non-null, because that getter calls equals on it.
    public void copyEmployeeData(Employee employee) {
        setNatureOfPerson3020(employee.getNatureOfPerson3020());
        setSurnameOrTradingName3030(employee.getSurnameOrTradingName3030());
        setFirstTwoNames3040(employee.getFirstTwoNames3040());
        setInitials3050(employee.getInitials3050());
        setIdentityNumber3060(employee.getIdentityNumber3060());
        setPassportNumber3070(employee.getPassportNumber3070());
        setCountryOfIssue3075(employee.getCountryOfIssue3075());

        // Going through the getter and setter means a source value of "0" arrives here as "". For
        // example, a source type "0" leaves this instance holding "".
        setAlternateIdentificationType3065(employee.getAlternateIdentificationType3065());
        setAlternateIdentificationNumber3066(employee.getAlternateIdentificationNumber3066());


        setDateOfBirth3080(employee.getDateOfBirth3080());
        setIncomeTaxReferenceNumber3100(employee.getIncomeTaxReferenceNumber3100());
        setEmail3125(employee.getEmail3125());
        setHomeTelNo3135(employee.getHomeTelNo3135());
        setBusTelNo3136(employee.getBusTelNo3136());
        setFaxNo3137(employee.getFaxNo3137());
        setCellNo3138(employee.getCellNo3138());
        setPhysWorkAddUnitNumber3144(employee.getPhysWorkAddUnitNumber3144());
        setPhysWorkAddComplex3145(employee.getPhysWorkAddComplex3145());
        setPhysWorkAddStreetNumber3146(employee.getPhysWorkAddStreetNumber3146());
        setPhysWorkAddStreetOrNameOfFarm3147(employee.getPhysWorkAddStreetOrNameOfFarm3147());
        setPhysWorkAddSuburbDistrict3148(employee.getPhysWorkAddSuburbDistrict3148());
        setPhysWorkAddCityTown3149(employee.getPhysWorkAddCityTown3149());
        setPhysWorkAddPostalCode3150(employee.getPhysWorkAddPostalCode3150());
        setPhysWorkAddCountryCode3151(employee.getPhysWorkAddCountryCode3151());
        setEmployeeNumber3160(employee.getEmployeeNumber3160());
        setResAddUnitNumber3211(employee.getResAddUnitNumber3211());
        setResAddComplex3212(employee.getResAddComplex3212());
        setResAddStreetNumber3213(employee.getResAddStreetNumber3213());
        setResAddStreetOrNameOfFarm3214(employee.getResAddStreetOrNameOfFarm3214());
        setResAddSuburbDistrict3215(employee.getResAddSuburbDistrict3215());
        setResAddCityTown3216(employee.getResAddCityTown3216());
        setResAddPostalCode3217(employee.getResAddPostalCode3217());
        setResAddCountryCode3285(employee.getResAddCountryCode3285());
        setCareOfAddressIND3279(employee.getCareOfAddressIND3279());
        setCareOfIntermediary3283(employee.getCareOfIntermediary3283());
        setPostalAddStructureInd3288(employee.getPostalAddStructureInd3288());
        setPoBoxOrPrivateBagInd3249(employee.getPoBoxOrPrivateBagInd3249());
        setOtherPOSpecialService3280(employee.getOtherPOSpecialService3280());
        setPostalAddNumber3262(employee.getPostalAddNumber3262());
        setPostAddPostalAgencyOrSubUnit3251(employee.getPostAddPostalAgencyOrSubUnit3251());
        setPostAddPostOffice3253(employee.getPostAddPostOffice3253());
        setPostAddPostalCode3254(employee.getPostAddPostalCode3254());
        setPostAddCountryCode3286(employee.getPostAddCountryCode3286());
        setPostAddUnitNumber3255(employee.getPostAddUnitNumber3255());
        setPostAddComplex3256(employee.getPostAddComplex3256());
        setPostAddStreetNumber3257(employee.getPostAddStreetNumber3257());
        setPostAddStreetOrNameOfFarm3258(employee.getPostAddStreetOrNameOfFarm3258());
        setPostAddSuburbDistrict3259(employee.getPostAddSuburbDistrict3259());
        setPostAddCityTown3260(employee.getPostAddCityTown3260());
        setPostAddPostalCode3261(employee.getPostAddPostalCode3261());
        setPostAddCountryCode3287(employee.getPostAddCountryCode3287());
        setPostAddLine1_3289(employee.getPostAddLine1_3289());
        setPostAddLine2_3290(employee.getPostAddLine2_3290());
        setPostAddLine3_3291(employee.getPostAddLine3_3291());
        setPostAddLine4_3292(employee.getPostAddLine4_3292());
        setPostAddPostalCode3293(employee.getPostAddPostalCode3293());
        setPostAddCountryCode3294(employee.getPostAddCountryCode3294());
        setBankAccountType3240(employee.getBankAccountType3240());
        setBankAccountNumber3241(employee.getBankAccountNumber3241());
        setBankBranchNumber3242(employee.getBankBranchNumber3242());
        setBankName3243(employee.getBankName3243());
        setBankBranchName3244(employee.getBankBranchName3244());
        setBankAccountHolderName3245(employee.getBankAccountHolderName3245());
        setBankAccountHolderRelationship3246(employee.getBankAccountHolderRelationship3246());
        setActive(employee.isActive());
        // Copies the list reference, so both instances then share one list object, and a change
        // made through either one shows in both. Each Certificate's own employee field is not
        // changed here, and under mappedBy that field is what JPA stores.
        setCertificates(employee.getCertificates());
        // Copied as it is and not rebuilt. It matches the copied identity fields only if the
        // source's uniqueId was current; call updateUniqueId afterwards to be sure.
        setUniqueId(employee.getUniqueId());
    }


    // Builds one line by passing a code and its value to StringUtils.addNotEmpty for each coded
    // field in turn, all into the same builder. The order of these calls fixes the order of the
    // output. Status, active, fileId, itREG, certificates and uniqueId are never written.
    public String toCSVString() {
        StringBuilder line = new StringBuilder();
        StringUtils.addNotEmpty(line, "3020", getNatureOfPerson3020());
        StringUtils.addNotEmpty(line, "3030", getSurnameOrTradingName3030());
        StringUtils.addNotEmpty(line, "3040", getFirstTwoNames3040());
        StringUtils.addNotEmpty(line, "3050", getInitials3050());
        StringUtils.addNotEmpty(line, "3060", getIdentityNumber3060());
        StringUtils.addNotEmpty(line, "3070", getPassportNumber3070());
        StringUtils.addNotEmpty(line, "3075", getCountryOfIssue3075());

        // The call order is not numeric: 3065 and 3066 follow 3075, and 3160 follows 3151.
        // Reordering these lines changes the output line.
        StringUtils.addNotEmpty(line, "3065", getAlternateIdentificationType3065());
        StringUtils.addNotEmpty(line, "3066", getAlternateIdentificationNumber3066());


        StringUtils.addNotEmpty(line, "3080", getDateOfBirth3080());
        StringUtils.addNotEmpty(line, "3100", getIncomeTaxReferenceNumber3100());
        StringUtils.addNotEmpty(line, "3125", getEmail3125());
        StringUtils.addNotEmpty(line, "3135", getHomeTelNo3135());
        StringUtils.addNotEmpty(line, "3136", getBusTelNo3136());
        StringUtils.addNotEmpty(line, "3137", getFaxNo3137());
        StringUtils.addNotEmpty(line, "3138", getCellNo3138());
        StringUtils.addNotEmpty(line, "3144", getPhysWorkAddUnitNumber3144());
        StringUtils.addNotEmpty(line, "3145", getPhysWorkAddComplex3145());
        StringUtils.addNotEmpty(line, "3146", getPhysWorkAddStreetNumber3146());
        StringUtils.addNotEmpty(line, "3147", getPhysWorkAddStreetOrNameOfFarm3147());
        StringUtils.addNotEmpty(line, "3148", getPhysWorkAddSuburbDistrict3148());
        StringUtils.addNotEmpty(line, "3149", getPhysWorkAddCityTown3149());
        StringUtils.addNotEmpty(line, "3150", getPhysWorkAddPostalCode3150());
        StringUtils.addNotEmpty(line, "3151", getPhysWorkAddCountryCode3151());
        StringUtils.addNotEmpty(line, "3160", getEmployeeNumber3160());
        StringUtils.addNotEmpty(line, "3211", getResAddUnitNumber3211());
        StringUtils.addNotEmpty(line, "3212", getResAddComplex3212());
        StringUtils.addNotEmpty(line, "3213", getResAddStreetNumber3213());
        StringUtils.addNotEmpty(line, "3214", getResAddStreetOrNameOfFarm3214());
        StringUtils.addNotEmpty(line, "3215", getResAddSuburbDistrict3215());
        StringUtils.addNotEmpty(line, "3216", getResAddCityTown3216());
        StringUtils.addNotEmpty(line, "3217", getResAddPostalCode3217());
        StringUtils.addNotEmpty(line, "3285", getResAddCountryCode3285());
        // On a new instance this value is "N", not blank, unlike the fields around it.
        StringUtils.addNotEmpty(line, "3279", getCareOfAddressIND3279());
        StringUtils.addNotEmpty(line, "3283", getCareOfIntermediary3283());
        StringUtils.addNotEmpty(line, "3288", getPostalAddStructureInd3288());
        StringUtils.addNotEmpty(line, "3249", getPoBoxOrPrivateBagInd3249());
        StringUtils.addNotEmpty(line, "3280", getOtherPOSpecialService3280());
        StringUtils.addNotEmpty(line, "3262", getPostalAddNumber3262());
        StringUtils.addNotEmpty(line, "3251", getPostAddPostalAgencyOrSubUnit3251());
        StringUtils.addNotEmpty(line, "3253", getPostAddPostOffice3253());
        StringUtils.addNotEmpty(line, "3254", getPostAddPostalCode3254());
        StringUtils.addNotEmpty(line, "3286", getPostAddCountryCode3286());
        StringUtils.addNotEmpty(line, "3255", getPostAddUnitNumber3255());
        StringUtils.addNotEmpty(line, "3256", getPostAddComplex3256());
        StringUtils.addNotEmpty(line, "3257", getPostAddStreetNumber3257());
        StringUtils.addNotEmpty(line, "3258", getPostAddStreetOrNameOfFarm3258());
        StringUtils.addNotEmpty(line, "3259", getPostAddSuburbDistrict3259());
        StringUtils.addNotEmpty(line, "3260", getPostAddCityTown3260());
        StringUtils.addNotEmpty(line, "3261", getPostAddPostalCode3261());
        StringUtils.addNotEmpty(line, "3287", getPostAddCountryCode3287());
        StringUtils.addNotEmpty(line, "3289", getPostAddLine1_3289());
        StringUtils.addNotEmpty(line, "3290", getPostAddLine2_3290());
        StringUtils.addNotEmpty(line, "3291", getPostAddLine3_3291());
        StringUtils.addNotEmpty(line, "3292", getPostAddLine4_3292());
        StringUtils.addNotEmpty(line, "3293", getPostAddPostalCode3293());
        StringUtils.addNotEmpty(line, "3294", getPostAddCountryCode3294());
        // The bank fields come last, after every address block, whatever their codes.
        StringUtils.addNotEmpty(line, "3240", getBankAccountType3240());
        StringUtils.addNotEmpty(line, "3241", getBankAccountNumber3241());
        StringUtils.addNotEmpty(line, "3242", getBankBranchNumber3242());
        StringUtils.addNotEmpty(line, "3243", getBankName3243());
        StringUtils.addNotEmpty(line, "3244", getBankBranchName3244());
        StringUtils.addNotEmpty(line, "3245", getBankAccountHolderName3245());
        StringUtils.addNotEmpty(line, "3246", getBankAccountHolderRelationship3246());
        // The result is whatever the addNotEmpty calls placed in the builder. This method adds
        // nothing before or after it.
        return line.toString();
    }

    @Override
    public String toString() {
        // Prints id under the label employeeID, then every coded field, status, certificates,
        // fileId and itREG. It leaves out active, period and uniqueId. The certificates are
        // printed through each Certificate's own toString.
        return "Employee{" +
                "employeeID=" + id +
                ", natureOfPerson3020='" + natureOfPerson3020 + '\'' +
                ", surnameOrTradingName3030='" + surnameOrTradingName3030 + '\'' +
                ", firstTwoNames3040='" + firstTwoNames3040 + '\'' +
                ", initials3050='" + initials3050 + '\'' +
                ", identityNumber3060='" + identityNumber3060 + '\'' +
                ", passportNumber3070='" + passportNumber3070 + '\'' +
                ", countryOfIssue3075='" + countryOfIssue3075 + '\'' +
                ", alternateIdentificationType3065='" + alternateIdentificationType3065 + '\'' +
                ", alternateIdentificationNumber3066='" + alternateIdentificationNumber3066 + '\'' +
                ", dateOfBirth3080='" + dateOfBirth3080 + '\'' +
                ", incomeTaxReferenceNumber3100='" + incomeTaxReferenceNumber3100 + '\'' +
                ", email3125='" + email3125 + '\'' +
                ", homeTelNo3135='" + homeTelNo3135 + '\'' +
                ", busTelNo3136='" + busTelNo3136 + '\'' +
                ", faxNo3137='" + faxNo3137 + '\'' +
                ", cellNo3138='" + cellNo3138 + '\'' +
                ", employeeNumber3160='" + employeeNumber3160 + '\'' +
                ", physWorkAddUnitNumber3144='" + physWorkAddUnitNumber3144 + '\'' +
                ", physWorkAddComplex3145='" + physWorkAddComplex3145 + '\'' +
                ", physWorkAddStreetNumber3146='" + physWorkAddStreetNumber3146 + '\'' +
                ", physWorkAddStreetOrNameOfFarm3147='" + physWorkAddStreetOrNameOfFarm3147 + '\'' +
                ", physWorkAddSuburbDistrict3148='" + physWorkAddSuburbDistrict3148 + '\'' +
                ", physWorkAddCityTown3149='" + physWorkAddCityTown3149 + '\'' +
                ", physWorkAddPostalCode3150='" + physWorkAddPostalCode3150 + '\'' +
                ", physWorkAddCountryCode3151='" + physWorkAddCountryCode3151 + '\'' +
                ", resAddUnitNumber3211='" + resAddUnitNumber3211 + '\'' +
                ", resAddComplex3212='" + resAddComplex3212 + '\'' +
                ", resAddStreetNumber3213='" + resAddStreetNumber3213 + '\'' +
                ", resAddStreetOrNameOfFarm3214='" + resAddStreetOrNameOfFarm3214 + '\'' +
                ", resAddSuburbDistrict3215='" + resAddSuburbDistrict3215 + '\'' +
                ", resAddCityTown3216='" + resAddCityTown3216 + '\'' +
                ", resAddPostalCode3217='" + resAddPostalCode3217 + '\'' +
                ", resAddCountryCode3285='" + resAddCountryCode3285 + '\'' +
                ", careOfAddressIND3279='" + careOfAddressIND3279 + '\'' +
                ", careOfIntermediary3283='" + careOfIntermediary3283 + '\'' +
                ", postalAddStructureInd3288='" + postalAddStructureInd3288 + '\'' +
                ", poBoxOrPrivateBagInd3249='" + poBoxOrPrivateBagInd3249 + '\'' +
                ", otherPOSpecialService3280='" + otherPOSpecialService3280 + '\'' +
                ", postalAddNumber3262='" + postalAddNumber3262 + '\'' +
                ", postAddPostalAgencyOrSubUnit3251='" + postAddPostalAgencyOrSubUnit3251 + '\'' +
                ", postAddPostOffice3253='" + postAddPostOffice3253 + '\'' +
                ", postAddPostalCode3254='" + postAddPostalCode3254 + '\'' +
                ", postAddCountryCode3286='" + postAddCountryCode3286 + '\'' +
                ", postAddUnitNumber3255='" + postAddUnitNumber3255 + '\'' +
                ", postAddComplex3256='" + postAddComplex3256 + '\'' +
                ", postAddStreetNumber3257='" + postAddStreetNumber3257 + '\'' +
                ", postAddStreetOrNameOfFarm3258='" + postAddStreetOrNameOfFarm3258 + '\'' +
                ", postAddSuburbDistrict3259='" + postAddSuburbDistrict3259 + '\'' +
                ", postAddCityTown3260='" + postAddCityTown3260 + '\'' +
                ", postAddPostalCode3261='" + postAddPostalCode3261 + '\'' +
                ", postAddCountryCode3287='" + postAddCountryCode3287 + '\'' +
                ", postAddLine1_3289='" + postAddLine1_3289 + '\'' +
                ", postAddLine2_3290='" + postAddLine2_3290 + '\'' +
                ", postAddLine3_3291='" + postAddLine3_3291 + '\'' +
                ", postAddLine4_3292='" + postAddLine4_3292 + '\'' +
                ", postAddPostalCode3293='" + postAddPostalCode3293 + '\'' +
                ", postAddCountryCode3294='" + postAddCountryCode3294 + '\'' +
                ", bankAccountType3240='" + bankAccountType3240 + '\'' +
                ", bankAccountNumber3241='" + bankAccountNumber3241 + '\'' +
                ", bankBranchNumber3242='" + bankBranchNumber3242 + '\'' +
                ", bankName3243='" + bankName3243 + '\'' +
                ", bankBranchName3244='" + bankBranchName3244 + '\'' +
                ", bankAccountHolderName3245='" + bankAccountHolderName3245 + '\'' +
                ", bankAccountHolderRelationship3246='" + bankAccountHolderRelationship3246 + '\'' +
                ", status='" + status + '\'' +
                ", certificates=" + certificates +
                ", fileId=" + fileId +
                ", itREG=" + itREG +
                '}';
    }

    // The argument must be non-null, because equals is called on it. Only an exact "0" is cleared:
    // "0" becomes "", while "00" or " 0" is stored unchanged.
    public void setAlternateIdentificationType3065(String alternateIdentificationType3065) {
        if(alternateIdentificationType3065.equals("0")) {
            alternateIdentificationType3065 = "";
        }
        this.alternateIdentificationType3065 = alternateIdentificationType3065;
    }

    // JPA's field access fills this field without the setter, so a "0" loaded from the table is
    // cleared here instead. The getter also writes "" back into the field. On a managed entity,
    // that change can then be flushed to the row. A null field throws at the equals call.
    public String getAlternateIdentificationType3065() {
        if(alternateIdentificationType3065.equals("0")) {
            alternateIdentificationType3065 = "";
        }
        return alternateIdentificationType3065;
    }

    // Returns a new list of the certificates whose status matches one of two fixed sets, chosen by
    // the flag. The entity's own list is not changed.
    public List<Certificate> getCertificatesForSubmission(boolean isFullResubmission) {
        return getCertificates().stream()
                .filter(cert -> {
                    // Full resubmission takes CREATED, CREATED_AMENDED, SUBMITTED,
                    // SUBMITTED_AMENDED and CANCELLED_SUBMITTED. For example, certificates in
                    // CREATED, SUBMITTED and CANCELLED give a list of the first two.
                    if (isFullResubmission) {
                        return CertificateStatusEnum.CREATED == cert.getStatus() ||
                                CertificateStatusEnum.CREATED_AMENDED == cert.getStatus() ||
                                CertificateStatusEnum.SUBMITTED == cert.getStatus() ||
                                CertificateStatusEnum.SUBMITTED_AMENDED == cert.getStatus() ||
                                CertificateStatusEnum.CANCELLED_SUBMITTED == cert.getStatus();
                    }
                    // The normal set swaps SUBMITTED for CANCELLED: it takes CREATED,
                    // CREATED_AMENDED, CANCELLED, CANCELLED_SUBMITTED and SUBMITTED_AMENDED. The
                    // same three certificates, CREATED, SUBMITTED and CANCELLED, now give CREATED
                    // and CANCELLED.
                    return CertificateStatusEnum.CREATED == cert.getStatus() ||
                            CertificateStatusEnum.CREATED_AMENDED == cert.getStatus() ||
                            CertificateStatusEnum.CANCELLED == cert.getStatus() ||
                            CertificateStatusEnum.CANCELLED_SUBMITTED == cert.getStatus() ||
                            CertificateStatusEnum.SUBMITTED_AMENDED == cert.getStatus();
                })
                .toList();
    }

    @Transient
    public void updateUniqueId() {
        // The leading ":" means that even when every field is skipped, the result is ":" rather
        // than an empty string.
        StringBuilder uniqueId = new StringBuilder(":");
        if (StringUtils.isNotBlank(getNatureOfPerson3020())) {
            uniqueId.append(getNatureOfPerson3020()).append(":");
        }
        if (StringUtils.isNotBlank(getSurnameOrTradingName3030())) {
            uniqueId.append(getSurnameOrTradingName3030()).append(":");
        }
        if (StringUtils.isNotBlank(getFirstTwoNames3040())) {
            uniqueId.append(getFirstTwoNames3040()).append(":");
        }
        if (StringUtils.isNotBlank(getInitials3050())) {
            uniqueId.append(getInitials3050()).append(":");
        }
        if (StringUtils.isNotBlank(getIdentityNumber3060())) {
            uniqueId.append(getIdentityNumber3060()).append(":");
        }
        // The getter turns a stored "0" into "" before the check, so a type of "0" never appears
        // in the id.
        if (StringUtils.isNotBlank(getAlternateIdentificationType3065())) {
            uniqueId.append(getAlternateIdentificationType3065()).append(":");
        }
        if (StringUtils.isNotBlank(getAlternateIdentificationNumber3066())) {
            uniqueId.append(getAlternateIdentificationNumber3066()).append(":");
        }
        // Here the order differs from toCSVString: 3065 and 3066 are placed before 3070 and 3075.
        if (StringUtils.isNotBlank(getPassportNumber3070())) {
            uniqueId.append(getPassportNumber3070()).append(":");
        }
        if (StringUtils.isNotBlank(getCountryOfIssue3075())) {
            uniqueId.append(getCountryOfIssue3075()).append(":");
        }
        if (StringUtils.isNotBlank(getDateOfBirth3080())) {
            uniqueId.append(getDateOfBirth3080()).append(":");
        }
        if (StringUtils.isNotBlank(getIncomeTaxReferenceNumber3100())) {
            uniqueId.append(getIncomeTaxReferenceNumber3100()).append(":");
        }
        // Employee number is the last part. Two rows whose identity fields differ only in employee
        // number therefore produce ids that differ only in their final segment.
        if (StringUtils.isNotBlank(getEmployeeNumber3160())) {
            uniqueId.append(getEmployeeNumber3160()).append(":");
        }

        // Overwrites any previous uniqueId. The new value reaches the table only when the entity
        // is saved or flushed.
        setUniqueId(uniqueId.toString());
    }

    // The table generator normally supplies the id on persist, so setting it by hand changes which
    // row this instance refers to.
    public void setId(long id) {
        this.id = id;
    }

    // None of the plain setters rebuilds uniqueId. After changing any of the twelve identity
    // fields, call updateUniqueId to keep the indexed column in step.
    public void setNatureOfPerson3020(String natureOfPerson3020) {
        this.natureOfPerson3020 = natureOfPerson3020;
    }

    public void setSurnameOrTradingName3030(String surnameOrTradingName3030) {
        this.surnameOrTradingName3030 = surnameOrTradingName3030;
    }

    public void setFirstTwoNames3040(String firstTwoNames3040) {
        this.firstTwoNames3040 = firstTwoNames3040;
    }

    public void setInitials3050(String initials3050) {
        this.initials3050 = initials3050;
    }

    public void setIdentityNumber3060(String identityNumber3060) {
        this.identityNumber3060 = identityNumber3060;
    }

    public void setPassportNumber3070(String passportNumber3070) {
        this.passportNumber3070 = passportNumber3070;
    }

    public void setCountryOfIssue3075(String countryOfIssue3075) {
        this.countryOfIssue3075 = countryOfIssue3075;
    }

    public void setAlternateIdentificationNumber3066(String alternateIdentificationNumber3066) {
        this.alternateIdentificationNumber3066 = alternateIdentificationNumber3066;
    }

    public void setDateOfBirth3080(String dateOfBirth3080) {
        this.dateOfBirth3080 = dateOfBirth3080;
    }

    public void setIncomeTaxReferenceNumber3100(String incomeTaxReferenceNumber3100) {
        this.incomeTaxReferenceNumber3100 = incomeTaxReferenceNumber3100;
    }

    public void setEmail3125(String email3125) {
        this.email3125 = email3125;
    }

    public void setHomeTelNo3135(String homeTelNo3135) {
        this.homeTelNo3135 = homeTelNo3135;
    }

    public void setBusTelNo3136(String busTelNo3136) {
        this.busTelNo3136 = busTelNo3136;
    }

    public void setFaxNo3137(String faxNo3137) {
        this.faxNo3137 = faxNo3137;
    }

    public void setCellNo3138(String cellNo3138) {
        this.cellNo3138 = cellNo3138;
    }

    public void setEmployeeNumber3160(String employeeNumber3160) {
        this.employeeNumber3160 = employeeNumber3160;
    }

    public void setPhysWorkAddUnitNumber3144(String physWorkAddUnitNumber3144) {
        this.physWorkAddUnitNumber3144 = physWorkAddUnitNumber3144;
    }

    public void setPhysWorkAddComplex3145(String physWorkAddComplex3145) {
        this.physWorkAddComplex3145 = physWorkAddComplex3145;
    }

    public void setPhysWorkAddStreetNumber3146(String physWorkAddStreetNumber3146) {
        this.physWorkAddStreetNumber3146 = physWorkAddStreetNumber3146;
    }

    public void setPhysWorkAddStreetOrNameOfFarm3147(String physWorkAddStreetOrNameOfFarm3147) {
        this.physWorkAddStreetOrNameOfFarm3147 = physWorkAddStreetOrNameOfFarm3147;
    }

    public void setPhysWorkAddSuburbDistrict3148(String physWorkAddSuburbDistrict3148) {
        this.physWorkAddSuburbDistrict3148 = physWorkAddSuburbDistrict3148;
    }

    public void setPhysWorkAddCityTown3149(String physWorkAddCityTown3149) {
        this.physWorkAddCityTown3149 = physWorkAddCityTown3149;
    }

    public void setPhysWorkAddPostalCode3150(String physWorkAddPostalCode3150) {
        this.physWorkAddPostalCode3150 = physWorkAddPostalCode3150;
    }

    public void setPhysWorkAddCountryCode3151(String physWorkAddCountryCode3151) {
        this.physWorkAddCountryCode3151 = physWorkAddCountryCode3151;
    }

    public void setResAddUnitNumber3211(String resAddUnitNumber3211) {
        this.resAddUnitNumber3211 = resAddUnitNumber3211;
    }

    public void setResAddComplex3212(String resAddComplex3212) {
        this.resAddComplex3212 = resAddComplex3212;
    }

    public void setResAddStreetNumber3213(String resAddStreetNumber3213) {
        this.resAddStreetNumber3213 = resAddStreetNumber3213;
    }

    public void setResAddStreetOrNameOfFarm3214(String resAddStreetOrNameOfFarm3214) {
        this.resAddStreetOrNameOfFarm3214 = resAddStreetOrNameOfFarm3214;
    }

    public void setResAddSuburbDistrict3215(String resAddSuburbDistrict3215) {
        this.resAddSuburbDistrict3215 = resAddSuburbDistrict3215;
    }

    public void setResAddCityTown3216(String resAddCityTown3216) {
        this.resAddCityTown3216 = resAddCityTown3216;
    }

    public void setResAddPostalCode3217(String resAddPostalCode3217) {
        this.resAddPostalCode3217 = resAddPostalCode3217;
    }

    public void setResAddCountryCode3285(String resAddCountryCode3285) {
        this.resAddCountryCode3285 = resAddCountryCode3285;
    }

    // A plain setter, so a null or blank value replaces the "N" default without any check.
    public void setCareOfAddressIND3279(String careOfAddressIND3279) {
        this.careOfAddressIND3279 = careOfAddressIND3279;
    }

    public void setCareOfIntermediary3283(String careOfIntermediary3283) {
        this.careOfIntermediary3283 = careOfIntermediary3283;
    }

    public void setPostalAddStructureInd3288(String postalAddStructureInd3288) {
        this.postalAddStructureInd3288 = postalAddStructureInd3288;
    }

    public void setPoBoxOrPrivateBagInd3249(String poBoxOrPrivateBagInd3249) {
        this.poBoxOrPrivateBagInd3249 = poBoxOrPrivateBagInd3249;
    }

    public void setOtherPOSpecialService3280(String otherPOSpecialService3280) {
        this.otherPOSpecialService3280 = otherPOSpecialService3280;
    }

    public void setPostalAddNumber3262(String postalAddNumber3262) {
        this.postalAddNumber3262 = postalAddNumber3262;
    }

    public void setPostAddPostalAgencyOrSubUnit3251(String postAddPostalAgencyOrSubUnit3251) {
        this.postAddPostalAgencyOrSubUnit3251 = postAddPostalAgencyOrSubUnit3251;
    }

    public void setPostAddPostOffice3253(String postAddPostOffice3253) {
        this.postAddPostOffice3253 = postAddPostOffice3253;
    }

    public void setPostAddPostalCode3254(String postAddPostalCode3254) {
        this.postAddPostalCode3254 = postAddPostalCode3254;
    }

    public void setPostAddCountryCode3286(String postAddCountryCode3286) {
        this.postAddCountryCode3286 = postAddCountryCode3286;
    }

    public void setPostAddUnitNumber3255(String postAddUnitNumber3255) {
        this.postAddUnitNumber3255 = postAddUnitNumber3255;
    }

    public void setPostAddComplex3256(String postAddComplex3256) {
        this.postAddComplex3256 = postAddComplex3256;
    }

    public void setPostAddStreetNumber3257(String postAddStreetNumber3257) {
        this.postAddStreetNumber3257 = postAddStreetNumber3257;
    }

    public void setPostAddStreetOrNameOfFarm3258(String postAddStreetOrNameOfFarm3258) {
        this.postAddStreetOrNameOfFarm3258 = postAddStreetOrNameOfFarm3258;
    }

    public void setPostAddSuburbDistrict3259(String postAddSuburbDistrict3259) {
        this.postAddSuburbDistrict3259 = postAddSuburbDistrict3259;
    }

    public void setPostAddCityTown3260(String postAddCityTown3260) {
        this.postAddCityTown3260 = postAddCityTown3260;
    }

    public void setPostAddPostalCode3261(String postAddPostalCode3261) {
        this.postAddPostalCode3261 = postAddPostalCode3261;
    }

    public void setPostAddCountryCode3287(String postAddCountryCode3287) {
        this.postAddCountryCode3287 = postAddCountryCode3287;
    }

    public void setPostAddLine1_3289(String postAddLine1_3289) {
        this.postAddLine1_3289 = postAddLine1_3289;
    }

    public void setPostAddLine2_3290(String postAddLine2_3290) {
        this.postAddLine2_3290 = postAddLine2_3290;
    }

    public void setPostAddLine3_3291(String postAddLine3_3291) {
        this.postAddLine3_3291 = postAddLine3_3291;
    }

    public void setPostAddLine4_3292(String postAddLine4_3292) {
        this.postAddLine4_3292 = postAddLine4_3292;
    }

    public void setPostAddPostalCode3293(String postAddPostalCode3293) {
        this.postAddPostalCode3293 = postAddPostalCode3293;
    }

    public void setPostAddCountryCode3294(String postAddCountryCode3294) {
        this.postAddCountryCode3294 = postAddCountryCode3294;
    }

    public void setBankAccountType3240(String bankAccountType3240) {
        this.bankAccountType3240 = bankAccountType3240;
    }

    public void setBankAccountNumber3241(String bankAccountNumber3241) {
        this.bankAccountNumber3241 = bankAccountNumber3241;
    }

    public void setBankBranchNumber3242(String bankBranchNumber3242) {
        this.bankBranchNumber3242 = bankBranchNumber3242;
    }

    public void setBankName3243(String bankName3243) {
        this.bankName3243 = bankName3243;
    }

    public void setBankBranchName3244(String bankBranchName3244) {
        this.bankBranchName3244 = bankBranchName3244;
    }

    public void setBankAccountHolderName3245(String bankAccountHolderName3245) {
        this.bankAccountHolderName3245 = bankAccountHolderName3245;
    }

    public void setBankAccountHolderRelationship3246(String bankAccountHolderRelationship3246) {
        this.bankAccountHolderRelationship3246 = bankAccountHolderRelationship3246;
    }

    // Stores any string, including null. Nothing here ties this value to the certificates'
    // CertificateStatusEnum states.
    public void setStatus(String status) {
        this.status = status;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setItREG(boolean itREG) {
        this.itREG = itREG;
    }

    // Stores the given list itself, not a copy. It does not set each Certificate's employee field,
    // which is the side JPA stores under mappedBy.
    public void setCertificates(List<Certificate> certificates) {
        this.certificates = certificates;
    }

    // The value lives only in memory because the field is @Transient. It is gone after the entity
    // is reloaded.
    public void setPeriod(String period) {
        this.period = period;
    }

    // Stores the value as given without rebuilding it from the identity fields. copyEmployeeData
    // uses this setter to carry over the source's id.
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    // Returns 0 for an instance that has not been persisted, because the field is a primitive
    // long.
    public long getId() {
        return id;
    }

    // The plain getters return the field as stored. A column that was null in the table comes back
    // as null, because loading bypasses the blank defaults set by the constructor.
    public String getNatureOfPerson3020() {
        return natureOfPerson3020;
    }

    public String getSurnameOrTradingName3030() {
        return surnameOrTradingName3030;
    }

    public String getFirstTwoNames3040() {
        return firstTwoNames3040;
    }

    public String getInitials3050() {
        return initials3050;
    }

    public String getIdentityNumber3060() {
        return identityNumber3060;
    }

    public String getPassportNumber3070() {
        return passportNumber3070;
    }

    public String getCountryOfIssue3075() {
        return countryOfIssue3075;
    }

    public String getAlternateIdentificationNumber3066() {
        return alternateIdentificationNumber3066;
    }

    public String getDateOfBirth3080() {
        return dateOfBirth3080;
    }

    public String getIncomeTaxReferenceNumber3100() {
        return incomeTaxReferenceNumber3100;
    }

    public String getEmail3125() {
        return email3125;
    }

    public String getHomeTelNo3135() {
        return homeTelNo3135;
    }

    public String getBusTelNo3136() {
        return busTelNo3136;
    }

    public String getFaxNo3137() {
        return faxNo3137;
    }

    public String getCellNo3138() {
        return cellNo3138;
    }

    public String getEmployeeNumber3160() {
        return employeeNumber3160;
    }

    public String getPhysWorkAddUnitNumber3144() {
        return physWorkAddUnitNumber3144;
    }

    public String getPhysWorkAddComplex3145() {
        return physWorkAddComplex3145;
    }

    public String getPhysWorkAddStreetNumber3146() {
        return physWorkAddStreetNumber3146;
    }

    public String getPhysWorkAddStreetOrNameOfFarm3147() {
        return physWorkAddStreetOrNameOfFarm3147;
    }

    public String getPhysWorkAddSuburbDistrict3148() {
        return physWorkAddSuburbDistrict3148;
    }

    public String getPhysWorkAddCityTown3149() {
        return physWorkAddCityTown3149;
    }

    public String getPhysWorkAddPostalCode3150() {
        return physWorkAddPostalCode3150;
    }

    public String getPhysWorkAddCountryCode3151() {
        return physWorkAddCountryCode3151;
    }

    public String getResAddUnitNumber3211() {
        return resAddUnitNumber3211;
    }

    public String getResAddComplex3212() {
        return resAddComplex3212;
    }

    public String getResAddStreetNumber3213() {
        return resAddStreetNumber3213;
    }

    public String getResAddStreetOrNameOfFarm3214() {
        return resAddStreetOrNameOfFarm3214;
    }

    public String getResAddSuburbDistrict3215() {
        return resAddSuburbDistrict3215;
    }

    public String getResAddCityTown3216() {
        return resAddCityTown3216;
    }

    public String getResAddPostalCode3217() {
        return resAddPostalCode3217;
    }

    public String getResAddCountryCode3285() {
        return resAddCountryCode3285;
    }

    // Returns "N" on a new instance unless a setter or copyEmployeeData has replaced it.
    public String getCareOfAddressIND3279() {
        return careOfAddressIND3279;
    }

    public String getCareOfIntermediary3283() {
        return careOfIntermediary3283;
    }

    public String getPostalAddStructureInd3288() {
        return postalAddStructureInd3288;
    }

    public String getPoBoxOrPrivateBagInd3249() {
        return poBoxOrPrivateBagInd3249;
    }

    public String getOtherPOSpecialService3280() {
        return otherPOSpecialService3280;
    }

    public String getPostalAddNumber3262() {
        return postalAddNumber3262;
    }

    public String getPostAddPostalAgencyOrSubUnit3251() {
        return postAddPostalAgencyOrSubUnit3251;
    }

    public String getPostAddPostOffice3253() {
        return postAddPostOffice3253;
    }

    public String getPostAddPostalCode3254() {
        return postAddPostalCode3254;
    }

    public String getPostAddCountryCode3286() {
        return postAddCountryCode3286;
    }

    public String getPostAddUnitNumber3255() {
        return postAddUnitNumber3255;
    }

    public String getPostAddComplex3256() {
        return postAddComplex3256;
    }

    public String getPostAddStreetNumber3257() {
        return postAddStreetNumber3257;
    }

    public String getPostAddStreetOrNameOfFarm3258() {
        return postAddStreetOrNameOfFarm3258;
    }

    public String getPostAddSuburbDistrict3259() {
        return postAddSuburbDistrict3259;
    }

    public String getPostAddCityTown3260() {
        return postAddCityTown3260;
    }

    public String getPostAddPostalCode3261() {
        return postAddPostalCode3261;
    }

    public String getPostAddCountryCode3287() {
        return postAddCountryCode3287;
    }

    public String getPostAddLine1_3289() {
        return postAddLine1_3289;
    }

    public String getPostAddLine2_3290() {
        return postAddLine2_3290;
    }

    public String getPostAddLine3_3291() {
        return postAddLine3_3291;
    }

    public String getPostAddLine4_3292() {
        return postAddLine4_3292;
    }

    public String getPostAddPostalCode3293() {
        return postAddPostalCode3293;
    }

    public String getPostAddCountryCode3294() {
        return postAddCountryCode3294;
    }

    public String getBankAccountType3240() {
        return bankAccountType3240;
    }

    public String getBankAccountNumber3241() {
        return bankAccountNumber3241;
    }

    public String getBankBranchNumber3242() {
        return bankBranchNumber3242;
    }

    public String getBankName3243() {
        return bankName3243;
    }

    public String getBankBranchName3244() {
        return bankBranchName3244;
    }

    public String getBankAccountHolderName3245() {
        return bankAccountHolderName3245;
    }

    public String getBankAccountHolderRelationship3246() {
        return bankAccountHolderRelationship3246;
    }

    // Starts as "" and is not copied by copyEmployeeData, so each instance keeps its own status.
    public String getStatus() {
        return status;
    }

    public boolean isActive() {
        return active;
    }

    // Returns 0 unless setFileId was called or a stored value was loaded.
    public long getFileId() {
        return fileId;
    }

    // False on a new instance, and not changed by copyEmployeeData.
    public boolean isItREG() {
        return itREG;
    }

    // Returns the live list. Adding to or removing from it changes this entity's collection, and
    // after copyEmployeeData the change also shows in any instance that shares the same list.
    public List<Certificate> getCertificates() {
        return certificates;
    }

    // Null after every load, since the field is never stored.
    public String getPeriod() {
        return period;
    }

    // Null on a new instance until updateUniqueId or setUniqueId runs. After an identity field
    // changes, it holds the old value until updateUniqueId is called.
    public String getUniqueId() {
        return uniqueId;
    }
}
