/*
 * Posts JSON to the endpoint in the sarsURL environment variable and turns the reply into a typed
 * object with Gson, printing request and response bodies to standard output. The three methods
 * differ in how they handle failure. The first wraps any error in RuntimeException, the second
 * returns null except on connect timeouts, and the third hands back the raw response unparsed.
 * None of them checks the status code before parsing or returning.
 */
package za.co.dorvilor.sars.easyfile.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpConnectTimeoutException;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SendHttp<T> {

    Logger logger = Logger.getLogger(SendHttp.class.getName());
    String environmentUri =  StringUtils.isNotBlank(System.getenv("sarsURL"))? System.getenv("sarsURL") : System.getenv().get("sarsURL");

    /**
     * Takes a Type rather than a Class, so generic targets such as a parameterised list type can
     * be parsed.
     */
    public T sendRequest(String json, Type returnType, String remoteJwtToken) {
        try {
            //send request
            System.out.println("REQUEST >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + json);
            HttpRequest request = UtilityService.createHttpRequest(new URI(environmentUri), remoteJwtToken, json);
            HttpClient client = HttpClient.newHttpClient();
            CompletableFuture<HttpResponse<String>> response = client.sendAsync(request, HttpResponse.BodyHandlers.ofString());
            String body = response.get().body();
            System.out.println("RESPONSE >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + body);
            return new Gson().fromJson(body, returnType);
        } catch(Exception e){
            logger.log(Level.SEVERE, e.getMessage(),e);
            throw new RuntimeException(e);
        }
    }

    /**
     * timeout is in seconds and must be non-null, because it is unboxed. The token, when not
     * blank, is sent as the Authorization header exactly as given.
     */
    public T sendRequest(String json, Class returnType, Integer timeout, String remoteJwtToken) throws HttpConnectTimeoutException {
        T data = null;
        try{
            //send request
            HttpRequest.Builder builder = HttpRequest.newBuilder();

            if(StringUtils.isNotBlank(remoteJwtToken)){
                builder.header( "Authorization", remoteJwtToken);
            }

            URI uri = new URI(environmentUri);
            HttpRequest request = builder.uri(uri)
                    .header("Content-Type", "application/json")
                    .timeout(Duration.ofSeconds(timeout))
                    .POST(HttpRequest.BodyPublishers.ofString(json))
                    .build();
            System.out.println("REQUEST >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + json);
            HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
            System.out.println("RESPONSE >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" + response.body());
            data = (T) new Gson().fromJson(response.body(), returnType);
        }catch (HttpConnectTimeoutException exa) {
            System.out.println(">>>>>>>>>>>>>>>>>>>TIMEOUT REACHED>>>>>>>>>>>>>>>>>>>>>>>\n");
            throw exa;
        }
        catch(Exception e){
            logger.log(Level.SEVERE, e.getMessage(),e);
        }
        return data;
    }

    /**
     * Returns the raw response so the caller can inspect the status and body itself.
     */
    public HttpResponse<String> sendHttpRequest(String json, String remoteJwtToken) throws IOException, URISyntaxException, InterruptedException {
        HttpRequest request = UtilityService.createHttpRequest(new URI(environmentUri), remoteJwtToken, json);
        //send request
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

}
