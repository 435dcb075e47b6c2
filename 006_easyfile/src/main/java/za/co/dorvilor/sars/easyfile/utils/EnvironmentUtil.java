package za.co.dorvilor.sars.easyfile.utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

public class EnvironmentUtil {

    /**
     * Returns, by reflection, the map inside the unmodifiable view that System.getenv() answers,
     * so entries written to it are what System.getenv(name) reads from then on (within this JVM
     * only). Needs --add-opens java.base/java.util=ALL-UNNAMED; without it, or where the JDK lacks
     * that field, this throws RuntimeException.
     */
    public Map<String, String> getModifiableEnv() {
        try {
            Map<String, String> env = System.getenv();
            Field inner = env.getClass().getDeclaredField("m");
            inner.setAccessible(true);

            return (Map<String, String>) inner.get(env);
        } catch (NoSuchFieldException | IllegalAccessException e) {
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
