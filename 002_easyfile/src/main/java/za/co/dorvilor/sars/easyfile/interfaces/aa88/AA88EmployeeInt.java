/*
 * Declares storage of ITA88Employee records under a PAYE reference: create one or a list, query by
 * a parameter map, edit and delete with String results, and lookup by id or by ID number with tax
 * reference.
 */
package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Employee;

public interface AA88EmployeeInt {

    public List<ITA88Employee> create(String payeRef, List<ITA88Employee> itA88Employees);

    public ITA88Employee create(String payeRef, ITA88Employee itA88Employee);

    public List<ITA88Employee> read(String payeRef, Map<String, Object> queryParams);

    public String edit(String payeRef, List<ITA88Employee> itA88Employees);

    public String edit(String payeRef, ITA88Employee itA88Employee);

    public String delete(String payeRef, List<ITA88Employee> itA88Employees);

    ITA88Employee getById(String payeRef, long id);

    ITA88Employee getByIdNumTaxRef(String payeRef, String idNumber, String taxRefNum);

    /**
     * Returns the highest record id as a long.
     */
    long getMaxRecordId(String payeRef);
}
