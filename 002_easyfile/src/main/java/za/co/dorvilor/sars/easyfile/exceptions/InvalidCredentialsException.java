package za.co.dorvilor.sars.easyfile.exceptions;

/**
 * Checked exception, so every caller must catch or declare it.
 */
public class InvalidCredentialsException extends Exception {

    /**
     * Constructor that accepts a message
     *
     * @param message
     */
    public InvalidCredentialsException(String message) {
        super(message);
    }

    /**
     * No args Constructor with default message
     */
    public InvalidCredentialsException() {
        // Delegates to the message constructor, so every instance carries a message.
        this("Incorrect login credentials");
    }

}
