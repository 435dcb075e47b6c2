/*
 * Declares employee calls that run inside a caller-held transaction manager. createManager yields
 * a TransactionManagerInt for a PAYE reference and period, and read, create, edit and certificate
 * search take it, so several calls can share one transaction.
 */
package za.co.dorvilor.sars.easyfile.interfaces.employee;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.interfaces.localstorage.TransactionManagerInt;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;

public interface EmployeeSingleTransactionInt {



	public abstract List<Employee> read(String payeRef, String period, Map<String, Object> filters, TransactionManagerInt transactionManager);

	public abstract Employee create(String payeRef, String period, Employee employee, TransactionManagerInt manager);

	public abstract String edit(String payeRef, String period, Employee employee, TransactionManagerInt transactionManager);

	public abstract TransactionManagerInt createManager(String payeRef, String period);

	public abstract List<Certificate> searchByCertificateNumber(String payeRef, String period, String search, TransactionManagerInt transactionManager);



	/**
	 * Unlike the other calls here, it takes no transaction manager.
	 */
	public abstract void addEmployeesToCatalog(String payeRef, String period);
}
