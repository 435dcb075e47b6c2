/*
 * Stores one line of an imported payroll file, with its line number and a link to the
 * PayrollImportStatus run it came from. Both constructors, the setter and the getter pass data
 * through formatData, which turns decimal commas into dots in lines containing 3200 or 3210.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table
public class RecordImportStatus {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    @Column(columnDefinition = "CLOB")
    private String data;
    private int lineNumber;
    /**
     * Merging a record links it to the PayrollImportStatus it points at without merging that row.
     */
    @ManyToOne
    @JoinColumn(name = "PAYROLLIMPORTSTATUS_ID") // this is foreign key column for PayrollImportStatus
    private PayrollImportStatus payrollImportStatus;

    /**
     * data must not be null, because formatData calls isEmpty on it.
     */
    public RecordImportStatus(String data, int lineNumber, PayrollImportStatus payrollImportStatus) {
        this.data = formatData(data);
        this.lineNumber = lineNumber;
        this.payrollImportStatus = payrollImportStatus;
    }

    public RecordImportStatus(String data, int lineNumber, long payrollImportStatusId) {
        // Builds a stub that holds only the id, which is enough to fill the foreign key column.
        this(data, lineNumber, new PayrollImportStatus(payrollImportStatusId));
    }

    public RecordImportStatus() {
    }

    @Override
    public String toString() {
        return "RecordImportStatus{" +
                "data='" + data + '\'' +
                ", lineNumber=" + lineNumber +
                ", fileImportStatusID=" + payrollImportStatus +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getData() {
        return formatData(this.data);
    }

    public void setData(String data) {
        this.data = formatData(data);
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setPayrollImportStatus(PayrollImportStatus payrollImportStatusID) {
        this.payrollImportStatus = payrollImportStatusID;
    }

    /**
     * Only lines that contain 3200 or 3210 anywhere are changed; in them, each comma that comes
     * between a run of digits and four digits becomes a dot. For example, 3200,12,3456 becomes
     * 3200,12.3456; the first comma stays because only two digits follow it. Other lines,
     * including empty ones, come back unchanged.
     */
    private String formatData(String data) {
        if (!data.isEmpty() && (data.contains("3200") || data.contains("3210"))) {
            final String regex = "(\\d+),(\\d{4})";
            data = data.replaceAll(regex, "$1.$2");
        }
        return data;
    }
}
