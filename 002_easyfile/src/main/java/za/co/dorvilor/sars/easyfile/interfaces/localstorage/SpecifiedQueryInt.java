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
 * Purpose-built queries over payroll, certificate, AA88 and notification data. Many take a
 * periodStart and periodEnd string pair instead of a dbName.
 */
public interface SpecifiedQueryInt {
    /**
     * NEW and UPDATED are shared string constants. As interface fields they are implicitly public,
     * static and final.
     */
    String NEW = "NEW";
    String UPDATED = "UPDATED";
    PayrollImportStatus getLatestPayrollImportStatus(String dbName);
    void initializeDefaultData(InputStream file);
    Map<String, Long> findEmployeeDetails(String periodStart, String periodEnd);
    Map<String, CertificateDetails> findCertificateDetails(String periodStart, String periodEnd);
    boolean deleteCertificatesByCertNumbers(String periodStart, String periodEnd, List<String> certNumbers);
    /**
     * This overload runs the deletion inside a transaction supplied by the caller.
     */
    boolean deleteCertificatesByCertNumbers(String periodStart, String periodEnd, List<String> certNumbers, TransactionManagerInt transaction);
    /**
     * Here periodEnd is a long, unlike the String periodEnd used elsewhere in this interface.
     */
    void updateNotificationCentreCorrespondence(String dbName, String periodStart, boolean correspondence, long periodEnd);
    void deleteNotificationCentreCorrespondence(String dbName, String period);
    void clearLocalAA88DB(String dbName);
    /**
     * Paged by pageSize and pageNumberIndex. countByCertificateNumberAndEmployeeDetails takes the
     * same periodStart, certNumber and parameters and gives the total.
     */
    List<Employee> findByCertificateNumberAndEmployeeDetails(String periodStart, String certNumber, int pageSize, int pageNumberIndex, Map<String, Object> parameters);
    Employee findEmployeeByCertificateNumber(String periodStart, String periodEnd, String certNumber);
    Employee findEmployeeByIDNumberTaxRefNum(String periodStart, String periodEnd, String idNumber, String taxRefNumber);
    long countByCertificateNumberAndEmployeeDetails(String periodStart, String certNumber, Map<String, Object> parameters);
    BigDecimal getEmployerSDLTotal(String periodStart, String periodEnd);
    BigDecimal getEmployerUIFTotal(String periodStart, String periodEnd);
    BigDecimal getEmployerPAYETotal(String periodStart, String periodEnd);
    String getLastGeneratedCertNumber(String periodStart, String periodEnd);
    List<String> getCertificateNumbers(String periodStart, String periodEnd);
    List<String> getTransactioneNumbers(String dbName);
    BigDecimal getETITotal(String periodStart, String periodEnd);
    List<AA88EmployeeAppointment> getAppointmentAndEmployee(String periodStart, String periodEnd, String employer);
    List<AA88EmployeeAppointment> getAppointmentAndEmployeeByTransID(String periodStart, String periodEnd, List<String> transIDs);
    List<AA88EmployeeAppointment> getEmployeeAppointments(String dbName, String transactionOwner, String employerRefNo);
    List<AA88EmployeeAppointment> getITA88CancellationForEmployee(String dbName, String transactionOwner, String employerRefNo);
    List<AA88EmployeeAppointment> getEmployeeFinalised(String dbName, String transactionOwner, String employerRefNo);
    List<AA88EmployeeITA88Recons> getEmployeeITA88Recons(String dbName, String transactionOwner, String employer);
    List<AA88EmployeeITA88Recons> getReconData(String dbName, String certificate, List<String>employees);
    void setCertificatesToStatus(String periodStart, String periodEnd, List<Certificate> certs, CertificateStatusEnum status);
    Employer getEmployerFromExtract(String dbName, String certNumber);
    ExtractData getEmployeesFromExtract(String dbName);
    /**
     * Takes the valid employees, an employee map, a certificate list and a counter map. It returns
     * void, so results reach the caller only through side effects such as changes to these
     * arguments.
     */
    void processEmployeesFromExtract(
            String dbName,
            String certPrefix,
            List<Employee> validEmployees,
            Map<String, Employee> employeeMap,
            List<Certificate> certs,
            Map<String, Integer> certCounter);
}
