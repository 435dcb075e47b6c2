/*
 * Declares storage of IT88MasterAgentDetails under a PAYE reference, in the same shape as the
 * other AA88 stores: create one or a list, query by a parameter map, edit and delete returning a
 * String, lookup by id, and the highest record id.
 */
package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.IT88MasterAgentDetails;

public interface IT88MasterAgentDetailsInt {
    public List<IT88MasterAgentDetails> create(String payeRef, List<IT88MasterAgentDetails> masterAgentDetailsList);
    public IT88MasterAgentDetails create(String payeRef, IT88MasterAgentDetails masterAgentDetails);
    public List<IT88MasterAgentDetails> read(String payeRef, Map<String, Object> queryParams);
    public String edit(String payeRef, List<IT88MasterAgentDetails> masterAgentDetailsList);
    public String edit(String payeRef, IT88MasterAgentDetails masterAgentDetails);
    public String delete(String payeRef, List<IT88MasterAgentDetails> masterAgentDetailsList);
    public IT88MasterAgentDetails getById(String payeRef, long id);
    long getMaxRecordId(String payeRef);
}
