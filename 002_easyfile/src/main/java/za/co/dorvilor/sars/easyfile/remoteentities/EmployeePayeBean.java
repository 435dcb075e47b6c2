/*
 * JPA entity for one employee PAYE certificate in a company submission. It carries the file
 * version, certificate number, form type, an amended flag, compressed bytes in a BLOB, and text
 * and XML content in CLOBs. Three hand-built, single-quoted strings expose it: toJSON, which
 * CompanyPayeBeanV2.toJSON nests in its payload; toJSONBulkStatusUpdate; and toString, which
 * carries no data content. None of the three writes xmlData or amended.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class EmployeePayeBean {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    private String fileVersion;
    @Column(columnDefinition = "BLOB")
    private byte[] compressedData;
    @Column(columnDefinition = "CLOB")
    private String data;
    @Column(columnDefinition = "CLOB")
    private String xmlData;
    private boolean amended;
    private String certNumber;
    private String formType;

    public byte[] getCompressedData() {
        return compressedData;
    }

    public void setCompressedData(byte[] compressedData) {
        this.compressedData = compressedData;
    }

    public long getId() {
        return id;
    }

    public void setId(long ID) {
        this.id = ID;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCertNumber() {
        return certNumber;
    }

    public void setCertNumber(String certNumber) {
        this.certNumber = certNumber;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getXmlData() {
        return xmlData;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

    public boolean isAmended() {
        return amended;
    }

    public void setAmended(boolean amended) {
        this.amended = amended;
    }

    public static String escapeJson(String text){
        StringBuilder escapedJson = new StringBuilder();
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            switch (c) {
                case '"' : escapedJson.append("\\\"");  break;
                // The single quote is escaped too, because the output built here wraps every value
                // in single quotes.
                case '\'': escapedJson.append("\\'");  break;
                case '\b': escapedJson.append("\\b");  break;
                case '\f': escapedJson.append("\\f");  break;
                case '\n': escapedJson.append("\\n");  break;
                case '\r': escapedJson.append("\\r");  break;
                case '\t': escapedJson.append("\\t");  break;
                case '/' : escapedJson.append("\\/");  break;
                case '\\':escapedJson.append("\\\\");break;
                default:
                    // Any other char below space (0x20) that is not listed above is written as a
                    // four-digit hex escape through String.format.
                    if (c < ' ') {
                        escapedJson.append(String.format("\\u%04x", (int) c));
                    } else {
                        escapedJson.append(c);
                    }
            }
        }
        return escapedJson.toString();
    }

    /**
     * compressedData is written unquoted as the Arrays.toString text: bytes {1, -2} become [1,
     * -2], and a null array becomes null. data is escaped or written as null, and certNumber is
     * dropped when null or blank. fileVersion and formType are inserted without escaping, so a
     * null one prints as 'null'.
     */
    public String toJSON() {
        return "{'type':'za.co.aesir.ita.bean.EmployeePayeBean','objectJson':{" +
                "'fileVersion':'" + this.fileVersion + "'," +
                " 'compressedData':" + Arrays.toString(this.compressedData) +
                (data == null ? ", 'data':null" : ", 'data':'" + escapeJson(data) + "'") +
                (this.certNumber == null || this.certNumber.isBlank() ? "" : ", 'certNumber':'" + this.certNumber + "'") +
                ", 'formType':'" + this.formType + "'" +
                "}}";
    }

    /**
     * Unlike toJSON, this form adds id and quotes the compressedData array text. It passes data
     * through escapeJson and always writes certNumber, which shows as 'null' when unset.
     */
    public String toJSONBulkStatusUpdate() {
        return "{" +
                "'id':'" + this.id + "'," +
                " 'fileVersion':'" + this.fileVersion + "'," +
                " 'compressedData':'" + Arrays.toString(this.compressedData) + "'" +
                (data == null ? ", 'data':null" : ", 'data':'" + escapeJson(data) + "'") +
                ", 'certNumber':'" + this.certNumber + "'" +
                ", 'formType':'" + this.formType + "'" +
                "}";
    }

    /**
     * Leaves out compressedData, data and xmlData, so each employee entry in
     * CompanyPayeBeanV2.toString stays short. A null fileVersion or formType prints as 'null', and
     * certNumber is dropped when null or blank.
     */
    @Override
    public String toString() {
        return "{'type':'za.co.aesir.ita.bean.EmployeePayeBean','objectJson':{" +
                "'id':'" + this.id + "'," +
                " 'fileVersion':'" + this.fileVersion + "'" +
                (this.certNumber == null || this.certNumber.isBlank() ? "" : ", 'certNumber':'" + this.certNumber + "'") +
                ", 'formType':'" + this.formType + "'" +
                "}}";
    }
}
