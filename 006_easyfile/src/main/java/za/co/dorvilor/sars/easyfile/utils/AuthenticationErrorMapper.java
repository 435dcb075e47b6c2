/*
 * Turns a login response into the message shown to the user. The authentication code picks a fixed
 * text for codes 2 to 9, and a null response gives a short login-failed message. For other codes,
 * the default branch uses the remote error code and message when present and a generic helpdesk
 * text otherwise.
 */
package za.co.dorvilor.sars.easyfile.utils;

import za.co.dorvilor.sars.easyfile.remoteentities.LoginResponseBean;

public class AuthenticationErrorMapper {

    /**
     * isITReg and payeRef matter only for code 4; every other code ignores both.
     */
    public static String map(LoginResponseBean responseBean, boolean isITReg, String payeRef) {

        String msg;

        // Checked first so the switch never reads from a null bean.
        if (responseBean == null) {
            msg = "Login failed";
        } else {
            // Codes outside 2 to 9, such as 1 or 10, go to the default branch.
            switch (responseBean.getAuthenticationCode()) {
                case 2:
                    // username does not exist
                    msg
                            = "This username doesn't exist. To register for eFiling, "
                            + "Please visit the eFiling website and click on 'Don't have an account? Register'";
                    break;
                case 3:
                    // invalid password
                    msg
                            = "Your username and password could not be verified.\n Please try again.";
                    break;
                case 4:
                    // When isITReg is set, the message ends with payeRef, e.g. "PAYE number: 123"
                    // for payeRef 123; otherwise it is the same text as code 7.
                    msg
                            = (isITReg
                            ? "Authorization Failed: The eFiling account you used is not authorised to register employees for this employer.\n\n"
                            + "Please ensure you're logged in with the correct eFiling credentials linked to PAYE number: " + payeRef
                            : "PAYE Reference Number does not exist. \n"
                            + " Please log in to eFiling website to confirm that your tax type is activated on your eFiling profile and that you have sufficient user rights for the tax type.");
                    break;
                case 5:
                    msg = "An unexpected error occurred. Please check your internet connection and try again.";
                    break;
                case 6:
                    msg = "Login failed. Please confirm that your eFiling profile has been activated on the eFiling website and try again.";
                    break;
                case 7:
                    msg = "PAYE Reference Number does not exist. \n Please log in to eFiling website to confirm that your tax type is activated on your eFiling profile and that you have sufficient user rights for the tax type.";
                    break;
                case 8:
                    // SARS Warning message telling the taxpayer in eFiling where to activate the profile that they are trying to login with.
                    msg = "According to our records you have already chosen your Primary Login. Please Login with your Primary Login details and then activate your other profiles in the Portfolio Management section on eFiling.";
                    break;
                case 9:
                    msg = "According to our records you have not chosen your Primary Login. Please login to eFiling to choose your Primary Login.";
                    break;
                default:
                    // The remote error is used whenever its error code is non-null, even if the
                    // message is null, which gives text like "E01 - null".
                    if (responseBean.getGenerisBean() != null && responseBean.getGenerisBean().getErrorCode() != null) {
                        msg = responseBean.getGenerisBean().getErrorCode() + " - " + responseBean.getGenerisBean().getErrorMessage();
                    } else {
                        msg = "An error occurred.\n Please attempt this operation again.\n"
                                + " If this error continues, please contact the eFiling helpdesk on\n 0800 00 SARS (7277). ";
                    }
                    break;
            }
        }
        return msg;
    }

}
