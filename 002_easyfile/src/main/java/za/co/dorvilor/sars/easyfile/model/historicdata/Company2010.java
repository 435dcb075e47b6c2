/*
 * Pairs a sic7Code with a sezCode, both held as plain strings.
 */
package za.co.dorvilor.sars.easyfile.model.historicdata;

public record Company2010 (String sic7Code, String sezCode) {
}
