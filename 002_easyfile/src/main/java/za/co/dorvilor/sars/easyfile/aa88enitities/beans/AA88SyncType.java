/*
 * Defines the two sync kinds, appointment and recon. Each has a one-character code returned by
 * toValue, a description used in the beans' toString and toJSON, and two names returned by
 * getStatsSP and getReconcileSP.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import za.co.dorvilor.sars.easyfile.aa88enitities.constants.Constant;

public enum AA88SyncType implements Constant<Character> {

    APPOINTMENT ('A', "Appointment", "GetAA88AppointmentStats", "GetAA88AppointmentReconcileValues"),
    RECON ('R', "Recon", "GetAA88ReconStats", "GetAA88ReconReconcileValues");

    private final char value;
    private final String description;
    private final String statsSP;
    private final String reconcileSP;

    AA88SyncType(char value, String description, String statsSP, String reconcileSP) {
        this.value = value;
        this.description = description;
        this.statsSP = statsSP;
        this.reconcileSP = reconcileSP;
    }

    @Override
    public Character toValue() {
        return value;
    }

    public String toDescription() {
        return description;
    }

    public String getStatsSP() {
        return statsSP;
    }

    public String getReconcileSP() {
        return reconcileSP;
    }
}
