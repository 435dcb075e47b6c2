/*
 * Holds one set of tax certificate amounts and counts as public mutable fields. Amounts are kept
 * as strings, and only the deduction total and the count are ints.
 */
package za.co.dorvilor.sars.easyfile.employer;

public class EmployeeTaxCertificateInfo {
     public String nonTax;
     public String grsRetirement;
     public String grsNonRetirement;
     public String grossEmploymentIncomeAmount;
     public int totalDeduction;
     public int indCount;
     public String site;
     public String paye;
     public String payeOnLumpSum;
     public String medical4116;
     public String medical4120;
     public String uifContribution;
     public String sdlContribution;
     public String reasonForNonDeduction;
     public String etiAmount;

    /**
     * Starts the first four amount fields at "0", both ints at 0 and every other string at the
     * empty string, so no field begins as null.
     */
    public EmployeeTaxCertificateInfo() {
        this("0", "0", "0", "0", 0, 0, "", "", "", "", "", "", "", "","");
    }

    /**
     * Arguments are taken in field order and stored as given, with no parsing or checks, so a null
     * or non-numeric amount is kept as it is.
     */
    public EmployeeTaxCertificateInfo(String nonTax, String grsRetirement, String grsNonRetirement, String grossEmploymentIncomeAmount, int totalDeduction, int indCount, String site, String paye, String payeOnLumpSum, String medical4116, String medical4120, String uifContribution, String sdlContribution, String reasonForNonDeduction, String etiAmount) {
        this.nonTax = nonTax;
        this.grsRetirement = grsRetirement;
        this.grsNonRetirement = grsNonRetirement;
        this.grossEmploymentIncomeAmount = grossEmploymentIncomeAmount;
        this.totalDeduction = totalDeduction;
        this.indCount = indCount;
        this.site = site;
        this.paye = paye;
        this.payeOnLumpSum = payeOnLumpSum;
        this.medical4116 = medical4116;
        this.medical4120 = medical4120;
        this.uifContribution = uifContribution;
        this.sdlContribution = sdlContribution;
        this.reasonForNonDeduction = reasonForNonDeduction;
        this.etiAmount = etiAmount;
    }
}
