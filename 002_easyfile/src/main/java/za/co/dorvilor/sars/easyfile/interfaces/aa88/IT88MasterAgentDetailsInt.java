package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.IT88MasterAgentDetails;

/**
 * Create and edit are overloaded for a list and a single record, while delete takes only a list.
 */
public interface IT88MasterAgentDetailsInt {
    public List<IT88MasterAgentDetails> create(String token, List<IT88MasterAgentDetails> itA88Employees);
    public IT88MasterAgentDetails create(String token, IT88MasterAgentDetails itA88Employees);
    public List<IT88MasterAgentDetails> read(String token, Map<String, Object> queryParams);
    public String edit(String token, List<IT88MasterAgentDetails> itA88Employees);
    public String edit(String token, IT88MasterAgentDetails itA88Employee);
    public String delete(String token, List<IT88MasterAgentDetails> itA88Employees);
    public IT88MasterAgentDetails getById(String token, long id);
    long getMaxRecordId(String idToken);
}
