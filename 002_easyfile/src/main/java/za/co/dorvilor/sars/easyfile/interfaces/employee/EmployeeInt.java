package za.co.dorvilor.sars.easyfile.interfaces.employee;

import java.util.List;
import java.util.Map;
import java.util.Set;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;

/**
 * Create and edit come in single and list overloads; list forms handle batches.
 */
public interface EmployeeInt {

	public abstract List<Employee> create(String userId, String token, List<Employee> employees);

	public abstract Employee create(String userId, String token, Employee employee);

	public abstract Employee read(String userId, String token, long id);

	/**
	 * Looks employees up by employee number, not by the long id used in the overload above.
	 */
	public abstract List<Employee> read(String userId, String token, String employeeNumbers[]);

	public abstract List<Employee> read(String userId, String token, Map<String, Object> filters);

	public abstract List<Employee> read(String userId, String token, int fromRecord, int toRecord, Map<String, Object> filter);

	public abstract String edit(String userId, String token, List<Employee> employees);

	public abstract String edit(String userId, String token, Employee empoloyee);

	public abstract String delete(String userId, String token, List<Employee> employees);

	/**
	 * Declared without public abstract but still public and abstract, as every interface method
	 * is.
	 */
	long getMaxId(String userId, String token);

	/**
	 * One parameter carries either an ID number or a tax number.
	 */
	public abstract Employee findEmployee(String userId, String token, String employeeNumber, String firstName, String surname, String idNumberOrTaxNumber, String originator);

	public abstract List<Employee> findEmployees(String userId, String token, String firstName, String surname, String idNumberOrTaxNumber, String lastModified, String originator, String status);

	public abstract List<Employee> findEmployees(String userId, String token, int fromRecord, int toRecord, Employee e);

	public abstract long countEmployees(String userId, String token);

	/**
	 * Counts matches for the same example employee passed to the paged findEmployees.
	 */
	public abstract long countSearchedEmployees(String userId, String token, Employee employe);

	public abstract Set<Certificate> getAnnualCertificatesForEmployee(String userId, String token, Employee e);

	public abstract List<Employee> searchEmployees(String userId, String token, int fromRecord, int toRecord, Employee employee, String taxNumber);

	/**
	 * Total for the paged searchEmployees; pass the same employee and taxNumber.
	 */
	public abstract long countEmployees(String userId, String token, Employee employee, String taxNumber);



}
