/*
 * Two-state flag marking an employee as active or inactive.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

public enum EmployeeStatus {
    ACTIVE,
    INACTIVE
}
