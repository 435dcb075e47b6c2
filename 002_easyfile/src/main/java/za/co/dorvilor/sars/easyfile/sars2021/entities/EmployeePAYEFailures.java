/*
 * JPA entity that stores one PAYE failure taken from an EmployeePAYEStatusBean: the company
 * reference, form type, status code and description, the field name and value involved, and the
 * employee certificate number. Both bean constructors copy the same seven values, and the second
 * also sets the id. The no-argument constructor lets JPA build instances when loading.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import za.co.dorvilor.sars.easyfile.remoteentities.EmployeePAYEStatusBean;

@Entity
public class EmployeePAYEFailures {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;
	/**
	 * Filled from the bean's getCompanyRefNum, so it holds the company reference.
	 */
	private String payeRef;
	private String formType;

	private String statusDescription;
	private String fieldName;
	private String employeePAYECertNumber;
	private String fieldValue;
	private String statusCode;

	/**
	 * Needed by JPA to create instances from rows.
	 */
	public EmployeePAYEFailures() {}

	/**
	 * Leaves id at 0 so the database assigns it on insert. A null bean throws
	 * NullPointerException.
	 */
	public EmployeePAYEFailures(EmployeePAYEStatusBean emplPAYEStatusBean) {
		this.payeRef = emplPAYEStatusBean.getCompanyRefNum();
		this.formType = emplPAYEStatusBean.getFormType();
		this.statusDescription = emplPAYEStatusBean.getStatusDescription();
		this.fieldName = emplPAYEStatusBean.getFieldName();
		this.employeePAYECertNumber = emplPAYEStatusBean.getEmployeePAYECertNumber();
		this.fieldValue = emplPAYEStatusBean.getFieldValue();
		this.statusCode = emplPAYEStatusBean.getStatusCode();
	}

	/**
	 * Same copy as the one-argument constructor, but it also puts pid in the id field, overriding
	 * the value the database would otherwise generate.
	 */
	public EmployeePAYEFailures(EmployeePAYEStatusBean emplPAYEStatusBean, long pid) {
		this.id = pid;
		this.payeRef = emplPAYEStatusBean.getCompanyRefNum();
		this.formType = emplPAYEStatusBean.getFormType();
		this.statusDescription = emplPAYEStatusBean.getStatusDescription();
		this.fieldName = emplPAYEStatusBean.getFieldName();
		this.employeePAYECertNumber = emplPAYEStatusBean.getEmployeePAYECertNumber();
		this.fieldValue = emplPAYEStatusBean.getFieldValue();
		this.statusCode = emplPAYEStatusBean.getStatusCode();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPayeRef() {
		return payeRef;
	}

	public void setPayeRef(String payeRef) {
		this.payeRef = payeRef;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getEmployeePAYECertNumber() {
		return employeePAYECertNumber;
	}

	public void setEmployeePAYECertNumber(String employeePAYECertNumber) {
		this.employeePAYECertNumber = employeePAYECertNumber;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
}
