package za.co.dorvilor.sars.easyfile.dto;

/**
 * A label and its value, e.g. one row of the PAYE reconciliation or a report file name with its
 * modification time. Both are null after the no-arg constructor.
 */
public class ItemDto {

	private String item;
	private String value;

	public ItemDto() {
	}

	public ItemDto(String item, String value) {
		this.item = item;
		this.value = value;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
