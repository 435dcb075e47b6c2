package za.co.dorvilor.sars.easyfile.sars2021.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One code/value pair of a certificate, stored in the SOURCE_CODE table. The link to its
 * certificate is the SOURCECODES_ID column written from Certificate.sourceCodes. The value is kept
 * as text, as read from the import.
 */
@Entity
@Table(name = "SOURCE_CODE")
public class SourceCode {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    private String code;
    private String value;

    /**
     * JPA needs this no-argument constructor to build loaded rows.
     */
    public SourceCode() {
    }

    public SourceCode(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SourceCode{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
