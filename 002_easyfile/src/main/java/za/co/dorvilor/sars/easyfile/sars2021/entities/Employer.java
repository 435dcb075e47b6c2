/*
 * Holds one employer's details as a JPA entity and turns them into a single code-tagged CSV line
 * for export. Each data field carries a four-digit code, and toCSVString writes most of them under
 * that code. Two values get a default at export time rather than when they are stored:
 * test-or-live becomes "LIVE" and diplomatic indemnity becomes "N" when blank. Contact names pass
 * through a private normaliser that reduces them to plain ASCII. Equality and hashing rest on only
 * three fields, the generated uuid, the PAYE reference and taxPayerId, so they change when the
 * entity is first persisted.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import static za.co.dorvilor.sars.easyfile.utils.StringUtils.addNotEmpty;

import java.text.Normalizer;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import za.co.dorvilor.sars.easyfile.utils.StringUtils;

@Entity
@Table(name = "EMPLOYER")

public class Employer {


    /**
     * JPA needs a no-argument constructor. Every code-tagged field starts as "" rather than null,
     * so the getters and toCSVString work on a fresh instance without null checks in the caller.
     * registrationNumber, telNumber and taxPayerId stay null, and uuid stays 0.
     */
    public Employer() {
        payeReferenceNumber2020 = "";
        tradingOrOtherName2010 = "";
        testOrLive2015 = "";
        sdlReferenceNumber2022 = "";
        uifReferenceNumber2024 = "";
        contactPersonFirstName2025 = "";
        contactPersonSurname2036 = "";
        contactPersonPositionAtBusiness2038 = "";
        contactPersonBusTelNo2026 = "";
        contactPersonFaxNo2039 = "";
        contactPersonCellNo2040 = "";
        contactPersonEmail2027 = "";
        payrollSoftwareProvider2028 = "";
        payrollSoftwarePackage2029 = "";
        transactionYear2030 = "";
        periodOfReconciliation2031 = "";
        sic7Code2082 = "";
        sezCode2083 = "";
        tradeClassification2035 = "";
        // Only field with a non-empty start value; the getter applies the same "N" again whenever
        // the stored value is blank.
        diplomaticIndemnityInd2037 = "N";
        physicalAddressUnitNumber2061 = "";
        physicalAddressComplex2062 = "";
        physicalAddressStreetNumber2063 = "";
        physicalAddressStreetOrNameOfFarm2064 = "";
        physicalAddressSuburbDistrict2065 = "";
        physicalAddressCityTown2066 = "";
        physicalAddressPostalCode2080 = "";
        physicalAddressCountryCode2081 = "";
    }

    /**
     * Stores each argument exactly as given, including nulls, without the "" defaults of the
     * no-argument constructor. A blank 2015 or 2037 still comes out as "LIVE" or "N" in
     * toCSVString through its own defaulting. registrationNumber, telNumber, taxPayerId and uuid
     * are not set here.
     */
    public Employer(String payeReferenceNumber2020, String tradingOrOtherName2010, String testOrLive2015,
                    String sdlReferenceNumber2022, String uifReferenceNumber2024,
                    String contactPersonFirstName2025, String contactPersonSurname2036,
                    String contactPersonPositionAtBusiness2038, String contactPersonBusTelNo2026,
                    String contactPersonFaxNo2039, String contactPersonCellNo2040,
                    String contactPersonEmail2027, String payrollSoftwareProvider2028,
                    String payrollSoftwarePackage2029, String transactionYear2030,
                    String periodOfReconciliation2031, String sic7Code2082, String sezCode2083,
                    String tradeClassification2035, String diplomaticIndemnityInd2037,
                    String physicalAddressUnitNumber2061, String physicalAddressComplex2062,
                    String physicalAddressStreetNumber2063, String physicalAddressStreetOrNameOfFarm2064,
                    String physicalAddressSuburbDistrict2065, String physicalAddressCityTown2066,
                    String physicalAddressPostalCode2080, String physicalAddressCountryCode2081
    ) {
        this.payeReferenceNumber2020 = payeReferenceNumber2020;
        this.tradingOrOtherName2010 = tradingOrOtherName2010;
        this.testOrLive2015 = testOrLive2015;
        this.sdlReferenceNumber2022 = sdlReferenceNumber2022;
        this.uifReferenceNumber2024 = uifReferenceNumber2024;
        this.contactPersonFirstName2025 = contactPersonFirstName2025;
        this.contactPersonSurname2036 = contactPersonSurname2036;
        this.contactPersonPositionAtBusiness2038 = contactPersonPositionAtBusiness2038;
        this.contactPersonBusTelNo2026 = contactPersonBusTelNo2026;
        this.contactPersonFaxNo2039 = contactPersonFaxNo2039;
        this.contactPersonCellNo2040 = contactPersonCellNo2040;
        this.contactPersonEmail2027 = contactPersonEmail2027;
        this.payrollSoftwareProvider2028 = payrollSoftwareProvider2028;
        this.payrollSoftwarePackage2029 = payrollSoftwarePackage2029;
        this.transactionYear2030 = transactionYear2030;
        this.periodOfReconciliation2031 = periodOfReconciliation2031;
        this.sic7Code2082 = sic7Code2082;
        this.sezCode2083 = sezCode2083;
        this.tradeClassification2035 = tradeClassification2035;
        this.diplomaticIndemnityInd2037 = diplomaticIndemnityInd2037;
        this.physicalAddressUnitNumber2061 = physicalAddressUnitNumber2061;
        this.physicalAddressComplex2062 = physicalAddressComplex2062;
        this.physicalAddressStreetNumber2063 = physicalAddressStreetNumber2063;
        this.physicalAddressStreetOrNameOfFarm2064 = physicalAddressStreetOrNameOfFarm2064;
        this.physicalAddressSuburbDistrict2065 = physicalAddressSuburbDistrict2065;
        this.physicalAddressCityTown2066 = physicalAddressCityTown2066;
        this.physicalAddressPostalCode2080 = physicalAddressPostalCode2080;
        this.physicalAddressCountryCode2081 = physicalAddressCountryCode2081;

    }

    /**
     * Compares only uuid, the PAYE reference and taxPayerId. Before persisting, uuid is 0, so two
     * unsaved employers with the same PAYE reference and taxPayerId are equal. Once one of them
     * gets a database id, they are no longer equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain Employer.
        if (o == null || getClass() != o.getClass()) return false;
        Employer employer = (Employer) o;
        return uuid == employer.uuid &&
                Objects.equals(payeReferenceNumber2020, employer.payeReferenceNumber2020) &&
                Objects.equals(taxPayerId, employer.taxPayerId);
    }

    /**
     * Hashes the same three fields that equals compares, so equal objects get equal hashes.
     * Because uuid changes when the entity is persisted, an Employer placed in a hash-based
     * collection before saving will sit in the wrong bucket afterwards.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uuid, payeReferenceNumber2020, taxPayerId);
    }

    /**
     * Writes fields in the fixed order of the calls below, not in numeric code order; for example,
     * 2036 follows 2025, and 2026 follows 2038. Each code and value pair goes through addNotEmpty.
     * The fax number, telNumber and taxPayerId are never written.
     */
    public String toCSVString() {
        StringBuilder csvBuilder = new StringBuilder();
        addNotEmpty(csvBuilder, "2010", getTradingOrOtherName2010());
        // Blank test-or-live becomes "LIVE"; any other value, for example "TEST", is passed
        // through unchanged.
        String regime = StringUtils.isBlank(getTestOrLive2015()) ? "LIVE" : getTestOrLive2015();
        addNotEmpty(csvBuilder, "2015", regime);
        // Written under code "0000". Neither constructor sets registrationNumber, so it is null
        // unless setRegistrationNumber or a database load filled it.
        addNotEmpty(csvBuilder, "0000", getRegistrationNumber());
        addNotEmpty(csvBuilder, "2020", getPayeReferenceNumber2020());
        addNotEmpty(csvBuilder, "2022", getSdlReferenceNumber2022());
        addNotEmpty(csvBuilder, "2024", getUifReferenceNumber2024());
        // First name and surname are the only fields reduced to ASCII before export; for example,
        // "José" is written as "Jose".
        addNotEmpty(csvBuilder, "2025", normalizeCorruptedSpecialCharactersToCSV(getContactPersonFirstName2025()));
        addNotEmpty(csvBuilder, "2036", normalizeCorruptedSpecialCharactersToCSV(getContactPersonSurname2036()));
        addNotEmpty(csvBuilder, "2038", getContactPersonPositionAtBusiness2038());
        addNotEmpty(csvBuilder, "2026", getContactPersonBusTelNo2026());
        addNotEmpty(csvBuilder, "2040", getContactPersonCellNo2040());
        addNotEmpty(csvBuilder, "2027", getContactPersonEmail2027());
        addNotEmpty(csvBuilder, "2028", getPayrollSoftwareProvider2028());
        addNotEmpty(csvBuilder, "2029", getPayrollSoftwarePackage2029());
        addNotEmpty(csvBuilder, "2030", getTransactionYear2030());
        addNotEmpty(csvBuilder, "2031", getPeriodOfReconciliation2031());
        addNotEmpty(csvBuilder, "2082", getSic7Code2082());
        addNotEmpty(csvBuilder, "2083", getSezCode2083());
        addNotEmpty(csvBuilder, "2035", getTradeClassification2035());
        // Goes through the getter rather than the field, so a blank stored value is exported as
        // "N".
        addNotEmpty(csvBuilder, "2037", getDiplomaticIndemnityInd2037());
        addNotEmpty(csvBuilder, "2061", getPhysicalAddressUnitNumber2061());
        addNotEmpty(csvBuilder, "2062", getPhysicalAddressComplex2062());
        addNotEmpty(csvBuilder, "2063", getPhysicalAddressStreetNumber2063());
        addNotEmpty(csvBuilder, "2064", getPhysicalAddressStreetOrNameOfFarm2064());
        addNotEmpty(csvBuilder, "2065", getPhysicalAddressSuburbDistrict2065());
        addNotEmpty(csvBuilder, "2066", getPhysicalAddressCityTown2066());
        addNotEmpty(csvBuilder, "2080", getPhysicalAddressPostalCode2080());
        addNotEmpty(csvBuilder, "2081", getPhysicalAddressCountryCode2081());
        // The "9999" terminator is appended every time, even when addNotEmpty added nothing before
        // it.
        csvBuilder.append("9999");
        return csvBuilder.toString();
    }

    public String getPayeReferenceNumber2020() {
        return payeReferenceNumber2020;
    }

    public void setPayeReferenceNumber2020(String payeReferenceNumber2020) {
        this.payeReferenceNumber2020 = payeReferenceNumber2020;
    }

    public String getTradingOrOtherName2010() {
        return tradingOrOtherName2010;
    }

    public void setTradingOrOtherName2010(String tradingOrOtherName2010) {
        this.tradingOrOtherName2010 = tradingOrOtherName2010;
    }

    public String getTestOrLive2015() {
        return testOrLive2015;
    }

    public void setTestOrLive2015(String testOrLive2015) {
        this.testOrLive2015 = testOrLive2015;
    }

    public String getSdlReferenceNumber2022() {
        return sdlReferenceNumber2022;
    }

    public void setSdlReferenceNumber2022(String sdlReferenceNumber2022) {
        this.sdlReferenceNumber2022 = sdlReferenceNumber2022;
    }

    public String getUifReferenceNumber2024() {
        return uifReferenceNumber2024;
    }

    public void setUifReferenceNumber2024(String uifReferenceNumber2024) {
        this.uifReferenceNumber2024 = uifReferenceNumber2024;
    }

    public String getContactPersonFirstName2025() {
        return contactPersonFirstName2025;
    }

    public void setContactPersonFirstName2025(String contactPersonFirstName2025) {
        this.contactPersonFirstName2025 = contactPersonFirstName2025;
    }

    public String getContactPersonSurname2036() {
        return contactPersonSurname2036;
    }

    public void setContactPersonSurname2036(String contactPersonSurname2036) {
        this.contactPersonSurname2036 = contactPersonSurname2036;
    }

    public String getContactPersonPositionAtBusiness2038() {
        return contactPersonPositionAtBusiness2038;
    }

    public void setContactPersonPositionAtBusiness2038(String contactPersonPositionAtBusiness2038) {
        this.contactPersonPositionAtBusiness2038 = contactPersonPositionAtBusiness2038;
    }

    public String getContactPersonBusTelNo2026() {
        return contactPersonBusTelNo2026;
    }

    public void setContactPersonBusTelNo2026(String contactPersonBusTelNo2026) {
        this.contactPersonBusTelNo2026 = contactPersonBusTelNo2026;
    }

    public String getContactPersonFaxNo2039() {
        return null;
    }

    public void setContactPersonFaxNo2039(String contactPersonFaxNo2039) {
        this.contactPersonFaxNo2039 = contactPersonFaxNo2039;
    }

    public String getContactPersonCellNo2040() {
        return contactPersonCellNo2040;
    }

    public void setContactPersonCellNo2040(String contactPersonCellNo2040) {
        this.contactPersonCellNo2040 = contactPersonCellNo2040;
    }

    public String getContactPersonEmail2027() {
        return contactPersonEmail2027;
    }

    public void setContactPersonEmail2027(String contactPersonEmail2027) {
        this.contactPersonEmail2027 = contactPersonEmail2027;
    }

    public String getPayrollSoftwareProvider2028() {
        return payrollSoftwareProvider2028;
    }

    public void setPayrollSoftwareProvider2028(String payrollSoftwareProvider2028) {
        this.payrollSoftwareProvider2028 = payrollSoftwareProvider2028;
    }

    public String getPayrollSoftwarePackage2029() {
        return payrollSoftwarePackage2029;
    }

    public void setPayrollSoftwarePackage2029(String payrollSoftwarePackage2029) {
        this.payrollSoftwarePackage2029 = payrollSoftwarePackage2029;
    }

    public String getTransactionYear2030() {
        return transactionYear2030;
    }

    public void setTransactionYear2030(String transactionYear2030) {
        this.transactionYear2030 = transactionYear2030;
    }

    public String getPeriodOfReconciliation2031() {
        return periodOfReconciliation2031;
    }

    public void setPeriodOfReconciliation2031(String periodOfReconciliation2031) {
        this.periodOfReconciliation2031 = periodOfReconciliation2031;
    }

    public String getSic7Code2082() {
        return sic7Code2082;
    }

    public void setSic7Code2082(String sic7Code2082) {
        this.sic7Code2082 = sic7Code2082;
    }

    public String getSezCode2083() {
        return sezCode2083;
    }

    public void setSezCode2083(String sezCode2083) {
        this.sezCode2083 = sezCode2083;
    }

    public String getTradeClassification2035() {
        return tradeClassification2035;
    }

    public void setTradeClassification2035(String tradeClassification2035) {
        this.tradeClassification2035 = tradeClassification2035;
    }

    /**
     * Returns "N" in place of a blank stored value, so callers and toCSVString never see an empty
     * indicator, while the field itself keeps what was set.
     */
    public String getDiplomaticIndemnityInd2037() {
        return StringUtils.isBlank(diplomaticIndemnityInd2037) ? "N" : diplomaticIndemnityInd2037;
    }

    public void setDiplomaticIndemnityInd2037(String diplomaticIndemnityInd2037) {
        this.diplomaticIndemnityInd2037 = diplomaticIndemnityInd2037;
    }

    public String getPhysicalAddressUnitNumber2061() {
        return physicalAddressUnitNumber2061;
    }

    public void setPhysicalAddressUnitNumber2061(String physicalAddressUnitNumber2061) {
        this.physicalAddressUnitNumber2061 = physicalAddressUnitNumber2061;
    }

    public String getPhysicalAddressComplex2062() {
        return physicalAddressComplex2062;
    }

    public void setPhysicalAddressComplex2062(String physicalAddressComplex2062) {
        this.physicalAddressComplex2062 = physicalAddressComplex2062;
    }

    public String getPhysicalAddressStreetNumber2063() {
        return physicalAddressStreetNumber2063;
    }

    public void setPhysicalAddressStreetNumber2063(String physicalAddressStreetNumber2063) {
        this.physicalAddressStreetNumber2063 = physicalAddressStreetNumber2063;
    }

    public String getPhysicalAddressStreetOrNameOfFarm2064() {
        return physicalAddressStreetOrNameOfFarm2064;
    }

    public void setPhysicalAddressStreetOrNameOfFarm2064(String physicalAddressStreetOrNameOfFarm2064) {
        this.physicalAddressStreetOrNameOfFarm2064 = physicalAddressStreetOrNameOfFarm2064;
    }

    public String getPhysicalAddressSuburbDistrict2065() {
        return physicalAddressSuburbDistrict2065;
    }

    public void setPhysicalAddressSuburbDistrict2065(String physicalAddressSuburbDistrict2065) {
        this.physicalAddressSuburbDistrict2065 = physicalAddressSuburbDistrict2065;
    }

    public String getPhysicalAddressCityTown2066() {
        return physicalAddressCityTown2066;
    }

    public void setPhysicalAddressCityTown2066(String physicalAddressCityTown2066) {
        this.physicalAddressCityTown2066 = physicalAddressCityTown2066;
    }

    public String getPhysicalAddressPostalCode2080() {
        return physicalAddressPostalCode2080;
    }

    public void setPhysicalAddressPostalCode2080(String physicalAddressPostalCode2080) {
        this.physicalAddressPostalCode2080 = physicalAddressPostalCode2080;
    }

    public String getPhysicalAddressCountryCode2081() {
        return physicalAddressCountryCode2081;
    }

    public void setPhysicalAddressCountryCode2081(String physicalAddressCountryCode2081) {
        this.physicalAddressCountryCode2081 = physicalAddressCountryCode2081;
    }
    /**
     * Primary key filled by a database identity column on insert. It is 0 before that, and it
     * takes part in equals and hashCode.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long uuid;
    private String payeReferenceNumber2020;
    private String tradingOrOtherName2010;
    private String testOrLive2015;
    private String sdlReferenceNumber2022;
    private String uifReferenceNumber2024;
    private String contactPersonFirstName2025;
    private String contactPersonSurname2036;
    private String contactPersonPositionAtBusiness2038;
    private String contactPersonBusTelNo2026;
    private String contactPersonFaxNo2039;
    private String contactPersonCellNo2040;
    private String contactPersonEmail2027;
    private String payrollSoftwareProvider2028;
    private String payrollSoftwarePackage2029;
    /**
     * Not stored in the table, so after a load from the database it holds only what the
     * no-argument constructor set ("") until set again before export.
     */
    @Transient
    private String transactionYear2030;
    /**
     * Also not persisted, for the same reason as the transaction year above; it must be set for
     * each export run.
     */
    @Transient
    private String periodOfReconciliation2031;
    private String sic7Code2082;
    private String sezCode2083;
    private String tradeClassification2035;
    private String diplomaticIndemnityInd2037;
    private String physicalAddressUnitNumber2061;
    private String physicalAddressComplex2062;
    private String physicalAddressStreetNumber2063;
    private String physicalAddressStreetOrNameOfFarm2064;
    private String physicalAddressSuburbDistrict2065;
    private String physicalAddressCityTown2066;
    private String physicalAddressPostalCode2080;
    private String physicalAddressCountryCode2081;
    /**
     * Exported under code "0000" but, unlike the coded fields, not given an "" default by either
     * constructor.
     */
    private String registrationNumber;
    private String telNumber;
    /**
     * Stored and used in equals and hashCode but not written to the CSV line or to toString.
     */
    private String taxPayerId;

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getTaxPayerId() {
        return taxPayerId;
    }

    public void setTaxPayerId(String taxPayerId) {
        this.taxPayerId = taxPayerId;
    }

    /**
     * Prints the raw fields, so a blank diplomatic indicator shows as stored and not as "N". It
     * leaves out registrationNumber, telNumber and taxPayerId.
     */
    @Override
    public String toString() {
        return "Employer{" +
                "uuid=" + uuid +
                ", payeReferenceNumber2020='" + payeReferenceNumber2020 + '\'' +
                ", tradingOrOtherName2010='" + tradingOrOtherName2010 + '\'' +
                ", testOrLive2015='" + testOrLive2015 + '\'' +
                ", sdlReferenceNumber2022='" + sdlReferenceNumber2022 + '\'' +
                ", uifReferenceNumber2024='" + uifReferenceNumber2024 + '\'' +
                ", contactPersonFirstName2025='" + contactPersonFirstName2025 + '\'' +
                ", contactPersonSurname2036='" + contactPersonSurname2036 + '\'' +
                ", contactPersonPositionAtBusiness2038='" + contactPersonPositionAtBusiness2038 + '\'' +
                ", contactPersonBusTelNo2026='" + contactPersonBusTelNo2026 + '\'' +
                ", contactPersonFaxNo2039='" + contactPersonFaxNo2039 + '\'' +
                ", contactPersonCellNo2040='" + contactPersonCellNo2040 + '\'' +
                ", contactPersonEmail2027='" + contactPersonEmail2027 + '\'' +
                ", payrollSoftwareProvider2028='" + payrollSoftwareProvider2028 + '\'' +
                ", payrollSoftwarePackage2029='" + payrollSoftwarePackage2029 + '\'' +
                ", transactionYear2030='" + transactionYear2030 + '\'' +
                ", periodOfReconciliation2031='" + periodOfReconciliation2031 + '\'' +
                ", sic7Code2082='" + sic7Code2082 + '\'' +
                ", sezCode2083='" + sezCode2083 + '\'' +
                ", tradeClassification2035='" + tradeClassification2035 + '\'' +
                ", diplomaticIndemnityInd2037='" + diplomaticIndemnityInd2037 + '\'' +
                ", physicalAddressUnitNumber2061='" + physicalAddressUnitNumber2061 + '\'' +
                ", physicalAddressComplex2062='" + physicalAddressComplex2062 + '\'' +
                ", physicalAddressStreetNumber2063='" + physicalAddressStreetNumber2063 + '\'' +
                ", physicalAddressStreetOrNameOfFarm2064='" + physicalAddressStreetOrNameOfFarm2064 + '\'' +
                ", physicalAddressSuburbDistrict2065='" + physicalAddressSuburbDistrict2065 + '\'' +
                ", physicalAddressCityTown2066='" + physicalAddressCityTown2066 + '\'' +
                ", physicalAddressPostalCode2080='" + physicalAddressPostalCode2080 + '\'' +
                ", physicalAddressCountryCode2081='" + physicalAddressCountryCode2081 + '\'' +
                '}';
    }

    /**
     * Returns null for null input, and otherwise a copy with diacritics stripped and all remaining
     * non-ASCII characters dropped.
     */
    private String normalizeCorruptedSpecialCharactersToCSV(final String valueToNormalize) {
        if (valueToNormalize == null) {
            return null;
        } else {
            // NFD splits an accented letter into its base letter plus a combining mark; for
            // example, "é" becomes "e" followed by U+0301, and this lets the next step keep the
            // base letter.
            String temp = Normalizer.normalize(valueToNormalize, Normalizer.Form.NFD);
            // Removes every Unicode mark character; for example, "Jose" followed by a combining
            // acute becomes "Jose".
            temp = temp.replaceAll("\\p{M}", "");

            // Drops characters that have no decomposition into ASCII instead of replacing them;
            // for example, "Strauß" becomes "Strau".
            temp = temp.replaceAll("[^\\p{ASCII}]", "");

            return temp;
        }
    }
}
