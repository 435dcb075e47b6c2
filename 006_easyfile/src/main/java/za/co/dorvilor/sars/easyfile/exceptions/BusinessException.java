/*
 * Unchecked exception whose message text is the business error it was given.
 */
package za.co.dorvilor.sars.easyfile.exceptions;

public class BusinessException extends RuntimeException{
    public BusinessException(String businessError) {
        super(businessError);
    }
}
