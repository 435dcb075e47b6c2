/*
 * Combines one reconciliation row with the employee's name into a single bean. The constructor
 * takes only the name from the ITA88Employee argument. Every other value, including the tax
 * reference and ID number, comes from the ITA88Recon argument. Each value is routed through its
 * setter, so the name cleanup in setName also applies during construction.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Employee;
import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Recon;

public class AA88EmployeeITA88Recons {
	private String name;
	private String employeeTaxRef;
	private String employeeIDNum;
	private float balanceStart;
	private float appointments;
	private float cancellations;
	private float settlements;
	private float balanceEnd;
	private float def;
	private String reconDate;

	/**
	 * Both arguments must be non-null, or a getter call on them throws NullPointerException. The
	 * values are read in order: name first, then the recon fields, ending with the recon date.
	 */
	public AA88EmployeeITA88Recons(ITA88Recon recon, ITA88Employee employee) {
		setName(employee.getName());
		setEmployeeTaxRef(recon.getEmployeeTaxRef());
		setEmployeeIDNum(recon.getEmployeeIDNum());
		setBalanceStart(recon.getBalanceStart());
		setAppointments(recon.getAppointments());
		setCancellations(recon.getCancellations());
		setSettlements(recon.getSettlements());
		setBalanceEnd(recon.getBalanceEnd());
		setDef(recon.getDef());
		setReconDate(recon.getReconDate());
	}

	public void setName(String name) {
		// Removes every pipe, then collapses the double spaces that removal leaves. For example,
		// "SMITH | JOHN" becomes "SMITH  JOHN" and then "SMITH JOHN". replaceAll makes a single
		// pass, so a run of four spaces only shrinks to two. A null name is stored as null.
		if (name != null && name.contains("|")) {
			name = name.replace("|", "").replaceAll("  ", " ");
		}
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getEmployeeTaxRef() {
		return employeeTaxRef;
	}

	public String getEmployeeIDNum() {
		return employeeIDNum;
	}

	public float getBalanceStart() {
		return balanceStart;
	}

	public float getAppointments() {
		return appointments;
	}

	public float getCancellations() {
		return cancellations;
	}

	public float getSettlements() {
		return settlements;
	}

	public float getBalanceEnd() {
		return balanceEnd;
	}

	public float getDef() {
		return def;
	}

	public String getReconDate() {
		return reconDate;
	}

	public void setEmployeeTaxRef(String employeeTaxRef) {
		this.employeeTaxRef = employeeTaxRef;
	}

	public void setEmployeeIDNum(String employeeIDNum) {
		this.employeeIDNum = employeeIDNum;
	}

	public void setBalanceStart(float balanceStart) {
		this.balanceStart = balanceStart;
	}

	public void setAppointments(float appointments) {
		this.appointments = appointments;
	}

	public void setCancellations(float cancellations) {
		this.cancellations = cancellations;
	}

	public void setSettlements(float settlements) {
		this.settlements = settlements;
	}

	public void setBalanceEnd(float balanceEnd) {
		this.balanceEnd = balanceEnd;
	}

	public void setDef(float def) {
		this.def = def;
	}

	public void setReconDate(String reconDate) {
		this.reconDate = reconDate;
	}

}
