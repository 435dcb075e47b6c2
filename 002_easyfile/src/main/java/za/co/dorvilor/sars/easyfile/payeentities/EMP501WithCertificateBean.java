/*
 * Carries a set of EMP501 totals alongside the figures for the certificates behind them: paye, sdl
 * and uif amounts on each side, a declared liability, a total liabilities amount and a certificate
 * count. Amounts are strings and the count is an int. The bean does no arithmetic, so any
 * comparison between certificate figures and EMP501 totals is left to the caller.
 * EmployerDeclarationManagementResponseBean holds one of these per reply.
 */
package za.co.dorvilor.sars.easyfile.payeentities;

public class EMP501WithCertificateBean {

    private String certificatePayeAmount;
    private String emp501TotalPayeAmount;
    private String emp501TotalSdlAmount;
    private String emp501TotalUifAmount;
    private String emp501DeclaredLiability;
    /**
     * This is the only numeric field, and it defaults to 0 when never set, so a count of 0 cannot
     * be told apart from a missing one.
     */
    private int certificateCount;
    private String certificateUifAmount;
    /**
     * It is stored apart from the three per-category totals above; the class never adds those up
     * or checks this value against them.
     */
    private String emp501TotalLiabilitiesAmount;
    private String certificateSdlAmount;

    public String getCertificatePayeAmount() {
        return certificatePayeAmount;
    }

    public void setCertificatePayeAmount(String certificatePayeAmount) {
        this.certificatePayeAmount = certificatePayeAmount;
    }

    public String getEmp501TotalPayeAmount() {
        return emp501TotalPayeAmount;
    }

    public void setEmp501TotalPayeAmount(String emp501TotalPayeAmount) {
        this.emp501TotalPayeAmount = emp501TotalPayeAmount;
    }

    public String getEmp501TotalSdlAmount() {
        return emp501TotalSdlAmount;
    }

    public void setEmp501TotalSdlAmount(String emp501TotalSdlAmount) {
        this.emp501TotalSdlAmount = emp501TotalSdlAmount;
    }

    public String getEmp501TotalUifAmount() {
        return emp501TotalUifAmount;
    }

    public void setEmp501TotalUifAmount(String emp501TotalUifAmount) {
        this.emp501TotalUifAmount = emp501TotalUifAmount;
    }

    public String getEmp501DeclaredLiability() {
        return emp501DeclaredLiability;
    }

    public void setEmp501DeclaredLiability(String emp501DeclaredLiability) {
        this.emp501DeclaredLiability = emp501DeclaredLiability;
    }

    public int getCertificateCount() {
        return certificateCount;
    }

    public void setCertificateCount(int certificateCount) {
        this.certificateCount = certificateCount;
    }

    public String getCertificateUifAmount() {
        return certificateUifAmount;
    }

    public void setCertificateUifAmount(String certificateUifAmount) {
        this.certificateUifAmount = certificateUifAmount;
    }

    public String getEmp501TotalLiabilitiesAmount() {
        return emp501TotalLiabilitiesAmount;
    }

    public void setEmp501TotalLiabilitiesAmount(String emp501TotalLiabilitiesAmount) {
        this.emp501TotalLiabilitiesAmount = emp501TotalLiabilitiesAmount;
    }

    public String getCertificateSdlAmount() {
        return certificateSdlAmount;
    }

    public void setCertificateSdlAmount(String certificateSdlAmount) {
        this.certificateSdlAmount = certificateSdlAmount;
    }

    /**
     * Lists the fields in declaration order. certificateCount is an int, so it prints without
     * quotes, while every string field is quoted and an unset one prints as 'null'; a fresh bean
     * shows certificateCount=0 and certificateUifAmount='null'.
     */
    @Override
    public String toString() {
        return "EMP501WithCertificateBean{" +
                "certificatePayeAmount='" + certificatePayeAmount + '\'' +
                ", emp501TotalPayeAmount='" + emp501TotalPayeAmount + '\'' +
                ", emp501TotalSdlAmount='" + emp501TotalSdlAmount + '\'' +
                ", emp501TotalUifAmount='" + emp501TotalUifAmount + '\'' +
                ", emp501DeclaredLiability='" + emp501DeclaredLiability + '\'' +
                ", certificateCount=" + certificateCount +
                ", certificateUifAmount='" + certificateUifAmount + '\'' +
                ", emp501TotalLiabilitiesAmount='" + emp501TotalLiabilitiesAmount + '\'' +
                ", certificateSdlAmount='" + certificateSdlAmount + '\'' +
                '}';
    }
}
