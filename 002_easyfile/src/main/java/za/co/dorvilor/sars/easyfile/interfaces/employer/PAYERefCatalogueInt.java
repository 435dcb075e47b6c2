/*
 * Declares create, read, edit and delete for PAYE reference catalogue entries, with single and
 * list overloads. Edit and delete return a String, not entities.
 */
package za.co.dorvilor.sars.easyfile.interfaces.employer;

import java.util.List;

import za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue;

/**
 * Catalogue calls take no PAYE reference or period.
 */
public interface PAYERefCatalogueInt {

	public abstract List<PAYERefCatalogue> create(List<PAYERefCatalogue> employerCatalogue);

	public abstract PAYERefCatalogue create(PAYERefCatalogue employerCatalogue);

	/**
	 * Looks up by employer code and returns a list, unlike getById.
	 */
	public abstract List<PAYERefCatalogue> read(String employerCode);

	public abstract String edit(List<PAYERefCatalogue> employerCatalogue);

	public abstract String edit(PAYERefCatalogue employerCatalogue);

	public abstract String delete(List<PAYERefCatalogue> employerCatalogue);

	public abstract PAYERefCatalogue getById(long id);

	List<PAYERefCatalogue> readAll();



}
