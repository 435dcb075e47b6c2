package za.co.dorvilor.sars.easyfile.interfaces.aa88;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.aa88enitities.ITA88Recon;

/**
 * Edit and delete return a String, not the changed records.
 */
public interface AA88ReconInt {
    public List<ITA88Recon> create(String token, List<ITA88Recon> itA88Employees);
    public ITA88Recon create(String token, ITA88Recon itA88Employees);
    public List<ITA88Recon> read(String token, Map<String, Object> queryParams);
    public String edit(String token, List<ITA88Recon> itA88Employees);
    public String edit(String token, ITA88Recon itA88Employee);
    public String delete(String token, List<ITA88Recon> itA88Employees);
    public ITA88Recon getById(String token, long id);
    long getMaxRecordId(String idToken);
}
