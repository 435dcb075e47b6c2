/*
 * Posts service calls to the endpoint named by the sarsURL environment variable. Each call wraps a
 * service name, a method name and a list of named parameters into a GenericRequestDTO, whose JSON
 * becomes the body. Gson first serialises each parameter value to a JSON string, then the wrapper
 * is serialised. Each method builds its own client, sends asynchronously and then blocks on the
 * future, so calls behave synchronously. The URI is read when the object is constructed, so later
 * environment changes reach only new instances.
 */
package za.co.dorvilor.sars.easyfile.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import za.co.dorvilor.sars.easyfile.dto.GenericRequestDTO;
import za.co.dorvilor.sars.easyfile.dto.ParamDTO;

public class GenericSARSRequest {
    /**
     * Both branches read the same variable; if it is unset this is null, and new URI then throws
     * NullPointerException on the first send.
     */
    String environmentUri =  StringUtils.isNotBlank(System.getenv("sarsURL"))? System.getenv("sarsURL") : System.getenv().get("sarsURL");
    
    /**
     * Sends one parameter named by paramDTOType holding requestObject as JSON. Returns null on
     * a non-2xx status, otherwise the body parsed as returnType.
     */
    public <T> T sendRequest(String service, String method, String paramDTOType, Object requestObject, Class<T> returnType, String remoteJwtToken) throws ExecutionException, InterruptedException, URISyntaxException {
        GenericRequestDTO bean = new GenericRequestDTO();
        List<ParamDTO> params = new ArrayList<>();

        Gson gson = new Gson();
        bean.setService(service);
        bean.setMethod(method);
        params.add(new ParamDTO(paramDTOType, gson.toJson(requestObject)));
        bean.setParam(params);

        HttpRequest request = UtilityService.createHttpRequest(new URI(environmentUri), remoteJwtToken, bean.toJSON());
        //send request
        HttpClient client = HttpClient.newHttpClient();
        CompletableFuture<HttpResponse<String>> response = client.sendAsync(request, HttpResponse.BodyHandlers.ofString());

        // Each get() returns the same completed response, so the repeated calls do not resend the
        // request.
        if(response.get().statusCode() < 200 || response.get().statusCode() >= 300){
            return null;
        }

        return gson.fromJson(response.get().body(), returnType);
    }

    /**
     * Adds one parameter per map entry, keyed by the entry key; each value is written with Gson,
     * and any dates use the builder's pattern.
     */
    public <T> T sendRequestMultipleParams(String service, String method, Map<String, ? super Object> requestMap, Class<T> returnType, String remoteJwtToken) throws ExecutionException, InterruptedException, URISyntaxException {
        GenericRequestDTO bean = new GenericRequestDTO();
        List<ParamDTO> params = new ArrayList<>();

        Gson gson = new GsonBuilder()
                .setDateFormat( "MMM dd, yyyy HH:mm:ss a")
                .create();
        bean.setService(service);
        bean.setMethod(method);

        for(Map.Entry<String,? super Object> entry : requestMap.entrySet()){
            params.add(new ParamDTO(entry.getKey(), gson.toJson(entry.getValue())));
        }

        bean.setParam(params);

        String json = bean.toJSON();

        // Every single quote in the whole body, including any inside values, becomes a double
        // quote before sending.
        if(json.contains("'")){
            json = json.replace("'","\"");
        }

        HttpRequest request = UtilityService.createHttpRequest(new URI(environmentUri), remoteJwtToken, json);
        //send request
        HttpClient client = HttpClient.newHttpClient();
        CompletableFuture<HttpResponse<String>> response = client.sendAsync(request, HttpResponse.BodyHandlers.ofString());

        // Unlike sendRequest, only status -1 or a body containing "statusCode":500 yields null;
        // other error statuses are still parsed as returnType.
        if(response.get().statusCode() == -1 || response.get().body().contains("\"statusCode\":500")){
            return null;
        }

        return gson.fromJson(response.get().body(), returnType);
    }

    /**
     * Repeats the same key once per list element; each value is JSON-encoded, so abc is sent as
     * the string "abc" with its quotes.
     */
    public <T> T sendRequestMultipleParamsSameKey(String service, String method, String key, List<String> requestList, Class<T> returnType, String remoteJwtToken) throws ExecutionException, InterruptedException, URISyntaxException {
        GenericRequestDTO bean = new GenericRequestDTO();
        List<ParamDTO> params = new ArrayList<>();

        Gson gson = new GsonBuilder()
                .setDateFormat( "MMM dd, yyyy HH:mm:ss a")
                .create();
        bean.setService(service);
        bean.setMethod(method);

        requestList.stream().forEach(value -> {
            params.add(new ParamDTO(key, gson.toJson(value)));
        });

        bean.setParam(params);

        String json = bean.toJSON();

        if(json.contains("'")){
            json = json.replace("'","\"");
        }

        HttpRequest request = UtilityService.createHttpRequest(new URI(environmentUri), remoteJwtToken, json);
        //send request
        HttpClient client = HttpClient.newHttpClient();
        CompletableFuture<HttpResponse<String>> response = client.sendAsync(request, HttpResponse.BodyHandlers.ofString());

        if(response.get().statusCode() == -1 || response.get().body().contains("\"statusCode\":500")){
            return null;
        }

        return gson.fromJson(response.get().body(), returnType);
    }

}
