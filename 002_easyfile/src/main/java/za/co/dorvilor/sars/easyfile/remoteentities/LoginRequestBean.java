package za.co.dorvilor.sars.easyfile.remoteentities;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

/**
 * Login request sent to the remote SecureLoginService: credentials, and optionally the tax
 * reference and return type to log in for, with the app and build versions.
 */
@SuppressWarnings("unused")
public class LoginRequestBean {

    private String username;
    private String password;
    private String taxRefNo;
    private int    returnTypeID;
    private String appVersion;
    private String buildVersion;

    public LoginRequestBean(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTaxRefNo() {
        return taxRefNo;
    }

    public void setTaxRefNo(String taxRefNo) {
        this.taxRefNo = taxRefNo;
    }

    public int getReturnTypeID() {
        return returnTypeID;
    }

    public void setReturnTypeID(int returnTypeID) {
        this.returnTypeID = returnTypeID;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    /**
     * Builds the JSON body with JSONUtil.addNotExist, which leaves out null and empty values and a
     * returnTypeID of 0.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        JSONUtil.addNotExist(ret, username, "username");
        JSONUtil.addNotExist(ret, password, "password");
        JSONUtil.addNotExist(ret, taxRefNo, "taxRefNo");
        JSONUtil.addNotExist(ret, returnTypeID, "returnTypeID");
        JSONUtil.addNotExist(ret, appVersion, "appVersion");
        JSONUtil.addNotExist(ret, buildVersion, "buildVersion");
        ret.append("}");
        return ret.toString();
    }
}
