package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

/**
 * The lowest and highest id held under one status code in StatusCodeMap.
 */
public class MinMaxID {

	private long minID;
	private long maxID;

	public MinMaxID(long minID, long maxID) {
		this.minID = minID;
		this.maxID = maxID;
	}

	public long getMinID() {
		return minID;
	}

	public void setMinID(long minID) {
		this.minID = minID;
	}

	public long getMaxID() {
		return maxID;
	}

	public void setMaxID(long maxID) {
		this.maxID = maxID;
	}

	@Override
	public String toString() {
		return "MinMaxID{" +
				"minID=" + minID +
				", maxID=" + maxID +
				'}';
	}
}
