package za.co.dorvilor.sars.easyfile.dto;

/**
 * One parameter of a GenericRequestDTO: the remote parameter's class name and its value as JSON.
 */
public class ParamDTO {

	private String type;
	private String objectJson;

	public ParamDTO() {
	}

	public ParamDTO(String type, String objectJson) {
		this.type = type;
		this.objectJson = objectJson;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getObjectJson() {
		return objectJson;
	}

	public void setObjectJson(String objectJson) {
		this.objectJson = objectJson;
	}

	/**
	 * Single-quoted like GenericRequestDTO.toJSON, which renders its parameter list through this.
	 * objectJson is written as it is, unquoted, so it must already be JSON.
	 */
	@Override
	public String toString() {
		return "{'type':'" + this.type + "', 'objectJson':" + this.objectJson + "}";
	}
}
