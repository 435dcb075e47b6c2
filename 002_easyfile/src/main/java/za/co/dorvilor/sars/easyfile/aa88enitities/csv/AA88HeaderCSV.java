/*
 * Holds the three AA88 header fields, compares headers by value, and renders them as one
 * comma-separated line in the form 2010,name,2020,ref,2028,software,9999.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.csv;

import java.util.Objects;

public class AA88HeaderCSV {

    private String traderOrOtherName;
    private String payeRef;
    private String payrollSoftware;

    /**
     * Two headers are equal when all three fields match, with null equal to null. Because the
     * check uses instanceof, a subclass instance can compare equal to a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o instanceof AA88HeaderCSV) {
            AA88HeaderCSV header = (AA88HeaderCSV) o;
            return Objects.equals(getTraderOrOtherName(), header.getTraderOrOtherName()) &&
                    Objects.equals(getPayeRef(), header.getPayeRef()) &&
                    Objects.equals(getPayrollSoftware(), header.getPayrollSoftware());
        }

        return false;
    }

    /**
     * Hashes the same three fields as equals, so equal headers always produce the same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getTraderOrOtherName(), getPayeRef(), getPayrollSoftware());
    }

    /**
     * Fields are written untrimmed and unescaped, and an unset field appears as the text null.
     */
    public String toCSVString() {

        StringBuilder builder = new StringBuilder();

        builder.append("2010,").append(traderOrOtherName).append(",");
        builder.append("2020,").append(payeRef).append(",");
        builder.append("2028,").append(payrollSoftware).append(",");
        builder.append("9999");

        return builder.toString();
    }

    public String getTraderOrOtherName() {
        return traderOrOtherName;
    }

    public String getPayeRef() {
        return payeRef;
    }

    public String getPayrollSoftware() {
        return payrollSoftware;
    }

    public void setTraderOrOtherName(String traderOrOtherName) {
        this.traderOrOtherName = traderOrOtherName;
    }

    public void setPayeRef(String payeRef) {
        this.payeRef = payeRef;
    }

    public void setPayrollSoftware(String payrollSoftware) {
        this.payrollSoftware = payrollSoftware;
    }
}
