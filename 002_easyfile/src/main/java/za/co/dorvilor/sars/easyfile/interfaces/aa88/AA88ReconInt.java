/*
 * Declares storage of ITA88Recon records under a PAYE reference: create one or many, query with a
 * parameter map, edit and delete with String results, find by id and fetch the highest record id.
 */
package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Recon;

public interface AA88ReconInt {
    public List<ITA88Recon> create(String payeRef, List<ITA88Recon> itA88Recons);
    public ITA88Recon create(String payeRef, ITA88Recon itA88Recon);
    public List<ITA88Recon> read(String payeRef, Map<String, Object> queryParams);
    public String edit(String payeRef, List<ITA88Recon> itA88Recons);
    public String edit(String payeRef, ITA88Recon itA88Recon);
    public String delete(String payeRef, List<ITA88Recon> itA88Recons);
    public ITA88Recon getById(String payeRef, long id);
    long getMaxRecordId(String payeRef);
}
