/*
 * Name-binding annotation: AuthorisationFilter, marked with it too, runs only for resource classes
 * or methods that carry it.
 */
package za.co.dorvilor.sars.easyfile.filter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Secured {
}
