/*
 * Declares a MapStruct conversion from AA88EmployeeAppointment to AA88DetailsBean, for one record
 * or a whole list. Only properties whose names differ are mapped explicitly; properties with the
 * same name on both types are copied implicitly.
 */
package za.co.dorvilor.sars.easyfile.aa88.mapper;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88DetailsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeAppointment;

@Mapper
public interface AA88Mapper {
    
  /**
   * Mappers.getMapper loads the class named by appending Impl to this interface, here
   * AA88MapperImpl, so callers share this single instance.
   */
  AA88Mapper AA_88_MAPPER = Mappers.getMapper(AA88Mapper.class);

  List<AA88DetailsBean> appointmentListToDetailsList(List<AA88EmployeeAppointment> appointments);

  /**
   * Each entry renames one appointment property to the details property of another name; leaving a
   * pair out would leave that details field unset.
   */
  @Mappings({
    @Mapping(target = "transactionID", source = "appointment.transID"),
    @Mapping(target = "startDate", source = "appointment.issueStartDate"),
    @Mapping(target = "endDate", source = "appointment.issueEndDate"),
    @Mapping(target = "payRefNum", source = "appointment.issuePayeRef"),
    @Mapping(target = "ita88Status", source = "appointment.statusCode"),
    @Mapping(target = "monthlyDeduction", source = "appointment.issueMonthly")})
  AA88DetailsBean appointmentToDetails(AA88EmployeeAppointment appointment);
}
