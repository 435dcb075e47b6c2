/*
 * Pairs a PAYE reference with the correspondence IDs the caller already holds for a notification
 * centre sync. Both start null until set.
 */
package za.co.dorvilor.sars.easyfile.dto;

import java.util.List;

public class NotificationCentreSyncRequestDTO {
	private String payeReference;
	private List<Long> existingCorrespondenceIDs;

	public String getPayeReference() {
		return payeReference;
	}

	public void setPayeReference(String payeReference) {
		this.payeReference = payeReference;
	}

	public List<Long> getExistingCorrespondenceIDs() {
		return existingCorrespondenceIDs;
	}

	public void setExistingCorrespondenceIDs(List<Long> existingCorrespondenceIDs) {
		this.existingCorrespondenceIDs = existingCorrespondenceIDs;
	}
	
}
