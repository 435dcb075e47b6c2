/*
 * Serializable wrapper that pairs a GenerisBean with the list of registration responses in a
 * bundle and a count of bundled registrations processed. Everything is set and read through plain
 * accessors.
 */
package za.co.dorvilor.sars.easyfile.employee.it.registration;

import java.io.Serializable;
import java.util.List;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

/**
 * Serializing this bean also requires the GenerisBean and the list elements to be serializable.
 */
public class  ITRegistrationBundleResponseBean implements Serializable {

    private GenerisBean generisBean;
    /**
     * Stored as given, not copied, and null until it is set.
     */
    private List<ITRegistrationResponseBean> registrationResponseBeans;

    /**
     * Defaults to 0 until it is set.
     */
    private int bundledRegistrationProcessedCount;

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }

    public List<ITRegistrationResponseBean> getRegistrationResponseBeans() {
        return registrationResponseBeans;
    }

    public void setRegistrationResponseBeans(List<ITRegistrationResponseBean> registrationResponseBeans) {
        this.registrationResponseBeans = registrationResponseBeans;
    }

    public int getBundledRegistrationProcessedCount() {
        return bundledRegistrationProcessedCount;
    }

    public void setBundledRegistrationProcessedCount(int bundledRegistrationProcessedCount) {
        this.bundledRegistrationProcessedCount = bundledRegistrationProcessedCount;
    }
}
