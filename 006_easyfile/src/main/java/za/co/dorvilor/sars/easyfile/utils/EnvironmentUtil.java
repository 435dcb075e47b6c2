package za.co.dorvilor.sars.easyfile.utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

public class EnvironmentUtil {

    /**
     * Returns the JDK's internal case-insensitive environment map by reflection so entries can be
     * written at runtime. Where the JDK lacks that field or denies the access, this throws
     * RuntimeException.
     */
    public Map<String, String> getModifiableEnv() {
        try {
            Class<?> processEnvironment = Class.forName("java.lang.ProcessEnvironment");
            Method getenv = processEnvironment.getDeclaredMethod("getenv", String.class);
            getenv.setAccessible(true);

            Field property = processEnvironment.getDeclaredField("theCaseInsensitiveEnvironment");
            property.setAccessible(true);

            return (Map<String, String>) property.get(null);
        } catch (ClassNotFoundException | NoSuchMethodException |
                 NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads a class-path properties file into a plain String map. A blank path, a read failure or
     * an empty file all yield Optional.empty().
     */
    public Optional<Map<String, String>> readPropertiesIntoMap(String propertiesPath) {
        if (StringUtils.isBlank(propertiesPath)) {
            return Optional.empty();
        }

        try {
            Properties properties = new AppConfigUtil().readAppProperties(propertiesPath);
            Map<String, String> envMap = properties.entrySet().stream()
                    .collect(Collectors.toMap(
                            property -> String.valueOf(property.getKey()),
                            property -> String.valueOf(property.getValue()),
                            (key, value) -> value,
                            HashMap::new
                    ));
            return envMap.isEmpty() ? Optional.empty() : Optional.of(envMap);
        } catch (IOException e) {
            // Handle the error, for example, print an error message
            System.err.println("An IOException occurred: " + e.getMessage());
            e.printStackTrace();
        }
        return Optional.empty();
    }
}
