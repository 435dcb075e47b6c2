package za.co.dorvilor.sars.easyfile.interfaces.localstorage;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeITA88Recons;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.CertificateDetails;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateStatusEnum;
import za.co.dorvilor.sars.easyfile.util.ExtractData;

/**
 * Purpose-built queries over payroll, certificate, AA88 and notification data. Most take the
 * PAYE reference first, and many the period second.
 */
public interface SpecifiedQueryInt {
    /**
     * NEW and UPDATED are shared string constants. As interface fields they are implicitly public,
     * static and final.
     */
    String NEW = "NEW";
    String UPDATED = "UPDATED";
    PayrollImportStatus getLatestPayrollImportStatus(String payeRef);
    void initializeDefaultData(InputStream file);
    Map<String, Long> findEmployeeDetails(String payeRef, String period);
    Map<String, CertificateDetails> findCertificateDetails(String payeRef, String period);
    boolean deleteCertificatesByCertNumbers(String payeRef, String period, List<String> certNumbers);
    /**
     * This overload runs the deletion inside a transaction supplied by the caller.
     */
    boolean deleteCertificatesByCertNumbers(String payeRef, String period, List<String> certNumbers, TransactionManagerInt transaction);
    /**
     * letterId is the server letter id of the correspondence whose read status is set.
     */
    void updateNotificationCentreCorrespondence(String payeRef, String period, boolean readStatus, long letterId);
    void deleteNotificationCentreCorrespondence(String payeRef, String period);
    void clearLocalAA88DB(String payeRef);
    /**
     * Paged by pageSize and pageNumber. countByCertificateNumberAndEmployeeDetails takes the
     * same payeRef, period and selectionCriteria and gives the total.
     */
    List<Employee> findByCertificateNumberAndEmployeeDetails(String payeRef, String period, int pageSize, int pageNumber, Map<String, Object> selectionCriteria);
    Employee findEmployeeByCertificateNumber(String payeRef, String period, String certNumber);
    Employee findEmployeeByIDNumberTaxRefNum(String payeRef, String period, String idNumber, String taxRefNumber);
    long countByCertificateNumberAndEmployeeDetails(String payeRef, String period, Map<String, Object> selectionCriteria);
    BigDecimal getEmployerSDLTotal(String payeRef, String period);
    BigDecimal getEmployerUIFTotal(String payeRef, String period);
    BigDecimal getEmployerPAYETotal(String payeRef, String period);
    String getLastGeneratedCertNumber(String payeRef, String period);
    List<String> getCertificateNumbers(String payeRef, String period);
    List<String> getTransactioneNumbers(String payeRef);
    BigDecimal getETITotal(String payeRef, String period);
    List<AA88EmployeeAppointment> getAppointmentAndEmployee(String payeRef, String period, String idNumber);
    List<AA88EmployeeAppointment> getAppointmentAndEmployeeByTransID(String payeRef, String period, List<String> transIDs);
    List<AA88EmployeeAppointment> getEmployeeAppointments(String payeRef, String idNumber, String employeeTaxRef);
    List<AA88EmployeeAppointment> getITA88CancellationForEmployee(String payeRef, String idNumber, String employeeTaxRef);
    List<AA88EmployeeAppointment> getEmployeeFinalised(String payeRef, String idNumber, String employeeTaxRef);
    List<AA88EmployeeITA88Recons> getEmployeeITA88Recons(String payeRef, String idNumber, String employeeTaxRef);
    List<AA88EmployeeITA88Recons> getReconData(String payeRef, String recsFilter, List<String> params);
    void setCertificatesToStatus(String payeRef, String period, List<Certificate> certs, CertificateStatusEnum status);
    Employer getEmployerFromExtract(String payeRef, String dbUrl);
    ExtractData getEmployeesFromExtract(String dbUrl);
    /**
     * Takes the extracted employees, an employee map, a certificate list and a counter map. It returns
     * void, so results reach the caller only through side effects such as changes to these
     * arguments.
     */
    void processEmployeesFromExtract(
            String payeRef,
            String period,
            List<Employee> extractEmployees,
            Map<String, Employee> employeeMap,
            List<Certificate> certs,
            Map<String, Integer> certCounter);
}
