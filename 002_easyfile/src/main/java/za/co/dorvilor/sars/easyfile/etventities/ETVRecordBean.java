/*
 * Mutable carrier for one record's id, its owning file id and its text data, listed in
 * EmpTaxValSyncResponseBean.
 */
package za.co.dorvilor.sars.easyfile.etventities;

public class ETVRecordBean {
    private long id;
    /**
     * Links to a file by id number only; the bean holds no reference to a file object.
     */
    private long fileID;
    private String data;

    public long getId() {
        return id;
    }

    public long getFileID() {
        return fileID;
    }

    public String getData() {
        return data;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFileID(long fileID) {
        this.fileID = fileID;
    }

    public void setData(String data) {
        this.data = data;
    }
}
