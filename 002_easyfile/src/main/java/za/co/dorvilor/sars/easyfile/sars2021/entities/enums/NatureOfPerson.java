/*
 * Classifies the kind of person a record describes, giving each letter constant a description and
 * a broader classification. getNatureOfPeople builds a list of maps from all constants on first
 * call and caches it.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum NatureOfPerson {

    /**
     * Arguments run description first and classification second, matching the constructor's
     * parameter order.
     */
    A("Individual with an identity or passport", "Natural Person"),
    B("Individual without an identity or passport number", "Natural Person"),
    C("Director of a private company / member of a CC", "Natural Person"),
    D("Trust", "Non-Natural Person"),
    E("Company/Close Corporation", "Non-Natural Person"),
    F("Partnership", "Non-Natural Person"),
    G("Corporation", "Non-Natural Person"),
    H("Personal Service Provider", "Service\tNon-Natural Person"),
    N("Retirement Fund Lump Sum Recipient or Pensioner or Savings Withdrawal Benefit Recipient.", "Natural Person"),
    M("Asylum Seeker", "Natural Person"),
    R("Refugee", "Natural Person");

    /**
     * These fields are not final, so the setters change the values every caller sees for that
     * constant.
     */
    private String classification;
    private String description;

    NatureOfPerson(String description, String classification) {
        this.description = description;
        this.classification = classification;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Cache filled by getNatureOfPeople and null until its first call.
     */
    private static List<Map<String, Object>> natureOfPeople;

    /**
     * Synchronized build that runs only when the cache is null. Each map holds "description",
     * "classification" and the constant under "value". The list keeps declaration order, so it
     * ends with N, M, R rather than in alphabetical order.
     */
    public static synchronized List<Map<String, Object>> getNatureOfPeople() {

        if (natureOfPeople == null) {
            natureOfPeople = new ArrayList<>();

            Arrays.stream(NatureOfPerson.values())
                    .toList()
                    .forEach(nop -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("description", nop.getDescription());
                        map.put("classification", nop.getClassification());
                        map.put("value", nop);
                        natureOfPeople.add(map);
                    });
        }
        return natureOfPeople;
    }
}
