/*
 * Carries one request: a payeRef value, a period, a destination and the entries to act on. The
 * entries come in two forms, a list of AA88RequestListDto records and a plain list of strings. The
 * two lists are stored separately, and nothing here keeps them in step.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.List;

public class AA88RequestDto {
	private String payeRef;
	private String period;
	private String destination;
	private List<AA88RequestListDto> aa88RequestListDtos;
	private List<String> aa88RequestList;

	public String getPayeRef() {
		return payeRef;
	}

	public String getPeriod() {
		return period;
	}

	public String getDestination() {
		return destination;
	}

	public List<AA88RequestListDto> getAa88RequestListDtos() {
		return aa88RequestListDtos;
	}

	public List<String> getAa88RequestList() {
		return aa88RequestList;
	}

	public void setPayeRef(String payeRef) {
		this.payeRef = payeRef;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setAa88RequestListDtos(List<AA88RequestListDto> aa88RequestListDtos) {
		this.aa88RequestListDtos = aa88RequestListDtos;
	}

	public void setAa88RequestList(List<String> aa88RequestList) {
		this.aa88RequestList = aa88RequestList;
	}
}
