/*
 * Stats response for one PAYE reference. It holds a GenerisBean, a list of TaxDirectiveFileBean
 * describing the available files, a batch size, and a CertificateStats object. The setters store
 * the given objects as they are, and the getters return those same objects.
 */
package za.co.dorvilor.sars.easyfile.tdentities;

import java.util.List;

import za.co.dorvilor.sars.easyfile.etventities.CertificateStats;
import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class TaxDirectiveSyncStatsResponseBean {
	private GenerisBean generisBean;
	private String payeRefNo;
	/**
	 * One entry per file, each carrying the file's id, PAYE reference, tax year, period and name.
	 */
	private List<TaxDirectiveFileBean> fileBeans;
	/**
	 * Primitive int, so a batch size that was never set reads as 0.
	 */
	private int batchSize;//does count by record or file? count by request size?
	private CertificateStats certificateStats;//ultimately determine if it's range or discreet
	
	public void setGenerisBean(GenerisBean generisBean) {
		this.generisBean = generisBean;
	}
	public void setPayeRefNo(String payeRefNo) {
		this.payeRefNo = payeRefNo;
	}
	public void setFileBeans(List<TaxDirectiveFileBean> fileBeans) {
		this.fileBeans = fileBeans;
	}
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}
	public void setCertificateStats(CertificateStats certificateStats) {
		this.certificateStats = certificateStats;
	}
	
	public GenerisBean getGenerisBean() {
		return generisBean;
	}
	public String getPayeRefNo() {
		return payeRefNo;
	}
	public List<TaxDirectiveFileBean> getFileBeans() {
		return fileBeans;
	}
	public int getBatchSize() {
		return batchSize;
	}
	public CertificateStats getCertificateStats() {
		return certificateStats;
	}
}
