/*
 * Takes one log message with its level and the class it concerns.
 */
package za.co.dorvilor.sars.easyfile.interfaces.logging;

import java.util.logging.Level;

public interface LoggingInt {
    void log(Level level, Class clazz, String message);
}
