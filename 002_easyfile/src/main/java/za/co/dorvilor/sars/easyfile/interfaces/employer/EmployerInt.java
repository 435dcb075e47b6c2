/*
 * Declares employer records scoped by PAYE reference and period, plus lookups by a single
 * reference type and creation from a remote TPayer record. Catalogue entries, such as those
 * PAYERefCatalogueInt reads, can be passed to getByCatalogueList to get the matching employers.
 */
package za.co.dorvilor.sars.easyfile.interfaces.employer;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue;
import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;

public interface EmployerInt {

	public abstract List<Employer> create(String payeRef, String period, List<Employer> employers);

	public abstract Employer create(String payeRef, String period, Employer employer);

	public abstract List<Employer> read(String payeRef, String period, Map<String, Object> filters);

	/**
	 * Takes no PAYE reference or period, unlike create, read and edit.
	 */
	public abstract List<Employer> getAll();

	public abstract String edit(String payeRef, String period, List<Employer> employers);

	public abstract String edit(String payeRef, String period, Employer employer);

	/**
	 * Returns a String, as edit does, and not the changed employers.
	 */
	public abstract String disable(String payeRef, String period, List<Employer> employers);

	/**
	 * Takes catalogue entries instead of a reference and period.
	 */
	List<Employer> getByCatalogueList(List<PAYERefCatalogue> employerCatalogue);

	Employer getByPayeRef(String payeRef);
	Employer getBySDLeRef(String sdleRef);
	Employer getByUIFRef(String uifRef);
	/**
	 * Builds an Employer from a remote TPayer record.
	 */
	Employer createFromTaxPayer(TPayer taxPayer);

	List<Employer> getEmployersToSync();

}
