/*
 * Carries a PAYE reference number and a list of AA88ActionBean actions for an outcome submission.
 * Both stay null until set.
 */
package za.co.dorvilor.sars.easyfile.dto;

import java.util.List;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ActionBean;

public class SubmitOutcomeRequestDto {
	
	private String pAYERefNumber;
	
	/**
	 * Package-private, unlike the private reference field, so code in this package can touch the
	 * list without the accessors.
	 */
	List<AA88ActionBean> actionBeans;

	public String getPAYERefNumber() {
		return pAYERefNumber;
	}

	public List<AA88ActionBean> getActionBeans() {
		return actionBeans;
	}

	public void setPAYERefNumber(String pAYERefNumber) {
		this.pAYERefNumber = pAYERefNumber;
	}

	public void setActionBeans(List<AA88ActionBean> actionBeans) {
		this.actionBeans = actionBeans;
	}
	
	

}
