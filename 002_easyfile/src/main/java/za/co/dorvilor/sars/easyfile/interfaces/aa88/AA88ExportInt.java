/*
 * Declares builders that turn an AA88RequestDto into export text (whole, by transID or as a recon
 * list), plus a penalties letter and per-employee appointments.
 */
package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88RequestDto;

public interface AA88ExportInt {

    String getExportList(AA88RequestDto aa88RequestDto);

    String getExportListByTransID(AA88RequestDto aa88RequestDto);

    String getExportReconList(AA88RequestDto aa88RequestDto);

    String buildPenaltiesLetter(String payeRef, String employeeIdNumber, String employeeTaxRef, String ita88Type);

    List<AA88EmployeeAppointment> getAA88EmployeeAppointments(String payeRef, String period, String idNumber);
}
