package za.co.dorvilor.sars.easyfile.interfaces.EMP501;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2;

/**
 * Every operation takes the user id and token first. Edit returns a String rather than the updated
 * beans.
 */
public interface Emp501BulkSubmissionPacketsInt {
    public List<CompanyPayeBeanV2> create(String userId, String token, List<CompanyPayeBeanV2> beans);
    public CompanyPayeBeanV2 create(String userId, String token, CompanyPayeBeanV2 bean);
    public List<CompanyPayeBeanV2> read(String userId, String token, Map<String, Object> payload);
    public List<CompanyPayeBeanV2> getAll(String userId, String token);
    public String edit(String userId, String token, List<CompanyPayeBeanV2> beans);
    public String edit(String userId, String token, CompanyPayeBeanV2 bean);
    /**
     * Interface methods are implicitly public, so omitting the modifier changes nothing.
     */
    List<CompanyPayeBeanV2> getAllInSentStatus(String userId, String token);
}
