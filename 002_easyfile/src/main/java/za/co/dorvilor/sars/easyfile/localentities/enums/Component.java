/*
 * Names four kinds of component: employer, employee, certificate and import.
 */
package za.co.dorvilor.sars.easyfile.localentities.enums;

public enum Component {
    EMPLOYER,
    EMPLOYEE,
    CERTIFICATE,
    IMPORT;
}
