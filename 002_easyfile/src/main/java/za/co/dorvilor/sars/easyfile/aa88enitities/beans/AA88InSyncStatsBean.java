/*
 * Holds summary statistics for one status group, all kept as strings: a status code, a count,
 * three sums and an ID range. The Object setters accept any value, store its toString() and ignore
 * null, so an earlier value is kept. The getters replace a still-null field with "0", or with the
 * empty string for the status code, and store that default back into the field.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.io.Serializable;

public class AA88InSyncStatsBean implements Serializable {

	private static final long serialVersionUID = 1159751723591507137L;
	private String statusCode;
	private String count;
	private String sumAmount;
	private String sumPaid;
	private String sumBalance;
	private String minID;
	private String maxID;
	
	public AA88InSyncStatsBean() {
		
	}

	public String getStatusCode() {
		if(statusCode == null){
			statusCode = "";
		}
		return statusCode;
	}

	public String getCount() {
		if(count == null){
			count = "0";
		}
		return count;
	}

	public String getSumAmount() {
		if(sumAmount == null){
			sumAmount = "0";
		}
		return sumAmount;
	}

	public String getSumPaid() {
		if(sumPaid == null){
			sumPaid = "0";
		}
		return sumPaid;
	}

	public String getSumBalance() {
		if(sumBalance == null){
			sumBalance = "0";
		}
		return sumBalance;
	}

	public String getMinID() {
		if(minID == null){
			minID = "0";
		}
		return minID;
	}

	public String getMaxID() {
		if(maxID == null){
			maxID = "0";
		}
		return maxID;
	}

	/**
	 * Null or empty input is ignored, leaving the previous code in place.
	 */
	public void setStatusCode(String statusCode) {
		if(statusCode!=null && !statusCode.isEmpty()){
			// A two-character code keeps only its second character, so "A1" becomes "1". Codes of
			// any other length are stored as given.
			if(statusCode.length() == 2){
				this.statusCode = statusCode.substring(1, 2);
			}else{
				this.statusCode = statusCode;
			}
		}
	}

	/**
	 * Forwards to the String overload, so the two-character trimming also applies to non-string
	 * values.
	 */
	public void setStatusCode(Object statusCode) {
		if(statusCode!=null){
			setStatusCode(statusCode.toString());
		}
	}

	public void setCount(Object count) {
		if(count!=null){
			this.count = count.toString();
		}
	}

	public void setSumAmount(Object sumAmount) {
		if(sumAmount!=null){
			this.sumAmount = sumAmount.toString();
		}
	}

	public void setSumPaid(Object sumPaid) {
		if(sumPaid!=null){
			this.sumPaid = sumPaid.toString();
		}
	}

	public void setSumBalance(Object sumBalance) {
		if(sumBalance!=null){
			this.sumBalance = sumBalance.toString();
		}
	}

	public void setMinID(Object minID) {
		if(minID!=null){
			this.minID = minID.toString();
		}
	}

	public void setMaxID(Object maxID) {
		if(maxID!=null){
			this.maxID = maxID.toString();
		}
	}

	/**
	 * Reads the fields directly rather than through the getters. Values never fetched through a
	 * getter therefore print as null instead of their defaults.
	 */
	@Override
	public String toString() {
		return "AA88InSyncStatsBean{" +
				"statusCode='" + statusCode + '\'' +
				", count='" + count + '\'' +
				", sumAmount='" + sumAmount + '\'' +
				", sumPaid='" + sumPaid + '\'' +
				", sumBalance='" + sumBalance + '\'' +
				", minID='" + minID + '\'' +
				", maxID='" + maxID + '\'' +
				'}';
	}
}
