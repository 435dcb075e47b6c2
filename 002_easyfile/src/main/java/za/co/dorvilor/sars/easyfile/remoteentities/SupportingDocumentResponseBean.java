/*
 * Read-only response to a supporting document upload, built through the Lombok builder since the
 * all-argument constructor is package-private; no setters are generated.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@ToString
@Getter
public class SupportingDocumentResponseBean {

    private GenerisBean generisBean;
    private String msgSeqNo;
    private String txID;
    private String extRefID;
    private long frontEndCaseID;

}
