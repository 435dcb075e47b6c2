package za.co.dorvilor.sars.easyfile.utils;

import java.io.IOException;
import java.util.Properties;

public class AppConfigUtil {

    /**
     * path is a class-path resource name resolved by this class's loader, not a file system path.
     */
    public Properties readAppProperties(String path) throws IOException {
        Properties properties = new Properties();
        properties.load(getClass().getClassLoader().getResourceAsStream(path));
        return properties;
    }

}
