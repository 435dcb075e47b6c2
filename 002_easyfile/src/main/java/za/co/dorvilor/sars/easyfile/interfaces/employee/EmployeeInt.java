/*
 * Declares employee storage for one PAYE reference and period: create, read by id, by employee
 * numbers or by filters, edit, delete and several searches. Paged calls take pageSize and
 * pageNumber. Count calls that take matching search arguments can give the total across pages.
 */
package za.co.dorvilor.sars.easyfile.interfaces.employee;

import java.util.List;
import java.util.Map;
import java.util.Set;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;

public interface EmployeeInt {

	public abstract List<Employee> create(String payeRef, String period, List<Employee> employees);

	public abstract Employee create(String payeRef, String period, Employee employee);

	public abstract Employee read(String payeRef, String period, long id);

	public abstract List<Employee> read(String payeRef, String period, String employeeNumbers[]);

	public abstract List<Employee> read(String payeRef, String period, Map<String, Object> filters);

	public abstract List<Employee> read(String payeRef, String period, int pageSize, int pageNumber, Map<String, Object> filter);

	public abstract String edit(String payeRef, String period, List<Employee> employees);

	public abstract String edit(String payeRef, String period, Employee employee);

	public abstract String delete(String payeRef, String period, List<Employee> employees);

	/**
	 * Declared without public abstract, but interface methods are public and abstract by default,
	 * so it behaves like the rest.
	 */
	long getMaxId(String payeRef, String period);

	/**
	 * All five search values are Strings, so argument order must match the declaration. Swapping,
	 * say, identity and passport numbers still compiles.
	 */
	public abstract Employee findEmployee(String payeRef, String period, String surnameOrTradingName3030, String identityNumber3060, String incomeTaxReferenceNumber3100, String employeeNumber3160, String passportNumber3070);

	/**
	 * Takes the same five values as findEmployee plus a status, and returns every match instead of
	 * one.
	 */
	public abstract List<Employee> findEmployees(String payeRef, String period, String surnameOrTradingName3030, String identityNumber3060, String incomeTaxReferenceNumber3100, String employeeNumber3160, String passportNumber3070, String status);

	public abstract List<Employee> findEmployees(String payeRef, String period, int pageSize, int pageNumber, Employee e);

	public abstract long countEmployees(String payeRef, String period);

	public abstract long countSearchedEmployees(String payeRef, String period, Employee employe);

	/**
	 * Returns a Set, so a certificate equal to another appears only once.
	 */
	public abstract Set<Certificate> getAnnualCertificatesForEmployee(String payeRef, String period, Employee e);

	public abstract List<Employee> searchEmployees(String payeRef, String period, int pageSize, int pageNumber, Employee employee, String certificateNumber3010);

	/**
	 * Total for the paged searchEmployees; pass the same employee and certificateNumber3010.
	 */
	public abstract long countEmployees(String payeRef, String period, Employee employee, String certificateNumber3010);



}
