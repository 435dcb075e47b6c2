package za.co.dorvilor.sars.easyfile.localStorage.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import za.co.dorvilor.sars.easyfile.interfaces.logging.LoggingInt;

/**
 * Writes each message to the java.util.logging logger of the calling class.
 */
public class LoggingImpl implements LoggingInt {

    @Override
    public void log(Level level, Class clazz, String message) {
        Logger.getLogger(clazz.getName()).log(level, message);
    }
}
