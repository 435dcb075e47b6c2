/*
 * Holds the search criteria posted by the frontend and returns some of them ready to be placed
 * into query text. The search value and the date bounds come back as single-quoted literals with
 * any embedded quote doubled; the other fields pass through untouched. The date setters strip
 * hyphens on the way in and the date getters add quotes on the way out, so the stored form is bare
 * digits and the returned form is quoted.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.dto;

import java.util.List;

/**
 * AppointmentSearchDTO — incoming search/filter criteria from the frontend.
 *
 * The value and date getters return the values wrapped in single quotes,
 * falling back to match-all defaults when nothing was supplied.
 */
public class AppointmentSearchDTO {

    private String payeRefNo;
    private String period;
    private String searchBy;
    private String searchByValue;
    private List<String> searchByValues;
    private String status;
    private String dateFrom;
    private String dateTo;
    private String sortField;
    private String sortDirection;
    
    /**
     * Any missing piece gives the match-all pattern '%'. For searchBy "Name", in any letter case,
     * quotes are doubled first and then each space becomes %, so "O'Neil Smith" turns into
     * '%O''Neil%Smith%'. Any other searchBy gives an exact quoted literal.
     */
    public String getSearchByValue() {
        if (this.searchByValue == null || this.searchByValue.isEmpty() || this.searchBy == null) {
            return "'%'";
        }

        if ("Name".equalsIgnoreCase(this.searchBy)) {
            return "'%" + escapeQuotes(searchByValue).replace(" ", "%") + "%'";
        }

        return quote(this.searchByValue);
    }

    private static String escapeQuotes(String value) {
        return value.replace("'", "''");
    }

    private static String quote(String value) {
        return "'" + escapeQuotes(value) + "'";
    }
    /**
     * Falls back to '00000000' both when the setter stored that default and when the setter was
     * never called, so a missing lower bound sorts before any eight-digit date.
     */
    public String getDateFrom() {
        if (this.dateFrom == null || this.dateFrom.isEmpty()) {
            return "'00000000'";
        }

        return quote(this.dateFrom);
    }
    /**
     * Mirrors getDateFrom with '99999999', an upper bound above any eight-digit date.
     */
    public String getDateTo() {
        if (this.dateTo == null || this.dateTo.isEmpty()) {
            return "'99999999'";
        }

        return quote(this.dateTo);
    }

    // Hyphenated dates are turned into YYYYMMDD strings.
    public void setDateFrom(String dateFrom) {
        // A null or empty input stores the default without quotes, and the getter adds them later.
        // Input shaped like YYYY-MM-DD loses every hyphen and becomes YYYYMMDD; other formats are
        // stored as given.
        if (dateFrom == null || dateFrom.isEmpty()) {
            this.dateFrom = "00000000";
            return;
        }
        if (dateFrom.contains("-")) {
            dateFrom = dateFrom.replace("-", "");
        }
        this.dateFrom = dateFrom;
    }

    public void setDateTo(String dateTo) {
        if (dateTo == null || dateTo.isEmpty()) {
            this.dateTo = "99999999";
            return;
        }
        if (dateTo.contains("-")) {
            dateTo = dateTo.replace("-", "");
        }
        this.dateTo = dateTo;
    }

    /**
     * Returned raw, without the quoting applied to the search value and the dates.
     */
    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    // plain getters below

    public String getPayeRefNo()        { return payeRefNo; }
    public String getPeriod()           { return period; }
    public String getSearchBy()         { return searchBy; }
    public List<String> getSearchByValues() { return searchByValues; }
    public String getStatus()           { return status; }

    // plain setters below

    public void setPayeRefNo(String payeRefNo)              { this.payeRefNo = payeRefNo; }
    public void setPeriod(String period)                    { this.period = period; }
    public void setSearchBy(String searchBy)                { this.searchBy = searchBy; }
    public void setSearchByValue(String searchByValue)      { this.searchByValue = searchByValue; }
    public void setSearchByValues(List<String> searchByValues) { this.searchByValues = searchByValues; }
    public void setStatus(String status)                    { this.status = status; }
}
