/*
 * Sorts certificate source codes into groups by fixed numeric ranges and single values: income
 * received, deductions, tax credits, gross non-taxable income, remainder codes and totals. Each
 * test is a static function of the int code alone, and the groups overlap, so one code can belong
 * to several of them. For example, 3672 is both income received and gross non-taxable, and 4115 is
 * both a tax credit and a total.
 */
package za.co.dorvilor.sars.easyfile.util;

public class SourceCodeClassifier {

    /**
     * Ranges are inclusive at both ends. For example, 3610 passes the 3601..3623 test, while 3624
     * and 3671 fall in gaps and give false.
     */
    public static boolean isIncomeReceivedCode(int code) {
        return (code >= 3601 && code <= 3623) || (code >= 3651 && code <= 3670) || code == 3672 || code == 3673 || (code  >= 3701 && code <= 3724) || (code >= 3751 && code <= 3773)
                || (code >= 3801 && code <= 3810) || code == 3813 || (code >= 3815 && code <= 3817) || (code >= 3820 && code <= 3822)
                || code == 3825 || (code >= 3828 && code <= 3835) || (code >= 3851 && code <= 3860) || code == 3863 || (code >= 3865 && code <= 3867)
                || (code >= 3870 && code <= 3872) || code == 3875 || (code >= 3878 && code <= 3885) || (code >= 3901 && code <= 3909) || code == 3915 || (code >= 3920 && code <= 3924) || code == 3926
                || (code >= 3951 && code <= 3957);
    }

    public static boolean isDeductionsCode(int code){
        return code == 4001 || code == 4003 || (code >= 4005 && code <= 4007) || code == 4018 || code == 4024 || code == 4030
                || code == 4042 || code == 4055 || (code >= 4472 && code <= 4475) || code == 4493 || code == 4002 || code == 4004
                || code == 4025 || code == 4026 || code == 4476 || (code >= 4485 && code <= 4487)
                || (code >= 4582 && code <= 4589);
    }

    public static boolean isTaxCredits(int code){
        return code == 4101 || code == 4102 || code == 4116 || code == 4118 || code == 4120 || code == 4141
                || code == 4142 || code == 4150 || code == 4115;
    }

    public static boolean isGrossNonTaxableIncome(int code){
        return code == 3602 || code == 3652 || code == 3622 || code == 3672 || code == 3703 || code == 3753
                || code == 3714 || code == 3764 || code == 3815 || code == 3865 || code == 3821 || code == 3871
                || code == 3822 || code == 3872 || code == 3908 || code == 3922
                || code == 3604 || code == 3609 || code == 3612 || code == 3705 || code == 3716 || code == 3709
                || code == 3830 || code == 3880 || code == 3832 || code == 3882 || code == 3834 || code == 3884
                || code == 3835 || code == 3885;
    }

    public static boolean isRemainderCodes(int code){
        return (code >= 4101 && code <= 4149)  || code == 3699 || code == 3696
                || code == 3698 || code == 3697;
    }

    /**
     * isTaxCredits is checked last, so every tax-credit code also counts as a total. 4115 is
     * matched twice, once directly and once through isTaxCredits.
     */
    public static boolean isTotal(int code){
        return code == 3696 || code == 3699 || code == 3697 || code == 3698
                || code == 4497 || code == 4149 || code == 4115 || isTaxCredits(code);
    }

}
