package za.co.dorvilor.sars.easyfile.interfaces.historicdata;

import java.util.List;

import za.co.dorvilor.sars.easyfile.model.historicdata.CertificateDataDto;
import za.co.dorvilor.sars.easyfile.model.historicdata.EmployerDataDto;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;

/**
 * A HistoricDataHandler is responsible for converting employer and employee data
 * into specific entity objects. This interface contains two methods:
 * <p>
 * 1. extractEmployerData: This method takes an EmployerDataDto object, which contains the data for an employer,
 * and converts it into an actual Employer object.
 * <p>
 * 2. extractEmployeeDataList: This method takes a CertificateDataDto object, which contains certificate data
 * for employees, and converts it into a list of Employee objects.
 */
public interface IHistoricDataHandler {

    /**
     * Extract employer data
     *
     * @param employerDataDto the employer data
     * @return the Employer object
     */
    Employer extractEmployerData(EmployerDataDto employerDataDto);

    /**
     * Extract the given certificate data into a list of Employee objects.
     *
     * @param certificateData the certificate data.
     * @return list of Employee objects.
     */
    List<Employee> extractEmployeeDataList(CertificateDataDto certificateData);

}
