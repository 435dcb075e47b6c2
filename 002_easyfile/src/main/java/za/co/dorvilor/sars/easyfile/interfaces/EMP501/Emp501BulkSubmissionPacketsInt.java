package za.co.dorvilor.sars.easyfile.interfaces.EMP501;

import java.util.List;
import java.util.Map;

import za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2;

/**
 * Every operation takes the PAYE reference and period first. Edit returns a String rather than the updated
 * beans.
 */
public interface Emp501BulkSubmissionPacketsInt {
    public List<CompanyPayeBeanV2> create(String payeRef, String period, List<CompanyPayeBeanV2> beans);
    public CompanyPayeBeanV2 create(String payeRef, String period, CompanyPayeBeanV2 bean);
    public List<CompanyPayeBeanV2> read(String payeRef, String period, Map<String, Object> selectionCriteria);
    public List<CompanyPayeBeanV2> getAll(String payeRef, String period);
    public String edit(String payeRef, String period, List<CompanyPayeBeanV2> beans);
    public String edit(String payeRef, String period, CompanyPayeBeanV2 bean);
    /**
     * Interface methods are implicitly public, so omitting the modifier changes nothing.
     */
    List<CompanyPayeBeanV2> getAllInSentStatus(String payeRef, String period);
}
