package za.co.dorvilor.sars.easyfile.interfaces.actioncentre;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCase;

/**
 * Unlike most interfaces here, these calls take no PAYE reference or period.
 */
public interface ActionCentreInt {

	/**
	 * One case number can match several audit cases, so a list is returned.
	 */
	public abstract List<AuditCase> getAllByCaseNumber(String caseNumber);
	public abstract  void createAuditCase(AuditCase auditCase);
	public abstract AuditCase getById(long id);
	public abstract boolean updateAuditCase(AuditCase auditCase);







}
