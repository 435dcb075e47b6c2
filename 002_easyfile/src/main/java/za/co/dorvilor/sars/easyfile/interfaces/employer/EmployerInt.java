package za.co.dorvilor.sars.easyfile.interfaces.employer;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue;
import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;

public interface EmployerInt {

	public abstract List<Employer> create(String userId, String token, List<Employer> employers);

	public abstract Employer create(String userId, String token, Employer employer);

	public abstract List<Employer> read(String userId, String token, Map<String, Object> filters);

	/**
	 * Takes no user id or token, unlike create, read and edit.
	 */
	public abstract List<Employer> getAll();

	public abstract String edit(String userId, String token, List<Employer> employers);

	public abstract String edit(String userId, String token, Employer employer);

	public abstract String disable(String userId, String token, List<Employer> employers);

	List<Employer> getByCatalogueList(List<PAYERefCatalogue> employerCatalogue);

	/**
	 * These three each look up one employer by a different reference: PAYE, SDL or UIF.
	 */
	Employer getByPayeRef(String payeRef);
	Employer getBySDLeRef(String sdleRef);
	Employer getByUIFRef(String uifRef);
	/**
	 * Builds an Employer from a remote TPayer record.
	 */
	Employer createFromTaxPayer(TPayer taxPayer);

	List<Employer> getEmployersToSync();

}
