/*
 * Carries a message, a list of detail strings and a success flag that defaults to true when the
 * builder does not set it.
 */
package za.co.dorvilor.sars.easyfile.model.actioncenter;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@ToString
@Getter
public class AuditCaseGenericResponse {
    private String message;

    @Builder.Default
    private boolean isSuccess =true;
    private List<String> detail;
}
