/*
 * Holds one case feedback record: id, case number, process type, reference type, number and year,
 * status and completion time. Lombok generates the getters, toString and a builder that fills
 * every field through the package-private constructor; no setters are declared.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.util.Date;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@ToString
public class CaseFeedbackBean {

    private long id;
    private int caseNo;
    private int processTypeSysID;
    private String referenceType;
    private String referenceNo;
    private String referenceYear;
    private String status;
    private Date completionTime;

    CaseFeedbackBean(long id, int caseNo, int processTypeSysID, String referenceType, String referenceNo, String referenceYear, String status, Date completionTime) {
        this.id = id;
        this.caseNo = caseNo;
        this.processTypeSysID = processTypeSysID;
        this.referenceType = referenceType;
        this.referenceNo = referenceNo;
        this.referenceYear = referenceYear;
        this.status = status;
        this.completionTime = completionTime;
    }
}
