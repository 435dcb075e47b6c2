/*
 * Declares storage and comparison for employer form data, with each storage call scoped by PAYE
 * reference and period. Forms can be read with filters, split into EMP501 forms that are submitted
 * and not submitted, or built from stored values. compareXML yields ErrorWarning lines between a
 * local and a prepopulated form, and compareUpdateXML takes such lines and returns a form, so the
 * comparison comes first.
 */
package za.co.dorvilor.sars.easyfile.interfaces.employer;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.sars2021.entities.FormData;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.ErrorWarning;

public interface FormDataInt {

	public abstract List<FormData> create(String payeRef, String period, List<FormData> formDataList);
	public abstract FormData create(String payeRef, String period, FormData formData);

	/**
	 * Returns a FormData, whereas edit returns a String.
	 */
	public abstract FormData refresh(String payeRef, String period, FormData formData);

	public abstract List<FormData> read(String payeRef, String period, Map<String, Object> filters);
	/**
	 * Unlike these unfiltered reads, the overload further down limits submitted forms to one
	 * transaction id.
	 */
	public abstract List<FormData> readEMP501NotSubmitted(String payeRef, String period);
	public abstract List<FormData> readEMP501Submitted(String payeRef, String period);

	public abstract String edit(String payeRef, String period, List<FormData> formDataList);

	public abstract String edit(String payeRef, String period, FormData formData);

	public abstract String delete(String payeRef, String period, List<FormData> formDataList);

	/**
	 * Declared public without abstract, but interface methods are abstract by default, so
	 * implementers must still provide it.
	 */
	public FormData getById(String payeRef, String period, long id);

	public abstract List<FormData> readAll(String payeRef, String period);


	/**
	 * Needs only the PAYE reference and period; no form is passed in.
	 */
	FormData createFromOwnValues(String payeRef, String period);

	/**
	 * Amounts are keyed by string.
	 */
	void addReinstateEtiValuesXml(FormData formData, String formXml,
								  Map<String, BigDecimal> broughtForward,
								  Map<String, BigDecimal> etiUtilised,
								  Map<String, BigDecimal> etiDetails,
								  String payeRef, String period);

	List<FormData> readEMP501Submitted(String payeRef, String period, String transactionId);

	List<ErrorWarning> compareXML(FormData localFormData, FormData prePopFormData);

	/**
	 * Expects the ErrorWarning list that compareXML produced for this form.
	 */
	FormData compareUpdateXML(FormData currentFormData, List<ErrorWarning> commentsReportLines);

	/**
	 * Both name maps are keyed by String and take no PAYE reference or period.
	 */
	Map<String, String> getFieldName();

	Map<String, String> getSectionNames();
}
