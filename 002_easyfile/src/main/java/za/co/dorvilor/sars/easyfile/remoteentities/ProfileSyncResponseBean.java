/*
 * Bundles the reply to a profile sync: a GenerisBean with the call outcome, the LoginResponseBean
 * for the user, the list of TaxUser entities returned and a timestamp, all set and read through
 * plain accessors that pass references through without copying.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class ProfileSyncResponseBean {

    private GenerisBean generisBean;
    private LoginResponseBean loginResponseBean;
    private List<TaxUser> taxUserBeans;
    private Date timestamp;

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }

    public LoginResponseBean getLoginResponseBean() {
        return loginResponseBean;
    }

    public void setLoginResponseBean(LoginResponseBean loginResponseBean) {
        this.loginResponseBean = loginResponseBean;
    }

    public List<TaxUser> getTaxUserBeans() {
        return taxUserBeans;
    }

    public void setTaxUserBeans(List<TaxUser> taxUserBeans) {
        this.taxUserBeans = taxUserBeans;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // The list is labelled taxUsers rather than taxUserBeans; each nested object, TaxUser
        // elements included, prints through its own toString, and a null list prints as null.
        return "ProfileSyncResponseBean{" +
                "generisBean=" + generisBean +
                ", loginResponseBean=" + loginResponseBean +
                ", taxUsers=" + taxUserBeans +
                ", timestamp=" + timestamp +
                '}';
    }
}
