package za.co.dorvilor.sars.easyfile.employee.it.registration;

import java.util.List;

/**
 * Selects employees of one PAYE reference and period by id, for income tax registration or for
 * copying to another period.
 */
public class EmployeeITRegistrationDTO {

    private String payeRef;
    private String period;
    private List<Long> employeeIds;

    public String getPayeRef() {
        return payeRef;
    }

    public void setPayeRef(String payeRef) {
        this.payeRef = payeRef;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public List<Long> getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(List<Long> employeeIds) {
        this.employeeIds = employeeIds;
    }
}
