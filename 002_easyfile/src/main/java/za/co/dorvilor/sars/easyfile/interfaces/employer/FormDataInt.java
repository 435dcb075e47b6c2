package za.co.dorvilor.sars.easyfile.interfaces.employer;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.sars2021.entities.FormData;
import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.ErrorWarning;

public interface FormDataInt {

	public abstract List<FormData> create(String userId, String token, List<FormData> formDataList);
	public abstract FormData create(String userId, String token, FormData formData);

	public abstract FormData refresh(String userId, String token, FormData formData);

	public abstract List<FormData> read(String userId, String token, Map<String, Object> filters);
	/**
	 * Unlike these unfiltered reads, the overload further down limits submitted forms to one
	 * employer code.
	 */
	public abstract List<FormData> readEMP501NotSubmitted(String userId, String token);
	public abstract List<FormData> readEMP501Submitted(String userId, String token);

	public abstract String edit(String userId, String token, List<FormData> formDataList);

	public abstract String edit(String userId, String token, FormData formData);

	public abstract String delete(String userId, String token, List<FormData> formDataList);

	public FormData getById(String userId, String token, long id);

	public abstract List<FormData> readAll(String userId, String token);


	/**
	 * Needs only a user id and token; no form is passed in.
	 */
	FormData createFromOwnValues(String userId, String token);

	/**
	 * Amounts are keyed by string, and the ETI XML is passed as both a file name and its content.
	 */
	void addReinstateEtiValuesXml(FormData formData, String journal,
								  Map<String, BigDecimal> reinstateDataMap,
								  Map<String, BigDecimal> etiListForEmployees,
								  Map<String, BigDecimal> etiListForEmployers,
								  String etiXmlFileName, String etiXmlContent);

	List<FormData> readEMP501Submitted(String userId, String token, String employerCode);

	/**
	 * Lists the differences between two forms as ErrorWarning lines.
	 */
	List<ErrorWarning> compareXML(FormData currentFormData, FormData oldFormData);

	/**
	 * Takes such lines, for example from compareXML, and returns a FormData.
	 */
	FormData compareUpdateXML(FormData currentFormData, List<ErrorWarning> commentsReportLines);

	Map<String, String> getFieldName();

	Map<String, String> getSectionNames();
}
