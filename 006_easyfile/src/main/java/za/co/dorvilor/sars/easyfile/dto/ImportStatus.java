/*
 * Wraps a single flag reporting whether an import is in progress.
 */
package za.co.dorvilor.sars.easyfile.dto;

public class ImportStatus {
	
	private boolean isImporting;
	
	public ImportStatus( boolean isImporting ) {
		this.isImporting = isImporting;
	}

	public boolean isImporting() {
		return isImporting;
	}

	public void setImporting(boolean isImporting) {
		this.isImporting = isImporting;
	}

}
