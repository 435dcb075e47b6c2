/*
 * Declares queries over AA88 appointment beans: a paged search and its matching count, lookup by a
 * transIDList, outcome beans for given appointments, and conversion of an ITA88List for import.
 */
package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88List;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ActionBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.dto.AppointmentSearchDTO;

public interface AA88AppointmentInt {

    /**
     * Uses the same search object as getAA88AppointmentsCount, so a total can be set against
     * pages.
     */
    List<AA88MainBean> getAA88AppointmentsData(AppointmentSearchDTO search, int pageSize, int pageNumber);

    List<AA88ActionBean> getAA88Outcomes(String payeRef, List<AA88MainBean> aa88MainBeans);

    AA88MainBean getAA88AppointmentsForImport(ITA88List ita88List);

    List<AA88MainBean> getAA88AppointmentsByTransIDList(String payeRef, List<String> transIDList);

    long getAA88AppointmentsCount(AppointmentSearchDTO search);
}
