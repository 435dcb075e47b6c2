/*
 * Carries a login name, an auth GUID, a file name and the file's contents as plain strings behind
 * getters and setters. Each field stays null until its setter runs, and the fields are
 * package-private, so code in the same package can also read them directly.
 */
package za.co.dorvilor.sars.easyfile.dto;

public class BulkPaymentUploadDto {


	String loginName;
	String authGUID;
	String fileName;
	String fileContents;
	public String getLoginName() {
		return loginName;
	}
	public String getAuthGUID() {
		return authGUID;
	}
	public String getFileName() {
		return fileName;
	}
	public String getFileContents() {
		return fileContents;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setAuthGUID(String authGUID) {
		this.authGUID = authGUID;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFileContents(String fileContents) {
		this.fileContents = fileContents;
	}
	
	

}
