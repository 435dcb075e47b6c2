/*
 * Plain mutable carrier for a file's id, PAYE reference, tax year, period, version, file name and
 * text data. EmpTaxValSyncStatsResponseBean lists these beans in its fileBeans.
 */
package za.co.dorvilor.sars.easyfile.etventities;

public class ETVFileBean {
    /**
     * Primitive numeric fields start at 0, so an id that was never set cannot be told apart from
     * id 0.
     */
    private long id;
    private String payeRefNo;
    private int txYear;
    private String taxPeriod;
    private int version;
    private String fileName;
    /**
     * The whole file content is held as a single String in memory.
     */
    private String data;

    public void setId(long id) {
        this.id = id;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public void setTxYear(int txYear) {
        this.txYear = txYear;
    }

    public void setTaxPeriod(String taxPeriod) {
        this.taxPeriod = taxPeriod;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public int getTxYear() {
        return txYear;
    }

    public String getTaxPeriod() {
        return taxPeriod;
    }

    public int getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getData() {
        return data;
    }
}
