package za.co.dorvilor.sars.easyfile.dto;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;

/**
 * Moves certificates from one employee to another. merge "true" moves all of fromEmployee's
 * certificates and removes fromEmployee; otherwise only the certificates whose ids are in
 * transferIds move. fromEmployee and toEmployee are public; the controller reads them directly.
 */
public class ManageCertificatesDTO {

	private String payeRef;
	private String period;
	public Employee fromEmployee;
	public Employee toEmployee;
	private String merge;
	private List<Long> transferIds;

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

	public Employee getFromEmployee() {
		return fromEmployee;
	}

	public void setFromEmployee(Employee fromEmployee) {
		this.fromEmployee = fromEmployee;
	}

	public Employee getToEmployee() {
		return toEmployee;
	}

	public void setToEmployee(Employee toEmployee) {
		this.toEmployee = toEmployee;
	}

	public String getMerge() {
		return merge;
	}

	public void setMerge(String merge) {
		this.merge = merge;
	}

	public List<Long> getTransferIds() {
		return transferIds;
	}

	public void setTransferIds(List<Long> transferIds) {
		this.transferIds = transferIds;
	}
}
