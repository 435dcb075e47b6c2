package za.co.dorvilor.sars.easyfile.interfaces.itreg;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Registration;

public interface IncomeTaxRegistrationInt {
    Registration create(String payeRef, Registration registration);
    Registration edit(String payeRef, Registration registration);
    /**
     * A registration is looked up by identity number, or by passport number when the identity number is blank or finds nothing.
     */
    Registration read(String payeRef, String identityNumber, String passportNumber);
    List<Registration> readPendingRegistrations(String payeRef);
}
