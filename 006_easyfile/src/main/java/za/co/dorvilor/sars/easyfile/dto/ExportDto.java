/*
 * Generic holder for an export request: a PAYE reference, a period, a destination and a typed list
 * of objects. Instances are built either empty and filled by setters, or in one step by the
 * four-argument constructor.
 */
package za.co.dorvilor.sars.easyfile.dto;

import java.util.List;

public class ExportDto<T> {
	
	private String payeRef; 
	private String period;
	private String destination;
	
	/**
	 * Holds the exact list reference the constructor or setter receives, so later changes to that
	 * list show up here too.
	 */
	private List<T> objects;
	
	
	
	public ExportDto() {
		
	}
	
	public ExportDto(String payeRef, String period, String destination, List<T> objects) {
		this.payeRef=payeRef;
		this.period=period;
		this.destination=destination;
		this.objects=objects;
	}

	public String getPayeRef() {
		return payeRef;
	}

	public String getPeriod() {
		return period;
	}

	public String getDestination() {
		return destination;
	}

	public List<T> getObjects() {
		return objects;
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

	public void setObjects(List<T> objects) {
		this.objects = objects;
	}

}
