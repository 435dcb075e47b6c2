/*
 * Stores one employment tax incentive entry as a JPA entity of eight string values, each tagged
 * with a four-digit code. initializeEmptyValues gives a fresh instance export-ready defaults,
 * copyEmploymentTaxIncentiveData copies values between instances, and toCSVString writes all eight
 * as code,value pairs. Unlike Employer, nothing is skipped when empty, and no terminator is added.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "EMPLOYMENT_TAX_INCENTIVE")
public class EmploymentTaxIncentive {
    /**
     * Database-generated key; it is null until the entity is persisted, and the copy method never
     * touches it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String month7006;
    private String qualifying12MonthCycleInd7005;
    private String sezCode7009;
    private String hours7007;
    private String remunerationPaid7002;
    private String minimumWage7003;
    private String wagePaid7008;
    private String monthlyCalculatedETI7004;


    /**
     * Sets the three monetary fields 7002, 7008 and 7004 to "0.00" and the rest to "". This
     * replaces the nulls a new instance starts with, which would otherwise be written as the text
     * "null" by toCSVString. It returns this so it can be chained onto the constructor.
     */
    public EmploymentTaxIncentive initializeEmptyValues() {
        setMonth7006("");
        setQualifying12MonthCycleInd7005("");
        setSezCode7009("");
        setHours7007("");
        setRemunerationPaid7002("0.00");
        setMinimumWage7003("");
        setWagePaid7008("0.00");
        setMonthlyCalculatedETI7004("0.00");
        return this;
    }

    /**
     * Every field is written, each pair followed by a comma, so the result always ends with a
     * comma. After initializeEmptyValues the output is
     * "7006,,7005,,7009,,7007,,7002,0.00,7003,,7008,0.00,7004,0.00,". A null field is appended as
     * "null".
     */
    public String toCSVString() {
        StringBuilder csvBuilder = new StringBuilder();
        csvBuilder.append("7006,").append(month7006).append(",").
                append("7005,").append(qualifying12MonthCycleInd7005).append(",").
                append("7009,").append(sezCode7009).append(",").
                append("7007,").append(hours7007).append(",").
                append("7002,").append(remunerationPaid7002).append(",").
                append("7003,").append(minimumWage7003).append(",").
                append("7008,").append(wagePaid7008).append(",").
                append("7004,").append(monthlyCalculatedETI7004).append(",");
        return csvBuilder.toString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMonth7006() {
        return month7006;
    }

    public void setMonth7006(String month7006) {
        this.month7006 = month7006;
    }

    public String getQualifying12MonthCycleInd7005() {
        return qualifying12MonthCycleInd7005;
    }

    public void setQualifying12MonthCycleInd7005(String qualifying12MonthCycleInd7005) {
        this.qualifying12MonthCycleInd7005 = qualifying12MonthCycleInd7005;
    }

    public String getSezCode7009() {
        return sezCode7009;
    }

    public void setSezCode7009(String sezCode7009) {
        this.sezCode7009 = sezCode7009;
    }

    public String getHours7007() {
        return hours7007;
    }

    public void setHours7007(String hours7007) {
        this.hours7007 = hours7007;
    }

    public String getRemunerationPaid7002() {
        return remunerationPaid7002;
    }

    public void setRemunerationPaid7002(String remunerationPaid7002) {
        this.remunerationPaid7002 = remunerationPaid7002;
    }

    public String getMinimumWage7003() {
        return minimumWage7003;
    }

    public void setMinimumWage7003(String minimumWage7003) {
        this.minimumWage7003 = minimumWage7003;
    }

    public String getWagePaid7008() {
        return wagePaid7008;
    }

    public void setWagePaid7008(String wagePaid7008) {
        this.wagePaid7008 = wagePaid7008;
    }

    public String getMonthlyCalculatedETI7004() {
        return monthlyCalculatedETI7004;
    }

    public void setMonthlyCalculatedETI7004(String monthlyCalculatedETI7004) {
        this.monthlyCalculatedETI7004 = monthlyCalculatedETI7004;
    }

    /**
     * Copies the eight coded values from the argument but not its id, so the receiver keeps its
     * own database identity. A null argument throws NullPointerException on the first getter call.
     */
    public void copyEmploymentTaxIncentiveData(EmploymentTaxIncentive _employmentTaxIncentive) {
        setMonth7006(_employmentTaxIncentive.getMonth7006());
        setQualifying12MonthCycleInd7005(_employmentTaxIncentive.getQualifying12MonthCycleInd7005());
        setSezCode7009(_employmentTaxIncentive.getSezCode7009());
        setHours7007(_employmentTaxIncentive.getHours7007());
        setRemunerationPaid7002(_employmentTaxIncentive.getRemunerationPaid7002());
        setMinimumWage7003(_employmentTaxIncentive.getMinimumWage7003());
        setWagePaid7008(_employmentTaxIncentive.getWagePaid7008());
        setMonthlyCalculatedETI7004(_employmentTaxIncentive.getMonthlyCalculatedETI7004());
    }
}
