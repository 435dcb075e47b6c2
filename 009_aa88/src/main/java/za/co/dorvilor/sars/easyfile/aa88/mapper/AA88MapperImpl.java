/*
 * Copies appointment records into details beans through setters. The list method walks the input
 * in order and hands each element to appointmentToDetails. That method copies six renamed
 * properties plus issueDate, amountDue and defaultPaidAmount.
 */
package za.co.dorvilor.sars.easyfile.aa88.mapper;

import java.util.ArrayList;
import java.util.List;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88DetailsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment;

public class AA88MapperImpl implements AA88Mapper {

  public AA88MapperImpl() {
  }

  @Override
  public List<AA88DetailsBean> appointmentListToDetailsList(List<AA88EmployeeAppointment> appointments) {
    // A null list yields null rather than an empty list. A null element inside a list becomes a
    // null entry, because appointmentToDetails returns null for it.
    if(appointments == null) {
        return null;
    }

    // Presized to the input length, since exactly one entry is added per appointment.
    List<AA88DetailsBean> list = new ArrayList<>(appointments.size());
    for(AA88EmployeeAppointment aA88EmployeeAppointment : appointments) {
        list.add(appointmentToDetails(aA88EmployeeAppointment));
    }

    return list;
  }

  @Override
  public AA88DetailsBean appointmentToDetails(AA88EmployeeAppointment appointment) {
    if(appointment == null) {
        return null;
    }

    AA88DetailsBean aA88DetailsBean = new AA88DetailsBean();

    aA88DetailsBean.setTransactionID(appointment.getTransID());
    aA88DetailsBean.setStartDate(appointment.getIssueStartDate());
    aA88DetailsBean.setEndDate(appointment.getIssueEndDate());
    aA88DetailsBean.setPayRefNum(appointment.getIssuePayeRef());
    aA88DetailsBean.setIta88Status(appointment.getStatusCode());
    aA88DetailsBean.setMonthlyDeduction(appointment.getIssueMonthly());
    aA88DetailsBean.setIssueDate(appointment.getIssueDate());
    aA88DetailsBean.setAmountDue(appointment.getAmountDue());
    aA88DetailsBean.setDefaultPaidAmount(appointment.getDefaultPaidAmount());

    return aA88DetailsBean;
  }
}
