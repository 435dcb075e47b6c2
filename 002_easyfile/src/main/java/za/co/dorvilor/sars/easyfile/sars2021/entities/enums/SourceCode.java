/*
 * Pairs each four-digit source code string with a readable description and also exposes the whole
 * set as a list of maps. Each constant is built by the two-argument constructor, which stores the
 * code and description in instance fields that the getters read and the setters can replace. The
 * static sourceCodes method walks values() once and copies each constant's code, description and
 * ordinal into a small HashMap. It caches the resulting list in a static field, so later calls
 * return that same list. Because the setters can change a constant's fields at any time, the
 * cached list holds whatever the fields contained at the first call, not any later change.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each constant's name is its code with an underscore in front, because a Java identifier cannot
 * begin with a digit; in every entry the name without the underscore equals the code string, so
 * name() and getCode() differ only by that prefix unless setCode is called.
 */
public enum SourceCode {

    /**
     * Declaration order sets each constant's ordinal, which sourceCodes publishes under the
     * "ordinal" key: _3601 is 0 and _3602 is 1, so inserting a constant above another shifts that
     * other's ordinal by one. The codes are not contiguous (3623 is followed by 3651), so an
     * ordinal cannot be computed from a code.
     */
    _3601("3601", "Income (PAYE)"),
    _3602("3602", "Income (Excl)"),
    _3603("3603", "Pension (PAYE)"),
    _3604("3604", "Pension (Excl)"),
    _3605("3605", "Annual Payment (PAYE)"),
    /**
     * From here on several descriptions end in two trailing spaces; the getters and sourceCodes
     * return the string unchanged, so a caller that compares or displays descriptions sees the
     * padding unless it trims.
     */
    _3606("3606", "Commission (PAYE)  "),
    _3607("3607", "Overtime (PAYE)  "),
    _3608("3608", "Arbitration Award (PAYE)  "),
    _3609("3609", "Arbitration Award (Excl)  "),
    _3610("3610", "Annuity from a Retirement Annuity Fund (PAYE)  "),
    _3611("3611", "Purchased Annuity (PAYE)  "),
    _3612("3612", "Purchased Annuity (Excl)  "),
    _3613("3613", "Restraint of Trade (PAYE)  "),
    _3614("3614", "Other Retirement Lump Sums (PAYE)  "),
    _3615("3615", "Director\u2019s Remuneration (PAYE)  "),
    _3616("3616", "Independent Contractors (PAYE)  "),
    _3617("3617", "Labour Brokers (PAYE)  "),
    _3618("3618", "Annuity from a Provident/Provident Preservation Fund (PAYE)"),
    _3619("3619", "Labour Brokers (IT)"),
    _3620("3620", "NED Directors / Audit Committee Member Fees (IT)"),
    _3621("3621", "Directors Remuneration - Non-Resident NED (PAYE)"),
    _3622("3622", "Long Service Cash Award"),
    _3623("3623", "\u2018Antedated salary/pension\u2019 extending over previous years of assessment (PAYE)"),
    _3651("3651", "Income (PAYE) - Foreign"),
    _3652("3652", "Income (Excl) - Foreign"),
    _3653("3653", "Pension (PAYE) - Foreign"),
    _3654("3654", "Pension (Excl) - Foreign"),
    _3655("3655", "Annual Payment (PAYE) - Foreign"),
    _3656("3656", "Commission (PAYE) - Foreign"),
    _3657("3657", "Overtime (PAYE) - Foreign"),
    _3658("3658", "Arbitration Award (PAYE) - Foreign"),
    _3659("3659", "Arbitration Award (Excl) - Foreign"),
    _3660("3660", "Annuity from a Retirement Annuity Fund (PAYE) - Foreign"),
    _3661("3661", "Purchased Annuity (PAYE) - Foreign"),
    _3662("3662", "Purchased Annuity (Excl) - Foreign"),
    _3663("3663", "Restraint of Trade (PAYE) - Foreign"),
    _3664("3664", "Other Retirement Lump Sums (PAYE) - Foreign"),
    _3665("3665", "Director\u2019s Remuneration (PAYE) - Foreign"),
    _3666("3666", "Independent Contractors (PAYE) - Foreign"),
    _3667("3667", "Labour Brokers (PAYE/IT) - Foreign"),
    _3668("3668", "Annuity from a Provident/Provident Preservation Fund (PAYE) - Foreign"),
    _3669("3669", "Labour Brokers (IT) - Foreign"),
    _3670("3670", "NED Directors / Audit Committee Member Fees (IT) - Foreign"),
    _3672("3672", "Long Service Cash Award - Foreign"),
    _3673("3673", "\u2018Antedated salary/pension\u2019 extending over previous years of assessment (PAYE) - Foreign"),
    /**
     * The 3696–3699 entries are gross totals, sitting between the foreign income block that ends
     * at 3673 and the allowance block that starts at 3701.
     */
    _3696("3696", "Gross non-taxable income"),
    _3697("3697", "Gross Retirement Funding Income"),
    _3698("3698", "Gross Non-Retirement Funding Income"),
    _3699("3699", "Gross Remuneration"),
    _3701("3701", "Travel Allowance (PAYE)  "),
    _3702("3702", "Reimbursive Travel Allowance (IT)  "),
    _3703("3703", "Reimbursive Travel Allowance (Excl)  "),
    _3704("3704", "Subsistence Allowance \u2013 Local Travel (IT)  "),
    _3705("3705", "Subsistence Allowance \u2013 Local Travel (Excl)  "),
    _3706("3706", "Entertainment Allowance (PAYE)  "),
    _3707("3707", "Share Options Exercised (PAYE)  "),
    _3708("3708", "Public Office Allowance (PAYE)  "),
    _3709("3709", "Uniform Allowance (Excl)  "),
    _3710("3710", "Tool Allowance (PAYE)  "),
    _3711("3711", "Computer Allowance (PAYE)  "),
    _3712("3712", "Telephone/Cell Phone Allowance (PAYE)  "),
    _3713("3713", "Other Allowances (PAYE)  "),
    _3714("3714", "Other Allowances (Excl)  "),
    _3715("3715", "Subsistence Allowance \u2013 Foreign Travel (IT)  "),
    _3716("3716", "Subsistence Allowance \u2013 Foreign Travel (Excl)  "),
    _3717("3717", "Broad-based Employee Share Plan (PAYE)  "),
    _3718("3718", "Vesting of Equity Instruments (PAYE)  "),
    _3719("3719", "Dividends not exempt i.t.o par (dd) of the proviso to s10(1)(k)(i) (PAYE)"),
    _3720("3720", "Dividends not exempt i.t.o par (ii) of the proviso to s10(1)(k)(i) (PAYE)"),
    _3721("3721", "Dividends not exempt i.t.o par (jj) of the proviso to s10(1)(k)(i) (PAYE)"),
    _3722("3722", "Reimbursive travel allowance (PAYE)"),
    _3723("3723", "Dividends not exempt i.t.o par (kk) of the proviso to s10(1)(k)(i) (PAYE)"),
    _3724("3724", "Amounts paid by any COVID-19 Disaster Relief Organisation (IT)"),
    _3751("3751", "Travel Allowance (PAYE) - Foreign"),
    _3752("3752", "Reimbursive Travel Allowance (IT) - Foreign"),
    _3753("3753", "Reimbursive Travel Allowance (Excl) - Foreign"),
    _3754("3754", "Subsistence Allowance \u2013 Local Travel (IT) - Foreign"),
    _3755("3755", "Subsistence Allowance \u2013 Local Travel (Excl) - Foreign"),
    _3756("3756", "Entertainment Allowance (PAYE) - Foreign"),
    _3757("3757", "Share Options Exercised (PAYE) - Foreign"),
    _3758("3758", "Public Office Allowance (PAYE) - Foreign"),
    _3759("3759", "Uniform Allowance (Excl) - Foreign"),
    _3760("3760", "Tool Allowance (PAYE) - Foreign"),
    _3761("3761", "Computer Allowance (PAYE) - Foreign"),
    _3762("3762", "Telephone/Cell Phone Allowance (PAYE) - Foreign"),
    _3763("3763", "Other Allowances (PAYE) - Foreign"),
    _3764("3764", "Other Allowances (Excl) - Foreign"),
    _3765("3765", "Subsistence Allowance \u2013 Foreign Travel (IT) - Foreign"),
    _3766("3766", "Subsistence Allowance \u2013 Foreign Travel (Excl) - Foreign"),
    _3767("3767", "Broad-based Employee Share Plan (PAYE) - Foreign"),
    _3768("3768", "Vesting of Equity Instruments (PAYE) - Foreign"),
    _3769("3769", "Dividends not exempt i.t.o par (dd) of the proviso to s10(1)(k)(i) (PAYE) - Foreign"),
    _3770("3770", "Dividends not exempt i.t.o par (ii) of the proviso to s10(1)(k)(i) (PAYE) - Foreign"),
    _3771("3771", "Dividends not exempt i.t.o par (jj) of the proviso to s10(1)(k)(i) (PAYE) - Foreign"),
    _3772("3772", "Reimbursive travel allowance (PAYE) - Foreign"),
    _3773("3773", "Dividends not exempt i.t.o par (kk) of the proviso to s10(1)(k)(i) (PAYE) - Foreign"),
    _3801("3801", "General fringe benefits (PAYE)"),
    _3802("3802", "Use of motor vehicle acquired by employer NOT via Operating Lease (PAYE)"),
    _3803("3803", "Use of Asset (PAYE)"),
    _3804("3804", "Meals, Refreshments and Meals, Refreshments (PAYE)"),
    _3805("3805", "Accommodation (PAYE)"),
    _3806("3806", "Services (PAYE)"),
    _3807("3807", "Loans or Subsidy (PAYE)"),
    _3808("3808", "Employee\u2019s Debt (PAYE)"),
    _3809("3809", "Taxable Bursaries or scholarships to a non-disabled person \u2013 Basic Education (PAYE)"),
    _3810("3810", "Medical Aid Contributions (PAYE)"),
    _3813("3813", "Medical Services Costs (PAYE)"),
    _3815("3815", "Non-taxable Bursaries or scholarships to a non-disabled person - Basic Education (Excl)"),
    _3816("3816", "Use of motor vehicle acquired by employer under 'operating lease' (PAYE)"),
    _3817("3817", "Benefit: Employers Pension Fund contributions (PAYE)"),
    _3820("3820", "Taxable Bursaries or scholarships to a non-disabled persion - Further Education(PAYE)"),
    _3821("3821", "Non-Taxable Bursaries or scholarships to a non-disabled-persion - Further Education (Excl)"),
    _3822("3822", "Non-Taxable Benefit - Acquisition of Immovable Property (Excl)"),
    _3825("3825", "Benefit: Employer Provident Fund Contributions (PAYE)"),
    _3828("3828", "Employee's debt: Employer paid Retirement Annuity Fund contributions (PAYE)"),
    _3829("3829", "Taxable Bursaries or Scholarships to a disabled person - Basic Education (PAYE)"),
    _3830("3830", "Non-Taxable Bursaries or Scholarships to a disabled person - Basic Education (Excl)"),
    _3831("3831", "Taxable Bursaries or Scholarship to a disabled person \u2013 Further Education (PAYE)"),
    _3832("3832", "Non-Taxable Bursaries or Scholarships to a disabled person - Further Education (Excl)"),
    _3833("3833", "Benefit: Bargaining Council Employer Contributions (PAYE)"),
    _3834("3834", "Non-Taxable Benefit - Loan to purchase Immovable Residential Property (Excl)"),
    _3835("3835", "Long Service Award Other Than Cash"),
    _3851("3851", "General fringe benefits (PAYE) - Foreign"),
    _3852("3852", "Use of Motor Vehicle (PAYE) - Foreign"),
    _3853("3853", "Use of Asset (PAYE) - Foreign"),
    _3854("3854", "Meals, Refreshments and Meals, Refreshments (PAYE) - Foreign"),
    _3855("3855", "Accommodation (PAYE) - Foreign"),
    _3856("3856", "Services (PAYE) - Foreign"),
    _3857("3857", "Loans or Subsidy (PAYE) - Foreign"),
    _3858("3858", "Employee\u2019s Debt (PAYE) - Foreign"),
    _3859("3859", "Bursaries or Scholarships (PAYE) - Foreign"),
    _3860("3860", "Medical Aid Contributions (PAYE) - Foreign"),
    _3863("3863", "Medical Services Costs (PAYE) - Foreign"),
    _3865("3865", "Bursaries and Scholorships (Excl) - Foreign"),
    _3866("3866", "Use of motor vehicle acquired by employer under 'operating lease' (PAYE) - Foreign"),
    _3867("3867", "Employers Pension Fund contributions (PAYE) - Foreign"),
    _3870("3870", "Taxable Bursaries or scholarships - Further Education (PAYE) - Foreign"),
    _3871("3871", "Non-Taxable Bursaries or scholarships - Further Education (Excl) - Foreign"),
    _3872("3872", "Non-Taxable Fringe Benefit - Acquisition of Immovable Property (Excl) - Foreign"),
    _3875("3875", "Employer Provident Fund contributions (PAYE) - Foreign"),
    _3878("3878", "Employee's debt: Employer paid Retirement Annuity Fund contributions (PAYE) - Foreign"),
    _3879("3879", "Taxable Bursaries or Scholarships to a disabled person - Basic Education (PAYE) - Foreign"),
    _3880("3880", "Non-Taxable Bursaries or scholarships to a disabled person - Basic Education (Excl) - Foreign"),
    _3881("3881", "Taxable Bursaries or Scholarships to a disabled person - Further Education (PAYE) - Foreign"),
    _3882("3882", "Non-Taxable Bursaries or scholarships to a disabled person - Further Education (Excl) - Foreign"),
    _3883("3883", "Benefit: Bargaining Council Employer Contributions (PAYE) - Foreign"),
    _3884("3884", "Non-Taxable Benefit - Loan to purchase Immovable Residential Property (Excl) - Foreign"),
    _3885("3885", "Long Service Award Other Than Cash - Foreign"),
    _3901("3901", "Gratuities (PAYE)"),
    _3902("3902", "Pension / RAF (PAYE)"),
    /**
     * Same description as _3902 (and _3953 repeats _3952), so a description does not identify a
     * single constant; only the code or the name tells them apart.
     */
    _3903("3903", "Pension / RAF (PAYE)"),
    _3904("3904", "Provident (Resignation, Transfer, Surplus Apportionment, etc) (PAYE)"),
    _3905("3905", "Provident (Retirement/ Death) (PAYE)"),
    _3906("3906", "Special Remuneration (PAYE)"),
    _3907("3907", "Other Lump Sums (PAYE)"),
    _3908("3908", "Surplus apportionment on or after 1 January 2006"),
    _3909("3909", "Unclaimed benefits"),
    _3915("3915", "Retirement fund (pension / RAF / provident) lump sum benefits on retirement  / death on or after 1 October 2007"),
    _3920("3920", "Lump sumwithdrawl benefits (PAYE)"),
    _3921("3921", "Living annuity and surplus apportionments (section 15C of the Pension Fund Act)(PAYE)"),
    _3922("3922", "Compensation iro Death during employment (Excl /PAYE)"),
    _3923("3923", "Transfer of Unclaimed Benefits (PAYE)"),
    _3924("3924", "Transfer on Retirement (PAYE)"),
    _3926("3926", "Savings withdrawal benefit (PAYE)"),
    _3951("3951", "Gratuities (PAYE) - Foreign"),
    _3952("3952", "Pension / RAF (PAYE) - Foreign"),
    _3953("3953", "Pension / RAF (PAYE) - Foreign"),
    _3954("3954", "Provident (Resignation, Transfer, Surplus Apportionment, etc) (PAYE) - Foreign"),
    _3955("3955", "Provident (Retirement/ Death) (PAYE) - Foreign"),
    _3956("3956", "Special Remuneration (PAYE) - Foreign"),
    _3957("3957", "Other Lump Sums (PAYE) - Foreign"),
    _4001("4001", "Current Pension Fund Contributions"),
    _4002("4002", "Arrear Pension Fund Contributions"),
    _4003("4003", "Current Provident Fund Contributions"),
    _4004("4004", "Arrear Provident Fund Contributions"),
    _4005("4005", "Medical Aid Contributions"),
    _4006("4006", "Current Retirement Annuity Fund Contributions"),
    _4007("4007", "Arrear (Re-instated) Retirement Annuity Fund Contributions"),
    _4018("4018", "Premiums Paid for Loss of Income Policies"),
    _4024("4024", "Medical Services Costs Deemed to be Paid by the Employee in Respect of Himself / Herself, Spouse or Child"),
    _4025("4025","Medical Contribution Paid by Employee Allowed as a Deduction for Employees' Tax Purposes"),
    _4026("4026", "Employee's arrear pension fund contributions - Non-statutory forces (NSF)"),
    _4030("4030", "Donations deducted from employee's remuneration and paid by the employer to the Orginisation"),
    /**
     * The longest description in the set; nothing here shortens it, so code that displays or
     * stores descriptions receives the full sentence.
     */
    _4042("4042", "Amounts deducted from PAYE in the current year of assessment in terms of s11(nA) and Fourth Schedule paragraph 2(4)(g) in respect of remuneration amounts paid to an employee in the current or a previous year of assessment that were refunded by the employee to the employer in the current year of assessment, i.e. recoupment of overpaid remuneration / clawback of commission received by the employee for his or her own benefit, excluding administration errors."),
    _4055("4055", "COVID-19 Solidarity Fund Donations: Donations deducted from the employee's remuneration"),
    _4101("4101", "SITE (Standard Income Tax on Employees)"),
    _4102("4102", "PAYE (Pay As You Earn)"),
    _4103("4103", "Total Employees' Tax"),
    _4115("4115", "Employees\u2019 Tax Deductions \u2013 Non-refundable (PAYE)"),
    _4116("4116", "Medical Scheme Fees Tax Credit"),
    _4118("4118", "Employment Tax Incentive (ETI)"),
    _4120("4120", "Additional Medical Expenses Tax Credit"),
    _4141("4141", "UIF contribution (employer and employee contributions)"),
    _4142("4142", "SDL contribution"),
    _4149("4149", "Total Tax, SDL & UIF"),
    _4150("4150", "Reason code for IT3(a)"),
    _4472("4472", "Employer\u2019s Pension Fund Contributions"),
    _4473("4473", "Employer\u2019s Provident Fund Contributions"),
    _4474("4474", "Employer\u2019s Medical Aid Contributions"),
    _4475("4475", "Employer - Retirement Annuity Fund contribution"),
    _4485("4485","Medical Services Costs Deemed to be Paid by the Employee in Respect of Other Relatives"),
    _4486("4486", "Capped Amount Determined in Terms of Section 18(2)(c)(i)"),
    _4487("4487", "No Value Benefits in Respect of Medical Services Provided or Incurred by the Employer"),
    _4493("4493", "Medical Scheme Contributions i.r.o.Retired Employees"),
    _4497("4497", "Total Deductions/Contributions"),
    _4582("4582", "'Remuneration' portion of local allowances and benefits"),
    _4583("4583", "'Remuneration' portion of foreign allowances and benefits"),
    _4584("4584", "Employer's Bargaining Council contributions paid for the benefit of the employee"),
    _4585("4585", "Employer's pension fund contributions paid for the benefit of an employee or former employee"),
    _4586("4586","Employer's provident fund contributions paid for the benefit of an employee or former employee"),
    _4587("4587", "Section 10(1)(o)(ii) exemption taken into account by the employer for PAYE purposess"),
    _4588("4588", "The total amount repaid by the employee in the tax year for a s11(nA) recoupment."),
    _4589("4589", "The total amount repaid by the employee in the tax year for a s11(nB) recoupment, i.e. restraint of trade.");

    /**
     * Not final: setDescription replaces it on the one shared constant instance, so the change is
     * seen by every user of that constant in the JVM.
     */
    private String description;
    /**
     * Mutable like description; setCode changes what getCode returns but not the constant's
     * name(), so valueOf("_" + getCode()) may no longer find the same constant afterwards.
     */
    private String code;
    /**
     * Lazily built cache for sourceCodes(); null until the first call, then it holds the same list
     * instance for as long as the class is loaded, since nothing resets it.
     */
    private static List<Map<String, Object>> sourceCodes;

    /**
     * Arguments come in code-then-description order, matching every constant declaration above;
     * both are Strings, so swapping them in a new entry would compile and store the description as
     * the code.
     */
    SourceCode(String code, String description) {
        this.description = description;
        this.code = code;
    }

    /**
     * Reads the live field, so it reflects any setDescription call, unlike the maps already cached
     * by sourceCodes().
     */
    public String getDescription() {
        return description;
    }

    /**
     * A change made here after sourceCodes() has first run does not reach the cached maps, which
     * keep the String that was current when the list was built.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads the live field; after setCode this may differ from the cached "code" entry and from
     * name().
     */
    public String getCode() {
        return code;
    }

    /**
     * As with setDescription, a later change here is not reflected in the cached sourceCodes()
     * list.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Synchronized on the SourceCode class, so concurrent first calls build the list once, and a
     * second thread waits until the list is filled instead of seeing it half built. Every caller
     * receives the same ArrayList and the same HashMaps, so adding, removing or editing entries
     * through the returned list changes what all later callers see.
     */
    public static synchronized List<Map<String, Object>> sourceCodes(){
        // Once the field is non-null, the list is returned without rebuilding, even if a
        // constant's fields were changed in the meantime.
        if(sourceCodes==null){
            // The field is assigned before it is filled; other threads cannot see the partial
            // list, because the private field is read only inside this synchronized method.
            sourceCodes = new ArrayList<>();
            // values() yields the constants in declaration order, so each map's index in the list
            // equals its ordinal: the map for _3601 is at index 0 with ordinal 0.
            Arrays.stream(SourceCode.values()).toList().forEach(sc->{
                Map<String, Object> map = new HashMap<>();
                map.put("code",sc.getCode());
                map.put("description",sc.getDescription());
                // ordinal() is autoboxed to an Integer, so each map mixes String and Integer
                // values, which is why its value type is Object.
                map.put("ordinal",sc.ordinal());
                sourceCodes.add(map);
            });
        }
        return sourceCodes;
    }
}
