/*
 * Contract for a constant that exposes its underlying value of type C.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.constants;

public interface Constant<C> {
    C toValue();
}
