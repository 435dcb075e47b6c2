/*
 * Carries a list of Employee objects and a list of certificate-number strings together as one
 * value.
 */
package za.co.dorvilor.sars.easyfile.util;

import java.util.ArrayList;
import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;

public class ExtractData {
    private List<String> extractCertNumbers = new ArrayList<>();
    private List<Employee> extractEmployees = new ArrayList<>();

    public ExtractData(){}

    /**
     * Copies both lists, so later changes to the caller's lists do not reach this object.
     */
    public ExtractData(List<Employee> extractEmployees, List<String> extractCertNumbers) {
        this.extractCertNumbers = new ArrayList<>(extractCertNumbers);
        this.extractEmployees = new ArrayList<>(extractEmployees);

    }

    /**
     * Unlike the constructor, the setters store the caller's list itself, and the getters hand
     * back the stored list, so changes on either side are shared.
     */
    public void setExtractCertNumbers(List<String> extractCertNumbers) {
        this.extractCertNumbers = extractCertNumbers;
    }

    public void setExtractEmployees(List<Employee> extractEmployees) {
        this.extractEmployees = extractEmployees;
    }

    public List<String> getExtractCertNumbers() {
        return extractCertNumbers;
    }

    public List<Employee> getExtractEmployees() {
        return extractEmployees;
    }

}
