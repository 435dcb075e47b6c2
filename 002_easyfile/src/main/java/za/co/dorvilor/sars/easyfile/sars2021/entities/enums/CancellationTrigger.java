/*
 * Two ways a cancellation can be triggered: over a range, or individually.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

public enum CancellationTrigger {
    RANGE,INDIVIDUAL;

}
