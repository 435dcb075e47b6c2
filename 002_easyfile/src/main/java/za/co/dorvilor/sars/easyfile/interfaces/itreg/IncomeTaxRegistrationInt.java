package za.co.dorvilor.sars.easyfile.interfaces.itreg;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Registration;

public interface IncomeTaxRegistrationInt {
    Registration create(String dbName, Registration registration);
    Registration edit(String dbName, Registration registration);
    /**
     * A registration is looked up by both an ID number and a registration number.
     */
    Registration read(String dbName, String idNumber, String registrationNumber);
    List<Registration> readPendingRegistrations(String dbName);
}
