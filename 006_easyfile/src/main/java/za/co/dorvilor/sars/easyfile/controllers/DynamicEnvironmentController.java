/*
 * Reports and switches the SARS target environment, which is held as a URL in the sarsURL
 * environment variable. A properties file maps environment keys to URLs and also holds paymentURL
 * entries. The map is read once when each controller instance is created and is shared by the
 * lookup endpoints, while getAllEnvironment rereads the file on every call. setActiveEnvironment
 * writes the chosen URL under sarsURL into the map from getModifiableEnv, the same name the other
 * endpoints read with System.getenv.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import za.co.dorvilor.sars.easyfile.utils.EnvironmentUtil;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

@Path("/dynamic-environment/")
public class DynamicEnvironmentController {

    private static final String APP_PROPERTIES_PATH = "submission-env.properties";
    private final EnvironmentUtil environmentUtil = new EnvironmentUtil();
    /**
     * Empty when the properties could not be read into a map; each endpoint checks this before
     * calling get.
     */
    Optional<Map<String, String>> envs = environmentUtil.readPropertiesIntoMap(APP_PROPERTIES_PATH);

    @GET
    @Path("active")
    public Response getActiveEnv() {
        String environmentUri = System.getenv("sarsURL");
        System.out.println("Active environment: "+environmentUri);
        return Response.ok(environmentUri).build() ;
    }
    @GET
    @Path("activeKey")
    public Response getActiveEnvKey() {
        String environmentUri = System.getenv("sarsURL");
        // With no map there is nothing to look up, so the raw URL is returned in place of a key.
        if(envs.isEmpty()){
            return Response.ok(environmentUri).build() ;
        }
        // Reverse lookup gives the first key whose value equals the active URL, or null when none
        // matches; for example, a variable equal to the value stored under qa yields the body qa.
        String environment = envs.get().entrySet().stream().filter(e -> e.getValue().equals(environmentUri)).findFirst().map(Map.Entry::getKey).orElse(null);
        System.out.println("Active environment key: "+environment);
        return Response.ok(environment).build() ;
    }

    @GET
    @Path("paymentsURL")
    public Response getPaymentsURL() {
        String environmentUri = System.getenv("sarsURL");
        System.out.println("Active environment: "+environmentUri);
        if(envs.isEmpty()){
            return Response.ok(environmentUri).build() ;
        }
        // Defaults to an empty string rather than null so the equals checks below still work when
        // no key matches.
        String environment = envs.get().entrySet().stream().filter(e -> e.getValue().equals(environmentUri)).findFirst().map(Map.Entry::getKey).orElse("");
        System.out.println("Active environment key: "+environment);
        // paymentURL is the default, qa and preprod override it with paymentURLQA and
        // paymentURLPP, and a missing key yields a null body.
        String url = envs.get().entrySet().stream().filter(e -> e.getKey().equals("paymentURL")).findFirst().map(Map.Entry::getValue).orElse(null);
        if(environment.equals("qa")){
            url = envs.get().entrySet().stream().filter(e -> e.getKey().equals("paymentURLQA")).findFirst().map(Map.Entry::getValue).orElse(null);;
        } else if(environment.equals("preprod")){
            url = envs.get().entrySet().stream().filter(e -> e.getKey().equals("paymentURLPP")).findFirst().map(Map.Entry::getValue).orElse(null);;
        }

        return Response.ok(url).build() ;
    }

    @GET
    @Path("all")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAllEnvironment() {
        System.out.println("get all env request...");
        // Keys beginning with paymentURL are payment entries rather than environments, so they are
        // dropped, and the LinkedHashSet keeps the map's iteration order. This local variable
        // shadows the field.
        Optional<Set<String>> envs = environmentUtil.readPropertiesIntoMap(APP_PROPERTIES_PATH)
                .map(m -> m.keySet().stream().filter(k -> !k.startsWith("paymentURL")).collect(Collectors.toCollection(LinkedHashSet::new)));

        if(envs.isEmpty()){
            String description = String.format("Environments not set in config file (%s)", APP_PROPERTIES_PATH);
            return Response.status(404).entity(description).build();
        }
        Set<String> environments = envs.get();
        System.out.println("all env response: "+environments);
        return Response.ok(environments).build();
    }

    @POST
    @Path("set-active/{env}")
    @Produces(MediaType.TEXT_PLAIN)
    public Response setActiveEnvironment(@PathParam("env") String env) {
        if(StringUtils.isBlank(env))
            return Response.status(400)
                    .entity("Path variable {env} cannot be blank.")
                    .build();
        // Keys are matched after trimming and lowercasing, so " QA " selects qa.
        String active = env.trim().toLowerCase();
        System.out.printf("Setting active env to %s...%n", active);
        // The success text is prepared early but replaced on each error path.
        String description = String.format("Active environment set as %s.", active);

        if(envs.isEmpty()){
            description = String.format("Environments not set in config file (%s)", APP_PROPERTIES_PATH);
            return Response.status(404).entity(description).build();
        }

        // Map.get returns null for an unknown key, which Optional.map turns into an empty
        // Optional, leading to the 400 below.
        Optional<String> envOption = envs.map(envMap -> envMap.get(active));

        if(envOption.isEmpty()){
            description = String.format("%s not found in environment list in %s", active, APP_PROPERTIES_PATH);
            return Response.status(400).entity(description).build();
        }
        Map<String, String> envMap = envs.get();
        Map<String, String> systemEnv = new EnvironmentUtil().getModifiableEnv();
        systemEnv.put("sarsURL", envMap.get(active));

        System.out.println(description);
        return Response.ok()
                .entity(description)
                .build();
    }
}
