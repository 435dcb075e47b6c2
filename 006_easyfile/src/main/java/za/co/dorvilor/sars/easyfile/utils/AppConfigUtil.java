/*
 * Loads a properties file from the class path through the class loader, so the path is resolved
 * from the root and takes no leading slash.
 */
package za.co.dorvilor.sars.easyfile.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfigUtil {

    public Properties readAppProperties(String path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            properties.load(in);
        }
        return properties;
    }

}
