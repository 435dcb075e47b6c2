package za.co.dorvilor.sars.easyfile.utils.actioncenter;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import za.co.dorvilor.sars.easyfile.enums.TranslationEngineApiEnum;
import za.co.dorvilor.sars.easyfile.remoteentities.CaseFeedbackResponseBean;
import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;
import za.co.dorvilor.sars.easyfile.remoteentities.SupportingDocumentBean;
import za.co.dorvilor.sars.easyfile.remoteentities.SupportingDocumentResponseBean;
import za.co.dorvilor.sars.easyfile.sars2021.entities.AuditCaseSupportingDocs;
import za.co.dorvilor.sars.easyfile.utils.GenericSARSRequest;

/**
 * Action centre calls to the tax authority's server, through GenericSARSRequest with the services
 * named in TranslationEngineApiEnum. A call that fails or gets no answer comes back as a response
 * whose GenerisBean is not processed and carries the reason, so callers can treat every outcome
 * alike.
 */
public class ActionCenterUtil {

    private static final Logger LOG = Logger.getLogger(ActionCenterUtil.class.getName());

    /**
     * Submits each document on its own, as Base64 PDF data, with the document id as the external
     * reference. The result maps each document id to its response.
     */
    public Map<Long, SupportingDocumentResponseBean> processSuppDocSubmission(String caseNumber, String payeRef, String period,
                                                                              String remoteJwtToken, List<AuditCaseSupportingDocs> suppDocs) {
        TranslationEngineApiEnum api = TranslationEngineApiEnum.SUPPORTING_DOCUMENT_SUBMIT;
        Map<Long, SupportingDocumentResponseBean> responses = new HashMap<>();
        for (AuditCaseSupportingDocs suppDoc : suppDocs) {
            SupportingDocumentResponseBean response;
            try {
                SupportingDocumentBean bean = new SupportingDocumentBean(caseNumber, String.valueOf(suppDoc.getId()), period,
                        Base64.getEncoder().encodeToString(suppDoc.getDocument()));
                response = new GenericSARSRequest().sendRequest(api.service(), api.method(), api.paramObjectType(), bean,
                        SupportingDocumentResponseBean.class, remoteJwtToken);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, String.format("Supporting document %s of case %s (%s) was not submitted: %s",
                        suppDoc.getId(), caseNumber, payeRef, e.getMessage()), e);
                response = null;
            }
            if (response == null || response.getGenerisBean() == null) {
                response = SupportingDocumentResponseBean.builder()
                        .generisBean(notProcessed("No response from SARS."))
                        .extRefID(String.valueOf(suppDoc.getId()))
                        .build();
            }
            responses.put(suppDoc.getId(), response);
        }
        return responses;
    }

    /**
     * Error body for documents that were not submitted: success false, a message, and per failed
     * document its file name with the reason SARS gave.
     */
    public Map<String, Object> buildSubmitSuppDocError(List<Long> failedUploadIds, Map<Long, AuditCaseSupportingDocs> suppDocMap,
                                                       Map<Long, SupportingDocumentResponseBean> suppDocResBeanMap) {
        List<String> detail = new ArrayList<>();
        for (Long id : failedUploadIds) {
            AuditCaseSupportingDocs suppDoc = suppDocMap.get(id);
            GenerisBean generisBean = suppDocResBeanMap.get(id).getGenerisBean();
            detail.add(String.format("%s: %s", suppDoc != null ? suppDoc.getFileName() : id, generisBean.getErrorMessage()));
        }
        Map<String, Object> error = new HashMap<>();
        error.put("success", false);
        error.put("message", String.format("%d of %d supporting document(s) could not be submitted.",
                failedUploadIds.size(), suppDocResBeanMap.size()));
        error.put("detail", detail);
        return error;
    }

    /**
     * SARS's feedback on the case, whose number is sent as an Integer.
     */
    public CaseFeedbackResponseBean getAuditCaseFeedback(String caseNumber, String remoteJwtToken) {
        TranslationEngineApiEnum api = TranslationEngineApiEnum.AUDIT_CASE_FEEDBACK;
        CaseFeedbackResponseBean response;
        try {
            response = new GenericSARSRequest().sendRequest(api.service(), api.method(), api.paramObjectType(),
                    Integer.valueOf(caseNumber), CaseFeedbackResponseBean.class, remoteJwtToken);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, String.format("Feedback for case %s could not be requested: %s", caseNumber, e.getMessage()), e);
            response = null;
        }
        if (response == null || response.getGenerisBean() == null) {
            return CaseFeedbackResponseBean.builder().generisBean(notProcessed("No response from SARS.")).build();
        }
        return response;
    }

    private GenerisBean notProcessed(String message) {
        GenerisBean generisBean = new GenerisBean();
        generisBean.setProcessed(false);
        generisBean.setErrorMessage(message);
        return generisBean;
    }
}
