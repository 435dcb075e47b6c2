/*
 * Holds a username, a password and an optional hint.
 */
package za.co.dorvilor.sars.easyfile.model.historicdata;

import java.util.Objects;

public record UserCredential(
    String username,
    String password,
    String hint
) {
    /**
     * Username and password must not be null, but hint may be null.
     */
    public UserCredential{
        Objects.requireNonNull(username);
        Objects.requireNonNull(password);
    }
    /**
     * This form sets the hint to an empty string.
     */
    public UserCredential(String username,String password){
        this(username,password,"");
    }
}
