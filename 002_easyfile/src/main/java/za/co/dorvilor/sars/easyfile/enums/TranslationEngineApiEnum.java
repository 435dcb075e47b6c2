/*
 * Names remote operations as triples of service name, method name and the fully qualified
 * parameter class name, each read through its own accessor.
 */
package za.co.dorvilor.sars.easyfile.enums;

public enum TranslationEngineApiEnum {
    //Call TranslationEngine.SupportingDocumentService.submitPAYESupportingDocument(SupportingDocumentBean)
    SUPPORTING_DOCUMENT_SUBMIT("SupportingDocumentService", "submitPAYESupportingDocument", "za.co.ionize.generismoduli.bean.SupportingDocumentBean"),
    /**
     * Pairs CaseService.getCaseFeedback with the java.lang.Integer parameter type name.
     */
    AUDIT_CASE_FEEDBACK("CaseService", "getCaseFeedback", "java.lang.Integer");

    private final String _service;
    private final String _method;
    /**
     * Kept as a class-name string rather than a Class object, so this enum never loads the named
     * type.
     */
    private final String _paramObjectType;

    TranslationEngineApiEnum(String service, String method, String paramObjectType) {
        _service = service;
        _method = method;
        _paramObjectType = paramObjectType;
    }

    public String service() {
        return _service;
    }

    public String method() {
        return _method;
    }

    public String paramObjectType() {
        return _paramObjectType;
    }
}
