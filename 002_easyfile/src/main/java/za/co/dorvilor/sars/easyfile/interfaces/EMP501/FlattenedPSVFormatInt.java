/*
 * Exposes one no-argument accessor that returns a flattened PSV string.
 */
package za.co.dorvilor.sars.easyfile.interfaces.EMP501;

public interface FlattenedPSVFormatInt {
    public String getFlattenedPSV();
}
