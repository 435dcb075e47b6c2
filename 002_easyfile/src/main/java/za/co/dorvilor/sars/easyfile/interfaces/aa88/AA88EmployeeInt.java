package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Employee;

public interface AA88EmployeeInt {

    public List<ITA88Employee> create(String token, List<ITA88Employee> itA88Employees);

    public ITA88Employee create(String token, ITA88Employee itA88Employees);

    public List<ITA88Employee> read(String token, Map<String, Object> queryParams);

    public String edit(String token, List<ITA88Employee> itA88Employees);

    public String edit(String token, ITA88Employee itA88Employee);

    public String delete(String token, List<ITA88Employee> itA88Employees);

    ITA88Employee getById(String token, long id);

    /**
     * Argument order differs from the other methods: the token comes last here.
     */
    ITA88Employee getByIdNumTaxRef(String id, String taxRef, String token);

    /**
     * Returns long, matching the long ids taken by getById.
     */
    long getMaxRecordId(String idToken);
}
