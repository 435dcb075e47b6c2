package za.co.dorvilor.sars.easyfile.dto;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;

/**
 * Request and response envelope the front end exchanges: the employer's PAYE reference and the
 * period it works in, a payload of type T, an optional employee used as search criteria, and the
 * paging fields of a paged list. All fields are null or 0 until set.
 */
public class PPDto<T> {

	private String payeRef;
	private String period;
	private T object;
	private Employee employee;
	private int pageSize;
	private int pageNumber;
	private int count;

	public PPDto() {
	}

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

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Total number of records across all pages, not the size of object.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
