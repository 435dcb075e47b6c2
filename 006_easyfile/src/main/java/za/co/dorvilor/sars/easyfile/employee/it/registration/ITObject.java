/*
 * Serializable carrier that groups registration response beans under one PAYE reference, together
 * with a processed count and an error string. Every field is set and read only through its plain
 * accessors.
 */
package za.co.dorvilor.sars.easyfile.employee.it.registration;

import java.io.Serializable;
import java.util.List;

public class ITObject implements Serializable {

    /**
     * Fixed so serialized instances match this class. Changing it makes previously serialized
     * forms fail to deserialize.
     */
    private static final long serialVersionUID = 432232207063983217L;

    /**
     * Stored as given and null until it is set.
     */
    private List<ITRegistrationResponseBean> registrations;

    private String payeRefNo;
    /**
     * Defaults to 0 until it is set.
     */
    private int bulkIndividualRegistrationProcessedCount;

    private String error;

    public List<ITRegistrationResponseBean> getRegistrations() {
        return registrations;
    }

    public void setRegistrations(List<ITRegistrationResponseBean> registrations) {
        this.registrations = registrations;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public int getBulkIndividualRegistrationProcessedCount() {
        return bulkIndividualRegistrationProcessedCount;
    }

    public void setBulkIndividualRegistrationProcessedCount(int bulkIndividualRegistrationProcessedCount) {
        this.bulkIndividualRegistrationProcessedCount = bulkIndividualRegistrationProcessedCount;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
