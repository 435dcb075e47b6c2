/*
 * Holds the result of a login against the remote service: the username, return type, an
 * authentication code and description, a service log GUID, a timestamp and a GenerisBean with the
 * processed flag and any error. Fields are set and read through plain accessors, and the two
 * string forms differ in how much of this they expose.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.util.Date;

@SuppressWarnings("unused")
public class LoginResponseBean {

    private GenerisBean generisBean;
    private String      username;
    @Deprecated
    private String      taxRefNo;
    /**
     * returnTypeID and authenticationCode are primitives, so they read 0 until set, not null.
     */
    private int         returnTypeID;
    private int         authenticationCode;
    private String      authenticationDescription;
    private String      authenticationServiceLogGUID;
    /**
     * java.util.Date is mutable and the getter returns the stored instance, so a caller that
     * changes it changes this bean.
     */
    private Date        timestamp;

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Deprecated
    public String getTaxRefNo() {
        return taxRefNo;
    }

    @Deprecated
    public void setTaxRefNo(String taxRefNo) {
        this.taxRefNo = taxRefNo;
    }

    public int getReturnTypeID() {
        return returnTypeID;
    }

    public void setReturnTypeID(int returnTypeID) {
        this.returnTypeID = returnTypeID;
    }

    public int getAuthenticationCode() {
        return authenticationCode;
    }

    public void setAuthenticationCode(int authenticationCode) {
        this.authenticationCode = authenticationCode;
    }

    public String getAuthenticationDescription() {
        return authenticationDescription;
    }

    public void setAuthenticationDescription(String authenticationDescription) {
        this.authenticationDescription = authenticationDescription;
    }

    public String getAuthenticationServiceLogGUID() {
        return authenticationServiceLogGUID;
    }

    public void setAuthenticationServiceLogGUID(String authenticationServiceLogGUID) {
        this.authenticationServiceLogGUID = authenticationServiceLogGUID;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Includes the nested GenerisBean through its own toString, and with it the stored stack
        // trace, plus the deprecated taxRefNo.
        return "LoginResponseBean{" +
                "generisBean=" + generisBean +
                ", username='" + username + '\'' +
                ", taxRefNo='" + taxRefNo + '\'' +
                ", returnTypeID=" + returnTypeID +
                ", authenticationCode=" + authenticationCode +
                ", authenticationDescription='" + authenticationDescription + '\'' +
                ", authenticationServiceLogGUID='" + authenticationServiceLogGUID + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * to string without return type.
     *
     * @return string
     */
    public String toStringWithoutReturnType() {
        // Emits only username, authentication code and description, leaving out the GenerisBean,
        // taxRefNo, GUID, timestamp and return type; StringBuilder.append writes a null string as
        // "null". For user "abc", code 0 and description "OK" the result is "username=abc,
        // authCode=0, authDesc=OK".
        return new StringBuilder("").
                append("username=").append(username).append(", ").
                append("authCode=").append(authenticationCode).append(", ").
                append("authDesc=").append(authenticationDescription).toString();
    }
}
