/*
 * Checked exception carrying only a message string, never a cause.
 */
package za.co.dorvilor.sars.easyfile.exceptions.historicdata;

public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }
}
