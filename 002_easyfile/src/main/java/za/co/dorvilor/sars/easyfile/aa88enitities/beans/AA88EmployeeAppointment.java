/*
 * Combines one appointment record and the employee it belongs to into a single read/write bean.
 * The constructor copies the transaction, issue, cancellation, default and status values from the
 * ITA88List argument. It copies the name, ID number and tax reference from the ITA88Employee
 * argument. Callers then read the combined values through the getters or overwrite them with the
 * setters. No field is computed or validated here, so each value reads back exactly as it was
 * copied or set.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Employee;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;

public class AA88EmployeeAppointment {
	private String transID;
	private String name;
	private String IDNumber;
	/**
	 * The constructor does not fill this, so it stays null until setPassport is called.
	 */
	private String passport;
	private String taxRefNum;
	/**
	 * The constructor does not fill this either, so it stays null until setEmpNum is called.
	 */
	private String empNum;
	private String issueDate;
	private String issueStartDate;
	private String issueEndDate;
	private float issueMonthly;
	private float amountDue;
	private String issuePayeRef;
	private String cancelDate;
	private float cancelValue;
	private String cancelReason;
	private float defaultIssueAmount;
	private float defaultPaidAmount;
	private float defaultAmount;
	private String statusCode;
	/**
	 * This numeric status is copied next to the string statusCode. The two are kept separately and
	 * neither is derived from the other here.
	 */
	private int it88Status;
	
	/**
	 * Both arguments are dereferenced at once, so a null list entry or a null employee throws
	 * NullPointerException. Strings are copied as references. The float and int values are copied
	 * as primitives, so later changes to the source objects do not reach them.
	 */
	public AA88EmployeeAppointment(ITA88List it88, ITA88Employee emp) {
		this.transID = it88.getTransID();
		this.name = emp.getName();
		this.IDNumber = emp.getIDNumber();
		this.taxRefNum = emp.getTaxRefNum();
		this.issueDate = it88.getIssueDate();
		this.issueStartDate = it88.getIssueStartDate();
		this.issueEndDate = it88.getIssueEndDate();
		this.issueMonthly = it88.getIssueMonthly();
		this.amountDue = it88.getAmountDue();
		this.issuePayeRef = it88.getIssuePayeRef();
		this.cancelDate = it88.getCancelDate();
		this.cancelValue = it88.getCancelValue();
		this.cancelReason = it88.getCancelReason();
		this.defaultIssueAmount = it88.getDefaultIssueAmount();
		this.defaultPaidAmount = it88.getDefaultPaidAmount();
		this.defaultAmount = it88.getDefaultAmount();
		this.statusCode = it88.getStatusCode();
		this.it88Status = it88.getIt88Status();
	}

	public String getTransID() {
		return transID;
	}

	public String getName() {
		return name;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public String getPassport() {
		return passport;
	}

	public String getTaxRefNum() {
		return taxRefNum;
	}

	public String getEmpNum() {
		return empNum;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public String getIssueStartDate() {
		return issueStartDate;
	}

	public String getIssueEndDate() {
		return issueEndDate;
	}

	public float getIssueMonthly() {
		return issueMonthly;
	}

	public float getAmountDue() {
		return amountDue;
	}

	public String getIssuePayeRef() {
		return issuePayeRef;
	}

	public String getCancelDate() {
		return cancelDate;
	}

	public float getCancelValue() {
		return cancelValue;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public float getDefaultIssueAmount() {
		return defaultIssueAmount;
	}

	public float getDefaultPaidAmount() {
		return defaultPaidAmount;
	}

	public float getDefaultAmount() {
		return defaultAmount;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public int getIt88Status() {
		return it88Status;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The parameter is spelt iDNumber, so this assignment reaches the field IDNumber without
	 * needing this.
	 */
	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public void setTaxRefNum(String taxRefNum) {
		this.taxRefNum = taxRefNum;
	}

	public void setEmpNum(String empNum) {
		this.empNum = empNum;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public void setIssueStartDate(String issueStartDate) {
		this.issueStartDate = issueStartDate;
	}

	public void setIssueEndDate(String issueEndDate) {
		this.issueEndDate = issueEndDate;
	}

	public void setIssueMonthly(float issueMonthly) {
		this.issueMonthly = issueMonthly;
	}

	public void setAmountDue(float amountDue) {
		this.amountDue = amountDue;
	}

	public void setIssuePayeRef(String issuePayeRef) {
		this.issuePayeRef = issuePayeRef;
	}

	public void setCancelDate(String cancelDate) {
		this.cancelDate = cancelDate;
	}

	public void setCancelValue(float cancelValue) {
		this.cancelValue = cancelValue;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public void setDefaultIssueAmount(float defaultIssueAmount) {
		this.defaultIssueAmount = defaultIssueAmount;
	}

	public void setDefaultPaidAmount(float defaultPaidAmount) {
		this.defaultPaidAmount = defaultPaidAmount;
	}

	public void setDefaultAmount(float defaultAmount) {
		this.defaultAmount = defaultAmount;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setIt88Status(int it88Status) {
		this.it88Status = it88Status;
	}

}
