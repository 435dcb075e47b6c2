/*
 * Immutable record of a supporting document, its content as base64 text, that rejects null
 * components and turns itself into JSON with Gson.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import com.google.gson.Gson;

import java.util.Objects;

public record SupportingDocumentBean(String caseNumber,
                                     String extRefID,
                                     String period,
                                     String base64Data) {

    public SupportingDocumentBean {
        // Any null component makes construction throw NullPointerException.
        Objects.requireNonNull(caseNumber);
        Objects.requireNonNull(extRefID);
        Objects.requireNonNull(period);
        Objects.requireNonNull(base64Data);
    }

    public String toGson() {
        return new Gson().toJson(this);
    }

}
