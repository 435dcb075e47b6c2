package za.co.dorvilor.sars.easyfile.launcher;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Path;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.felix.atomos.Atomos;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

/**
 * Starts the program: an OSGi framework (Felix through Atomos, on the flat class path) with the
 * program's bundles, then the JAX-RS controllers of the web bundle on http://127.0.0.1:PORT/.
 * Settings (system properties): easyfile.port (default 8080) and derby.system.home (the data
 * folder, default the working directory). The tax authority's server is the environment
 * variable sarsURL.
 */
public class Main {

    static final String PROJECT_BUNDLES = "za.co.dorvilor.sars.easyfile.";
    static final String JPA_API_BUNDLE = "org.apache.aries.jpa.api";
    static final String WEB_BUNDLE = PROJECT_BUNDLES + "006_easyfile";
    static final String CONTROLLERS = "za/co/dorvilor/sars/easyfile/controllers";

    public static void main(String[] args) throws Exception {
        Framework framework = startFramework();
        Server server = publishControllers(framework, Integer.getInteger("easyfile.port", 8080));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                if (server != null) {
                    server.destroy();
                }
                framework.stop();
                framework.waitForStop(30000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        framework.waitForStop(0);
    }

    /**
     * Creates and starts the framework, then starts the JPA API bundle and every project bundle,
     * the shared API first; the other class-path bundles stay installed.
     */
    public static Framework startFramework() throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put("atomos.content.start", "false");
        config.put(Constants.FRAMEWORK_STORAGE, System.getProperty("easyfile.storage", "felix-cache"));
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_SYSTEMCAPABILITIES_EXTRA,
                "osgi.contract;osgi.contract=JavaJPA;version:List<Version>=\"2.2,2.1,2.0\"");
        Framework framework = Atomos.newAtomos().newFramework(config);
        framework.start();

        List<Bundle> bundles = new ArrayList<>();
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            String name = bundle.getSymbolicName();
            if (name != null && (name.startsWith(PROJECT_BUNDLES) || name.equals(JPA_API_BUNDLE))) {
                bundles.add(bundle);
            }
        }
        // JPA API, then 001, 002 ... in folder order, the shared API (002) before the others.
        bundles.sort(Comparator.comparing((Bundle b) -> !b.getSymbolicName().equals(JPA_API_BUNDLE))
                .thenComparing(b -> !b.getSymbolicName().endsWith(".002_easyfile"))
                .thenComparing(Bundle::getSymbolicName));
        for (Bundle bundle : bundles) {
            bundle.start();
        }
        return framework;
    }

    /**
     * Publishes every @Path class of the web bundle's controllers package with the JSON provider
     * and the token filter. Answers null when the web bundle is not installed.
     */
    public static Server publishControllers(Framework framework, int port) throws Exception {
        Bundle web = null;
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            if (WEB_BUNDLE.equals(bundle.getSymbolicName())) {
                web = bundle;
            }
        }
        if (web == null) {
            return null;
        }
        List<Class<?>> resources = new ArrayList<>();
        Enumeration<URL> entries = web.findEntries(CONTROLLERS, "*.class", false);
        if (entries == null) {
            // Atomos lists no entries of a class folder (the reactor's target/classes): read the folder.
            List<URL> files = new ArrayList<>();
            for (File file : new File(Main.class.getClassLoader().getResource(CONTROLLERS).toURI())
                    .listFiles((folder, name) -> name.endsWith(".class"))) {
                files.add(file.toURI().toURL());
            }
            entries = Collections.enumeration(files);
        }
        for (URL entry : Collections.list(entries)) {
            String path = entry.getPath();
            String className = path.substring(path.indexOf(CONTROLLERS), path.length() - ".class".length())
                    .replace('/', '.');
            Class<?> resource = web.loadClass(className);
            if (resource.isAnnotationPresent(Path.class)) {
                resources.add(resource);
            }
        }
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress("http://127.0.0.1:" + port + "/");
        factory.setResourceClasses(resources);
        factory.setProviders(List.of(new JacksonJsonProvider(mapper),
                web.loadClass("za.co.dorvilor.sars.easyfile.filter.AuthorisationFilter")
                        .getDeclaredConstructor().newInstance()));
        Server server = factory.create();
        System.out.println("Serving " + resources.size() + " controllers on http://127.0.0.1:" + port + "/");
        return server;
    }
}
