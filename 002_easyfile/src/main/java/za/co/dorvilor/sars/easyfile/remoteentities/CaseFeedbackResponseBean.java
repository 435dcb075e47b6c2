/*
 * Pairs one GenerisBean with a list of CaseFeedbackBean records; the Lombok builder calls the
 * package-private constructor, which stores the list reference as given.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@ToString
public class CaseFeedbackResponseBean {

    private GenerisBean generisBean;
    private List<CaseFeedbackBean> caseFeedbackBeans;

    CaseFeedbackResponseBean(GenerisBean generisBean, List<CaseFeedbackBean> caseFeedbackBeans) {
        this.generisBean = generisBean;
        this.caseFeedbackBeans = caseFeedbackBeans;
    }
}
