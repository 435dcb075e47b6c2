/*
 * Holds the answer to a payment arrangement enquiry: an agentID and four summary strings, for
 * cancelled, issued, active and default arrangements. The class has only getters and setters,
 * defines no toString and does not interpret any summary text.
 */
package za.co.dorvilor.sars.easyfile.payeentities;

public class EnquirePaymentArrangementResponseBean {

    /**
     * All five fields start null, and each setter simply replaces the stored value.
     */
    private String agentID;
    private String cancelledSummary;
    private String issuedSummary;
    private String activeSummary;
    private String defaultSummary;

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getCancelledSummary() {
        return cancelledSummary;
    }

    public void setCancelledSummary(String cancelledSummary) {
        this.cancelledSummary = cancelledSummary;
    }

    public String getIssuedSummary() {
        return issuedSummary;
    }

    public void setIssuedSummary(String issuedSummary) {
        this.issuedSummary = issuedSummary;
    }

    public String getActiveSummary() {
        return activeSummary;
    }

    public void setActiveSummary(String activeSummary) {
        this.activeSummary = activeSummary;
    }

    public String getDefaultSummary() {
        return defaultSummary;
    }

    public void setDefaultSummary(String defaultSummary) {
        this.defaultSummary = defaultSummary;
    }
}
