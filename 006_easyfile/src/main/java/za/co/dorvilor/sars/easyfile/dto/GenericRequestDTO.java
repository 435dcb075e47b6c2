/*
 * Describes a call by service name, method name and a list of ParamDTO entries, and can render
 * itself as a text string through toJSON. The list starts out empty, but either constructor or
 * setParam can replace it.
 */
package za.co.dorvilor.sars.easyfile.dto;

import java.util.ArrayList;
import java.util.List;

public class GenericRequestDTO {

	
	public GenericRequestDTO() {
		
	}
	
	private String service;
	private String method;
	/**
	 * Starts as an empty ArrayList under the no-argument constructor; the three-argument
	 * constructor overwrites it with whatever is passed, null included.
	 */
	private List<ParamDTO> param = new ArrayList<ParamDTO>();
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	
	 
	

	public GenericRequestDTO(String service, String method, List<ParamDTO> param) {
		super();
		this.service = service;
		this.method = method;
		this.param = param;
	}
	public List<ParamDTO> getParam() {
		return param;
	}
	public void setParam(List<ParamDTO> param) {
		this.param = param;
	}
	
	/**
	 * Built by plain concatenation with single quotes. A null service or method prints as null,
	 * and param is rendered through the list's toString, which calls each ParamDTO's toString.
	 */
	public String toJSON () {
		return "{'service':'"+this.service+"', 'method':'"+this.method+"', 'param':"+this.param+"}";
	}

}
