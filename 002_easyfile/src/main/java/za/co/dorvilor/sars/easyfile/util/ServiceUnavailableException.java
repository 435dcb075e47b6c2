/*
 * Unchecked exception whose message is the unavailable service class's fully qualified name.
 */
package za.co.dorvilor.sars.easyfile.util;

public class ServiceUnavailableException extends RuntimeException {

    public ServiceUnavailableException(Class service){
        super(service.getName());
    }

}
