/*
 * JPA entity for the DIRECTIVE_NUMBER table that holds five directive values, each tagged with the
 * numeric field code in its name. toCSVString writes them as code,value pairs. The directive type
 * passes through StringUtils.toUpperCase both when set and when written out.
 * copyDirectiveNumberData copies the five values from another instance but not its id.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import za.co.dorvilor.sars.easyfile.utils.StringUtils;

@Entity
@Table(name = "DIRECTIVE_NUMBER")
public class DirectiveNumber {
	/**
	 * Primary key, generated by the database on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long directiveNumId;

	//3230
	private String directiveNumber3230;
	//3234
	private String directiveType3234;
	//3231
	private String issuedDate3231;
	//3232
	private String incomeSourcecode3232;
	//3233
	private String amount3233;

	@Override
	public String toString() {
		return "DirectiveNumber{" +
				"directiveNumId=" + directiveNumId +
				", directiveNumber3230='" + directiveNumber3230 + '\'' +
				", directiveType3234='" + directiveType3234 + '\'' +
				", issuedDate3231='" + issuedDate3231 + '\'' +
				", incomeSourcecode3232='" + incomeSourcecode3232 + '\'' +
				", amount3233='" + amount3233 + '\'' +
				'}';
	}

	/**
	 * Writes the pairs in the order 3230, 3234, 3231, 3232, 3233, which differs from field order,
	 * and puts a comma after every value, so the result ends with a trailing comma. A directive
	 * number "D1" gives the leading segment "3230,D1,". A null value prints as the text null.
	 */
	public String toCSVString() {

		StringBuilder buildder = new StringBuilder();

		/*
		 * directive no
		 * directive type
		 * issuedDate
		 * incomesource code
		 * amount3233
		 */
		buildder.append("3230,").append(directiveNumber3230).append(",");
		// Normalised again here because the field-level @Id means JPA fills fields directly, so
		// values loaded from the database skip the setter.
		buildder.append("3234,").append(StringUtils.toUpperCase(getDirectiveType3234())).append(",");
		buildder.append("3231,").append(issuedDate3231).append(",");
		buildder.append("3232,").append(incomeSourcecode3232).append(",");
		buildder.append("3233,").append(amount3233).append(",");

		return buildder.toString();
	}

	public long getDirectiveNumId() {
		return directiveNumId;
	}

	public void setDirectiveNumId(long id) {
		this.directiveNumId = id;
	}

	public String getDirectiveNumber3230() {
		return directiveNumber3230;
	}

	public void setDirectiveNumber3230(String directiveNumber3230) {
		this.directiveNumber3230 = directiveNumber3230;
	}

	public String getDirectiveType3234() {
		return directiveType3234;
	}

	public void setDirectiveType3234(String directiveType3234) {
		// Normalised on every set, so values entering through setters or copyDirectiveNumberData
		// are converted once here.
		this.directiveType3234 = StringUtils.toUpperCase(directiveType3234);
	}

	public String getIssuedDate3231() {
		return issuedDate3231;
	}

	public void setIssuedDate3231(String issuedDate3231) {
		this.issuedDate3231 = issuedDate3231;
	}

	public String getIncomeSourcecode3232() {
		return incomeSourcecode3232;
	}

	public void setIncomeSourcecode3232(String incomeSourcecode3232) {
		this.incomeSourcecode3232 = incomeSourcecode3232;
	}

	public String getAmount3233() {
		return amount3233;
	}

	public void setAmount3233(String amount3233) {
		this.amount3233 = amount3233;
	}

	/**
	 * Copies through the setters, so the type is normalised again. directiveNumId is not copied,
	 * so this row keeps its identity. A null argument throws NullPointerException.
	 */
	public void copyDirectiveNumberData(DirectiveNumber _directiveNumber) {
		setDirectiveNumber3230(_directiveNumber.getDirectiveNumber3230());
		setDirectiveType3234(_directiveNumber.getDirectiveType3234());
		setIssuedDate3231(_directiveNumber.getIssuedDate3231());
		setIncomeSourcecode3232(_directiveNumber.getIncomeSourcecode3232());
		setAmount3233(_directiveNumber.getAmount3233());
	}
}
