/*
 * Pairs a month name with its two-digit month number as text.
 */
package za.co.dorvilor.sars.easyfile.historicdata.model;

public record MonthData(String name, String number) {
}
