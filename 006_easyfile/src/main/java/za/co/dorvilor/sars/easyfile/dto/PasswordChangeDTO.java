/*
 * Pairs a new password string with the LocalUser it applies to. It can be built empty, with fields
 * left null for setters, or with both values at once.
 */
package za.co.dorvilor.sars.easyfile.dto;

import za.co.dorvilor.sars.easyfile.localentities.LocalUser;

public class PasswordChangeDTO {
	private String newPassword;
	private LocalUser localUser;
	
	/**
	 * No-argument constructor leaves both fields null until setters run.
	 */
	public PasswordChangeDTO() {}
	public PasswordChangeDTO(String password, LocalUser user) {
		this.newPassword = password;
		this.localUser = user;

		
	}
	public String getNewPassword() {
		return newPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	public LocalUser getLocalUser() {
		return localUser;
	}
	public void setLocalUser(LocalUser localUser) {
		this.localUser = localUser;
	}
}
