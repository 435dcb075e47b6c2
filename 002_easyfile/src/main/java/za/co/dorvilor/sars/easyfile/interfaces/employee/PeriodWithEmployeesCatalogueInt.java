package za.co.dorvilor.sars.easyfile.interfaces.employee;

public interface PeriodWithEmployeesCatalogueInt {

	/**
	 * Returns the periods that have employees for one PAYE reference.
	 */
	public abstract String[] getPeriodsWithEmployees(String payeRef);



}
