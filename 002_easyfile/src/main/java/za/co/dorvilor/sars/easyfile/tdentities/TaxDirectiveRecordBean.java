/*
 * Transport form of a tax-directive record. Boxed Long ids let a missing id or fileID stay null,
 * unlike the primitive longs in TaxDirectiveRecord.
 */
package za.co.dorvilor.sars.easyfile.tdentities;

public class TaxDirectiveRecordBean {
	private Long id;
	private Long fileID;
	private String data;
	
	
	public Long getId() {
		return id;
	}
	public Long getFileID() {
		return fileID;
	}
	public String getData() {
		return data;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	public void setFileID(Long fileID) {
		this.fileID = fileID;
	}
	public void setData(String data) {
		this.data = data;
	}
}
